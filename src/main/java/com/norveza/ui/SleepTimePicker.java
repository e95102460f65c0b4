/*
 * A TimePicker that turns on 24-hour display in each of its three constructors, so instances
 * created from code or from XML show hours 0–23 without AM/PM.
 */
package com.norveza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class SleepTimePicker extends TimePicker
{

	public SleepTimePicker(Context context)
	{
		super(context);
		setIs24HourView(true);
	}
	
	public SleepTimePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setIs24HourView(true);
	}	
	
	public SleepTimePicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setIs24HourView(true);
	}

}
