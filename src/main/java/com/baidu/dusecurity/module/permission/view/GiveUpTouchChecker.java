package com.baidu.dusecurity.module.permission.view;

/**
 * Here's the condition to whether give up touch event to inner view.
 */
public interface GiveUpTouchChecker {

    /**
     * The shown implementation returns true only when the list is scrolled to its very top.
     */
    public boolean isAtTop();

}
