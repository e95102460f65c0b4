/*
 * Shows a three-row menu list whose rows each close this screen and open another list screen: row
 * 0 opens PageNorvezaNowFeatured, row 1 PageNorvezaNowStations and row 2
 * PageNorvezaNowEditedArtists. The listen button closes it and calls showPage(1) on the app
 * instance, and the back key only closes it.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowAdapter;
import com.norveza.android.CompatibilityHelper;

public class NorvezaNow extends NorvezaTemplateListActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set the view
		CompatibilityHelper.setContentView(this, "norveza_now");

		// Set the list adapter
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		setListAdapter(new NorvezaNowAdapter(this, this));

		// Setup the listen button.
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A position outside 0 to 2 matches no case, so the screen stays open and nothing is
		// started.
		switch (position) {
			case 0:
				// Start the Featured activity.
				finish();
				Intent featuredIntent = new Intent(v.getContext(), PageNorvezaNowFeatured.class);
				startActivityForResult(featuredIntent, 0);
				break;
			case 1:
				// Start the genre activity.
				finish();
				Intent genreIntent = new Intent(v.getContext(), PageNorvezaNowStations.class);
				startActivityForResult(genreIntent, 0);
				break;
			case 2: {
				finish();
				Intent i = new Intent(v.getContext(), PageNorvezaNowEditedArtists.class);
				startActivityForResult(i, 0);
				break;
			}
		}
	}
	
	/**
	 * Only the listen button is handled; a click from any other view given this listener is
	 * ignored.
	 */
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
		// Back is consumed here after finishing, so the default back handling never runs for it;
		// every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
