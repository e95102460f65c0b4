/*
 * Keeps one shared scheduler that broadcasts the "show ad" intent every mMilisDelay milliseconds
 * while the service does not report a premium user, and records which ad provider the device's
 * country maps to. Construction runs initialize, which runs refresh: refresh picks the provider
 * again, then restarts the delayed chain on mHandler, and each tick of mTimerTask posts itself
 * again. destroy stops the chain and drops the instance, so the next getInstance builds a fresh
 * one and starts over.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norveza.NorvezaApp;
import com.norveza.Constants;
import com.belvifen.Logger.Logger;

import java.util.Locale;

public class AdManager implements ControllerTemplate
{
	public static enum EAdProvider
	{
		UNSPECIFIED,
		INMOBI,
		MADVERTISE
	}
	
	private static AdManager mInstance;
	
	private EAdProvider mAdProvider = EAdProvider.UNSPECIFIED;
	
	/**
	 * Converts seconds to the milliseconds postDelayed takes, so a setting of 30 becomes 30000.
	 */
	private static final int mMilisDelay =  Constants.SECONDS_BEFORE_SHOW_AD * 1000;

	private Runnable mTimerTask = new Runnable()
	{
    	@Override
    	public void run()
    	{
			boolean premium = false;
			
			// Ads are only shown and rescheduled for non-premium users
			if (NorvezaApp.getInstance().getService() != null)
			{
				try
				{
					// If isPremium throws, premium stays false and the ad is still shown and
					// rescheduled.
					premium = NorvezaApp.getInstance().getService().isPremium();
				}
				catch (Exception e)
				{
					Logger.e("AdManager", Logger.getStackTraceString(e));
				}
			
				if (!premium)
				{
		    		NorvezaApp.getInstance().sendBroadcast(new Intent("com.norveza.android.app.nshow_ad"));
					mHandler.postDelayed(mTimerTask, mMilisDelay);	
				}
			}
    	}
	};

	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that first calls
	 * getInstance, and that thread must have one.
	 */
	private final Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)  
		{
			
		}
	};

	private final String TAG = this.getClass().getName();

	public static AdManager getInstance()
	{
		if (AdManager.mInstance == null)
			AdManager.mInstance = new AdManager();
		return AdManager.mInstance;
	}
	
	private AdManager()
	{
		this.initialize();
	}
	
	private void initAdType()
	{
		// This is the region code alone. Any code not listed below, including an empty one, keeps
		// INMOBI: "CH" gives MADVERTISE and "FR" keeps INMOBI.
		String country = Locale.getDefault().getCountry();

		mAdProvider = EAdProvider.INMOBI;
		
		if (country.equalsIgnoreCase("DE") || country.equalsIgnoreCase("CH") || country.equalsIgnoreCase("AT") ||
	    	country.equalsIgnoreCase("de_DE"))
			mAdProvider = EAdProvider.MADVERTISE;
	    
		if (country.equalsIgnoreCase("IT") || country.equalsIgnoreCase("ES") || country.equalsIgnoreCase("UK"))
	    	mAdProvider = EAdProvider.MADVERTISE;
		
		Logger.d(TAG, "initAdType Country: " + country + " mAdProvider: " + mAdProvider);
	    
	}
	
	public void refresh()
	{
		this.initAdType();
		
		boolean premium = false;
		
		try
		{
			// Returning here skips removeCallbacks, so a tick that is already pending stays in
			// place.
			if (NorvezaApp.getInstance().getService() == null)
				return;
			
			premium = NorvezaApp.getInstance().getService().isPremium();
		}
		catch (Exception e)
		{
			Logger.e("AdManager", Logger.getStackTraceString(e));
		}
	
		// Each call starts the tick over: a pending copy is removed first, so only one chain runs,
		// and destroy removes it.
		this.mHandler.removeCallbacks(mTimerTask);
		if (!premium)
			this.mHandler.postDelayed(mTimerTask, mMilisDelay);
	}

	public EAdProvider getProvider()
	{
		return this.mAdProvider;
	}
	
	@Override
	public void initialize()
	{
		this.refresh();

	}

	@Override
	public void destroy()
	{
		this.mHandler.removeCallbacks(mTimerTask);

		mInstance = null;
	}
}
