/*
 * A track list for one broadcast station: start builds the station's URL from the base URL and the
 * station id and hands it to the inherited retrieve, while the title comes from a string resource
 * and the subtitle is the station name.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

public class BroadcastStation extends TrackList {

	private static final long serialVersionUID = 1L;
	private int stationId = 0;
	private String stationName = null;

	public BroadcastStation(TrackListObserver observer, int stationId, String stationName) {
		super(observer);
		this.stationId = stationId;
		this.stationName = stationName;
	}
	
	public void start(){
		
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/broadcast_stations/" + stationId;
		retrieve(urlString);		
	}
	
	@Override
	protected String getTitle(Context ctx) {
		return ctx.getResources().getString(R.string.station_name_norveza);
	}
	
	@Override
	protected String getSubTitle(Context ctx) {
		return stationName;
	}
	
	@Override
	boolean isSameStation(TrackList station) {
		if (this == station) return true;
		if (station == null) return false;
		if (!(station instanceof BroadcastStation)) return false;
		BroadcastStation s = (BroadcastStation)station;
		// Two broadcast stations count as the same only when both id and name match; the identity
		// and type checks come first.
		return ((stationId == s.stationId) && (stationName.equals(s.stationName)));
	}
}
