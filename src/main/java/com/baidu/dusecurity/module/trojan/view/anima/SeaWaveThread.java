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
        // Computes wave data for states 2, 1 and 3 at the wave's current width and height. It is
        // skipped when threadStarted is already set.
        if (!SeaWave.threadStarted) {
            SeaWave.access$9800();
            SeaWave.access$9400(2, wave.width, wave.height);
            SeaWave.access$9400(1, wave.width, wave.height);
            SeaWave.access$9400(3, wave.width, wave.height);
            SeaWave.access$9900();
        }
    }
}
