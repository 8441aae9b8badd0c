/*
 * Builds a snackbar by inflating its layout for a parent found above a given view. Showing,
 * dismissing and timeouts go through the SnackbarManager singleton, with managerCallback as the
 * token. animateViewIn slides the view up from its own height over 250 ms: from API 14 with a
 * property animation, earlier with a view animation. onViewHidden ends the cycle: it reports the
 * dismissal to the manager, passes the action view's tag to callback and removes the view from its
 * parent.
 */
package com.baidu.dusecurity.commonui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;

/**
 * A message at the bottom of the screen with an optional action; SnackbarManager shows one at a
 * time and hides it after its duration. When it has gone, callback hears the action view's tag.
 */
public final class SnackbarEx {
    /**
     * The Handler runs on the main looper, so SnackbarHandlerCallback2 handles its messages on the
     * UI thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper(), new SnackbarHandlerCallback2());

    final ViewGroup targetParent;
    public final SnackbarLayout layout;
    /**
     * Same object as layout; the animation and removal code use this name.
     */
    final SnackbarLayout view;
    /**
     * The snackbar's identity for SnackbarManager: show, dismiss, cancelTimeout and onDismissed
     * all pass this same object.
     */
    final Callback managerCallback = new SnackbarMessenger(this);
    /**
     * Set by the caller; while null, nothing is reported when the snackbar goes.
     */
    public ResultCallback callback;

    private SnackbarEx(ViewGroup parent) {
        targetParent = parent;
        // Inflated against the parent for its layout params but not attached to it (false).
        layout = (SnackbarLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar_layout, parent, false);
        view = layout;
    }

    /**
     * A snackbar with the default message, in the screen of the given view.
     */
    public static SnackbarEx make(View view) {
        return make(view, view.getContext().getText(R.string.snackbar_default_message));
    }

    public static SnackbarEx make(View view, CharSequence text) {
        SnackbarEx snackbar = new SnackbarEx(findSuitableParent(view));
        snackbar.layout.messageView.setText(text);
        return snackbar;
    }

    /**
     * The nearest CoordinatorLayout above the view, else the screen's content frame.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        // Walks up the parents. A CoordinatorLayout is returned at once and the content frame ends
        // the walk. Any other FrameLayout is remembered, so the outermost one met becomes the
        // fallback.
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            // The walk stops when a parent is not a View, as at the top of the hierarchy.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public SnackbarEx setAction(CharSequence text, View.OnClickListener listener) {
        // The action stays hidden until this is called. The caller's listener is wrapped in
        // ActionClickListener together with this snackbar.
        layout.actionView.setText(text);
        layout.actionView.setVisibility(View.VISIBLE);
        layout.actionView.setOnClickListener(new ActionClickListener(this, listener));
        return this;
    }

    public void show() {
        SnackbarManager.getInstance().show(-1, managerCallback);
    }

    public void dismiss() {
        SnackbarManager.getInstance().dismiss(managerCallback);
    }

    /**
     * Pausing keeps the snackbar up: its timeout is dropped until it is restarted.
     */
    static void pauseTimeout(SnackbarEx snackbar) {
        SnackbarManager.getInstance().cancelTimeout(snackbar.managerCallback);
    }

    final void animateViewIn() {
        // From API 14 the view property animator slides the view; older releases load the
        // snackbar_in view animation instead.
        if (Build.VERSION.SDK_INT >= 14) {
            // The view starts one full height below its place, so translating to 0 moves it up
            // into view; a 48 px tall view starts 48 px down.
            ViewCompat.setTranslationY(view, view.getHeight());
            ViewCompat.animate(view).translationY(0f).setInterpolator(AnimUtils.DEFAULT_INTERPOLATOR)
                    .setDuration(250L).setListener(new ShowAnimatorListener(this)).start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.snackbar_in);
            anim.setInterpolator(AnimUtils.DEFAULT_INTERPOLATOR);
            // Overrides the resource's duration to match the 250 ms of the newer path.
            anim.setDuration(250);
            anim.setAnimationListener(new AnimationEndListener(this));
            view.startAnimation(anim);
        }
    }

    final void onViewHidden() {
        // The manager hears first. The action view's tag, which is null unless something set it,
        // is reported next.
        SnackbarManager.getInstance().onDismissed(managerCallback);
        if (callback != null) {
            callback.onResult(layout.getActionView().getTag());
        }
        // The view is removed only while it still has a parent, so a second call does not try
        // again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The snackbar's view: the message and the action.
     */
    public static final class SnackbarLayout extends LinearLayout {
        /**
         * Bound in onFinishInflate, so both stay null until inflation finishes.
         */
        TextView messageView;
        TextView actionView;
        /**
         * Holds one listener; setting another replaces it.
         */
        private HideCallback layoutListener;

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            messageView = (TextView) findViewById(R.id.snackbar_text);
            actionView = (TextView) findViewById(R.id.snackbar_action);
        }

        public TextView getActionView() {
            return actionView;
        }

        void setOnLayoutChangeListener(HideCallback listener) {
            layoutListener = listener;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Runs after every layout pass, not only the first, for as long as a listener is set.
            if (layoutListener != null) {
                layoutListener.onHide();
            }
        }
    }
}
