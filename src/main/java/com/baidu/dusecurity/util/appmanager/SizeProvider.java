/*
 * Supplies a size as a long; AppManager exposes one through its public sizeProvider field.
 */
package com.baidu.dusecurity.util.appmanager;

public interface SizeProvider {

	long getSize();
}
