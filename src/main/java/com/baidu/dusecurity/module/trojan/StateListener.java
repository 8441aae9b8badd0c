/*
 * One no-argument callback telling a listener that some state changed.
 */
package com.baidu.dusecurity.module.trojan;

public interface StateListener {
    void onStateChanged();
}
