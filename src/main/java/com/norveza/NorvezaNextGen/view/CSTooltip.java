/*
 * TextView styled as a tooltip once it is inflated from XML, with a fixed bg_tooltip background,
 * centred white bold text, and a text size read in pixels from a dimension resource. Unlike the
 * other views, it ignores its tag.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;

public class CSTooltip extends TextView {
	
	public CSTooltip(Context context) {
		super(context);		
	}	
	
	public CSTooltip(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}


	public CSTooltip(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {			
			// Setting the background here overrides any background given in the layout XML, and a
			// failed lookup skips the styling lines after it.
			setBackgroundDrawable(ResHelper.getDrawable("bg_tooltip"));			
			setGravity(Gravity.CENTER);
			setTextColor(Color.WHITE);
			setTypeface(null, Typeface.BOLD);
			// getDimension gives pixels, so the size is set in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, CompatibilityHelper.getDimension("common_subtitle_textSize", getContext()));			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views created with new never reach this, so they stay unstyled.
		initContent();
	}
	
	public final static StateListDrawable getButtonDrawabe(String name) {
		// Builds the same pressed, enabled and fallback state list as the button views; a missing
		// drawable only drops its own entries, and an exception returns whatever was added before
		// it.
		StateListDrawable sbd = new StateListDrawable();
		try {
			Drawable normal = CompatibilityHelper.getDrawable(name + "_normal", NorvezaApp.getInstance());
			Drawable pressed = CompatibilityHelper.getDrawable(name + "_selected", NorvezaApp.getInstance());
			Drawable disable = CompatibilityHelper.getDrawable(name + "_disabled", NorvezaApp.getInstance());
					
			if (pressed != null) {
				sbd.addState(new int[] { android.R.attr.state_pressed }, pressed);
				sbd.addState(new int[] { android.R.attr.state_focused }, pressed);
				sbd.addState(new int[] { android.R.attr.state_checked }, pressed);
			}
			if (normal != null) {
				sbd.addState(new int[] { android.R.attr.state_enabled }, normal);				
			}
			if (disable != null) {
				sbd.addState(new int[] {}, disable);
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
		return sbd;
	}
	
}
