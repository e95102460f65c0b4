/*
 * Serializable genre holding its id, display name, logo URL and the stations grouped under it,
 * saved and loaded as part of a list.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;
import java.util.ArrayList;

public class BroadcastGenreItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int genreId = 0;
	public String name = "";
	public String logoUrl = "";
	public ArrayList<BroadcastStationItem> stations = new ArrayList<BroadcastStationItem>();
}
