/*
 * Provides a live artist search. Each edit of the search box either feeds the ArtistSearchAdapter
 * or clears it. A tap on a result asks the player service to start a station for that artist, then
 * closes the page and shows player page 1. A search term can be passed in through the SEARCH_TERM
 * extra, and it is applied in onResume.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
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
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.ArtistSearchAdapter;
import com.norveza.android.library_next_gen.service.Artist;

public class PageNorvezaNowArtists extends TemplateListActivity implements TextWatcher, View.OnClickListener  {
	
	private ArtistSearchAdapter searchAdapter = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{		
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.artist_search );
		
		ListView listView = getListView();	    
	    listView.setItemsCanFocus(false);
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView.setDividerHeight(0);	    
	    
		Button btn = (Button)this.findViewById(R.id.norveza_now_buttonListen);
		// The Listen button is not null-checked here, so the artist_search layout has to contain
		// it.
		btn.setOnClickListener(this);

	    searchAdapter = new ArtistSearchAdapter( this );
		getListView().setAdapter( searchAdapter );
		
		EditText edit = (EditText) this.findViewById( R.id.artist_search_searchbox );	
		edit.addTextChangedListener( this );

		
		try {
			NorvezaApp.getInstance().getService().isPremium();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void onResume () {
		String storedString = getIntent().getStringExtra("SEARCH_TERM");
		if (storedString!=null && storedString.length()>0)           
		{
			// Update your view here
			EditText edit = (EditText) this.findViewById( R.id.artist_search_searchbox );
			// Setting the text fires afterTextChanged, which runs the search. The extra is then
			// blanked, so a later resume does not overwrite what the user has typed since.
			edit.setText(storedString);
			getIntent().putExtra("SEARCH_TERM", "");
		}
		super.onResume();
	}
	
	@Override
	protected void actionReceived( String action, Intent intent ) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		String out = s.toString();
		// Searching starts at two characters: "a" empties the list, and "ab" queries the adapter.
		if( out.length() > 1 )
			searchAdapter.setSearchString( s.toString() );
		else
			searchAdapter.clearList();
	}	

	@Override
	protected void onListItemClick (ListView l, View v, int position, long id) {
		Artist a = null;
		try {				
			a = searchAdapter.getArtist( position );
			// A null artist starts no station, but the page still closes and moves to page 1
			// below. A RemoteException is printed and does not stop that either.
			if( a != null ) {
				NorvezaApp.getInstance().getService().startArtistStation( a.getId(), a.getName() );				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		finish();
		NorvezaApp.getInstance().showPage( 1 );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				NorvezaApp.getInstance().showPage( 1 );
				break;		
		}	
	}

}
