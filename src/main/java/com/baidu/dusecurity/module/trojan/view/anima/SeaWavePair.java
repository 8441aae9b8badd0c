/*
 * Drives a left and a right SeaWave in step: each setter forwards the same state, speed, wave
 * length and amplitude to both, while colours are set per side. Both waves must be assigned before
 * any setter is called.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import com.baidu.dusecurity.util.Logger;

public final class SeaWavePair {
    /**
     * State values for setAnimData; 1 to 3 match the data sets that SeaWaveThread prepares.
     */
    public final int stateOne = 1;
    public final int stateTwo = 2;
    public final int stateThree = 3;
    private final int defaultStep = 6;
    public SeaWave leftWave;
    public SeaWave rightWave;
    public boolean enabled = false;

    public final void setAnimData(final int data) {
        leftWave.set_animData(data);
        rightWave.set_animData(data);
        new StringBuilder("set_animData state is ").append(String.valueOf(data));
        Logger.traceEvent();
    }

    public final void setWaveParams(final int curveLen, final int height, final int speed) {
        leftWave.setM_speed(speed);
        leftWave.setM_wave_len(curveLen);
        leftWave.setM_amplitude(height);
        rightWave.setM_speed(speed);
        rightWave.setM_wave_len(curveLen);
        rightWave.setM_amplitude(height);
    }

    public final void setWaveParamsPair(final int leftstart, final int leftend,
                                        final int rightstart, final int rightend) {
        leftWave.setColors(leftstart, leftend);
        rightWave.setColors(rightstart, rightend);
    }
}
