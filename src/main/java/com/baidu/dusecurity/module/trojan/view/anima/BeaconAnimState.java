package com.baidu.dusecurity.module.trojan.view.anima;

/**
 * The homepage state as the beacon shows it: safe (2) sweeps the beam, scanning (1) and danger (3)
 * hold it still at 230 degrees.
 */
public final class BeaconAnimState {
    public int currentState;
    public BeaconLightView beaconView;

    /**
     * needsSetup is handed to the beacon's layout for the still beam; the sweep sets its own.
     */
    public final void updateState(int state, boolean needsSetup) {
        currentState = state;
        if (state == 2) {
            beaconView.start(false);
        } else if (state == 1 || state == 3) {
            beaconView.stop();
            beaconView.updateLayout(needsSetup);
            beaconView.setLightAngle(beaconView.defaultLightAngle);
            beaconView.setCurAngle(230);
        }
    }
}
