/*
 * Tracks open Activity objects in one process-wide list used as a stack: push appends, pop reads
 * the last entry, and the close methods finish activities not already finishing. A pushed activity
 * stays listed until remove, closeAll, closeOther or closeActivityByName takes it out.
 */
package com.veldetra.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
	
	private static ActivityList activityList;
	
	/**
	 * Created on the first call; every later call returns the same instance and list.
	 */
	public static ActivityList getInstance(){
		if(activityList==null){
			activityList=new ActivityList();
		}
		return activityList;
	}
	
	private List<Activity> activitys=new ArrayList<Activity>();
	
	/**
	 * 进栈
	 * @param activity
	 */
	public void push(Activity activity){
		activitys.add(activity);
	}
	/**
	 * 获取栈顶界面（不移除）
	 * @return
	 */
	public Activity pop(){
		// Returns null on an empty list; the top entry is left in place.
		Activity result=null;
		if(!activitys.isEmpty()){
			result=activitys.get(activitys.size()-1);
		}
		return result;
	}
	/**
	 * 移除
	 * @param activity
	 */
	public void remove(Activity activity){
		if(activitys!=null&&!activitys.isEmpty()){
			activitys.remove(activity);
		}
	}
	/**
	 * 全部关闭
	 */
	public void closeAll(){
		if(activitys!=null&&!activitys.isEmpty()){
			// Non-null entries are copied and removed before finish is called, so no finish runs
			// while activitys is being iterated; null entries stay in the list.
			List<Activity> temps=new ArrayList<Activity>();
			temps.clear();
			for (Activity activity : activitys) {
			  if(activity!=null){
				  temps.add(activity);
			  }
			}
			activitys.removeAll(temps);
			if(temps!=null&&!temps.isEmpty()){
				for (Activity activity : temps) {
					if(!activity.isFinishing()){
					  activity.finish();
					}
				}
				temps.clear();
			}
		}
	}
	/**
	 * 关闭除栈顶以外的界面
	 */
	public void closeOther(){
			List<Activity> temps=new ArrayList<Activity>();
			temps.clear();
			// The bound size()-1 leaves the top out: with three entries, indices 0 and 1 are
			// finished and index 2 stays; with none the bound is -1 and nothing runs.
			for (int i = 0;i<activitys.size()-1; i++) {
			  if(activitys.get(i)!=null){
				  temps.add(activitys.get(i));
			  }
			}
			activitys.removeAll(temps);
			if(temps!=null&&!temps.isEmpty()){
				for (Activity activity : temps) {
					if(!activity.isFinishing()){
					  activity.finish();
					}
				}
				temps.clear();
			}
	}
	
	/**
	 * 关闭栈顶界面
	 */
	public void closeTop(){
		// The top activity is finished but stays listed until remove is called for it.
		Activity activity=pop();
		if(activity!=null&&!activity.isFinishing()){
			activity.finish();
		}
	}
	
	/**
	 * 判断是否有界面
	 * @return true：已无界面
	 */
	public boolean isEmpty(){
		return activitys.isEmpty();
	}
	
	public void closeActivityByNameList(List<String> nameList){
			for (String activityName : nameList) {
				closeActivityByName(activityName);
			}
	}
	
	public void closeActivityByName(String name){
			Activity temp=null;
			// Matches the fully qualified class name and stops at the first hit, so with
			// duplicates only the lowest-index instance closes; name must be non-null.
			for (Activity activity : activitys) {
				if(name.equals(activity.getClass().getName())){
					temp=activity;
					break;
				}
			}
			if(temp!=null){
				activitys.remove(temp);
				if(!temp.isFinishing()){
					temp.finish();
				}
			}
	}
	
}
