/*
 * On every draw, reads mPlaybackProgress and, when asked, mPlaybackBuffLevel from the
 * ProgressController singleton. Each is swept as a share of 360 degrees, so a value of 1 draws a
 * full circle.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.norveza.NorvezaNextGen.controller.ProgressController;

/**
 * Draws ProgressController's playback progress as an arc clockwise from the top, inset from the
 * view's edges by the margin, with the stroke width (both in pixels). With showBuffer the buffered
 * part is drawn under it in a fainter colour. It draws only what ProgressController holds when
 * invalidated, which its owner does after each update.
 */
public class ProgressArcView extends View {

	private static final int PROGRESS_COLOR = 0xFFFFFFFF;
	private static final int BUFFER_COLOR = 0x66FFFFFF;

	private final float mMargin;
	private final boolean mShowBuffer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public ProgressArcView(Context context, float margin, float stroke, boolean showBuffer) {
		super(context);
		mMargin = margin;
		mShowBuffer = showBuffer;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ProgressController progress = ProgressController.getInstance();
		// The stroke is centred on this oval, so a margin of at least half the stroke keeps the
		// arc inside the view.
		mOval.set(mMargin, mMargin, getWidth() - mMargin, getHeight() - mMargin);

		if (mShowBuffer) {
			mPaint.setColor(BUFFER_COLOR);
			// A start of -90 is twelve o'clock, so a level of 0.25 sweeps 90 degrees to three
			// o'clock. The buffer is drawn first so the progress arc paints over it.
			canvas.drawArc(mOval, -90, 360 * progress.mPlaybackBuffLevel, false, mPaint);
		}
		mPaint.setColor(PROGRESS_COLOR);
		canvas.drawArc(mOval, -90, 360 * progress.mPlaybackProgress, false, mPaint);
	}
}
