/*
 * Receives the binding result for AntivirusClient. On connect it stores the proxy, watches for the
 * binder's death, clears the pending flag and registers every live risk listener again. On
 * disconnect it clears the proxy so the next client call binds again.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.dusecurity.log.Log;
import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.util.Logger;

import java.lang.ref.WeakReference;

final class AntivirusServiceConnection implements ServiceConnection {

    final AntivirusClient owner;

    AntivirusServiceConnection(AntivirusClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        int i = 0;
        String tag = AntivirusClient.TAG;
        new StringBuilder("service connected: ").append(name);
        Logger.trace();
        Log.getLogger().infoWithTag(AntivirusClient.TAG, "service connected: " + name);
        // A connect that arrives while a proxy is already held is ignored.
        if (owner.service == null) {
            try {
                // A failed death link, thrown if the binder is already dead, is only logged; the
                // proxy is still stored.
                binder.linkToDeath(owner.deathRecipient, 0);
            } catch (RemoteException e) {
                Log.getLogger().infoWithTag(AntivirusClient.TAG, "RemoteException e=" + e);
            }
            owner.service = AntivirusManagerStub.asInterface(binder);
            owner.binding.set(false);
            synchronized (owner.riskListeners) {
                owner.riskListeners.size();
                // Walks by index so dead references can be removed in place. i moves on only after
                // a live entry, because remove(i) shifts the next entry into slot i. Example: [A,
                // dead, B] registers A, removes slot 1, then registers B at its new slot 1.
                do {
                    if (i >= owner.riskListeners.size()) {
                        break;
                    }
                    WeakReference weakRef = (WeakReference) owner.riskListeners.get(i);
                    AbstractRiskItem riskItem = (AbstractRiskItem) weakRef.get();
                    if (riskItem == null) {
                        owner.riskListeners.remove(i);
                    } else {
                        try {
                            owner.service.registerRiskListener(riskItem);
                        } catch (RemoteException e) {
                            Log.getLogger().infoWithTag(AntivirusClient.TAG, "RemoteException e=" + e);
                            e.printStackTrace();
                        }
                        i++;
                    }
                } while (true);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        String tag = AntivirusClient.TAG;
        new StringBuilder("service disconnected: ").append(name);
        Logger.traceError();
        Log.getLogger().infoWithTag(AntivirusClient.TAG, "service disconnected: " + name);
        // Clearing both lets the next call to bindAntivirusService send a new request.
        owner.service = null;
        owner.binding.set(false);
    }
}
