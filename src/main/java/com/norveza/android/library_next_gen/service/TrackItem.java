/*
 * A parsed track's fields. They default to 0, empty strings, null URLs and the opinion "NONE".
 * downloadCover and cacheTrack pass this track's coverUrl and uri on to CachingItem.
 */
package com.norveza.android.library_next_gen.service;

/**
 * One track of a station's list, as TrackList parses it; its cover and its cached audio file are
 * kept by CachingItem.
 */
public class TrackItem extends CachingItem {
	public int id = 0;
	public int artistId = 0;
	public int albumId = 0;
	public String name = "";
	public String albumName = "";
	public String artistName = "";
	public String coverUrl = null;
	public String linkUrl = null;
	public String uri = null;
	public String opinion = "NONE";
	public boolean opinionable = false;
	public boolean skipable = false;

	public void downloadCover(TrackList.TrackListObserver observer) {
		super.downloadCover(coverUrl, observer);
	}

	public void cacheTrack() {
		super.cacheTrack(uri);
	}
}
