/*
 * Shows the stations of one broadcast genre as a pioneer-mode list and starts the chosen station.
 * onCreate reads the genre index from the intent, fetches the genre list from the app service, and
 * builds the title path. It then gives that genre's station list to the adapter. itemSelected
 * looks up the same mSubStations list by row index, so the adapter's rows and that list must stay
 * in the same order.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.os.Bundle;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowSubStationsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerPageSubStations extends PioneerPageList {

  private List<?> mGenres;
  private List<?> mSubStations;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Index into the service's genre list, defaulting to 0 when the intent carries no "GENRE"
		// extra.
		int genreIndex = getIntent().getIntExtra("GENRE", 0);
		BroadcastGenreItem item = null;
		// Any failure from the service or the cast is printed here, leaving item and mSubStations
		// unset: the title then names no genre and the list shows no rows.
		try {
			mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
			item = (BroadcastGenreItem)mGenres.get(genreIndex);
			mSubStations = item.stations;
		} catch (Exception e) {e.printStackTrace();}

    // The title joins the two resource strings with U+25B6 separators, and appends the genre name
    // only when the genre was loaded.
    setListTitle(getString(R.string.AR_TITLE_NORVEZA_NOW) + "\u25b6" + getString(R.string.AR_TITLE_BROADCAST_GENRE) + (item != null ? "\u25b6" + item.name : ""));

		mAdapter = new NorvezaNowSubStationsAdapter(this, this, mSubStations);
		mList.setAdapter(mAdapter);
		mAdapter.setPioneerMode(true);
	}
	
	@Override
	protected void itemSelected(int id)
	{
		// If the service call below fails, premium stays false, so a premium station then counts
		// as locked.
		boolean premium = false;
		BroadcastStationItem item = (BroadcastStationItem)mSubStations.get(id);
		try {premium = NorvezaApp.getInstance().getService().isPremium();}catch(Exception ex) {}
	    // Free stations start for every user, premium ones only for premium users; a locked
	    // station just closes the page.
	    if (premium || !item.premium)
	    {
            // The page switch and finish happen before the station starts, so a failure in
            // starting it is only printed after the page has closed.
            NorvezaApp.getInstance().showPage(1);
	    	finish();
	    	try {
	    		NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startBroadcastStation(item.id, item.name);
			} catch (Exception e) {e.printStackTrace();}

			// The analytics event records the station's name under the key "artist name".
			Map<String, String> data = new HashMap<String, String>();
            data.put("artist name", item.name);
            AnalyticsManager.logEvent("norvezaChannelSelected", data);
	    }
		finish();
	}
}
