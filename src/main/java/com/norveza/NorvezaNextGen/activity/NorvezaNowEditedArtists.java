/*
 * Lists the edited artists held by the app service, filters them by a case-insensitive substring
 * typed into the search box, and starts an artist station for the tapped row. While the service
 * returns no artists, the search box is hidden and a progress layout is shown. A broadcast with
 * action com.norveza.android.edited_artists_retrieved makes the screen build a fresh adapter and
 * check that state again. The inner adapter keeps its own artists list, and both the rows and the
 * click handler read it, so click positions index the same filtered list the rows show.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.ArrayList;
import java.util.Collections;

public class NorvezaNowEditedArtists extends NorvezaTemplateListActivity implements View.OnClickListener {
	
	/**
	 * Replaced, not updated in place, each time the artist-list broadcast arrives.
	 */
	private EditedArtistsAdapter artistsAdapter;
	private EditText mSearchEdit;
	private RelativeLayout mProgressLayout;
	Handler mHandler = new Handler();
	/**
	 * Holds the one action statusListener handles; onResume registers with it and onPause
	 * unregisters.
	 */
	private IntentFilter intentFilter = new IntentFilter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes ahead of the
		// content view call.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		CompatibilityHelper.setContentView(this, "norveza_now_edited_artists");
		
		Button listenButton = (Button) findViewById(R.id.norveza_now_buttonListen);
		listenButton.setOnClickListener(this);
		
		artistsAdapter = new EditedArtistsAdapter(this);
		setListAdapter(artistsAdapter);
		// An empty key loads the full list from the service.
		artistsAdapter.filter("");
		
		mSearchEdit = (EditText) findViewById(R.id.artist_search_edit_text);
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				// Each edit filters again from the service's full list, so deleting characters
				// widens the results again.
				artistsAdapter.filter(mSearchEdit.getText().toString());
			}
		});	
		
		mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
		
		// With no artists yet the search box is hidden and the progress layout and bar are shown;
		// artistsListChanged makes the same check when the broadcast arrives.
		if (artistsAdapter.artists.size() < 1) {
			mSearchEdit.setVisibility(View.INVISIBLE);
			mProgressLayout.setVisibility(View.VISIBLE);
			setProgressBarVisibility(true);
		} else {
			mSearchEdit.setVisibility(View.VISIBLE);
			mProgressLayout.setVisibility(View.INVISIBLE);
			setProgressBarVisibility(false);
		}
		
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.norveza.android.edited_artists_retrieved");
		registerReceiver(statusListener, intentFilter);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
		getListView().requestFocus();
	}
	
	/**
	 * Clearing the box first fires the text watcher, which filters the old adapter with an empty
	 * key just before it is replaced; the new adapter then starts unfiltered.
	 */
	private void artistsListChanged() {
		mSearchEdit.setText("");
		artistsAdapter = new EditedArtistsAdapter(this);
		setListAdapter(artistsAdapter);
		artistsAdapter.filter("");
		
		
		if (artistsAdapter.artists.size() < 1) {
			mSearchEdit.setVisibility(View.INVISIBLE);
			mProgressLayout.setVisibility(View.VISIBLE);
			setProgressBarVisibility(true);
		} else {
			mSearchEdit.setVisibility(View.VISIBLE);
			mProgressLayout.setVisibility(View.INVISIBLE);
			setProgressBarVisibility(false);
		}
	}
	
	private BroadcastReceiver statusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.norveza.android.edited_artists_retrieved")) {
				artistsListChanged();
			}
		}
		
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		NorvezaApp.getInstance().showPage(1);
		
		try {
			// Reads the adapter's current filtered list, so the position matches the row shown;
			// showPage(1) above has already run even if the station call fails.
			FeaturedArtist artist = artistsAdapter.artists.get(position);
			
			if (artist != null) {
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().startArtistStation(artist.id, artist.name);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		registerReceiver(statusListener, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(statusListener);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				NorvezaApp.getInstance().showPage(1);
				break;
		}
	}
	
	private class EditedArtistsAdapter  extends BaseAdapter {

		private LayoutInflater inflater;
		public ArrayList<FeaturedArtist> artists = new ArrayList<FeaturedArtist>();
		
		public EditedArtistsAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			try {
				// Copied so that clear() in filter acts on this adapter's list. If the fetch
				// throws, artists stays empty.
				artists = new ArrayList<FeaturedArtist>((ArrayList<FeaturedArtist>)NorvezaApp.getInstance().getService().getEditedArtists());
				Collections.copy(artists, (ArrayList<FeaturedArtist>)NorvezaApp.getInstance().getService().getEditedArtists());
			} catch (Exception e) {
				Log.e(TAG,e.toString());
			}
		}
		
		/**
		 * Rebuilds artists from a fresh service fetch: a non-empty key keeps, in service order,
		 * the artists whose upper-cased name contains the upper-cased key, so "bo" keeps "Bob" and
		 * "Rambo"; an empty key restores the whole list. If the fetch fails, allArtists stays
		 * empty and a non-empty key leaves no rows.
		 */
		public void filter(String key) {
			ArrayList<FeaturedArtist> allArtists = new ArrayList<FeaturedArtist>();
			key = key.toUpperCase();
			try {
				allArtists = (ArrayList<FeaturedArtist>)NorvezaApp.getInstance().getService().getEditedArtists();
			} catch (Exception e) {
				Log.e(TAG,e.toString());
			}
			if(key.length() > 0){
				artists.clear();
				for (FeaturedArtist item:allArtists) {
	 				if (item.name.toUpperCase().contains(key)) {
						artists.add(item);
					}
				}
			} else {
				try {
					artists = new ArrayList<FeaturedArtist>((ArrayList<FeaturedArtist>)NorvezaApp.getInstance().getService().getEditedArtists());
					Collections.copy(artists, (ArrayList<FeaturedArtist>)NorvezaApp.getInstance().getService().getEditedArtists());
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return artists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the artist ids rather than positions.
			return artists.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = null;
			// A recycled row keeps its TextView as the tag, so findViewById only runs when a row
			// is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
				text = (TextView)convertView.findViewById(android.R.id.text1);
				convertView.setTag(text);
			} else {
				text = (TextView)convertView.getTag();
			}
			text.setText(artists.get(position).name);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back starts PageNorvezaNow explicitly, because the menu finished itself when it opened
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
