/*
 * Serializable record of one artist, parsed from XML and stored in files.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;

public class FeaturedArtist implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name = "";
	public String coverUrl = "";
}
