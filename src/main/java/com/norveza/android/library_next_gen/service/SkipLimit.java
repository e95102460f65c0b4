package com.norveza.android.library_next_gen.service;

/**
 * At most limit skips within the last minutes minutes. Built from the raw skip_limit attributes;
 * a missing one counts as 0.
 */
public class SkipLimit {
	public String name;
	public int minutes;
	public int limit;

	public SkipLimit(String name, String minutes, String limit) {
		this.name = name;
		this.minutes = (minutes != null) ? Integer.parseInt(minutes) : 0;
		this.limit = (limit != null) ? Integer.parseInt(limit) : 0;
	}
}
