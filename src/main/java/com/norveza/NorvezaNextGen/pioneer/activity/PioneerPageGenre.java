/*
 * Lists genres from the service; choosing one makes it the app's current genre, stores its
 * position in preferences, logs it to analytics, starts the current station and closes the page.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.NorvezaNextGen.pioneer.adapter.PioneerNewGenreAdapter;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerPageGenre extends PioneerPageList {
	private List<MoodGenreItem> mGenres;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setListTitle(R.string.AR_LABEL_NEW_GENRE_TAB);
		
		try {
			// On RemoteException mGenres stays null and is handed to the adapter as is.
			mGenres = (List<MoodGenreItem>)NorvezaApp.getInstance().getService().getGenreList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		mList.setAdapter(mAdapter = new PioneerNewGenreAdapter(this, this, mGenres));
	}

	//See PioneerPageList.pageSelect
	protected void itemSelected(int position) {
		MoodGenreItem mgi = mGenres.get(position);
		// Set first; the station start comes last, after the preference write and analytics.
		NorvezaApp.getInstance().setCurrentGenre(mgi);
		
    	SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0); 
    	SharedPreferences.Editor editor = settings.edit();	        
    	// Stores the list position, not genreId, so the saved value matches a genre only while the
    	// service returns the list in the same order.
    	editor.putInt("MAIN_GENRE", position);
    	editor.commit();
    	
    	Logger.d(getClass().getName(), mgi.genreId+" "+mgi.name);
    	
		//Log into analytics
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("selected main genre", mgi.name);
		AnalyticsManager.logEvent("mainGenreSelected", mp);
    	
    	PlaybackManager.getInstance().startCurrentStation();

    	finish();
  }
}
