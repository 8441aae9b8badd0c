/*
 * Turns scan callbacks from the service, which arrive on binder threads, into messages on the
 * client's handler so that AntivirusClient.handleMessage runs them on the handler's thread. Each
 * callback maps to one code: 4 result, 1 file count, 3 finished or cancelled, 2 progress.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.Message;

import com.baidu.dusecurity.util.Logger;

final class CallbackForwarder extends ScanListenerAdapter {

    final AntivirusClient owner;

    private CallbackForwarder(AntivirusClient antivirusClient) {
        super();
        owner = antivirusClient;
    }

    CallbackForwarder(AntivirusClient client, byte marker) {
        this(client);
    }

    @Override
    public final void onResultFound(RiskInfo result) {
        // The result travels in obj, and handleMessage casts it back to RiskInfo.
        Message message = owner.handler.obtainMessage();
        message.what = 4;
        message.obj = result;
        owner.handler.sendMessage(message);
    }

    @Override
    public final void setFileCount(int count) {
        Message msg = owner.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = count;
        owner.handler.sendMessage(msg);
        String tag = AntivirusClient.TAG;
        Logger.trace();
    }

    @Override
    public final void onCancelled() {
        // Cancel and finish send the same code 3, so the listener sees them alike.
        owner.handler.sendEmptyMessage(3);
        String tag = AntivirusClient.TAG;
        Logger.trace();
    }

    @Override
    public final void onFinished() {
        owner.handler.sendEmptyMessage(3);
        String tag = AntivirusClient.TAG;
        Logger.trace();
    }

    @Override
    public final void onProgressUpdate(int progress) {
        Message msg = owner.handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = progress;
        owner.handler.sendMessage(msg);
        String tag = AntivirusClient.TAG;
        Logger.trace();
    }
}
