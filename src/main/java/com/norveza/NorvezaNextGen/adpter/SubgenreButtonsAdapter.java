/*
 * Builds a fixed twelve-cell grid of subgenre buttons for the current genre. Each position maps
 * through NorvezaApp.mBtnMap to a subgenre index. Filled slots get an icon, a background, the
 * listener and an id, and slots past the list end become disabled placeholders. Its ViewHolder,
 * which holds the CSGenreButton's inner ImageButton, is also the tag type that MoodButtonsAdapter
 * uses.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.view.CSGenreButton;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.SubgenreItem;
import com.belvifen.Logger.Logger;

import java.util.List;

public class SubgenreButtonsAdapter extends BaseAdapter{
	
	private View.OnClickListener mOnclickListener = null;
	private List<SubgenreItem> mSubgenre;
	
	private int[] mBtnMap = NorvezaApp.mBtnMap; 
	
	public SubgenreButtonsAdapter(Context c, View.OnClickListener listener, List<SubgenreItem> subgenre){
		mSubgenre = subgenre;
		mOnclickListener = listener;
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

	static class ViewHolder {
		ImageButton button;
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
			
			if (id < mSubgenre.size()) {
				
				SubgenreItem it = mSubgenre.get(id);			
				// The background variant is the subgenre id modulo 10 under the app's current
				// genre, so subgenre id 14 picks variant 4.
				button.setBackgroundDrawable(ResHelper.getGenreDrawable(NorvezaApp.getInstance().getCurrentGenre().genreId, it.subgenreId % 10));
				button.setImageDrawable(ResHelper.getSubgenreIcon(it.subgenreId));
				button.setOnClickListener(mOnclickListener);
				button.setEnabled(true);
				// The view id is the index plus 1000, so a click handler can subtract 1000 from
				// getId() to find the subgenre.
				button.setId(id + 1000);
				
			} else {
				
				button.setImageDrawable(null);
				
				if(NorvezaApp.getType() != CompatibilityHelper.ApplicationType.AT_TV ){					
					button.setBackgroundDrawable(ResHelper.getGenreGridBackground(NorvezaApp.getInstance().getCurrentGenre().genreId));			
				}
				else 				
				{
					// On TV builds empty slots get a transparent background instead of the genre
					// grid background.
					button.setBackgroundColor(Color.TRANSPARENT);		
				}
					
				button.setEnabled(false);				
				
			}
			
		} catch (Exception e) {
			// Binding failures are logged under the class name, and the cell is still returned.
			Logger.e(getClass().toString(), Logger.getStackTraceString(e));
		}
		
		return convertView;
	}
		
}
