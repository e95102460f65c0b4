/*
 * Shows the editor-picked artists from the player service in a filterable list. Typing in the
 * search box, an incoming SEARCH_TERM extra and the edited_artists_retrieved broadcast all end in
 * EditedArtistsAdapter.filter. That method reads the artist list again from the service and
 * narrows it by name. filterArtists then shows or hides the no-results view based on how many
 * matches are left. Tapping a row starts that artist's station and moves to player page 1.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.FeaturedArtist;
import com.belvifen.Logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class PageNorvezaNowEditedArtists extends TemplateListActivity implements View.OnClickListener {
	
	Handler mHandler = new Handler();
	private EditText mSearchEdit;
	private RelativeLayout mProgressLayout;
	/**
	 * This is null when the page was opened without a SEARCH_TERM extra. onKeyDown uses it to
	 * decide where back leads.
	 */
	private String mSearchTerm = null;
	private EditedArtistsAdapter artistsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout call.
		requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		CompatibilityHelper.setContentView( this, "norveza_now_edited_artists");
		
		Button btn = (Button)this.findViewById(R.id.norveza_now_buttonListen);
		btn.setOnClickListener(this);
			
		mSearchTerm = getIntent().getStringExtra("SEARCH_TERM");
		
		artistsAdapter = new EditedArtistsAdapter( this );		
		getListView().setAdapter( artistsAdapter );
	
		mSearchEdit = (EditText) findViewById( R.id.artist_search_edit_text );
		mProgressLayout = (RelativeLayout) findViewById( R.id.progressLayout );
		mProgressLayout.setVisibility( View.GONE );
	
		// Registers the broadcast action that actionReceived handles once the service has the list
		// ready.
		addAction( "com.norveza.android.edited_artists_retrieved" );
		
		View viewNoResFound = findViewById( R.id.noResFound );
		if (viewNoResFound != null) {
			viewNoResFound.setVisibility(View.GONE);
		}
		
		// Every edit filters again on the full box text. An empty box gives an empty key, which
		// restores the whole list.
		mSearchEdit.addTextChangedListener( new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				filterArtists(mSearchEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}			
		});
		
		if (mSearchTerm != null) {
			// setText already fires the watcher, so the explicit call below filters a second time
			// with the same term.
			mSearchEdit.setText(mSearchTerm);		
			filterArtists(mSearchTerm);
		}
		
	}
	
	private void filterArtists(String filterStr) {
		artistsAdapter.filter(filterStr);
		
		View viewNoResFound = findViewById( R.id.noResFound );
		if (viewNoResFound != null) {
			// Reads the adapter's public artists list directly, which filter has just refilled or
			// replaced. Zero rows shows the no-results view.
			if (artistsAdapter.artists.size()<1) {
				viewNoResFound.setVisibility(View.VISIBLE);
			} else {			
				viewNoResFound.setVisibility(View.GONE);
			}
		}
		
	}
	
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged(hasFocus);
		
			// Focus is moved to the list on every focus change, whether focus was gained or lost.
			getListView().requestFocus();
	}


	@Override
	protected void actionReceived( String action, Intent intent ) {
		
		if( action.compareTo( "com.norveza.android.edited_artists_retrieved" ) == 0 ) {
			artistsListChanged();
		}
		
	}
	
	private void artistsListChanged() {
		// A fresh adapter reads the service list again. Filtering first with "" and then with the
		// box text keeps the shown rows in line with what is typed.
		getListView().setAdapter( artistsAdapter = new EditedArtistsAdapter( this ) );
		artistsAdapter.filter("");
		updateInfoLabels();		
		artistsAdapter.filter(mSearchEdit.getText().toString());
	}
		

	private void updateInfoLabels() {		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The player page is shown first, and setForcePlay is set just before the station start
		// call. The page finishes even if the service call throws.
		NorvezaApp.getInstance().showPage( 1 );
		try {				
			// position indexes the filtered list that getView draws from, so a tap picks the
			// artist shown in that row.
			FeaturedArtist a = artistsAdapter.artists.get( position );
			if( a != null ) {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startArtistStation( a.id, a.name );				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		finish();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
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
	
	/**
	 * Back goes to PageNorvezaNow only when this page was opened without a search term. With a term,
	 * it just closes. The animation runs after finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (mSearchTerm == null)
				{
					Intent myIntent = new Intent(this, PageNorvezaNow.class);
					startActivity(myIntent);
				}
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
	
	
	/**
	 * Holds two lists: allArtists, a copy made at construction, and artists, the rows shown.
	 * getCount, getItemId and getView all read artists.
	 */
	private class EditedArtistsAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		public ArrayList<FeaturedArtist> allArtists = null;
		public ArrayList<FeaturedArtist> artists = new ArrayList<FeaturedArtist>();
		
		public EditedArtistsAdapter(Context c) {
			inflater = LayoutInflater.from( c );
			
			try {
				allArtists = new ArrayList< FeaturedArtist >( (ArrayList<FeaturedArtist>) NorvezaApp.getInstance().getService().getEditedArtists());
				// From here on, both fields refer to the same list object, until filter assigns
				// artists a new list for an empty key.
				artists = allArtists;
				Collections.copy( allArtists, allArtists);
			}
			catch( Exception e ) {
				Logger.e( TAG, Log.getStackTraceString( e ) );
			}
		}
		
		// Case-insensitive substring filter on the artist names
		public void filter( String key )
		{
			ArrayList<FeaturedArtist> allArtists;
			// For example, key "ab" becomes "AB" and matches a name "Abba", which upper-cases to
			// "ABBA".
			key = key.toUpperCase();

			allArtists = new ArrayList<FeaturedArtist>();
			try {
				// This local list hides the field. If the service call fails, it stays empty, so a
				// non-empty key then yields no rows.
				allArtists = (ArrayList<FeaturedArtist>) NorvezaApp.getInstance().getService().getEditedArtists();
			}
			catch( Exception e ) {
				Logger.e( TAG, Log.getStackTraceString( e ) );
			}
			
			if( key.length() > 0 ) {
				// With a non-empty key, the shown list is emptied in place and refilled with the
				// names that contain the key.
				artists.clear();		
				for( FeaturedArtist a : allArtists )
					if( a.name.toUpperCase().contains( key ) )
						artists.add( a );				
			}
			else {
				try {
					// With an empty key, the shown list becomes a new copy of the full service
					// list.
					artists = new ArrayList< FeaturedArtist >( (ArrayList<FeaturedArtist>) NorvezaApp.getInstance().getService().getEditedArtists());
					Collections.copy( artists, (ArrayList<FeaturedArtist>) NorvezaApp.getInstance().getService().getEditedArtists() );
				}
				catch( Exception e ) {
					Logger.e( TAG, Log.getStackTraceString( e ) );
				}
			}
			
			notifyDataSetChanged();
			
			updateInfoLabels();
		}

		@Override
		public int getCount() {
			return artists.size();
		}

		@Override
		public Object getItem( int position )
		{
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			// The row id is the artist's own id, not the position.
			return artists.get( position ).id;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			TextView text = null;
			// Rows reuse recycled views. The TextView is kept in the tag, so findViewById runs
			// only when a row is first inflated.
			if( convertView == null ) {
				convertView = inflater.inflate( android.R.layout.simple_list_item_1, parent, false );    		        
				text = (TextView)convertView.findViewById( android.R.id.text1 );
				convertView.setTag( text );
			}
			else {
				text = (TextView)convertView.getTag();
			}
			
			text.setText( artists.get( position ).name );
			
			return convertView;			
		}		
	}
}
