/*
 * Mutable holder of an address string, an int op code and two booleans, wireless and wire.
 */
package com.veldetra.shikealarm.vo.http;

public class DoorCtrlVo {
	private String addr;
	private int op;
	/**
	 * The two flags are set independently, so both may be true or both false.
	 */
	private boolean wireless;
	private boolean wire;
	
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getOp() {
		return op;
	}
	public void setOp(int op) {
		this.op = op;
	}
	
	public boolean isWireless() {
		return wireless;
	}
	public void setWireless(boolean wireless) {
		this.wireless = wireless;
	}
	public boolean isWire() {
		return wire;
	}
	public void setWire(boolean wire) {
		this.wire = wire;
	}

}
