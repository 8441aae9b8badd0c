/*
 * Callbacks for update code to set the status text, show the network dialog, record the update
 * state and start the animation.
 */
package com.baidu.dusecurity.module.antivirus.view;

public interface UpdateViewCallback {

    public void setStatusText(int id);
    public void showCheckNetworkDialog();
    public void setUpdateState(int state);
    public void startAnimation();

}
