/*
 * A FrameLayout with only the two-argument constructor that layout inflation calls, so it is meant
 * to be declared in layout XML.
 */
package com.norveza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One frame of XRotaryPage's carousel, holding the page added to it. The carousel turns the
 * frames by animating them, not their pages.
 */
public class FlowLayout extends FrameLayout
{

	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}
