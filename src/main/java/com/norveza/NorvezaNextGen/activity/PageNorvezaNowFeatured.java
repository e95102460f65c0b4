/*
 * Shows featured broadcast stations and featured artists from the player service as one list, with
 * stations first. A tap closes the page, switches to player page 1, starts the chosen station or
 * artist station and logs an analytics event with its name. The header text follows the scroll
 * position and names the section that the top visible row belongs to.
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
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowFeaturedArtistsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageNorvezaNowFeatured extends TemplateListActivity implements android.view.View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Both lists are filled once in initContent. A failed fetch is ignored, and any list not yet
	 * assigned stays null. Later code indexes into them by list position.
	 */
	private List <?> mStations;
	private List <?> mArtists;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{		
		super.onCreate( savedInstanceState );		
		
		initContent();
	}

	private void initContent() {
		try {
			
			CompatibilityHelper.setContentView( this, "norveza_now_featured");
				
			try {
				mStations = NorvezaApp.getInstance().getService().getFeaturedStations();
				mArtists = NorvezaApp.getInstance().getService().getFeaturedArtists();
			}
			catch (Exception e) {				
			}
			
			ListView listView = getListView();	    
		    listView.setItemsCanFocus(false);
		    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		    listView.setDividerHeight(0);
			// onListItemClick and onScroll read positions as stations first and artists after, so
			// the adapter's rows must follow that order.
			listView.setAdapter( new NorvezaNowFeaturedArtistsAdapter(this, mStations, mArtists) );
			listView.setOnScrollListener(this);
			
			

			TextView txtTitle = (TextView)this.findViewById(R.id.list_title);
			if(txtTitle != null)
				txtTitle.setText( R.string.SECTION_HDR_FEATURED_CHANNELS );
			
			Button btn = (Button)this.findViewById(R.id.norveza_now_buttonListen);
			if(btn != null)
				btn.setOnClickListener(this);
			
		}
		catch (Exception e) {
			Logger.e( TAG, e.toString() );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				NorvezaApp.getInstance().showPage(1);
			break;				
		}	
	}
	

	@Override
	protected void actionReceived( String action, Intent intent ) {}
		
	@Override
	protected void onListItemClick (ListView l, View v, int position,	long id) {	
		// The page is finished and the player shown before the station request. A failed start is
		// only printed, and the user still lands on page 1.
		finish();		   
		NorvezaApp.getInstance().showPage(1);

		// Stations come first in the list, followed by the artists
		if (position < mStations.size())
		{
			BroadcastStationItem it = ((BroadcastStationItem) mStations.get(position));
			try {
				// setForcePlay is set right before each start call, on both the station branch and
				// the artist branch.
				NorvezaApp.getInstance().setForcePlay();				
				NorvezaApp.getInstance().getService().startBroadcastStation(it.id, it.name);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			// The analytics event carries only the tapped name, under a key and event name that
			// differ for channels and artists.
			Map<String,String> mp = new HashMap<String,String>();
			mp.put("channel name", it.name);
			AnalyticsManager.logEvent("featuredChannelSelected", mp );
		} else {
			// The artist index is the position minus the station count. With 3 stations, position
			// 4 picks mArtists.get(1).
			FeaturedArtist it = ((FeaturedArtist) mArtists.get(position - mStations.size()));
			try {
				NorvezaApp.getInstance().setForcePlay();				
				NorvezaApp.getInstance().getService().startArtistStation(it.id, it.name);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			Map<String,String> mp = new HashMap<String,String>();
			mp.put("artist name", it.name);
			AnalyticsManager.logEvent("featuredArtistSelected", mp );
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try{
			TextView txtTitle = (TextView)findViewById(R.id.list_title);
			// With 3 stations, a top row at 2 shows the channels header and a top row at 3 shows
			// the artists header. Any exception here, such as from a null list, leaves the title
			// unchanged.
			if (firstVisibleItem < mStations.size())
			{
				txtTitle.setText( R.string.SECTION_HDR_FEATURED_CHANNELS );
			} else {
				txtTitle.setText( R.string.SECTION_HDR_FEATURED_ARTISTS );
			}
		} catch(Exception e){}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Back always opens PageNorvezaNow again, because that page closed itself when it opened this
	 * one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				Intent myIntent = new Intent(this, PageNorvezaNow.class);
				startActivity(myIntent);
				finish();
				
				AnimHelper.phoneLeftRightAnim(this);
				
				processed = true;
				break;
			}
		}
		if (!processed)
			processed = super.onKeyDown(keyCode, event);

		return processed;
	}

}
