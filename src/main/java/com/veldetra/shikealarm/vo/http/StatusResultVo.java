/*
 * Serializable status reading: an online flag and four int states (defence, horn, relay and
 * power). It is filled either by the five-argument constructor or by setters after the empty one.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

public class StatusResultVo  implements Serializable {
	private static final long serialVersionUID = 5325872076730824351L;
	
	boolean isOnline;
	

	int defenceState;
	int hornState;
	int relayState;
	int powerState;
	/**
	 * Leaves isOnline false and all four states 0, so an unfilled result reads as offline with
	 * every state 0.
	 */
	public StatusResultVo(){

	}	
	/**
	 * The four int arguments are positional. Passing them in another order compiles but stores
	 * each value in the wrong field.
	 */
	public StatusResultVo( boolean isOnline,
			int defenceState, int hornState, int relayState, int powerState) {
		super();
		
		this.isOnline = isOnline;
		 
		this.defenceState = defenceState;
		this.hornState = hornState;
		this.relayState = relayState;
		this.powerState = powerState;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	 
	 
	public int getDefenceState() {
		return defenceState;
	}
	public void setDefenceState(int defenceState) {
		this.defenceState = defenceState;
	}
	public int getHornState() {
		return hornState;
	}
	public void setHornState(int hornState) {
		this.hornState = hornState;
	}
	public int getRelayState() {
		return relayState;
	}
	public void setRelayState(int relayState) {
		this.relayState = relayState;
	}
	public int getPowerState() {
		return powerState;
	}
	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}

	
}
