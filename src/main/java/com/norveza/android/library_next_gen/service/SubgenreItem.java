/*
 * A subgenre's name, id and sort order. MoodGenreItem.getSubgenres orders subgenres by sortOrder,
 * lowest first.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;

/**
 * A subgenre of a genre; serialized with its MoodGenreItem into the genre cache file.
 */
public class SubgenreItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int subgenreId;
	public int sortOrder;

	public SubgenreItem(String name, int subgenreId, int sortOrder) {
		this.name = name;
		this.subgenreId = subgenreId;
		this.sortOrder = sortOrder;
	}
}
