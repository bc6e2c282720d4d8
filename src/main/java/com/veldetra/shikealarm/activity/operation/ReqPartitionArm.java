/*
 * Mutable holder for one string, sn, and thirteen boolean flags: localZone and partition1 to
 * partition12, each with a getter and setter. It has no logic or checks; every flag starts false
 * until it is set, and sn starts null.
 */
package com.veldetra.shikealarm.activity.operation;

public class ReqPartitionArm {
	/**
	 * Stored exactly as given; no format or null check is made anywhere in this class.
	 */
	private String sn;
	/**
	 * Kept apart from the numbered flags; its getter and setter sit at the end of the class.
	 */
	private boolean localZone;
	/**
	 * The numbered flags run from partition1 to partition12 with no gap, and each is independent,
	 * so any mix of true and false values can be set.
	 */
	private boolean partition1;
	private boolean partition2;
	private boolean partition3;
	private boolean partition4;
	private boolean partition5;
	private boolean partition6;
	private boolean partition7;
	private boolean partition8;
	private boolean partition9;
	private boolean partition10;
	private boolean partition11;
	private boolean partition12;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * Boolean getters use the is prefix, so bean-style tools see properties named partition1 and
	 * so on rather than isPartition1.
	 */
	public boolean isPartition1() {
		return partition1;
	}

	public void setPartition1(boolean partition1) {
		this.partition1 = partition1;
	}

	public boolean isPartition2() {
		return partition2;
	}

	public void setPartition2(boolean partition2) {
		this.partition2 = partition2;
	}

	public boolean isPartition3() {
		return partition3;
	}

	public void setPartition3(boolean partition3) {
		this.partition3 = partition3;
	}

	public boolean isPartition4() {
		return partition4;
	}

	public void setPartition4(boolean partition4) {
		this.partition4 = partition4;
	}

	public boolean isPartition5() {
		return partition5;
	}

	public void setPartition5(boolean partition5) {
		this.partition5 = partition5;
	}

	public boolean isPartition6() {
		return partition6;
	}

	public void setPartition6(boolean partition6) {
		this.partition6 = partition6;
	}

	public boolean isPartition7() {
		return partition7;
	}

	public void setPartition7(boolean partition7) {
		this.partition7 = partition7;
	}

	public boolean isPartition8() {
		return partition8;
	}

	public void setPartition8(boolean partition8) {
		this.partition8 = partition8;
	}

	public boolean isPartition9() {
		return partition9;
	}

	public void setPartition9(boolean partition9) {
		this.partition9 = partition9;
	}

	public boolean isPartition10() {
		return partition10;
	}

	public void setPartition10(boolean partition10) {
		this.partition10 = partition10;
	}

	public boolean isPartition11() {
		return partition11;
	}

	public void setPartition11(boolean partition11) {
		this.partition11 = partition11;
	}

	public boolean isPartition12() {
		return partition12;
	}

	public void setPartition12(boolean partition12) {
		this.partition12 = partition12;
	}

	public boolean isLocalZone() {
		return localZone;
	}

	public void setLocalZone(boolean localZone) {
		this.localZone = localZone;
	}

}
