/*
 * Abstract RecyclerView holder whose subclasses must supply onStateEnter and onStateExit hooks;
 * both static reset methods have empty bodies.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimViewHolderBase extends RecyclerView.ViewHolder {
    protected AnimViewHolderBase(View itemView) {
        super(itemView);
    }

    public static void resetStatic() {
    }

    public static void resetStaticAlt() {
    }

    public abstract void onStateEnter();

    public abstract void onStateExit();
}
