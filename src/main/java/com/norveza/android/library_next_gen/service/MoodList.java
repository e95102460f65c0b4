/*
 * Turns the SAX events that ListBase feeds it into MoodItems. A mood start opens an item, the id
 * and name ends fill it, and the mood end adds it to the list being loaded. load() builds that
 * list in a side field and swaps it in only at the end, so getItems() never returns a half-filled
 * list.
 */
package com.norveza.android.library_next_gen.service;

import com.norveza.android.ConstantsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The moods of one genre, from <moods><mood><id>3</id><name>Happy</name></mood>...</moods>.
 * Serialized with its MoodGenreItem; the parse state of ListBase is not.
 */
public class MoodList extends ListBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private int genreId;
	private ArrayList<MoodItem> items = new ArrayList<MoodItem>();
	private transient ArrayList<MoodItem> loadingItems;
	private transient MoodItem currentMoodItem;

	public MoodList(int genreId) {
		this.genreId = genreId;
	}

	/**
	 * Blocks on the network, so it runs off the main thread. The list is replaced only when the
	 * request is done; a failed request leaves an empty list.
	 */
	public synchronized void load() {
		// Synchronized, so two loads cannot share loadingItems. Each load starts from an empty
		// list with no mood open.
		loadingItems = new ArrayList<MoodItem>();
		currentMoodItem = null;
		// For genre 3 the request goes to "<base>/api/genres/3/moods".
		retrieve(ConstantsHelper.getInstance().getBaseUrl() + "/api/genres/" + genreId + "/moods");
		// The list is swapped in whole, so a caller still holding the list from getItems() keeps
		// the old one.
		items = loadingItems;
		loadingItems = null;
	}

	public List<MoodItem> getItems() {
		return items;
	}

	@Override
	protected void handleStartElement(String name, Attributes attributes) {
		if (name.equals("mood")) {
			currentMoodItem = new MoodItem();
		}
	}

	@Override
	protected void handleEndElement(String name, String value, String parentName) {
		// Ends outside a mood element are ignored, as are id or name ends whose parent is not
		// mood.
		if (currentMoodItem == null) {
			return;
		}
		if (name.equals("id") && parentName.equals("mood")) {
			// Integer.parseInt throws NumberFormatException on an id that is not a plain integer.
			currentMoodItem.moodId = Integer.parseInt(value);
		} else if (name.equals("name") && parentName.equals("mood")) {
			currentMoodItem.name = value;
		} else if (name.equals("mood")) {
			loadingItems.add(currentMoodItem);
			currentMoodItem = null;
		}
	}
}
