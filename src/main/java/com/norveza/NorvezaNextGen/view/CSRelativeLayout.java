/*
 * RelativeLayout that, after XML inflation, sets its background to the drawable ResHelper finds
 * for the resource name stored as a String in its tag; with no tag the XML background stays, and
 * lookup or cast errors are printed and ignored.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norveza.ResHelper;

public class CSRelativeLayout extends RelativeLayout {
	
	public CSRelativeLayout(Context context) {
		super(context);		
	}	
	
	public CSRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CSRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {
			String resName = (String) getTag(); 
			if (resName != null) {
				setBackgroundDrawable(ResHelper.getDrawable(resName));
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
}
