/*
 * Single-method callback that hands back a result of any type as an Object, which the receiver
 * must cast.
 */
package com.baidu.dusecurity.commonui;

public interface ResultCallback {
	public void onResult(Object result);
}
