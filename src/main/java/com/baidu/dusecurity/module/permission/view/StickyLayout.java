/*
 * Makes its first child a collapsible header. onInterceptTouchEvent decides whether a vertical
 * drag belongs to the header, onTouchEvent resizes it with each move, and on release a
 * HeaderAnimationThread carries it to full or minimum height. Every resize passes through
 * setHeaderHeight, which clamps the height and tells the listener. Nothing happens until the first
 * child has been measured.
 */
package com.baidu.dusecurity.module.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A header (the first child) over the content. A drag up shrinks the header to the minimum
 * height; a drag down while the content is at its top opens it again; on release it snaps open or
 * shut. Each height is told to the header height listener.
 */
public class StickyLayout extends LinearLayout {
    private View header;
    private int originalHeaderHeight;
    private int headerHeight;
    private int minHeight;
    private int expandHeight;
    private boolean sticky = true;
    private GiveUpTouchChecker giveUpChecker;
    private HeaderHeightListener heightListener;
    private int downY;
    private int lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header is taken once it has been measured. */
    private boolean ready() {
        // Taken lazily because children measure 0 before the first layout pass. Any value set
        // earlier through setOriginalHeaderHeight is replaced by the measured height here.
        if (header == null && getChildCount() > 0 && getChildAt(0).getMeasuredHeight() > 0) {
            header = getChildAt(0);
            originalHeaderHeight = header.getMeasuredHeight();
            headerHeight = originalHeaderHeight;
        }
        return header != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = y;
            lastY = y;
            // A down is never intercepted, so children still receive the gesture.
            return false;
        }
        if (!sticky || ev.getAction() != MotionEvent.ACTION_MOVE || !ready()) {
            return false;
        }
        // Measured from the down point, so the whole drag must pass the touch slop before it is
        // taken.
        int deltaY = y - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // An upward drag is taken while the header can still shrink. A downward drag is taken only
        // when the header can grow and the checker reports isAtTop, so otherwise the content
        // scrolls itself.
        return (deltaY <= -slop && headerHeight > minHeight)
                || (deltaY >= slop && headerHeight < originalHeaderHeight
                        && giveUpChecker != null && giveUpChecker.isAtTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sticky || !ready()) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Applies the move since the last event. Example: at 300, a 20 px move up asks for
            // 280, which setHeaderHeight then clamps.
            setHeaderHeight(headerHeight + y - lastY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Released within expandHeight of the full height it opens, otherwise it shuts.
            int target = headerHeight >= originalHeaderHeight - expandHeight ? originalHeaderHeight : minHeight;
            // Example with full height 400 and expandHeight 100: a release at 320 opens to 400,
            // and a release at 290 shuts to minHeight.
            new HeaderAnimationThread(this, "StickyLayout", target, headerHeight,
                    (target - headerHeight) / 16f).start();
        }
        lastY = y;
        return true;
    }

    public void setHeaderHeight(int height) {
        if (!ready()) {
            return;
        }
        // Clamps to the range from minHeight to originalHeaderHeight. If minHeight is the larger,
        // it wins.
        headerHeight = Math.max(minHeight, Math.min(height, originalHeaderHeight));
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
        if (heightListener != null) {
            heightListener.onHeaderHeightUpdate(originalHeaderHeight, headerHeight);
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getOriginalHeaderHeight() {
        return originalHeaderHeight;
    }

    public void setOriginalHeaderHeight(int originalHeaderHeight) {
        this.originalHeaderHeight = originalHeaderHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setExpandHeight(int expandHeight) {
        this.expandHeight = expandHeight;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setOnGiveUpTouchEventListener(GiveUpTouchChecker checker) {
        giveUpChecker = checker;
    }

    public void setOnHeaderHeightUpdateListener(HeaderHeightListener listener) {
        heightListener = listener;
    }
}
