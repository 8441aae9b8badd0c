/*
 * Base class for scan callbacks: it gives the ScanListenerStub callbacks empty bodies.
 * onResultFound, setFileCount, onProgressUpdate, onFinished and onCancelled stay open for
 * subclasses, and the rest are final. It also remembers the last phase passed to setPhase,
 * starting at 1.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

public abstract class ScanListenerAdapter extends ScanListenerStub {

    private int state = 1;

    @Override
    public final int getProgress() {
        return state;
    }

    @Override
    public final void onStepDone(int taskId) {
    }

    @Override
    public void onResultFound(RiskInfo result) {
    }

    @Override
    public final void onPhaseBegin() {
    }

    @Override
    public void setFileCount(int total) {
    }

    @Override
    public final void onPhaseEnd() {
    }

    @Override
    public final void setTotalCount(int total) {
    }

    @Override
    public void onProgressUpdate(int value) {
    }


    @Override
    public final void onFileProgress(String phase, float progress) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public final void setPhase(int phase) {
        if (state != phase) {
            state = phase;
        }
    }

    @Override
    public final void onScanError(int ecode) {

    }
}
