/*
 * Keeps one process-wide countdown: startSellepTimer records the end time and posts mTimeUp on the
 * main looper, cancel removes it, and getSleepSeconds reports what remains. When mTimeUp runs, it
 * clears the end time, stops NorvezaService playback and broadcasts the finish intent through that
 * service.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.belvifen.Logger.Logger;
import com.norveza.Constants;
import com.norveza.android.library_next_gen.service.NorvezaService;

/**
 * Sleep timer: counts down from the time it is started with; at zero it stops playback and
 * broadcasts Constants.NORVEZA_FINISH, which ends the app.
 */
public class SleepTimerController
{
	private static final String TAG = "SleepTimerController";
	
	private static SleepTimerController mInstance = null;
	
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * SystemClock.elapsedRealtime() at which the timer runs out, 0 while no timer runs.
	 */
	private long mEndTime = 0;
	
	public static synchronized SleepTimerController getInstance()
	{
		if (mInstance == null)
			mInstance = new SleepTimerController();
		return mInstance;
	}
	
	/**
	 * Starts the countdown afresh, replacing a running one.
	 */
	public void startSellepTimer(int hours, int minutes)
	{
		// Cancelling first keeps at most one mTimeUp pending.
		cancel();
		// The 60L makes the arithmetic long. Example: 1 h 30 min gives 90 minutes, or 5,400,000
		// ms.
		long delay = (hours * 60L + minutes) * 60 * 1000;
		mEndTime = SystemClock.elapsedRealtime() + delay;
		mHandler.postDelayed(mTimeUp, delay);
		Logger.d(TAG, "startSellepTimer " + hours + "h " + minutes + "min");
	}
	
	public void cancel()
	{
		mHandler.removeCallbacks(mTimeUp);
		mEndTime = 0;
	}
	
	/**
	 * Seconds left, rounded up; 0 while no timer runs.
	 */
	public int getSleepSeconds()
	{
		long left = mEndTime - SystemClock.elapsedRealtime();
		if (mEndTime == 0 || left <= 0)
			return 0;
		// Adding 999 rounds up: 1,500 ms left gives 2 seconds, and 1,000 ms gives 1.
		return (int) ((left + 999) / 1000);
	}
	
	private final Runnable mTimeUp = new Runnable()
	{
		public void run()
		{
			mEndTime = 0;
			Logger.d(TAG, "sleep time reached");
			NorvezaService service = NorvezaService.getInstance();
			try
			{
				service.stopPlayback();
			}
			catch (RemoteException e)
			{
				Logger.w(TAG, e.toString());
			}
			// Sent even if stopPlayback threw, since that exception is only logged.
			service.sendBroadcast(new Intent(Constants.NORVEZA_FINISH));
		}
	};
}
