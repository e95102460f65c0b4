/*
 * One broadcast station as read from the station list XML, serializable so it can be stored inside
 * its genre.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;

public class BroadcastStationItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public String name = "";
	public String description = "";
	public String category = "";
	public String logoUrl = "";
	public boolean premium;
	public int genreId;
}
