package com.baidu.dusecurity.module.trojan.view;

import android.graphics.drawable.Drawable;

/**
 * One scanned app or file in the scanning list. The mark shows once refreshLastItem sets state.
 */
public final class TrojanItem {
    public String title;
    public Drawable icon;
    public int defaultIconId;
    public int resultType;
    public boolean isApp;
    public int state = TrojanItemState.NONE;

    public TrojanItem(String title, Drawable icon, int defaultIconId, int resultType, boolean isApp) {
        this.title = title;
        this.icon = icon;
        this.defaultIconId = defaultIconId;
        this.resultType = resultType;
        this.isApp = isApp;
    }
}
