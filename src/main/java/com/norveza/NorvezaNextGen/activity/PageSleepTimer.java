/*
 * Provides a screen for starting or cancelling a sleep countdown that runs in the app's background
 * service. The TimePicker holds hours, and minutes in steps of 5, in mHour and mMinute. The Start
 * button sends these to the service, or cancels when the service already reports remaining
 * seconds. While the activity is resumed, timerTask re-posts itself on handler every 100 ms to
 * redraw the remaining time, and onPause removes it. updateControls chooses between the picker and
 * the countdown text by whether the remaining seconds are positive.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;

import java.util.Locale;

public class PageSleepTimer extends TemplateActivity implements View.OnClickListener {
	private TimePicker            	mTimepicker;
	private Button                	mStart;
	private TextView              	mTimeTV;
	private int                   	mMinute 	= 0;
	private int                   	mHour   	= 0;
	/**
	 * Runs every 100 ms by re-posting itself; it only stops when onPause removes it from handler.
	 */
	private Runnable			  	timerTask = new Runnable()
	{
		@Override
		public void run()
		{
			updateTimers();
			handler.postDelayed(timerTask, 100);
		}
	};
	private View mTimePickerView;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		CompatibilityHelper.setContentView( this, "page_sleep_timer" );

		// On 7-inch tablets the title is made 2 smaller for Russian or Portuguese locales; any
		// failure here leaves the title as it was.
		if (NorvezaApp.isTablet7()) {
			try {
				TextView tv = (TextView) findViewById(R.id.title);
				float currTextSize = tv.getTextSize();
				String lang = Locale.getDefault().getLanguage();
				if (lang.toLowerCase().contains("ru") || lang.toLowerCase().contains("pt"))
					currTextSize -= 2;
				
				tv.setTextSize(currTextSize);
			} catch (Exception e) {
			}
		}
		
		mTimePickerView = findViewById(R.id.timePickerLayout);
		mTimepicker = (TimePicker) findViewById(R.id.timePicker);
		mTimepicker.setIs24HourView(true);
		mTimepicker.setCurrentHour(0);
		mTimepicker.setCurrentMinute(mMinute);
		// Blocks focus on the picker's inner fields, so those fields cannot take focus.
		mTimepicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		mTimepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
				// Minutes move in steps of 5 and wrap between 0 and 55
				boolean newValGenerated = false;

				if (mMinute != minute)
				{
					// Handles the downward wrap from 0: if the picker jumps to a value above 55,
					// the minute snaps to 55.
					if (mMinute == 0 && minute > 60 - 5) {
						newValGenerated = true;
						minute = 60 - 5;
					}
					else {
						// The minute moves one 5-step in the direction the picker moved. For
						// example, mMinute 10 and picker 11 give 15, while mMinute 10 and picker 9
						// give 5.
						if (minute < mMinute) {
							newValGenerated = true;
							minute = mMinute - 5;
						}
						else if (minute > mMinute) {
							newValGenerated = true;
							minute = mMinute + 5;
						}
						
						if (minute < 0) {
							newValGenerated = true;
							minute = 60 - 5;
						}
						
						// Handles the upward wrap: mMinute 55 and picker 56 gives 60, which
						// becomes 0.
						if (minute > 60 - 5) {
							newValGenerated = true;
							minute = 0;
						}
					}
				}

				if (newValGenerated) {
					minute = (minute / 5) * 5;
					mMinute = minute;
					// Setting the picker fires this listener again with minute equal to mMinute,
					// so that call changes nothing but the hour.
					mTimepicker.setCurrentMinute(mMinute);
				}

				// The hour is taken as the picker reports it, with no stepping.
				mHour = hourOfDay;
			}
		});

		mTimeTV = (TextView) findViewById(R.id.time_tv);
		mStart = (Button) findViewById(R.id.startTimer);
		mStart.setOnClickListener(this);
	}
	
	public void updateControls() {
		int seconds = 0;
		try {
			// If the service is absent or the call throws, seconds stays 0, and the picker and
			// "Start" are shown.
			seconds = NorvezaApp.getInstance().getService().getSleepSeconds();
		} catch (Exception e) {}
		
		if (seconds > 0) {
			mTimeTV.setVisibility(View.VISIBLE);
			mTimePickerView.setVisibility(View.GONE);
			
			mStart.setText("Cancel");
			mStart.setBackgroundResource(R.drawable.button_account);
		} else {
			mTimePickerView.setVisibility(View.VISIBLE);
			mTimeTV.setVisibility(View.GONE);
			
			mStart.setText("Start");
			mStart.setBackgroundDrawable(ResHelper.getButtonDrawabe("btn_login"));
		}
	}
	
	public void updateTimers() {
		
		int seconds = 0;
		try {
			seconds = NorvezaApp.getInstance().getService().getSleepSeconds();
		} catch (Exception e) {}
		
		// Splits seconds for display. For example, 3725 gives hrs 1, min 2, sec 5, shown as
		// "01:02:05", and 125 gives "02:05". Hours wrap at 24.
		int min = (seconds / 60) % 60;
		int hrs = (seconds / 3600) % 24;
		int sec = seconds % 60;
		
		if (hrs > 0) {
			mTimeTV.setText(String.format("%02d:%02d:%02d", hrs, min, sec));
		} else {
			mTimeTV.setText(String.format("%02d:%02d", min, sec));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.startTimer:
				try {
					// The same button starts or cancels, depending on whether the service still
					// has time left.
					if (NorvezaApp.getInstance().getService().getSleepSeconds() <= 0 )
						NorvezaApp.getInstance().getService().startSellepTimer(mHour, mMinute);
					else
						NorvezaApp.getInstance().getService().cancelTimer();
				} catch (Exception e) {
					
				}
				// Switches the views right away to match the new service state.
				updateControls();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, keyEvent);
		}
	}
	
	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}
	
	@Override
	public void onResume()
	{
		// Refreshes both the layout and the text before the first tick, so the screen matches any
		// change made while paused.
		updateControls();
		updateTimers();
		handler.postDelayed(timerTask, 100);
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		handler.removeCallbacks(timerTask);
		super.onPause();
	}
	
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
	
		}
	};
}
