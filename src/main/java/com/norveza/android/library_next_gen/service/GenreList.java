/*
 * Loads the genres, optionally with subgenres, through ListBase's retrieve and its start and end
 * hooks, and keeps the result in loadedItems for getItems. handleStartElement reads the id and
 * sort_order attributes into a pending genre or, for a subgenre, into the last genre added.
 * handleEndElement names each one and adds it when a name element inside it closes. load then
 * sorts by sortOrder, drops the Schlager genre and publishes the list, saving it only for extended
 * loads. loadFromFile reads that saved list back.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.util.Log;

import com.norveza.android.ConstantsHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xml.sax.Attributes;

public class GenreList extends ListBase {
	private static final String TAG = "GenreList";

	/**
	 * Built once when the class loads, from the base URL at that moment.
	 */
	private static final String urlString = ConstantsHelper.getInstance().getBaseUrl() +
		"/api/get_genres";

	private ArrayList<MoodGenreItem> items = new ArrayList<MoodGenreItem>();

	private ArrayList<MoodGenreItem> loadedItems = new ArrayList<MoodGenreItem>();
	
	/**
	 * Returns the live list. load clears the old list before swapping in the new one, so a list
	 * obtained earlier ends up empty.
	 */
	public List getItems() {
		return loadedItems;
	}

	private MoodGenreItem currentMoodGenreItem = null;

	/**
	 * Writes to the private file genres_file; errors are only logged.
	 */
	public static void saveToFile(ArrayList<MoodGenreItem> list){
		try {
			FileOutputStream fos = NorvezaService.getContext().openFileOutput("genres_file", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(list);
			oos.close();
		}catch (IOException ioe) {
			Log.e(TAG, ioe.toString());
		}
	}
	
	@SuppressWarnings("unchecked")
	public void loadFromFile(){
		ArrayList<MoodGenreItem> list = new ArrayList<MoodGenreItem>();
		try {
			FileInputStream fis = NorvezaService.getContext().openFileInput("genres_file");
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				list = (ArrayList<MoodGenreItem>) ois.readObject();
			} catch (ClassNotFoundException cnfe) {
				System.out.println(Log.getStackTraceString(cnfe));
			}
			fis.close();
		} catch (IOException e) {
			Log.w(TAG, e.toString());
		}
		loadedItems = list;
	}
	
	public void load(boolean extend) {			
		// Each load fetches into a fresh list; a failed fetch leaves the loaded list and the file
		// as they were.
		items = new ArrayList<MoodGenreItem>();
		// With extend set, the with_subgenres=true query is appended.
		if (!this.retrieve(urlString + (extend ? withSubgenres : "")))
			return;
		
		Comparator<MoodGenreItem> compare = new Comparator<MoodGenreItem>() {
			@Override
			public int compare(MoodGenreItem object1, MoodGenreItem object2) {
				// Ascending sort order; for example, items with 3 and 1 come out as 1, 3.
				return object1.sortOrder - object2.sortOrder;
			}
		};
		Collections.sort(items, compare);
		
		for (int i = 0; i < items.size(); i++) {
			MoodGenreItem it = items.get(i);
			if (it.name.equalsIgnoreCase("Schlager")) {
				// Stepping i back after a removal keeps the next item from being skipped; for
				// example, matches at 4 and 5 are both removed.
				items.remove(i);
				i--;
			}
		}
		
		loadedItems.clear();
		loadedItems = items;
		if(extend) saveToFile(loadedItems);
	}

	@Override
	protected void handleStartElement(String name, Attributes attributes) {
		if (name.equals("genre")) {
			// Missing attributes default to 0; a non-numeric value throws and ends the parse.
			int genreId = 0;
			int sort_order = 0;
			String attrVal = attributes.getValue("id");
			if (attrVal != null)
				genreId = Integer.parseInt(attrVal);
			attrVal = attributes.getValue("sort_order");
			if (attrVal != null)
				sort_order = Integer.parseInt(attrVal);
			currentMoodGenreItem = new MoodGenreItem(null, genreId, sort_order);
		}
		
		if (name.equals("subgenre")) {
			int subgenreId = 0;
			int sort_order = 0;

			String attrVal = attributes.getValue("id");
			if (attrVal != null)
				subgenreId = Integer.parseInt(attrVal);
			attrVal = attributes.getValue("sort_order");
			if (attrVal != null)
				sort_order = Integer.parseInt(attrVal);
			// A subgenre attaches to the last genre already added, and a genre is added only when
			// its name closes. The genre's name must therefore precede its subgenres; with no
			// genre yet, the subgenre is dropped.
			if (items.size() > 0) {
				MoodGenreItem lastItem = items.get(items.size() - 1);
				lastItem.currentSubgenreItem = new SubgenreItem(null, subgenreId, sort_order);
			}
		}
	}

	@Override
	protected void handleEndElement(String name, String value,
		String parentName) {
		// A genre enters items only once its name closes.
		if (name.equals("name") && parentName.equals("genre") &&
				currentMoodGenreItem != null) {
			currentMoodGenreItem.name = value;
			items.add(currentMoodGenreItem);
			currentMoodGenreItem = null;
		}
		MoodGenreItem lastItem = null;
		if (items.size() > 0)
			lastItem = items.get(items.size() - 1);
		if (lastItem != null && name.equals("name") && parentName.equals("subgenre") &&
				lastItem.currentSubgenreItem != null) {
			lastItem.currentSubgenreItem.name = value;
			lastItem.subgenres.add(lastItem.currentSubgenreItem);
			lastItem.currentSubgenreItem = null;
		}
	}
	
	private static final String TAG_GENRE = "genre";
	private static final String TAG_SUBGENRE = "subgenre";
	
	private static final String TAG_NAME = "name";
	
	private static final String  withSubgenres = "?with_subgenres=true";
}
