/*
 * A vertical layout whose header, found by id in the hosting finish activity, can be dragged
 * shorter or taller and then settles open or closed. onInterceptTouchEvent claims vertical drags
 * that start below the header, and onTouchEvent then resizes the header by each move's delta. Each
 * resize goes through setHeaderHeight, which clamps the height and updates status. On release,
 * onTouchEvent starts a HeaderSmoothThread toward a target height. Header measurements are read
 * lazily, on first window focus or on the first setHeaderHeight call, because they need a header
 * that has been laid out.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.Logger;

import java.util.NoSuchElementException;

public class TrojanScanFinishStickyLayout extends LinearLayout {
    private int downX = 0;
    private int downY = 0;
    /**
     * While true, moves whose Y lies within the header's current height are never claimed, so the
     * header's children keep their touches.
     */
    private boolean interceptOnHeader = true;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Lower clamp for setHeaderHeight; reaching it sets status 2.
     */
    private int minHeight = 0;
    /**
     * Full measured header height, used as the upper clamp and as the target when the header snaps
     * open.
     */
    private int originalHeaderHeight;
    private Context activity;
    /**
     * Current header height, changed on every move and by setHeaderHeight.
     */
    private int headerHeight;
    private View stickyHeader;
    private OnHeaderHeightUpdateListener heightUpdateListener;
    private View stickyContent;
    private OnGiveUpTouchEventListener giveUpListener;
    private boolean initialized = false;
    private int touchSlop;

    private boolean sticky = true;
    // 1: header shown, 2: header collapsed to the minimum height
    public int status = 1;
    /**
     * A release at or below this height sends the header to 0. It defaults to half the original
     * height once the views are initialized.
     */
    private int collapsedHeight = 0;
    /**
     * A release at or above this height sends the header back to its full height.
     */
    private int expandHeight =  0;

    public TrojanScanFinishStickyLayout(Context context) {
        super(context);
    }

    public TrojanScanFinishStickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    public TrojanScanFinishStickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initHeaderViews() {
    	Logger.traceEvent();
        activity = getContext();
        // The context must be the finish activity, because it is cast to that type to look up both
        // views.
        stickyHeader = ((TrojanscanfinishActivity)activity).findViewById(R.id.trojanscan_finish_sticky_header);
        stickyContent = ((TrojanscanfinishActivity)activity).findViewById(R.id.trojanscan_finish_sticky_content);
        originalHeaderHeight = stickyHeader.getMeasuredHeight();
        headerHeight = originalHeaderHeight;
        new StringBuilder("mHeaderHeight =").append(headerHeight);
        Logger.traceEvent();
        collapsedHeight = (int)(0.5 * originalHeaderHeight);
        // expandHeight starts at 0, so without an earlier setExpandHeight this equals the full
        // header height. In that case only a header released at full height snaps open. A value
        // set earlier becomes the header height minus that value: for example, header 400 with 100
        // set gives 300.
        expandHeight = headerHeight  - expandHeight;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The measured height is only positive after layout, so calling this earlier throws and
        // leaves initialized false.
        if (headerHeight <= 0) {
            throw new NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
        }
        initialized = true;
    }

    public int getExpandHeight() {
        return expandHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (sticky) {
            int eventX = (int)ev.getX();
            int eventY = (int)ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = eventX;
                    downY = eventY;
                    lastTouchX = eventX;
                    lastTouchY = eventY;
                    intercepted = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    int deltaX = eventX - downX;
                    int deltaY = eventY - downY;
                    if (interceptOnHeader) { // when the Y of the click was on the header
                        if (eventY <= getHeaderHeight()) {
                            intercepted = false;
                            break;
                        }
                    }
                    // Only drags that are more vertical than horizontal are considered.
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        // an upward drag while the header is shown
                        if (status == 1 && deltaY <= -touchSlop) {
                            intercepted = true;
                            break;
                        }

                        // a downward drag that the listener gives up
                        if (giveUpListener != null && giveUpListener.onGiveUpTouchEvent() && deltaY >= touchSlop) {
                            intercepted = true;
                            break;
                        }
                    }
                    intercepted = false;
                    break;
                case MotionEvent.ACTION_UP:
                    downX = downY = 0;
                    intercepted = false;
                    break;
                default:
            }
            // Returning true routes the rest of the gesture to onTouchEvent.
            if (intercepted && sticky) {
                // invoke onTouchEvent method when we intercept this event;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (sticky) {
            int eventX = (int) ev.getX();
            int eventY = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // lastTouchY is updated after every event, so each move adds only the distance
                    // since the previous event: a move from 300 to 290 shrinks the header by 10.
                    headerHeight = headerHeight + (eventY - lastTouchY);
                    setHeaderHeight(headerHeight);
                    break;
                case MotionEvent.ACTION_UP:
                    int targetHeight;
                    // With a header of 400 and default settings, collapsedHeight is 200 and
                    // expandHeight is 400. A release at 400 targets 400 with status 1, and a
                    // release at 250 leaves the header as it is. A release at 150 targets 0 with
                    // status 2 and a step of (0 - 150) / 16 = -9.375.
                    if (headerHeight >= expandHeight) {
                        targetHeight = originalHeaderHeight;
                        setStatus(1);
                    } else {
                        if (headerHeight > collapsedHeight) {
                            // Between the collapsed and expand heights, the header stays as
                            // dragged and no thread starts.
                            break;
                        }
                        targetHeight = 0;
                        setStatus(2);
                    }
                    int currentHeight = headerHeight;
                        
                    HeaderSmoothThread headerSmoothThread = new HeaderSmoothThread(this, "Thread#smoothSetHeaderHeight", targetHeight, currentHeight,
                            (targetHeight - currentHeight) / 16.0f);
                    headerSmoothThread.start();
                    break;
                default:
                    break;
            }

            lastTouchX = eventX;
            lastTouchY = eventY;
            // Every event is consumed, whether or not sticky is set.
            return true;
        }
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views are looked up on the first focus gain, when the header already has its measured
        // height.
        if (hasFocus) {
            if (stickyHeader == null || stickyContent == null) {
                initHeaderViews();
            }

        }
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    public void setExpandHeight(int expandHeight) {
        this.expandHeight = expandHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        if (!initialized) {
            initHeaderViews();
        }

        // Clamps the height into [minHeight, originalHeaderHeight]. For example, a request of -50
        // with minHeight 0 becomes 0 and sets status 2.
        if (headerHeight <= minHeight)
            headerHeight = minHeight;
        else if (headerHeight > originalHeaderHeight)
            headerHeight = originalHeaderHeight;

        if (headerHeight == minHeight) {
            setStatus(2);
        } else {
            setStatus(1);
        }

        // Without layout params the new height is not applied, and the stored headerHeight keeps
        // its old value.
        if (stickyHeader != null && stickyHeader.getLayoutParams() != null) {
            stickyHeader.getLayoutParams().height = headerHeight;
            stickyHeader.requestLayout();
            this.headerHeight = headerHeight;
            if (heightUpdateListener != null) {

            }
        } else {
            Logger.traceEvent();
        }
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        giveUpListener = listener;
    }

    public void setOnHeaderHeightUpdateListener(OnHeaderHeightUpdateListener listener) {
        heightUpdateListener = listener;
    }

    public void setOriginalHeaderHeight(int originalHeaderHeight) {
        this.originalHeaderHeight = originalHeaderHeight;
    }

    /**
     * Only stores the value; nothing else is notified of the change.
     */
    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
        }
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
