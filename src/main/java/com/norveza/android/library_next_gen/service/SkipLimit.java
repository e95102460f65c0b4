/*
 * Holds one skip limit as two ints. Integer.parseInt throws NumberFormatException when minutes or
 * limit is present but not an integer.
 */
package com.norveza.android.library_next_gen.service;

/**
 * At most limit skips within the last minutes minutes. Built from the raw skip_limit attributes,
 * of which the name is not used; a missing minutes or limit counts as 0.
 */
public class SkipLimit {
	public int minutes;
	public int limit;

	public SkipLimit(String name, String minutes, String limit) {
		this.minutes = (minutes != null) ? Integer.parseInt(minutes) : 0;
		this.limit = (limit != null) ? Integer.parseInt(limit) : 0;
	}
}
