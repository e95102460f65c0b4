/*
 * Lists the sub-genres of the app's current genre and starts a sub-genre station on the service
 * when one is tapped, then closes the page. mGenres is the same list handed to the adapter, so a
 * row position indexes it directly.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.os.Bundle;
import android.os.RemoteException;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.NorvezaNextGen.pioneer.adapter.PioneerSubGenreAdapter;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.norveza.android.library_next_gen.service.SubgenreItem;
import com.belvifen.Logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerPageSubGenre extends PioneerPageList {
	private List<SubgenreItem> mGenres;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListTitle(R.string.AR_LABEL_SUB_GENRE_TAB);
        // With no current genre the list is empty.
        MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
        mGenres = mgi != null ? mgi.getSubgenres() : new ArrayList<SubgenreItem>();
        mList.setAdapter(mAdapter = new PioneerSubGenreAdapter(this, mGenres));
    }

	@Override
	protected void itemSelected(int position) {
		try {
			SubgenreItem station = mGenres.get(position);

			Logger.d(getClass().getName(), "startSubgenreStation: " + station.subgenreId + " " + station.name);

			// Force play is set before the station starts, the same order as a skip on the
			// playback page.
			NorvezaApp.getInstance().setForcePlay();
			NorvezaApp.getInstance().getService().startSubgenreStation(station.subgenreId, station.name);	
			
			// The analytics event carries the sub-genre name. It is not logged if
			// startSubgenreStation throws.
			Map<String, String> mp = new HashMap<String, String>();
    		mp.put("selected sub genre", station.name);
        	AnalyticsManager.logEvent("subGenreSelected", mp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The page finishes whether or not the station started, and the transition animation is
		// applied after finish.
		finish();
		AnimHelper.phoneLeftRightAnim(this);
	}
}
