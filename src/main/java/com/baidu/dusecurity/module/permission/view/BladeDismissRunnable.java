/*
 * A Runnable that closes the BladeView's popup when it runs; if the popup field is null at that
 * moment, it does nothing.
 */
package com.baidu.dusecurity.module.permission.view;

final class BladeDismissRunnable implements Runnable {

    final BladeView bladeView;

    BladeDismissRunnable(BladeView bladeView) {
        this.bladeView = bladeView;
    }

    @Override
    public final void run() {
        if (bladeView.popup != null) {
            bladeView.popup.dismiss();
        }
    }

}
