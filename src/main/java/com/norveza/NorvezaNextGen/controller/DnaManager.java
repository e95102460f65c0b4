/*
 * Records a history of music-genre events as colored entries and keeps it in a private file. Each
 * logDnaEvent maps an event id to a genre row, appends a Dna entry, rewrites the whole file and
 * runs every registered change callback. The constructor reloads the list saved earlier.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Context;

import com.norveza.NorvezaApp;
import com.belvifen.Logger.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DnaManager {
	
	private static final int COLOR_HIPHOP 			= 0x22A887;
	private static final int COLOR_ELECTRONIC 		= 0x00C3D4;
	private static final int COLOR_JAZZ 			= 0x7F5232;
	private static final int COLOR_BLUES 			= 0x2297A8;
	private static final int COLOR_WORLD 			= 0x2E62A2;
	private static final int COLOR_RANDB 			= 0x614391;
	private static final int COLOR_POP 				= 0xED5396;
	private static final int COLOR_ROCK 			= 0xFF4E4E;
	private static final int COLOR_CLASSIC 			= 0xA93A3A;
	private static final int COLOR_COUNTRY 			= 0xFF973A;
	/**
	 * Indexed by row, so its order must match the DNA_ values 0 to 9.
	 */
	private static final int genreColors[] = new int[] {
			COLOR_HIPHOP, 
			COLOR_ELECTRONIC,
			COLOR_JAZZ,
			COLOR_BLUES,
			COLOR_WORLD,
			COLOR_RANDB,
			COLOR_POP,
			COLOR_ROCK,
			COLOR_CLASSIC,
			COLOR_COUNTRY
	};
	
	
	public static final int DNA_HIPHOP 		= 0;
	public static final int DNA_ELECTRONIC 	= 1;
	public static final int DNA_JAZZ 		= 2;
	public static final int DNA_BLUES 		= 3;
	public static final int DNA_WORLD 		= 4;
	public static final int DNA_RANDB 		= 5;
	public static final int DNA_POP 		= 6;
	public static final int DNA_ROCK 		= 7;
	public static final int DNA_CLASSIC 	= 8;
	public static final int DNA_COUNTRY 	= 9;
	
	public final static String TAG = "DnaManager";
	private static final String DNA_FILE = "dna";
	public ArrayList<Dna> mDnaList = new ArrayList<Dna>();
	// Run after each logged entry, so the views showing mDnaList repaint.
	private ArrayList<Runnable> mOnChange = new ArrayList<Runnable>();
	
	public DnaManager()
	{
		mDnaList = loadFromFile();
	}
	
	public void addOnChange(Runnable onChange)
	{
		mOnChange.add(onChange);
	}
	
	public void removeOnChange(Runnable onChange)
	{
		mOnChange.remove(onChange);
	}
	
	/**
	 * Runs the callbacks on the caller's thread in the order they were added. Adding or removing a
	 * callback from inside one would break the ArrayList iteration.
	 */
	private void changed()
	{
		for (Runnable onChange : mOnChange)
			onChange.run();
	}
	
	/**
	 * Maps ids 1 to 10 onto rows: id 4 gives row 0 and id 1 gives row 6. Any other id, such as 0
	 * or 11, gives row 0.
	 */
	private int getRow(int id)
	{
		int row = 0;
		switch (id)
		{
			case 1:
				row = 6;
				break;
			case 2:
				row = 7;
				break;
			case 3:
				row = 5;
				break;
			case 4:
				row = 0;
				break;
			case 5:
				row = 9;
				break;
			case 6:
				row = 4;
				break;
			case 7:
				row = 2;
				break;
			case 8:
				row = 3;
				break;
			case 9:
				row = 1;
				break;
			case 10:
				row = 8;
				break;
		}
		return row;
	}
	
	public void logDnaEvent(int id)
	{
		int row = getRow(id);
			
		int n = 0;
		
		// Counts how many entries at the end of the list already have this row and stops at the
		// first one that differs. Entries from either overload count.
		for (int i = mDnaList.size() - 1; i >= 0; i--) 
		{
			Dna entry = mDnaList.get(i);
			
			if (row != entry.row)
				break;
				
			n++;
		}

		//calculate percentage
		int perc = (25 + 5 * n);
		
		perc = Math.min(perc, 100);
		perc = Math.max(perc, 0);
		//color
		int color = genreColors[row];
		//change alpha
		int alpha = perc * 255 / 100;
		// Puts alpha in the top byte over the RGB value. For alpha 128 or more the product wraps
		// to a negative int, which still holds the same bits.
		color = alpha * 0x1000000 | color;
		
		mDnaList.add(new Dna(row, color));
		saveToFile(mDnaList);		
		changed();
	}
	
	public void logDnaEvent(int id, int hard_choice, boolean dna_hit_replaced)
	{
		int row = getRow(id);
		// When replacing, the newest entry is dropped first, if there is one, so the new entry
		// takes its place.
		if (dna_hit_replaced)
			if (mDnaList.size() > 0)
				mDnaList.remove((mDnaList.size() - 1));
		// Color 0 is fully transparent, and the hard choice is stored in specialIcon instead.
		mDnaList.add(new Dna(row, 0, hard_choice));
		saveToFile(mDnaList);		
		changed();
	}
	

	public static class Dna implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * -1 marks no row or no special icon. The two-argument constructor leaves specialIcon at
		 * -1.
		 */
		public int row = -1;
		public int specialIcon = -1;
		public int color = 0;
		
		public Dna(int row, int color)
		{
			this.row = row;
			this.color = color;
		}
		
		public Dna(int row, int color, int specialIcon)
		{
			this.row = row;
			this.specialIcon = specialIcon;
			this.color = color;
		}
	}
	
	public static void saveToFile(ArrayList<Dna> dnaList) 
	{
	    // MODE_PRIVATE overwrites the file, so every save writes the whole list. IOExceptions are
	    // logged, not thrown.
	    try (FileOutputStream fos = NorvezaApp.getInstance().openFileOutput(DNA_FILE,
	                Context.MODE_PRIVATE)) {
	        ObjectOutputStream oos = new ObjectOutputStream(fos);
	        oos.writeObject(dnaList);
	    } catch (IOException e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
	    }

	}

	public static ArrayList<Dna> loadFromFile() 
	{
		ArrayList<Dna> loaded = new ArrayList<Dna>();
	    // A missing or unreadable file, or a class that cannot be resolved, yields an empty list.
	    try (FileInputStream fis = NorvezaApp.getInstance().openFileInput(DNA_FILE)) {
	        ObjectInputStream ois = new ObjectInputStream(fis);
	        try
	        {
	        	loaded = (ArrayList<Dna>) ois.readObject();
	        }
	        catch (ClassNotFoundException e) 
	        {
	    		Logger.e(TAG, Logger.getStackTraceString(e));
	    	}
	    } catch (IOException e) {

	    }

	    return loaded;
	}

	public void onStop() 
	{
		saveToFile(mDnaList);
	}
}
