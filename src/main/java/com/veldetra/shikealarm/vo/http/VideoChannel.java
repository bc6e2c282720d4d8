/*
 * Fixed tables of video channel entries, one static list per device model, each entry pairing a
 * display label with an integer channel code. Every list is filled once, when the class is
 * initialized, through an anonymous ArrayList subclass whose instance initializer calls add, so
 * list order is insertion order. The fields are public, static and not final, so a change any
 * caller makes to one list is seen by every other reader.
 */
package com.veldetra.shikealarm.vo.http;

import java.util.ArrayList;

/**
 * 视频频道类型
 */
public class VideoChannel{
	
	/**
	 * 61电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8604_61=new ArrayList<VideoChannelMode>(){
		// The anonymous subclass is serializable through ArrayList, so it carries its own
		// serialVersionUID; the value has no effect on the entries.
		private static final long serialVersionUID = 1493647731496347157L;

	{
		add(new VideoChannelMode("模拟1",0));
		add(new VideoChannelMode("模拟2",1));
		add(new VideoChannelMode("模拟3",2));
		add(new VideoChannelMode("模拟4",3));
		// Codes jump from 3 to 8 here, so list index and code differ from this entry on: index 4
		// holds code 8, index 11 holds code 15.
		add(new VideoChannelMode("数字1",8));
		add(new VideoChannelMode("数字2",9));
		add(new VideoChannelMode("数字3",10));
		add(new VideoChannelMode("数字4",11));
		add(new VideoChannelMode("数字5",12));
		add(new VideoChannelMode("数字6",13));
		add(new VideoChannelMode("数字7",14));
		add(new VideoChannelMode("数字8",15));
	}};

	/**
	 * 62电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8604_62=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = 3335640565676980969L;

	{
		add(new VideoChannelMode("模拟1",0));
		add(new VideoChannelMode("模拟2",1));
		add(new VideoChannelMode("模拟3",2));
		add(new VideoChannelMode("模拟4",3));
	}};

	/**
	 * 63电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8604_63=new ArrayList<VideoChannelMode>(){

		private static final long serialVersionUID = -2241623689919980691L;

	{
		add(new VideoChannelMode("模拟1",0));
		add(new VideoChannelMode("模拟2",1));
		add(new VideoChannelMode("模拟3",2));
		add(new VideoChannelMode("模拟4",3));
		// Codes run on from 4 to 7 with no gap, so in this list each index equals its code.
		add(new VideoChannelMode("模拟5",4));
		add(new VideoChannelMode("模拟6",5));
		add(new VideoChannelMode("模拟7",6));
		add(new VideoChannelMode("模拟8",7));
	}};

	/**
	 * 64电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8604_64=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = -2953447708705233788L;
	{
		add(new VideoChannelMode("模拟1",0));
	}};
	/**
	 * 519电视类型
	 */
	public static ArrayList<VideoChannelMode> SK519V=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = -9166676101333829605L;

	{
		add(new VideoChannelMode("模拟1",0));
		// Only one entry comes before the jump to code 8, so index 1 already holds code 8.
		add(new VideoChannelMode("数字1",8));
		add(new VideoChannelMode("数字2",9));
		add(new VideoChannelMode("数字3",10));
		add(new VideoChannelMode("数字4",11));
	}};
	/**
	 * 519电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8519=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = 8759302707838049402L;

	{
		// Same five label and code pairs as SK519V, kept as a separate list object.
		add(new VideoChannelMode("模拟1",0));
		add(new VideoChannelMode("数字1",8));
		add(new VideoChannelMode("数字2",9));
		add(new VideoChannelMode("数字3",10));
		add(new VideoChannelMode("数字4",11));
	}};
	/**
	 * 836电视类型
	 */
	public static ArrayList<VideoChannelMode> SK836=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = -9006648193204972608L;

	{
		add(new VideoChannelMode("模拟1",0));
	}};
	/**
	 * 8201电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8201=new ArrayList<VideoChannelMode>(){
		private static final long serialVersionUID = 3099048485909235155L;

	{
		add(new VideoChannelMode("模拟1",0));
	}};
	/**
	 * 8208电视类型
	 */
	public static ArrayList<VideoChannelMode> SK8208=new ArrayList<VideoChannelMode>(){
		// No initializer block, so this list starts empty.
		private static final long serialVersionUID = 930104454657259652L;
	};
}
