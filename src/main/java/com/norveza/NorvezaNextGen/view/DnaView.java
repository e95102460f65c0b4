/*
 * Reads DnaManager.mDnaList directly on each draw and paints the newest entries that fit, column
 * by column. The view subscribes mRepaint to DnaManager while attached to a window and
 * unsubscribes on detach, so the manager holds no reference to a detached view.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.controller.DnaManager;
import com.norveza.android.CompatibilityHelper;

import java.util.ArrayList;

/**
 * Draws the DNA history that DnaManager keeps, on bg_dna: one column per entry, oldest on the
 * left, in square cells of ten rows, one per genre (DnaManager.DNA_*). A played track fills its
 * cell with its colour, a loved or banned one shows ico_dna_love or ico_dna_ban. When the
 * history is longer than the view is wide, only the newest entries are shown. DnaManager tells
 * it of each new entry, and it repaints.
 */
public class DnaView extends View {

	private static final int ROWS = 10;
	/**
	 * Values of Dna.specialIcon; any other value draws a coloured cell.
	 */
	private static final int ICON_LOVE = 1;
	private static final int ICON_BAN = 2;

	private final Paint mPaint = new Paint();
	private final Drawable mBackground;
	private final Drawable mLoveIcon;
	private final Drawable mBanIcon;

	// DnaManager may log from any thread, hence postInvalidate.
	private final Runnable mRepaint = new Runnable() {
		public void run() {
			postInvalidate();
		}
	};

	public DnaView(Context context) {
		super(context);
		mBackground = CompatibilityHelper.getDrawable("bg_dna", context);
		mLoveIcon = CompatibilityHelper.getDrawable("ico_dna_love", context);
		mBanIcon = CompatibilityHelper.getDrawable("ico_dna_ban", context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		NorvezaApp.getInstance().getDnaManager().addOnChange(mRepaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		NorvezaApp.getInstance().getDnaManager().removeOnChange(mRepaint);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBackground != null) {
			mBackground.setBounds(0, 0, getWidth(), getHeight());
			mBackground.draw(canvas);
		}

		ArrayList<DnaManager.Dna> list = NorvezaApp.getInstance().getDnaManager().mDnaList;
		// The cell side is a tenth of the height, and columns is how many whole cells fit across.
		// Example: height 200 and width 530 give cell 20 and 26 columns, so a list of 30 entries
		// starts at index 4, drawn at the left edge.
		float cell = (float) getHeight() / ROWS;
		int columns = (int) (getWidth() / cell);
		int first = Math.max(0, list.size() - columns);

		for (int i = first; i < list.size(); i++) {
			DnaManager.Dna dna = list.get(i);
			float left = (i - first) * cell;
			// dna.row picks the cell's row, with row 0 at the top.
			float top = dna.row * cell;

			Drawable icon = null;
			if (dna.specialIcon == ICON_LOVE)
				icon = mLoveIcon;
			else if (dna.specialIcon == ICON_BAN)
				icon = mBanIcon;

			// A missing love or ban drawable leaves icon null, so that entry falls back to its
			// colour.
			if (icon != null) {
				// Drawable bounds are integers, so the float cell edges are rounded.
				icon.setBounds(Math.round(left), Math.round(top), Math.round(left + cell), Math.round(top + cell));
				icon.draw(canvas);
			} else {
				mPaint.setColor(dna.color);
				canvas.drawRect(left, top, left + cell, top + cell, mPaint);
			}
		}
	}
}
