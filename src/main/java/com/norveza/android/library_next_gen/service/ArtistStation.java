/*
 * A track list for an artist-based station: start builds the station URL from the base URL and the
 * artist id and hands it to the inherited retrieve, while the title comes from a string resource
 * and the subtitle is the artist name.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

public class ArtistStation extends TrackList {

	private static final long serialVersionUID = 1L;
	private int artistId = 0;
	private String artistName = null;

	public ArtistStation(TrackListObserver observer, int artistId, String artistName) {
		super(observer);
		this.artistId = artistId;
		this.artistName = artistName;
	}
	
	public void start(){
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/artists/" + artistId + "/station";

		retrieve(urlString);
	}
	
	@Override
	protected String getTitle(Context ctx) {
		return ctx.getResources().getString(R.string.station_name_artist);
	}
	
	@Override
	protected String getSubTitle(Context ctx) {
		return artistName;
	}
	
	@Override
	boolean isSameStation(TrackList station) {
		if (this == station) return true;
		if (station == null) return false;
		if (!(station instanceof ArtistStation)) return false;
		ArtistStation s = (ArtistStation)station;
		// Two artist stations count as the same only when both id and name match, for example id 7
		// named "A" differs from id 7 named "B".
		return ((artistId == s.artistId) && (artistName.equals(s.artistName)));
	}
}
