/*
 * Timer task that posts empty message 24 to FirstGuideActivity's static guideLogger handler from
 * the timer thread. It skips the post when that handler is null.
 */
package com.baidu.dusecurity.mainframe.view;

import java.util.TimerTask;

/**
 * 定时器
 */
final class GuideTimerTask extends TimerTask {

    /**
     * 父级视图
     */
    final GuideAnimatorEndListener parentTask;

    GuideTimerTask(GuideAnimatorEndListener parentTask) {
        this.parentTask = parentTask;
    }

    /**
     * 处理流程
     */
    @Override
    public final void run() {
        if(FirstGuideActivity.guideLogger != null)
            FirstGuideActivity.guideLogger.sendEmptyMessage(24);
    }
}
