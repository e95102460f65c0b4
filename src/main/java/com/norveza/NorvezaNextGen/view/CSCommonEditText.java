/*
 * Text field that styles itself while being constructed from XML. It takes its background from the
 * tag or a default name, uses white bold text and padding from dimension resources, and turns off
 * suggestions and uses a single line for non-password input. The static state-list builder works
 * like the one in the button classes.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.norveza.NorvezaApp;
import com.norveza.android.CompatibilityHelper;

public class CSCommonEditText extends EditText {

	public CSCommonEditText(Context context) {
		super(context);	
	}	
	
	public CSCommonEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Called here rather than in onFinishInflate, so styling happens only through the
		// two-argument constructor used by XML inflation; the tag from the layout is already set
		// at this point.
		initContent();

	}
	
	private void initContent()  {
		try {			
			String resName = (String) getTag(); 			
			if (resName == null) {
				resName = "bg_textfield_normal";
			}

			setBackgroundDrawable(CompatibilityHelper.getDrawable(resName, getContext()));
			int inputType = getInputType();
			// non-password fields get no suggestions and a single line
			if (((inputType) & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
				inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				setInputType(inputType);
				setSingleLine();
			}
			int padding = (int) CompatibilityHelper.getDimension("common_padding", getContext());
			// The left inset is a fixed 20dp converted to pixels, for example 30px at density 1.5,
			// while the other three sides use common_padding.
			int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());			
			setPadding(leftPadding, padding, padding, padding);
			setTextColor(Color.WHITE);
			setHintTextColor(Color.WHITE);
			final float textSize = CompatibilityHelper.getDimension("common_ET_textSize", getContext());
			// getDimension gives pixels, so the size is set in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setTypeface(null, Typeface.BOLD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public final static StateListDrawable getButtonDrawabe(String name) {
		// Same rules as CSButton: pressed-like states first, enabled next, and the empty set last
		// as a catch-all; a missing drawable only drops its own entries.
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
