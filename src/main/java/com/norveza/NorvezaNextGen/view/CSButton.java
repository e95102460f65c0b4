/*
 * Button whose background is built after XML inflation from the String in its tag, combining the
 * "_normal", "_selected" and "_disabled" drawables into one state list.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.norveza.NorvezaApp;
import com.norveza.android.CompatibilityHelper;

public class CSButton extends Button {

	public CSButton(Context context) {
		super(context);	
	}	
	
	public CSButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public CSButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {
			// The cast throws if the tag is not a String, and the catch below then leaves the
			// default background.
			String resName = (String) getTag(); 
			if (resName != null) {
				setBackgroundDrawable(getButtonDrawabe(resName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only for inflated buttons, once the tag from XML is set; buttons built in code keep
		// the default background.
		initContent();
	}
	
	public final static StateListDrawable getButtonDrawabe(String name) {
		StateListDrawable sbd = new StateListDrawable();
		try {
			Drawable normal = CompatibilityHelper.getDrawable(name + "_normal", NorvezaApp.getInstance());
			Drawable pressed = CompatibilityHelper.getDrawable(name + "_selected", NorvezaApp.getInstance());
			Drawable disable = CompatibilityHelper.getDrawable(name + "_disabled", NorvezaApp.getInstance());
					
			// StateListDrawable uses the first matching entry, so pressed, focused and checked
			// come first; the empty state set added last matches any state, so the disabled image
			// shows only when nothing above matched.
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
