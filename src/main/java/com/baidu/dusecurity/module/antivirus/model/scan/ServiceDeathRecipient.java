/*
 * Handles the death of the service's binder for AntivirusClient. It posts message 6 so the scan
 * listener gets its end signals, then unlinks itself and clears the proxy so the next client call
 * binds again.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IBinder;

import com.baidu.dusecurity.util.Logger;

final class ServiceDeathRecipient implements IBinder.DeathRecipient {

    final AntivirusClient owner;

    ServiceDeathRecipient(AntivirusClient owner) {
        this.owner = owner;
    }

    @Override
    public final void binderDied() {
        String tag = AntivirusClient.TAG;
        Logger.traceError();
        // Posting through the handler makes the listener run on the handler's thread rather than
        // this binder thread.
        owner.handler.sendEmptyMessage(6);
        if (owner.service != null) {
            // Removes this recipient from the dead binder before the proxy is dropped.
            owner.service.asBinder().unlinkToDeath(owner.deathRecipient, 0);
            owner.service = null;
        }
    }
}
