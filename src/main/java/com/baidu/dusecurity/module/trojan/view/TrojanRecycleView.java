/*
 * A RecyclerView for the trojan screens that can also receive messages as a MessageListener. Its
 * three touch overrides return exactly what RecyclerView returns, so scrolling and touch handling
 * behave as in the base class. handleMessage reads each message's code and takes no action on it.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.dusecurity.util.MessageListener;

public class TrojanRecycleView extends RecyclerView implements MessageListener {
    private static String TAG = "TrojanRecycleView";

    public TrojanRecycleView(Context context) {
        super(context);
    }

    public TrojanRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrojanRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning super's result keeps RecyclerView's own scrolling and touch handling unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void handleMessage(Message msg) {
        int msgWhat = msg.what;
    }
}
