/*
 * Lists broadcast genres fetched from the playback service, in pioneer mode and under a two-part
 * title, and opens the sub-station page for a tapped row.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowStationsAdapter;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;

import java.util.List;

public class PioneerPageStations extends PioneerPageList {
	private List<?> mGenres;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListTitle(getString(R.string.AR_TITLE_NORVEZA_NOW)+ "\u25b6" + getString(R.string.AR_TITLE_BROADCAST_GENRE));

		// If the service call fails, it is printed and mGenres stays null: the adapter, built
		// with null, shows no rows.
		try {
			mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mList.setAdapter(mAdapter = new NorvezaNowStationsAdapter(this, this, mGenres));
		mAdapter.setPioneerMode(true);
    }
	
        @Override
    protected void itemSelected(int position) {
		    // The row index is passed as the GENRE extra. This page then finishes, so going back
		    // skips it.
		    Intent myIntent = new Intent(this, PioneerPageSubStations.class);
		myIntent.putExtra("GENRE", position);
		    startActivity(myIntent);
		    finish();     
    }
}
