/*
 * Builds the same twelve-cell grid as the genre buttons, but for the moods under the current
 * genre. Each position maps through NorvezaApp.mBtnMap to a mood index. Filled slots get an icon,
 * a genre-tinted background, the listener and an id, and slots past the list end are disabled. The
 * list is untyped, so each element is cast to MoodItem as it is bound. Cells are tagged with the
 * ViewHolder type declared in SubgenreButtonsAdapter.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.view.CSGenreButton;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.belvifen.Logger.Logger;

import java.util.List;

public class MoodButtonsAdapter extends BaseAdapter{
	private static final String TAG = "MoodButtonsAdapter";
	private View.OnClickListener mOnclickListener = null;	
	private List<?> mMood;
	private int[] mBtnMap = NorvezaApp.mBtnMap; 
	
	public MoodButtonsAdapter(Context c, View.OnClickListener listener, List<?> mood){
		mOnclickListener = listener;	
		mMood = mood;
	}

	public int getCount() {
		return 12;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        SubgenreButtonsAdapter.ViewHolder holder;
        
	    try {
			
	    	int id = mBtnMap[position];
			
			if (convertView == null) {
				CSGenreButton gb = new CSGenreButton(NorvezaApp.getInstance());
				convertView = gb;
				holder = new SubgenreButtonsAdapter.ViewHolder();
				holder.button = gb.getButton();
				convertView.setTag(holder);
	        } else {
	            holder = (SubgenreButtonsAdapter.ViewHolder) convertView.getTag();
	        }
				    	
	    	ImageButton button = holder.button;
				
			if (id < mMood.size()) {
				
				MoodItem it = (MoodItem) mMood.get(id);			
				// The background comes from the app's current genre, with the mood id modulo 10 as
				// the variant, so mood id 23 picks variant 3.
				button.setBackgroundDrawable(ResHelper.getGenreDrawable(NorvezaApp.getInstance().getCurrentGenre().genreId, it.moodId % 10));
				button.setImageDrawable(ResHelper.getMoodIcon(it.moodId));
				button.setOnClickListener(mOnclickListener);
				button.setEnabled(true);
				// The view id is the mood index plus 1000, so a click handler can subtract 1000
				// from getId() to find the mood.
				button.setId(id + 1000);
				
			} else {
				
				button.setImageDrawable(null);				

				// On TV builds this code does not set an empty slot's background; elsewhere the
				// slot takes the current genre's grid background.
				if ( NorvezaApp.getType() != CompatibilityHelper.ApplicationType.AT_TV ) {					
					button.setBackgroundDrawable(ResHelper.getGenreGridBackground(NorvezaApp.getInstance().getCurrentGenre().genreId));			
				}
				
				button.setEnabled(false);				
				
			}
							
			
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
		
		return convertView;
	}
}
