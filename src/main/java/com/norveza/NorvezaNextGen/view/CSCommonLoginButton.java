/*
 * Button styled after XML inflation with a state-list background named by its String tag, or
 * "btn_login" when the tag is null, plus common padding on all sides and white bold text sized in
 * pixels from a dimension resource.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.norveza.NorvezaApp;
import com.norveza.android.CompatibilityHelper;

public class CSCommonLoginButton extends Button {

	public CSCommonLoginButton(Context context) {
		super(context);	
	}	
	
	public CSCommonLoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public CSCommonLoginButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {
			String resName = (String) getTag(); 
			if (resName == null) {
				// With this default the background is assembled from btn_login_normal,
				// btn_login_selected and btn_login_disabled.
				resName = "btn_login";
			}

			setBackgroundDrawable(getButtonDrawabe(resName));
			// Padding is applied after the background, since setting a background drawable can
			// replace the padding with the drawable's own.
			int padding = (int) CompatibilityHelper.getDimension("common_padding", getContext());
			setPadding(padding, padding, padding, padding);
			setTextColor(Color.WHITE);
			final float textSize = CompatibilityHelper.getDimension("common_ET_textSize", getContext());
			// getDimension gives pixels, so the size is set in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setTypeface(null, Typeface.BOLD);
		} catch (Exception e) {
			// Any failure, such as a non-String tag, skips every styling step after it.
			e.printStackTrace();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initContent();
	}
	
	public final static StateListDrawable getButtonDrawabe(String name) {
		// Entries are matched in order, so the empty state set added last acts as the fallback; if
		// no drawable resolves, the result is an empty list that shows nothing.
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
