// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: thrown by DbUtils when a
// statement fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
