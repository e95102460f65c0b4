/*
 * RelativeLayout that builds its own children in every constructor. The first child is a full-size
 * ImageButton with id R.id.button, exposed through getButton. The second is a shadow strip across
 * the top, which is drawn over the button because it is added after it. The layout's measured size
 * ignores the parent's constraints and comes from segment dimension resources.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;

public class CSGenreButton extends RelativeLayout {

	private ImageButton mButton;
	
	public CSGenreButton(Context context) {
		super(context);
		mButton = null;
		initContent();
	}

	public CSGenreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mButton = null;
		initContent();
	}

	public CSGenreButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mButton = null;
		initContent();
	}

	private void initContent() {
		mButton = new ImageButton(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mButton.setLayoutParams(lp);
		mButton.setId(R.id.button);
		addView(mButton);
		
		LinearLayout shadow = new LinearLayout(getContext());		
		LayoutParams slp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		slp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		slp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shadow.setLayoutParams(slp);
		shadow.setBackgroundDrawable(CompatibilityHelper.getDrawable("grid_shadow", getContext()));
		
		addView(shadow);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures the children first; only this layout's own size is replaced afterwards.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = (int) CompatibilityHelper.getDimension("common_segment_width", getContext());
		int height = (int) CompatibilityHelper.getDimension("common_segment_height", getContext());
		if (CompatibilityHelper.getAppType() == CompatibilityHelper.ApplicationType.AT_TABLET10) {
			// For AT_TABLET10 the segment is made square, width by width.
			height = width;
		}
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Returns the inner button created in initContent; it is never null once construction has
	 * finished.
	 */
	public final ImageButton getButton() {
		return mButton;
	}
		
}
