/*
 * ImageView that, after XML inflation, sets its image from the resource named by its String tag
 * through ResHelper; a null tag leaves the image from XML, and a lookup or cast failure is only
 * printed.
 */
package com.norveza.NorvezaNextGen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norveza.ResHelper;

public class CSButtonTooltip extends ImageView {

	public CSButtonTooltip(Context context) {
		super(context);	
	}	
	
	public CSButtonTooltip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public CSButtonTooltip(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void initContent()  {
		try {
			String resName = (String) getTag(); 
			if (resName != null) {				
				setImageDrawable(ResHelper.getDrawable(resName));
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
