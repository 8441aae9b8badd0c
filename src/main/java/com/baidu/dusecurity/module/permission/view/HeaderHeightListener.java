package com.baidu.dusecurity.module.permission.view;

/**
 * Listener for header height updates of {@link StickyLayout}.
 */
public interface HeaderHeightListener {

    /**
     * @param expectHeight
     *         The expected expand height of the header.
     * @param miniHeight
     *         The current height of the header.
     */
    public void onHeaderHeightUpdate(int expectHeight, int miniHeight);
}
