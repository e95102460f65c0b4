/*
 * Lists the stations of one broadcast genre, chosen by the GENRE index in the starting intent, and
 * starts the tapped station when the user may play it. It fetches the genres from the app service
 * again and takes the genre at that index; that genre's stations feed NorvezaNowSubStationsAdapter
 * and its name fills the title format. Back reopens PageNorvezaNowStations.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowSubStationsAdapter;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NorvezaNowSubStations extends NorvezaTemplateListActivity implements View.OnClickListener {

	private List<?> mGenres;
	private List<?> mSubStations;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the view
		CompatibilityHelper.setContentView(this, "norveza_now_stations");
		
		// An index into getBroadcastGenres, as sent by NorvezaNowStations. It defaults to 0.
		int genre = getIntent().getIntExtra("GENRE", 0);
		BroadcastGenreItem genreItem = null;
		
		// Any failure here, a service error or an index past the end, leaves genreItem null and
		// mSubStations unset, and the title then stays as the unformatted resource string.
		try {
			mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
			genreItem = (BroadcastGenreItem)mGenres.get(genre);
			mSubStations = genreItem.stations;
		} catch (Exception e) {
		}
		
		// Set the list adapter
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		setListAdapter(new NorvezaNowSubStationsAdapter(this, this, mSubStations));
		
		TextView listTitle = (TextView) findViewById(R.id.list_title);
		String title = getResources().getString(R.string.SECTION_HDR_BROADCAST_STATIONS_FORMAT);
		if (genreItem != null) {
			title = String.format(title, genreItem.name);
		}
		
		listTitle.setText(title);
		
		// Setup the listen button.
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);	
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Reads the same list the adapter was given, so the position indexes it directly.
		BroadcastStationItem station = (BroadcastStationItem)mSubStations.get(position);

		// Stays false when the status call fails, so in that case only non-premium stations can
		// start.
		boolean isPremium = false;
		
		try {
			isPremium = NorvezaApp.getInstance().getService().isPremium();
		} catch (Exception e) {
		}
		
		// Non-premium stations start for everyone and premium ones only for premium users;
		// otherwise the tap does nothing and the screen stays open.
		if (isPremium || !station.premium) {
			NorvezaApp.getInstance().showPage(1);
			finish();
			
			try {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startBroadcastStation(station.id, station.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Logged even if starting the station threw, as that exception is only printed.
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("artist name", station.name);
			FlurryAgent.logEvent("norvezaChannelSelected", eventMap);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back returns to the genre list, PageNorvezaNowStations, which closed when it opened this
			// screen.
			Intent i = new Intent(this, PageNorvezaNowStations.class);
			startActivityForResult(i, 0);
			finish();
			AnimHelper.phoneLeftRightAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
