/*
 * Shows a three-entry menu through an adapter given null data; rows 0, 1 and 2 open the featured
 * artists, featured stations and stations pages.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowAdapter;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;

public class PioneerPageNorvezaNow extends PioneerPageList {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setListTitle(R.string.VIEW_TITLE_NORVEZA_NOW);
		
		mList.setAdapter(mAdapter = new NorvezaNowAdapter(this, null));
		mAdapter.setPioneerMode(true);
	}
	
	//See PioneerPageList.pageSelect
	protected void itemSelected(int position) {
		Intent myIntent;
		
		// Each branch finishes this page after starting the next, so going back skips it; any
		// other position does nothing.
		switch(position) {
			case 0:
				myIntent = new Intent(this, PioneerPageFeaturedArtists.class);
				startActivity(myIntent);
				finish();

				break;
				
			case 1:
				myIntent = new Intent(this, PioneerPageFeaturedStations.class);
				startActivity(myIntent);
				finish();

				break;
				
			case 2:
				myIntent = new Intent(this, PioneerPageStations.class);
				startActivity(myIntent);
				finish();

				break;
		}
	}
}
