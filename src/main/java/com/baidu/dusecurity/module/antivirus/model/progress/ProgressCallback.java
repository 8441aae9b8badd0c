/*
 * Supplies the target progress and step speed, and receives each shown value.
 */
package com.baidu.dusecurity.module.antivirus.model.progress;

public interface ProgressCallback {
    int getProgress();

    double getSpeed();

    void setProgress(int progress);
}
