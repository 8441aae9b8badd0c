/*
 * Timer task that posts an empty message to the wave's handler on each run, so the offset update
 * runs on the handler's thread.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import java.util.TimerTask;

final class SeaWaveTimerTask extends TimerTask {
    final SeaWave wave;

    /**
     * Construct with a SeaWave.
     */
    SeaWaveTimerTask(final SeaWave parent) {
        wave = parent;
    }

    @Override
    public final void run() {
        wave.handler.sendMessage(wave.handler.obtainMessage());
    }
}
