/*
 * A TrackList for one mood of one genre. The ids pick the station URL, the names form the
 * subtitle, and all four values decide whether another station is the same one.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

/**
 * Station of a mood of a genre; mood id 0 plays all moods of the genre. Equality is by both ids
 * and both names.
 */
public class MoodStation extends TrackList {

	private static final long serialVersionUID = 1L;
	private int moodId = 0;
	private String mood = null;
	private int genreId = 0;
	private String genre = null;

	public MoodStation(TrackListObserver observer, int moodId, String mood, int genreId, String genre) {
		super(observer);
		this.moodId = moodId;
		this.mood = mood;
		this.genreId = genreId;
		this.genre = genre;
	}

	public void start(){
		// Example: genre 3, mood 5 gives "<base>/api/genres/3/moods/5/station".
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/genres/" + genreId + "/moods/" + moodId + "/station";
		retrieve(urlString);
	}

	@Override
	protected String getTitle(Context ctx) {
		// The title is the fixed mood-station string; only the subtitle differs between mood
		// stations.
		return ctx.getResources().getString(R.string.station_name_mood);
	}

	/**
	 * The genre, followed by the mood unless the station plays all moods (e.g. "Rock - Happy").
	 */
	@Override
	protected String getSubTitle(Context ctx) {
		return (moodId == 0) ? genre : genre + " - " + mood;
	}

	@Override
	boolean isSameStation(TrackList station) {
		// The same object matches at once, while null and any other kind of station never do.
		if (this == station) return true;
		if (station == null) return false;
		if (!(station instanceof MoodStation)) return false;
		MoodStation s = (MoodStation)station;
		// Both ids and both names must match, so the same ids with a different genre name count as
		// another station.
		return ((moodId == s.moodId) && (genreId == s.genreId)
				&& mood.equals(s.mood) && genre.equals(s.genre));
	}
}
