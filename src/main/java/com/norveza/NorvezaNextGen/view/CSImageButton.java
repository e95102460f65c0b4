/*
 * ImageButton whose foreground image, not its background, is a state list built after inflation
 * from the drawables named by its String tag with the "_normal", "_selected" and "_disabled"
 * suffixes.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.norveza.NorvezaApp;
import com.norveza.android.CompatibilityHelper;

public class CSImageButton extends ImageButton {

	public CSImageButton(Context context) {
		super(context);	
	}	
	
	public CSImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CSImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {
			String resName = (String) getTag(); 
			if (resName != null) {
				// Without a tag the image set in XML stays; a tag such as "play" looks up
				// play_normal, play_selected and play_disabled.
				setImageDrawable(getButtonDrawabe(resName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initContent();
	}
	
	public final static StateListDrawable getButtonDrawabe(String name) {
		StateListDrawable sbd = new StateListDrawable();
		try {
			Drawable normal = CompatibilityHelper.getDrawable(name + "_normal", NorvezaApp.getInstance());
			Drawable pressed = CompatibilityHelper.getDrawable(name + "_selected", NorvezaApp.getInstance());
			Drawable disable = CompatibilityHelper.getDrawable(name + "_disabled", NorvezaApp.getInstance());
					
			// Pressed, focused and checked share the selected image and are added before the
			// enabled entry, because the first matching set wins.
			if (pressed != null) {
				sbd.addState(new int[] { android.R.attr.state_pressed }, pressed);
				sbd.addState(new int[] { android.R.attr.state_focused }, pressed);
				sbd.addState(new int[] { android.R.attr.state_checked }, pressed);
			}
			if (normal != null) {
				sbd.addState(new int[] { android.R.attr.state_enabled }, normal);				
			}
			if (disable != null) {
				// An empty state set matches every state, so this entry is reached only when no
				// earlier entry matched, such as for a disabled view that is not focused.
				sbd.addState(new int[] {}, disable);
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
		return sbd;
	}
	
}
