/*
 * A TrackList for the current user's station, whose URL holds the user id NorvezaService reports
 * when start() runs. The title and subtitle are fixed strings.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

/**
 * The logged-in user's own station; there is one per user, so any two are the same station.
 */
public class PersonalStation extends TrackList {

	private static final long serialVersionUID = 1L;

	public PersonalStation(TrackListObserver observer) {
		super(observer);
	}

	/**
	 * The user id is read at each start, so a station object made earlier asks for whoever is
	 * logged in at that moment.
	 */
	public void start(){
		// Example: user id 12 gives "<base>/api/users/12/station".
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/users/" + NorvezaService.getCurrentUserId() + "/station";
		retrieve(urlString);
	}

	@Override
	protected String getTitle(Context ctx) {
		return ctx.getResources().getString(R.string.station_name_personal);
	}

	@Override
	protected String getSubTitle(Context ctx) {
		return ctx.getResources().getString(R.string.station_desc_personal);
	}

	@Override
	boolean isSameStation(TrackList station) {
		// instanceof is false for null, so null is never the same station.
		return (station instanceof PersonalStation);
	}
}
