/*
 * Searches artists as the user types and starts an artist station from the chosen row. Text of two
 * or more characters goes to ArtistSearchAdapter.setSearchString and shorter text clears the
 * adapter. A SEARCH_TERM intent extra is put into the search box on resume, and that setText runs
 * afterTextChanged like typing does. Choosing a row or pressing the listen button closes the
 * screen and calls showPage(1).
 */
package com.norveza.NorvezaNextGen.activity;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.ArtistSearchAdapter;
import com.norveza.android.library_next_gen.service.Artist;

/**
 * This list responds to the search text and dynamically populates.  When a user selects a result, 
 * an artist station is started based on the ID of the chosen artist
 *
 */
public class NorvezaNowArtists extends NorvezaTemplateListActivity implements TextWatcher, View.OnClickListener {

	private ArtistSearchAdapter searchAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.artist_search);
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);
		
		searchAdapter = new ArtistSearchAdapter(this);
		setListAdapter(searchAdapter);
		
		EditText searchBox = (EditText)findViewById(R.id.artist_search_searchbox);
		searchBox.addTextChangedListener(this);
		
		// Query the premium status; the result is not used here
		try {
			NorvezaApp.getInstance().getService().isPremium();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void onResume() {
		
		// Check for an input previously searched
		String search = getIntent().getStringExtra("SEARCH_TERM");
		
		// The extra is replaced with an empty string after use, so a later resume with the same
		// intent fails this check and does not overwrite what the user has typed since.
		if (search != null && search.length() > 0) {
		
			EditText searchBox = (EditText) findViewById(R.id.artist_search_searchbox);
			searchBox.setText(search);
			
			// clear the search term
			getIntent().putExtra("SEARCH_TERM", "");
		}
		
		super.onResume();
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	public void afterTextChanged(Editable s) {
		// One character or none clears the results instead of searching; for example "a" clears
		// the list while "ab" searches for "ab".
		if (s.toString().length() > 1) {
			searchAdapter.setSearchString(s.toString());
		} else {
			searchAdapter.clearList();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			Artist artist = searchAdapter.getArtist(position);
			
			// A null artist starts nothing, but the screen still closes and showPage(1) still runs
			// below.
			if (artist != null)
				NorvezaApp.getInstance().getService().startArtistStation(artist.getId(), artist.getName());
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Runs whether or not the station call succeeded, since a RemoteException is only printed.
		finish();
		NorvezaApp.getInstance().showPage(1);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.norveza_now_buttonListen:
			finish();
			NorvezaApp.getInstance().showPage(1);
			break;
		}
	}

}
