/*
 * Lists the broadcast stations of one genre and starts the station the user taps. The genre is
 * chosen by the GENRE index in the launching intent. initContent fetches the genre list from the
 * playback service, feeds the chosen genre's stations to the list adapter and later clicks, and
 * puts the genre's name into the header format string. A click checks premium status, then
 * switches the main view to page 1, closes this page and starts the station. Back returns to the
 * genre-level station list.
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
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowSubStationsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageNorvezaNowSubStations extends TemplateListActivity implements View.OnClickListener {
	/**
	 * Both lists use a wildcard type; items are cast to BroadcastGenreItem or BroadcastStationItem
	 * where they are read.
	 */
	private List<?> mGenres;
	private List<?> mSubStations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}

	private void initContent() {
		try {
			CompatibilityHelper.setContentView(this, "norveza_now_stations");
			// Index 0 is used when the intent carries no GENRE extra.
			int genre = getIntent().getIntExtra("GENRE", 0);
			BroadcastGenreItem genreItem = null;
			try {
				mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
                genreItem = (BroadcastGenreItem) mGenres.get(genre);
                mSubStations = genreItem.stations;
			} catch (Exception e) {
			}
			ListView listView = getListView();
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setDividerHeight(0);
			listView.setAdapter(new NorvezaNowSubStationsAdapter(this, this, mSubStations));
			
			TextView listTitle = (TextView) findViewById(R.id.list_title);
            if (listTitle != null) {
                String title = getResources().getString(R.string.SECTION_HDR_BROADCAST_STATIONS_FORMAT);
                // The format string is filled only when the genre was found, e.g. a "%s"
                // placeholder becomes the genre's name.
                if (genreItem != null) {
                    title = String.format(title, genreItem.name);
                }
                listTitle.setText(title);
            }

            Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
            if (listenButton != null) {
                listenButton.setOnClickListener(this);
            }
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	@Override
	protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
	    BroadcastStationItem station = ((BroadcastStationItem)mSubStations.get(position));
	    // If the premium query throws, the user counts as non-premium.
	    boolean isPremium = false;
	    try {
	        isPremium = NorvezaApp.getInstance().getService().isPremium();
	    } catch (Exception e) {
	    }
	    // For a non-premium user a premium station click does nothing at all.
	    if (!isPremium && station.premium) {
	        return;
	    }
	    
        // The player page is shown and this page finished before the station starts; if starting
        // fails, the error is printed and the analytics event is still logged.
        NorvezaApp.getInstance().showPage(1);
        finish();
        try {
            NorvezaApp.getInstance().setForcePlay();
            NorvezaApp.getInstance().getService().startBroadcastStation(station.id, station.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	    Map<String, String> params = new HashMap<String, String>();
        params.put("artist name", station.name);
        AnalyticsManager.logEvent("norvezaChannelSelected", params);  
	};

	@Override
	protected void actionReceived(String action, Intent intent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.norveza_now_buttonListen:
                finish();
                NorvezaApp.getInstance().showPage(1);
                break;
		default:
			break;
		}
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens a new PageNorvezaNowStations and closes this page.
                Intent myIntent = new Intent(this, PageNorvezaNowStations.class);
                startActivity(myIntent);
                finish();
                AnimHelper.phoneLeftRightAnim(this);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        };
        
        return handled;
    }
	
}
