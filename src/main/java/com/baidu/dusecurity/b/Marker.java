/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.dusecurity.b;

public class Marker {}
