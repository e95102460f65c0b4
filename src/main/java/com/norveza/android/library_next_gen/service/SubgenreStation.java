/*
 * A TrackList for one subgenre. The id selects the station URL, the name is the subtitle, and id
 * and name together decide whether another station is the same one.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

/**
 * Station of a subgenre; equality is by id and name.
 */
public class SubgenreStation extends TrackList {

	private static final long serialVersionUID = 1L;
	private int subgenreId = 0;
	private String subgenre = null;

	public SubgenreStation(TrackListObserver observer, int subgenreId, String subgenre) {
		super(observer);
		this.subgenreId = subgenreId;
		this.subgenre = subgenre;
	}

	public void start(){
		// Example: subgenre 15 gives "<base>/api/subgenres/15/station".
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/subgenres/" + subgenreId + "/station";
		retrieve(urlString);
	}

	@Override
	protected String getTitle(Context ctx) {
		// Shares the mood-station title string with MoodStation, so only the subtitle names the
		// subgenre.
		return ctx.getResources().getString(R.string.station_name_mood);
	}

	@Override
	protected String getSubTitle(Context ctx) {
		return subgenre;
	}

	@Override
	boolean isSameStation(TrackList station) {
		// Identity, null and a station of another kind are settled before any field is compared.
		if (this == station) return true;
		if (station == null) return false;
		if (!(station instanceof SubgenreStation)) return false;
		SubgenreStation s = (SubgenreStation)station;
		// A matching id with a different name counts as another station.
		return ((subgenreId == s.subgenreId) && (subgenre.equals(s.subgenre)));
	}
}
