/*
 * Wraps one int week mask in a Serializable holder. The fixed serialVersionUID keeps serialized
 * instances compatible when this class is recompiled.
 */
package com.veldetra.shikealarm.sk8208.entity;

import java.io.Serializable;

public class WeekVo implements Serializable {

	private static final long serialVersionUID = -3321570913265098461L;
	
	private int selectedWeek; //星期,7位，每一位代表从周日到周一，1代表需要执行，0 不需要执行。若全为0，则为单次定时。

	public int getSelectedWeek() {
		return selectedWeek;
	}

	public void setSelectedWeek(int selectedWeek) {
		this.selectedWeek = selectedWeek;
	}
	
	
}
