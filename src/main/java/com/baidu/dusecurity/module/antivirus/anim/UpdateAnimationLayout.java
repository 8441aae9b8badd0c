/*
 * Compound layout that inflates update_animation_view into itself. It exposes the circles, arcs,
 * check mark, line and loading/finish views as fields, along with slots for animators, a state
 * value, an animating flag and an end callback. The constructor only looks up the children and
 * hides the background arc. The animator fields start null.
 */
package com.baidu.dusecurity.module.antivirus.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.dusecurity.R;

public class UpdateAnimationLayout extends RelativeLayout {

	public Context context;
	public CircleView leftCircle;
	public CircleView rightCircle;
	public ArcView smallArc;
	public ArcView bigArc;
	public ArcView backgroundArc;
	CheckMarkView checkMark;
	public LineView line;
	public View loadingView;
	public View finishView;

	/**
	 * Starts at -1.
	 */
	public int animationState = -1;
	public boolean animating = false;
	
	ObjectAnimator checkMarkAnimator;
	ObjectAnimator lineAnimator;
	public AnimatorSet scaleInSet;
	public ObjectAnimator scaleInAnimator;
	public AnimatorSet scaleOutSet;
	AnimatorSet arcSet;
	AnimatorSet reverseSet;
	AnimatorSet finalSet;
	
	AnimationFinishCallback endListener;

	/**
	 * Created together with this layout and bound to it.
	 */
	public AnimatorListenerAdapter animatorListener = new AnimationStateListener(this);

	public UpdateAnimationLayout(Context context) {
		this(context, null);
	}

	public UpdateAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View v = LayoutInflater.from(this.context).inflate(
				R.layout.update_animation_view, this, true);
		leftCircle = (CircleView) v.findViewById(R.id.circle_left);
		rightCircle = (CircleView) v.findViewById(R.id.circle_right);
		smallArc = (ArcView) v.findViewById(R.id.small_arc);
		bigArc = (ArcView) v.findViewById(R.id.big_arc);
		backgroundArc = (ArcView) v.findViewById(R.id.background_arc);
		checkMark = (CheckMarkView) findViewById(R.id.check_mark);
		// The background arc starts hidden; INVISIBLE still keeps its space in the layout.
		backgroundArc.setVisibility(View.INVISIBLE);
		line = (LineView) findViewById(R.id.line);
		loadingView = findViewById(R.id.loading_view);
		finishView = findViewById(R.id.finish_view);
	}

	/**
	 * Replaces any callback set before.
	 */
	public void setOnAnimationEndListener(AnimationFinishCallback endListener) {
		this.endListener = endListener;
	}
}
