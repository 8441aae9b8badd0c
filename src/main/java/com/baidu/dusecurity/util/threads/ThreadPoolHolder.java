/*
 * Holds the one shared ThreadPool, built when this class is initialized.
 */
package com.baidu.dusecurity.util.threads;

public final class ThreadPoolHolder {

    public static final ThreadPool sInstance = new ThreadPool((byte) 0);

}
