/*
 * Model callback for the ignore list. A RiskInfo that is non-null, ignored and deleted is
 * forwarded to the activity as message 1, and handleMessage then removes its row by ignoreDate.
 * Every other change is dropped.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.os.Message;

import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

/**
 * The scan listener who listens on the result of scanning one item.
 */
final class IgnoreScanListener extends AbstractRiskItem {

    final AntivirusIgnoreListActivity activity;

    IgnoreScanListener(AntivirusIgnoreListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onRiskChanged(RiskInfo top) {
        if(top != null
                && top.ignored && top.deleted){
            activity.messageHandler.sendMessage(Message.obtain(
                    activity.messageHandler, 1, top));
        }
    }

}
