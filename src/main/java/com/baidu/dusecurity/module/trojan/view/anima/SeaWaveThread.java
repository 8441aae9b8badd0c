/*
 * Builds the shared wave data for states 2, 1 and 3 from one wave's size in the background,
 * guarded by a static flag that is set before the work, with markCached called after it.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

/**
 * A Thread to calculate points.
 */
final class SeaWaveThread extends Thread {
    final SeaWave wave;

    /**
     * Constuct a new thread with SeaWave object.
     */
    SeaWaveThread(final SeaWave parent) {
        wave = parent;
    }

    @Override
    public final void run() {
        if (!SeaWave.threadStarted) {
            SeaWave.markThreadStarted();
            SeaWave.prepareWaveData(2, wave.width, wave.height);
            SeaWave.prepareWaveData(1, wave.width, wave.height);
            SeaWave.prepareWaveData(3, wave.width, wave.height);
            SeaWave.markCached();
        }
    }
}
