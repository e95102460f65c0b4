/*
 * Moves and scales a view along a circular path over 750 ms with accelerating speed, using the
 * cosine of the angle as depth so the view shrinks as it swings away.
 */
package com.norveza.NorvezaNextGen.ui.Animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CycleAnimation extends Animation {
	
	private float mLayoutWidth2 = 0;
	private int mLayoutHeight2 = 0;
	
	private float mStartAngle = 0;
	private float mEndAngle = (float)Math.PI;
	private float mMoveAngle = mEndAngle - mStartAngle;

	private float mRadius = 100;

	private static int ANIMATION_DURATION = 750;

	public boolean mSpecificDebug = false;
	public CycleAnimation(int sWidth, int sHeight, float startAngle, float endAngle, float radius) {
		super();

		mLayoutWidth2 = sWidth / 2;
		mLayoutHeight2 = sHeight / 2;

		mStartAngle = startAngle;
		mEndAngle = endAngle;
		mRadius = radius;
		mMoveAngle = mEndAngle - mStartAngle;

		setFillAfter(true);
		setDuration(ANIMATION_DURATION);
		setRepeatCount(0);
		setFillAfter(true);

		setInterpolator(new AccelerateInterpolator());
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix m = t.getMatrix();
		
		// With start 0 and end π, at t=0 the angle is 0, giving x=0, y=1, scale 1 and no shift; at
		// t=1 it is π, giving y=-1 and scale 0.5.
		float angle = mStartAngle + mMoveAngle * interpolatedTime;
		
		float x =  (float) Math.sin(angle);
		float y =  (float) Math.cos(angle);
		
		float sc = (3.0f + y) / 4;
		
		float scdiff = 1.0f - sc;
		
		float zDepth = y * 100;
		
		m.setScale(sc, sc);
		
		// Scaling is about the top-left corner, so shifting by half the layout size times (1 -
		// scale) keeps the view centred; at scale 0.5 it moves by a quarter of the width and
		// height.
		m.postTranslate(mRadius * x +  mLayoutWidth2 * scdiff, mLayoutHeight2 * scdiff);
		
		if (mSpecificDebug) {
			System.out.println("zDepth " + zDepth);
		}
		
	}

}
