/*
 * Shows featured stations followed by featured artists in one list, both fetched from the app
 * service in onCreate and handed to NorvezaNowFeaturedArtistsAdapter. Scrolling and clicking split
 * positions the same way: positions below mStations.size() are stations and the rest are artists,
 * offset by that size. Scrolling switches the header between the channels and artists titles. A
 * tap closes the screen, calls showPage(1), starts the chosen station or artist station and logs a
 * Flurry event with its name.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowFeaturedArtistsAdapter;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NorvezaNowFeatured extends NorvezaTemplateListActivity
		implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Starts empty rather than null because onScroll and onListItemClick call size() on it even
	 * when the fetch fails.
	 */
	private List<?> mStations = new ArrayList<Object>();
	private List<?> mArtists;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the view
		CompatibilityHelper.setContentView(this, "norveza_now_featured");

		
		// If either fetch fails, the lists are passed to the adapter exactly as they stand: stations
		// not fetched stay empty, artists not fetched stay null, which the adapter counts as no rows.
		try {
			// If this call throws, the artists fetch on the next line is skipped too, since both
			// share one try.
			mStations = NorvezaApp.getInstance().getService().getFeaturedStations();
			mArtists = NorvezaApp.getInstance().getService().getFeaturedArtists();
		} catch (Exception e) {
		}
	
		// Set the list adapter
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		setListAdapter(new NorvezaNowFeaturedArtistsAdapter(this, mStations, mArtists));
		listView.setOnScrollListener(this);
		
		TextView listTitle = (TextView) findViewById(R.id.list_title);
		// Set before any scroll so the header starts on the channels title.
		listTitle.setText(R.string.SECTION_HDR_FEATURED_CHANNELS);
		
		// Setup the listen button.
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				NorvezaApp.getInstance().showPage(1);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back starts PageNorvezaNow explicitly, because the menu finished itself before opening
			// this screen.
			Intent i = new Intent(this, PageNorvezaNow.class);
			startActivityForResult(i, 0);
			finish();
		    AnimHelper.phoneLeftRightAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		TextView listTitle = (TextView) findViewById(R.id.list_title);
		// Uses the top visible row: with 3 stations, a first visible row of 2 shows the channels
		// title and a first visible row of 3 shows the artists title.
		if (firstVisibleItem < mStations.size()) {
			listTitle.setText(R.string.SECTION_HDR_FEATURED_CHANNELS);
		} else {
			listTitle.setText(R.string.SECTION_HDR_FEATURED_ARTISTS);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		finish();
		NorvezaApp.getInstance().showPage(1);
		
		if (position < mStations.size()) {
			BroadcastStationItem station = (BroadcastStationItem)mStations.get(position);
			try {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startBroadcastStation(station.id, station.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The event is logged even when starting the station threw, since that exception is
			// only printed.
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("channel name", station.name);
			FlurryAgent.logEvent("featuredChannelSelected", eventMap);
		} else {
			// Artist rows follow the stations, so with 3 stations position 4 reads artist index 4
			// - 3 = 1.
			FeaturedArtist artist = (FeaturedArtist)mArtists.get(position - mStations.size());
			try {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startArtistStation(artist.id, artist.name);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("artist name", artist.name);
			FlurryAgent.logEvent("featuredArtistSelected", eventMap);
		}
	}
}
