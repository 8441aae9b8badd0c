/*
 * Advances a SeaWave's offset by its speed on each message, capping it at twice the wave length
 * and wrapping to 0 there; the wave is held weakly, so queued messages do not keep it alive.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SeaWaveHandler extends Handler {
    private final WeakReference waveRef;

    public SeaWaveHandler(final SeaWave seaWave) {
        waveRef = new WeakReference(seaWave);
    }

    @Override
    public final void handleMessage(final Message msg) {
        final SeaWave sw = (SeaWave) waveRef.get();
        if (sw != null) {
            final int newOffset = sw.getM_offset() + sw.getM_speed();
            // Example: length 100, speed 30 and offset 180 give 210, which is capped to 200 and
            // then reset to 0.
            if (newOffset > sw.getM_wave_len() * 2) {
                sw.setM_offset(sw.getM_wave_len() * 2);
            } else {
                sw.setM_offset(newOffset);
            }
            if (sw.getM_offset() == sw.getM_wave_len() * 2) {
                sw.setM_offset(0);
            }
        }
    }
}
