/*
 * Declares an empty interface with no methods.
 */
package com.baidu.dusecurity.b;

public interface MarkerInterface {}
