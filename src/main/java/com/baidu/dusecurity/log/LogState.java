/*
 * Integer codes for LogConfig's mode: ACTIVE is 1, INACTIVE is 2.
 */
package com.baidu.dusecurity.log;

final class LogState {
	public final static int ACTIVE = 1;
	public final static int INACTIVE = 2;
	private final static int[] VALUES = { LogState.ACTIVE, LogState.INACTIVE };
}
