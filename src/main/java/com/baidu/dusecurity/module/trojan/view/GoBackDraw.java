/*
 * Draws a three-line icon that morphs between a menu glyph of three horizontal bars (m_progress 0)
 * and a back arrow (m_progress 1). ObjectAnimator drives the property named "Progress" through
 * setProgress and getProgress, and each setProgress invalidates the drawable so draw rebuilds the
 * path. changeState toggles between MENU and GOBACK with an animation, ChangeToState animates back
 * to the bars, and SetCurState jumps to progress 0 with no animation.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.dusecurity.module.trojan.view.anima.DensityUtil;
import com.baidu.dusecurity.util.AppContext;

public class GoBackDraw extends Drawable{
    public static final int MENU=0;
	public static final int GOBACK=1;
    
    protected  Paint m_paint = new Paint();
    private Path mgo_back = new Path();
    /**
     * Starts as 2 and is converted to pixels in the constructor, so after construction it holds
     * the stroke width in px.
     */
    protected int m_width = 2;
	protected float m_progress = 0f;
	protected int  m_state 	  = MENU;
	private int    mnduration = 300;

    public GoBackDraw()
    {
		super();
		 m_width=(int)   DensityUtil.dp(AppContext.context, m_width);
		m_paint.setColor(Color.WHITE);
		m_paint.setStrokeWidth(m_width);//设置画笔宽度
		m_paint.setStyle(Paint.Style.STROKE);//设置画笔类型，该类型为只描边不填充
		m_paint.setStrokeJoin(Paint.Join.ROUND);//设置画笔的转角类型为圆角
    }
    
    public void ChangeToState(int state){
    	m_state = state;
		// Always animates from 1 to 0, toward the menu bars, whatever state is passed in.
		ObjectAnimator ani =ObjectAnimator.ofFloat(this, "Progress",1.0f,0f);
		ani.setDuration(mnduration);
		ani.start();
    }
    
    public void SetCurState(int state){
    	m_state = state;
    	this.setProgress(0f);
    }
    
    public boolean changeState()
    {
    	ObjectAnimator ani=null;
    	// Animates away from the current state and records the new state at once, before the 300
    	// ms animation finishes.
    	switch (m_state) {
		case GOBACK:
			  ani =ObjectAnimator.ofFloat(this, "Progress",1.0f,0f);
			  m_state = MENU;
			break;
		case MENU:
			  ani =ObjectAnimator.ofFloat(this, "Progress",0f,1.0f);
			  m_state = GOBACK;
			break;
		}
    	ani.setDuration(mnduration);
    	ani.start();
    	return true;
    }
    @Override
	public void draw(Canvas canvas) {
    	final Rect bounds = this.getBounds();
    	float fwidth=bounds.width();
    	float fheight=bounds.height();
    	// Example with 48x48 bounds: wdh is 36 and hh is 24, so the bars span x 6 to 42. gh is 4
    	// and ghh is 6, which spaces the bars 10 px apart at y 12, 22 and 32 when progress is 0.
    	float fwal=bounds.width()*0.75f;
    	float wdh=fwal;
    	float hh=bounds.width()*0.5f;
    	float gh=fwidth/12;
    	float ghh=0.125f*fwidth;
		// Each line end moves from the menu bars (progress 0) to the back arrow (progress 1).
		float fx1 = lerp((fwidth -wdh)*0.5f, DensityUtil.dp(AppContext.context, 8), getProgress());
		float fy1 = lerp(((fheight -hh)* 0.5f), DensityUtil.dp(AppContext.context, 13), getProgress());
		
		float fx2 = lerp((fwidth +wdh)*0.5f, DensityUtil.dp(AppContext.context, 17), getProgress());
		float fy2 = lerp(((fheight -hh)* 0.5f), DensityUtil.dp(AppContext.context, 4), getProgress());
		
		float fx3=lerp((fwidth - wdh)*0.5f, DensityUtil.dp(AppContext.context, 8), getProgress());
		float fy3=lerp(((fheight -hh)* 0.5f+gh+ghh),DensityUtil.dp(AppContext.context, 13) , getProgress());

		float fx4=lerp((fwidth + wdh)*0.5f, DensityUtil.dp(AppContext.context, 17), getProgress());
		float fy4=lerp(((fheight -hh)* 0.5f+gh+ghh),DensityUtil.dp(AppContext.context, 4) , getProgress());
		
		float fx5=lerp((fwidth - wdh)*0.5f, DensityUtil.dp(AppContext.context, 8), getProgress());
		float fy5=lerp(((fheight -hh)* 0.5f+(gh+ghh)*2),DensityUtil.dp(AppContext.context, 12) , getProgress());
		
		float fx6=lerp((fwidth +wdh)*0.5f, DensityUtil.dp(AppContext.context, 17), getProgress());
		float fy6=lerp((ghh+gh)*2+(fheight -hh)*0.5f,DensityUtil.dp(AppContext.context, 21) , getProgress());
		// At progress 1, the first two strokes both end at (8,13)-(17,4) dp and the third at
		// (8,12)-(17,21) dp, forming the arrow. These targets are fixed dp values and are not
		// scaled to the bounds.
		mgo_back.reset();
		mgo_back.moveTo(fx1,fy1);
		mgo_back.lineTo(fx2,fy2);

		mgo_back.moveTo(fx3,fy3);
		mgo_back.lineTo(fx4,fy4);

		mgo_back.moveTo(fx5,fy5);
		mgo_back.lineTo(fx6,fy6);
		canvas.drawPath(mgo_back, m_paint);
	}
    public int getCurState()
    {
    	return m_state ;
    }
    /**
     * Linear interpolation: with t = 0.5, a = 6 and b = 42, the result is 6 + 0.5 * 36 = 24.
     */
    protected float lerp(float a,float b,float t)
    {
    	return a + t*(b-a);
    }
    

    
    @Override
	public void setAlpha(int alpha) {
    	m_paint.setAlpha(alpha);
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
   
    
	/**
	 * The method names must stay setProgress and getProgress, because ObjectAnimator looks up the
	 * "Progress" property by them. invalidateSelf triggers a redraw for every animated frame.
	 */
	public void setProgress(float progress) {
		this.m_progress = progress;

		invalidateSelf();
	}
	
	public float getProgress() {
		return m_progress;
	}
}
