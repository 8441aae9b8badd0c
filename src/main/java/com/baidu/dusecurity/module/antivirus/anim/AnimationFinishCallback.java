package com.baidu.dusecurity.module.antivirus.anim;

/**
 * 动画播放完成后的回调方法
 *
 */
public interface AnimationFinishCallback {

    /**
     * 回调方法
     */
    public void onFinished();
}
