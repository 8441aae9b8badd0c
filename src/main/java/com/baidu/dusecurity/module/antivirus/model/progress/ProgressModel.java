/*
 * Tracks a scan's estimated progress through milestones, each with its own speed. Mode 1 starts at
 * a start value, mode 2 aims at a middle value, mode 3 aims at a maximum below 100, and mode 4
 * jumps to 100. updateRatio spreads the gap to the current target over the total size of the paths
 * still to scan, and addProgress then adds each scanned file's share.
 */
package com.baidu.dusecurity.module.antivirus.model.progress;

import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;

import java.util.Iterator;
import java.util.List;

public final class ProgressModel {
    public int delayMs;
    private double endSpeed;
    public long lastUpdate;
    private int maxProgress;
    private int midProgress;
    private int mode;
    public double progressValue;
    public double ratio;
    private double slowSpeed;
    public double speed;
    private int startProgress;
    private double startSpeed;
    public int target;
    public double threshold;
    private int type;

    public ProgressModel(int type) {
        super();
        this.startSpeed = 0;
        this.slowSpeed = 0;
        this.endSpeed = 0;
        this.delayMs = 5000;
        this.threshold = 0.0002;
        this.target = 0;
        this.progressValue = 0;
        this.type = type;
        this.mode = 1;
        // Type 32 uses milestones 10, 60 and 99; every other type uses 5, 70 and 95.
        if(this.type == 32) {
            this.startProgress = 10;
            this.startSpeed = 0.005f;
            this.midProgress = 60;
            this.endSpeed = 0.008f;
            this.maxProgress = 99;
            this.slowSpeed = 0.0005f;
        }
        else {
            this.startProgress = 5;
            this.startSpeed = 0.01f;
            this.midProgress = 70;
            this.endSpeed = 0.02f;
            this.maxProgress = 95;
            this.slowSpeed = 0.0015f;
        }
    }

    public final void addProgress(String path) {
        this.progressValue += ScanUtils.getFileSize(path) * this.ratio;
    }

    /**
     * progress becomes the current value in modes 2 and 3, and in unknown modes, which keep the
     * old target and speed. Mode 1 replaces it with the start value and mode 4 with 100.
     */
    public final void setMode(int mode, int progress) {
        this.mode = mode;
        this.progressValue = ((double)progress);
        if(this.mode == 1) {
            this.progressValue = this.startProgress;
            this.target = ((int)this.progressValue);
            this.speed = this.startSpeed;
        }
        else if(this.mode == 2) {
            this.target = this.midProgress;
            this.speed = this.endSpeed;
        }
        else if(this.mode == 3) {
            this.target = this.maxProgress;
            this.speed = this.slowSpeed;
        }
        else if(this.mode == 4) {
            this.progressValue = 100.00f;
            this.target = 100;
            this.speed = this.endSpeed;
        }

        if(this.target > 100) {
            this.target = 100;
        }
    }

    /**
     * Example: target 70, value 5 and files totalling 650 bytes give ratio 65 / 650 = 0.1, so
     * addProgress on a 130-byte file adds 13. A null or empty list leaves ratio unchanged, and a
     * zero total sets it to 0.
     */
    public final void updateRatio(List paths) {
        if(paths != null && !paths.isEmpty()) {
            float totalSize = 0;
            Iterator iterator = paths.iterator();
            while(iterator.hasNext()) {
                Object path = iterator.next();
                totalSize += ScanUtils.getFileSize((String) path);
            }

            this.ratio = this.target - this.progressValue;
            this.ratio = totalSize > 0 ? this.ratio / totalSize : 0;
            this.lastUpdate = System.currentTimeMillis();
        }
    }
}
