package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowStationsAdapter;
import com.norveza.android.CompatibilityHelper;

import java.util.List;

/**
 * Lists broadcast genres. Choosing a genre opens its stations.
 */
public class NorvezaNowStations extends NorvezaTemplateListActivity implements View.OnClickListener {

	ListView norvezaNowList;
	private List<?> mGenres;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CompatibilityHelper.setContentView(this, "norveza_now_stations");
		
		try {
			// On failure mGenres keeps its current value and is passed to the adapter as it is.
			mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
		} catch (Exception e) {
		}
		
		// Set the list adapter

		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		setListAdapter(new NorvezaNowStationsAdapter(this, this, mGenres));
		
		// Setup the listen button.
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		finish();
		Intent genreIntent = new Intent(v.getContext(), PageNorvezaNowSubStations.class);
		// The row position is sent as the genre index. PageNorvezaNowSubStations reads it back from
		// getBroadcastGenres, so both screens depend on the same order.
		genreIntent.putExtra("GENRE", position);
		startActivityForResult(genreIntent, 0);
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
}
