/*
 * Fills a fixed grid of twelve genre buttons. Each grid position is looked up in the shared
 * NorvezaApp.mBtnMap to get an index into the genre list, and positions whose index falls past the
 * end of that list become disabled placeholders with no icon. Recycled cells keep their
 * CSGenreButton and its inner ImageButton through a ViewHolder tag. The click listener and an id
 * derived from the index are set only on filled slots.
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
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.belvifen.Logger.Logger;

import java.util.List;

public class GenreButtonsAdapter extends BaseAdapter{
	private static final String TAG = "GenreButtonsAdapter";
	private View.OnClickListener mOnclickListener = null;	
	private List<MoodGenreItem> mGenre;
	private int[] mBtnMap = NorvezaApp.mBtnMap; 
	
	public GenreButtonsAdapter(Context c, View.OnClickListener listener, List<MoodGenreItem> genre){
		mOnclickListener = listener;	
		mGenre = genre;
	}

	public int getCount() {
		return 12;
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Returns the mapped genre index, or -1 for a grid slot that has no genre behind it.
	 */
	public long getItemId(int position) {
		int id = mBtnMap[position];
		return (id < mGenre.size()) ? (long)id : -1;
	}
	
	static class ViewHolder {
		ImageButton button = null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
	    try {
			
	    	int id = mBtnMap[position];
			
			if (convertView == null) {
				CSGenreButton gb = new CSGenreButton(NorvezaApp.getInstance());
				convertView = gb;
				holder = new ViewHolder();
				holder.button = gb.getButton();
				convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
				    	
	    	ImageButton button = holder.button;
			if(button != null ){
				
				if (id < mGenre.size()) {
					MoodGenreItem it = mGenre.get(id);			
					button.setBackgroundDrawable(ResHelper.getGenreDrawable(it.genreId, position % 10));
					button.setImageDrawable(ResHelper.getGenreIcon(it.genreId));
					button.setOnClickListener(mOnclickListener);
					button.setEnabled(true);
					// The view id is the genre index plus 1000, so index 3 gives 1003, and a click
					// handler can subtract 1000 from getId() to find the genre.
					button.setId(id + 1000);		
				}
				else
				{
					button.setImageDrawable(null);				
					button.setBackgroundDrawable(ResHelper.getGenreDrawable(0, id));			
					button.setEnabled(false);				
				}
							
			}
			
		} catch (Exception e) {
			// Any failure while binding is logged, and the cell is still returned.
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
		
		return convertView;
	}
}
