/*
 * Mutable holder of an artist's id and name. A new Artist has id 0 and an empty name until its
 * setters run.
 */
package com.norveza.android.library_next_gen.service;

/**
 * An artist found by the artist search.
 */
public class Artist {
	private int id = 0;
	private String name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
