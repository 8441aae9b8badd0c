/*
 * Long-click listener for BladeView that returns true, so each long click counts as handled and no
 * further action follows.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;

final class BladeLongClickListener implements View.OnLongClickListener {

    final BladeView bladeView;

    BladeLongClickListener(BladeView bladeView) {
        this.bladeView = bladeView;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }

}
