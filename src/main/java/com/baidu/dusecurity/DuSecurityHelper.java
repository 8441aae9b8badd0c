/*
 * Declares an empty final class with no fields or methods.
 */
package com.baidu.dusecurity;

public final class DuSecurityHelper {}
