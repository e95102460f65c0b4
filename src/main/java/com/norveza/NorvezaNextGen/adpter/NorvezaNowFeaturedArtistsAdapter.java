/*
 * Presents two lists as one: positions below the station count are stations, and the rest are
 * artists. Each row is built by NorvezaNowStationsAdapter.getStationView or, in pioneer mode, by
 * getPioneerView with the name only.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.NorvezaNextGen.pioneer.adapter.SelectableAdapter;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.List;

/**
 * The featured stations, then the featured artists, as the pages map the positions back. A null
 * list, from a failed fetch, adds no rows.
 */
public class NorvezaNowFeaturedArtistsAdapter extends SelectableAdapter {

	private List<?> mStations;
	private List<?> mArtists;

	public NorvezaNowFeaturedArtistsAdapter(Context c, List<?> stations, List<?> artists) {
		mStations = stations;
		mArtists = artists;
	}

	private int getStationCount() {
		return mStations == null ? 0 : mStations.size();
	}

	public int getCount() {
		return getStationCount() + (mArtists == null ? 0 : mArtists.size());
	}

	public Object getItem(int position) {
		// Example: with 3 stations and 2 artists, getCount is 5 and position 4 maps to
		// artists.get(1).
		return position < getStationCount() ? mStations.get(position) : mArtists.get(position - getStationCount());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		String name, iconUrl;
		// Any item that is not a BroadcastStationItem is cast to FeaturedArtist, so the artists
		// list must hold only those; an artist row shows its cover where a station row shows its
		// logo.
		if (item instanceof BroadcastStationItem) {
			name = ((BroadcastStationItem) item).name;
			iconUrl = ((BroadcastStationItem) item).logoUrl;
		} else {
			name = ((FeaturedArtist) item).name;
			iconUrl = ((FeaturedArtist) item).coverUrl;
		}
		if (mPioneerMode)
			return getPioneerView(position, convertView, parent, name);
		return NorvezaNowStationsAdapter.getStationView(convertView, parent, name, iconUrl);
	}
}
