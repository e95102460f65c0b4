/*
 * Holds one genre of the mood catalogue: its name, id and sort order, the subgenres added while
 * the genre list is parsed, and the MoodList that loads this genre's moods. The parse cursor
 * currentSubgenreItem is transient, so it is never cached and reads back as null.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A genre with its subgenres and its moods. The list of genres is serialized into the genre
 * cache file, so the fields stay serializable and the serialVersionUID stays fixed.
 */
public class MoodGenreItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int genreId;
	public int sortOrder;
	public ArrayList<SubgenreItem> subgenres = new ArrayList<SubgenreItem>();
	/**
	 * The subgenre GenreList is parsing, until its name element ends.
	 */
	public transient SubgenreItem currentSubgenreItem = null;
	/**
	 * Loaded on demand (load() blocks), not with the genre list.
	 */
	public MoodList moodList;

	public MoodGenreItem(String name, int genreId, int sortOrder) {
		this.name = name;
		this.genreId = genreId;
		this.sortOrder = sortOrder;
		// The mood list shares this genre's id, which load() puts into its request URL.
		this.moodList = new MoodList(genreId);
	}

	/**
	 * The subgenres in their sort order.
	 */
	public List<SubgenreItem> getSubgenres() {
		// Sorts the stored list in place on every call and returns that same list, so callers see
		// and can change the item's own subgenres. The comparator subtracts sort orders: 2 against
		// 5 gives -3, putting 2 first.
		Collections.sort(subgenres, new Comparator<SubgenreItem>() {
			@Override
			public int compare(SubgenreItem object1, SubgenreItem object2) {
				return object1.sortOrder - object2.sortOrder;
			}
		});
		return subgenres;
	}
}
