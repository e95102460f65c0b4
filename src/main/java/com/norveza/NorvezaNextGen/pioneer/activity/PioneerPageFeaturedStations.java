/*
 * Lists featured stations fetched from the service in the adapter shared with the featured-artists
 * page, passing an empty artist list. Picking a row starts that broadcast station with forced
 * play, logs the channel name to analytics, and closes the page with a slide animation.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.os.Bundle;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowFeaturedArtistsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerPageFeaturedStations extends PioneerPageList {
	private List<?> mStations, mArtists;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is the section name and the page name joined by a right-pointing triangle.
		setListTitle(getString(R.string.AR_TITLE_NORVEZA_NOW) + "\u25b6" + getString(R.string.AR_TITLE_FEATURED_STATIONS));
		
		try {
			mStations = NorvezaApp.getInstance().getService().getFeaturedStations();
			// This line runs only when the fetch succeeds, so a failed fetch leaves both lists
			// null.
			mArtists = new ArrayList<FeaturedArtist>();
		} catch (Exception e) {	}
		
		mList.setAdapter(mAdapter = new NorvezaNowFeaturedArtistsAdapter(this, mStations, mArtists));
		mAdapter.setPioneerMode(true);
	}
	
	//See PioneerPageList.pageSelect
	protected void itemSelected(int position) {
		// With the artist list empty every row is a station; for 4 stations, position 3 starts
		// station index 3.
		if (position<mStations.size()) {
			BroadcastStationItem it = (BroadcastStationItem)mStations.get(position);
	    	try {
				NorvezaApp.getInstance().setForcePlay();
	    		NorvezaApp.getInstance().getService().startBroadcastStation(it.id, it.name);
			}
			catch(Exception e) {
				// A failed start is only printed; the analytics event and finish still follow.
				e.printStackTrace();
			}
	    	
    		//Log into analytics
    		Map<String, String> mp = new HashMap<String, String>();
    		mp.put("channel name", it.name);
    		AnalyticsManager.logEvent("featuredChannelSelected", mp);
		}
		else {
			FeaturedArtist it = (FeaturedArtist)mArtists.get(position-mStations.size());
	    	try {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startArtistStation(it.id, it.name);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
	    	
    		//Log into analytics
    		Map<String, String> mp = new HashMap<String, String>();
    		mp.put("artist name", it.name);
    		AnalyticsManager.logEvent("featuredArtistSelected", mp);
		}
		
    	finish();
    	AnimHelper.phoneLeftRightAnim(this);
	}
}
