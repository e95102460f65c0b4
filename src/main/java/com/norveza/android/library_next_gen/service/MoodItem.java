/*
 * A mood id and name, set field by field by MoodList's parser and serialized with its genre.
 */
package com.norveza.android.library_next_gen.service;

import java.io.Serializable;

/**
 * A mood of a genre. Ids run from 1; 0 stands for all moods of the genre.
 */
public class MoodItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int moodId = 0;
	public String name = "";
}
