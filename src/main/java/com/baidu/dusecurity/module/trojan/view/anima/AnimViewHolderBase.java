package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v7.widget.RecyclerView;

public abstract class AnimViewHolderBase extends RecyclerView.ViewHolder {
    protected AnimViewHolderBase() {
        // Passes null to the superclass constructor, so no view is supplied here.
        super(null);
    }

    public static void resetStatic() {
    }

    public static void resetStaticAlt() {
    }

    public abstract void onStateEnter();

    public abstract void onStateExit();
}
