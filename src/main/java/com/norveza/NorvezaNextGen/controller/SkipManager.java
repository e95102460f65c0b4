/*
 * Limits skipping by keeping the times of past skips in a list saved to a private file: the
 * constructor loads it and onStop writes it back. getLimit fetches limits from the service, sorts
 * them by window, checks each with limitReached, which also prunes entries older than a day, and
 * logs a skip only when none is reached.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Context;
import android.os.RemoteException;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.SkipLimit;
import com.belvifen.Logger.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class SkipManager {
	public static final String TAG = "SkipManager";
	
	public static final int HOURLY_SKIP_LIMIT = 1;
	public static final int DAILY_SKIP_LIMIT = 2;
	public static final int NO_LIMIT = 0;
	
	private static final String SKIPS_FILE="skips_file";
	
	private ArrayList<SkipLimit> mLimits = new ArrayList<SkipLimit>();
	private ArrayList<Calendar> mSkipsTable;
	
	public SkipManager() {
		mSkipsTable = loadFromFile();
	}
	
	private void getSkipLimits() {
    	try {
    		// On RemoteException the list from the previous call stays, or the empty initial list
    		// on the first call, so no limit applies.
    		mLimits = (ArrayList<SkipLimit>)NorvezaApp.getInstance().getService().getSkipLimits();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
    	
		Comparator<SkipLimit> skipComparator = new Comparator<SkipLimit>() {
		    @Override
		    public int compare(SkipLimit lhs, SkipLimit rhs) {
		        // Ascending by window length, so a 60-minute limit is checked, and its message
		        // returned, before a 1440-minute one.
		        return lhs.minutes - rhs.minutes;
		    }
		};
	    Collections.sort(mLimits, skipComparator);
	}
	
	public void onStop() {
		saveToFile(mSkipsTable);
	}
	
	public int getLimit() {
		return getLimit(false);
	}
	
	/**
	 * Returns a message resource id as soon as any limit is reached, otherwise NO_LIMIT: the daily
	 * message for a limit whose window is a day or longer, else the hourly one. A skip is recorded
	 * only when logSkip is true and no limit was hit.
	 */
	public int getLimit(boolean logSkip) {
    	//Get skip limits from library manager
    	getSkipLimits();
    	
    	for (SkipLimit sl: mLimits)
	    	if (limitReached(sl)) {
	    		return (sl.minutes >= 24 * 60) ? R.string.MSG_DAILY_SKIP_LIMIT_REACHED : R.string.MSG_HOURLY_SKIP_LIMIT_REACHED_PREMIUM;
			}
    	
    	if (logSkip) {
    		Calendar now = Calendar.getInstance();
    		mSkipsTable.add(now);
    	}
    	
	    return NO_LIMIT;
	}
	
	public boolean limitReached(SkipLimit s) {
	    Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, - s.minutes);
		long timeAgo = cal.getTimeInMillis();
		
		int timeSkipsCount = 0;

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		long dayAgo = cal.getTimeInMillis();
		
		for (int i=0; i<mSkipsTable.size(); i++) {
			long skipTime = mSkipsTable.get(i).getTimeInMillis();
			// Pruning uses a fixed one-day cutoff whatever the limit's window.
			if (skipTime>=timeAgo) timeSkipsCount++;
			
			//Delete entries older than 24 hours
			if (skipTime<dayAgo) {
				mSkipsTable.remove(i);
				// Stepping back one keeps the index on the element that slid into the removed
				// slot, so no entry is passed over.
				i--;
			}
		}
		
		// Example: limit 3 per 60 minutes with skips 10, 30 and 50 minutes ago gives a count of 3,
		// so the limit is reached; a limit of 0 is always reached.
		if (timeSkipsCount >= s.limit) return true;
		
		return false;
	}
	
	private void saveToFile(ArrayList<Calendar> table)
	{
		try (FileOutputStream fos = NorvezaApp.getInstance().openFileOutput(SKIPS_FILE, Context.MODE_PRIVATE)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			
			oos.writeObject(table);
		}
		catch(IOException e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}
	
	private ArrayList<Calendar> loadFromFile()
	{
		// Stays an empty table when the file is missing or unreadable, or holds a class that
		// cannot be found.
		ArrayList<Calendar> loaded = new ArrayList<Calendar>();
		try (FileInputStream fis = NorvezaApp.getInstance().openFileInput(SKIPS_FILE)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				loaded = (ArrayList<Calendar>)ois.readObject();
			} catch (ClassNotFoundException e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}
		catch(IOException e) {  //Skip file not found - it's OK
		}
		return loaded;
	}	
}
