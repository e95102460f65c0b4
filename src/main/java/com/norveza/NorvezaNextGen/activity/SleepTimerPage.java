/*
 * Lets the user choose a sleep duration in hours and minutes and start or cancel the shared
 * SleepTimerController countdown. The picker listener keeps the minute on multiples of five and
 * records the chosen values in mHour and mMinute, which onClick passes to startSellepTimer. While
 * a countdown runs, updateControls hides the picker and shows a remaining-time label. timerTask
 * refreshes that label every 100 ms on the handler from onResume until onPause removes it.
 */
package com.norveza.NorvezaNextGen.activity;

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
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.controller.SleepTimerController;
import com.norveza.android.CompatibilityHelper;

import java.util.Locale;

public class SleepTimerPage extends NorvezaTemplateActivity implements View.OnClickListener
{	
	private TimePicker mTimepicker;
	private TextView mTimeTV;
	private Button mStart;	
	private View mTimePickerView;
	
	/**
	 * The last accepted minute, always a multiple of five; the listener steps from it, and onClick
	 * sends it to the controller.
	 */
	private int mMinute = 0;
	private int mHour = 0;
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);               

        CompatibilityHelper.setContentView(this, "page_sleep_timer");
        
        // On devices where isTablet7() is true, the title shrinks by 2 for languages whose code
        // contains "ru" or "pt"; any exception leaves the title as laid out.
        if (NorvezaApp.isTablet7())
        {
	        try
	        {
		        TextView title = (TextView) findViewById(R.id.title);
		        float size = title.getTextSize();
		        String locale = Locale.getDefault().getLanguage();
			    if (locale.toLowerCase().contains("ru") ||
		        	locale.toLowerCase().contains("pt"))
			    {
			    	size = size - 2;
			    }		    
		        title.setTextSize(size);
	        }
	        catch(Exception e){}
        }
                
        mTimePickerView = findViewById(R.id.timePickerLayout);
        mTimepicker = (TimePicker) findViewById(R.id.timePicker);   
        
        mTimepicker.setIs24HourView(true);
        mTimepicker.setCurrentHour(0);
        mTimepicker.setCurrentMinute(mMinute);        
        
        // Forces the minute to move in steps of 5, wrapping between 0 and 55.
        mTimepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
			{
				// Traces: with mMinute 10, a reported 11 becomes 15 and a reported 9 becomes 5.
				// Stepping down from 0 makes the picker report 59, which the first branch turns
				// into 55. Stepping up from 55 gives 60, which wraps to 0.
				boolean changed = false;
				
				if (mMinute != minute)
				{
					if ((mMinute == 0) && (minute > 55))
					{
						minute = 55;
						changed = true;
					}
					else
					{
						if (minute < mMinute)
						{
							minute = mMinute - 5;
							changed = true;
						}
						else if (minute > mMinute)
						{
							minute = mMinute + 5;
							changed = true;
						}
						
						if (minute < 0)
						{
							minute = 55;
							changed = true;
						}
						if (minute > 55)
						{
							minute = 0;
							changed = true;
						}
					}
				}
				
				if (changed)
				{
					minute =(minute / 5) * 5;
					mMinute = minute;
					// Setting the picker calls this listener again with minute equal to mMinute,
					// which changes nothing, so the recursion stops after one level.
					mTimepicker.setCurrentMinute(mMinute);
				}
				// The hour is taken as reported, with no stepping.
				mHour = hourOfDay;
			}
        	
        });
        
        mTimeTV = (TextView) findViewById(R.id.time_tv);
        
        mStart = (Button) findViewById(R.id.startTimer);
        mStart.setOnClickListener(this);            
    }    
    
    public void updateControls()
    {
    	// The controller's remaining seconds decide the mode: above zero shows the countdown and a
    	// Cancel button, otherwise the picker and a Start button.
    	if (SleepTimerController.getInstance().getSleepSeconds() > 0)
    	{
    		mTimeTV.setVisibility(View.VISIBLE);
    		mTimePickerView.setVisibility(View.GONE);
    		
    		mStart.setText("Cancel");    		
    		mStart.setBackgroundResource(R.drawable.button_account);
    	}
    	else
    	{
    		mTimePickerView.setVisibility(View.VISIBLE);
    		mTimeTV.setVisibility(View.GONE);
    		
    		mStart.setText("Start");
    		mStart.setBackgroundResource(R.drawable.button_account);
    	}
    }
    
    public void updateTimers()
    {
    	int secs = SleepTimerController.getInstance().getSleepSeconds();
    	
    	// Splits seconds into h/m/s: 3725 gives 1, 2 and 5, shown as "01:02:05". 125 has no hours
    	// and is shown as "02:05". Hours wrap at 24.
    	int sec = secs % 60;
    	int min = (secs / 60) % 60;
    	int hours = (secs / (60*60)) % 24;
    	    	
    	if (hours > 0)
    	{ 
    		mTimeTV.setText(String.format("%02d:%02d:%02d", hours, min, sec));
    	}
    	else
    	{
    		mTimeTV.setText(String.format("%02d:%02d", min, sec));
    	}
    }
    
	public void onClick(View view) 
	{
		 switch (view.getId()) 
		 {
			case R.id.startTimer:
			{	
				// The same button toggles: it starts a timer when none is running and cancels the
				// running one otherwise. updateControls then switches the layout to match.
				if (SleepTimerController.getInstance().getSleepSeconds() <= 0)
				{
					SleepTimerController.getInstance().startSellepTimer(mHour, mMinute);
				}
				else
				{
					SleepTimerController.getInstance().cancel();
				}
				updateControls();
			}break;			
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		boolean ret = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
			}break;
			
			default:
			{
				ret = super.onKeyDown(keyCode, event);
			}break;	
		}
		return ret;
	}

	@Override
	protected void actionReceived(String action) 
	{		
		// On the application-finish action the page closes and asks NorvezaApp to show page 1.
		if (action.equals("com.norveza.FINISH_APPLICATION"))
		{
			finish();
			NorvezaApp.getInstance().showPage(1);    			
		}			
	}	
    
    /**
     * Reschedules itself after each refresh, so the label updates every 100 ms until onPause
     * removes the callback.
     */
    private Runnable timerTask = new Runnable()
    {
    	public void run()
    	{
    		updateTimers();
    		
    		handler.postDelayed(timerTask, 100);
    	}
    };
    
	/**
	 * handleMessage does nothing; the handler is used only to post and remove timerTask on the
	 * main thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg)
	    {
	    }
	};    
	
	@Override
	public void onResume()
	{
		// Refreshes the layout and label first, so a timer that started or ended while the page
		// was away is shown correctly before the loop resumes.
		updateControls();
		updateTimers();
		
		handler.postDelayed(timerTask, 100);
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		// Stops the refresh loop while the page is not visible; onResume posts it again.
		handler.removeCallbacks(timerTask);		
		
		super.onPause();
	}
}
