/*
 * Keeps the list of edited artists, filled from the network, a private file or a bundled raw
 * resource, and gates reads with mIsReady. retrieve fetches XML and feeds it through this class's
 * SAX callbacks, which append one artist per artist element. It then sorts the list by name and
 * writes it to the file that loadFromFile reads back. Both load methods replace the list with what
 * they deserialize, or with an empty list when reading fails. Every loader clears mIsReady first
 * and sets it last, so getArtists hands out an empty list meanwhile.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.util.Log;

import com.norveza.android.ConstantsHelper;
import com.norveza.android.library.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class EditedArtists extends DefaultHandler {
	private static String TAG;
	private ArrayList<FeaturedArtist> artists = new ArrayList<FeaturedArtist>();
	public boolean mIsReady = false;

	/**
	 * Returns a new empty list, not the stored one, while a load or fetch is under way.
	 */
	public List getArtists() {
		return mIsReady ? artists : new ArrayList<FeaturedArtist>();
	}

	private StringBuffer currentElement;
	private FeaturedArtist currentArtist;

	public EditedArtists(){
		TAG = this.getClass().getSimpleName();
	}
	
	/**
	 * Serializes the whole list as one object into the app-private file edited_artists_file,
	 * overwriting it; IO errors are only logged.
	 */
	public static void saveToFile(ArrayList<FeaturedArtist> list){
		try {
			FileOutputStream fos = NorvezaService.getContext().openFileOutput("edited_artists_file", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(list);
			fos.close();
		}catch (IOException ioe) {
			Log.e(TAG, ioe.toString());
		}
	}
	
	@SuppressWarnings("unchecked")
	public void loadFromFile(){
		mIsReady = false;
		ArrayList<FeaturedArtist> list = new ArrayList<FeaturedArtist>();
		try {
			FileInputStream fis = NorvezaService.getContext().openFileInput("edited_artists_file");
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				list = (ArrayList<FeaturedArtist>) ois.readObject();
			} catch (ClassNotFoundException cnfe) {
				Log.e(TAG, cnfe.toString());
			}
			fis.close();
		} catch (IOException e) {
		}
		artists = list;
		mIsReady = true;
	}
	
	@SuppressWarnings("unchecked")
	public void loadFromResources(){
		mIsReady = false;
		ArrayList<FeaturedArtist> list = new ArrayList<FeaturedArtist>();
		try {
			InputStream fis = NorvezaService.getContext().getResources().openRawResource(R.raw.edited_artists);
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				list = (ArrayList<FeaturedArtist>) ois.readObject();
			} catch (ClassNotFoundException cnfe) {
				Log.e(TAG, cnfe.toString());
			}
			fis.close();
		} catch (IOException e) {
		}
		artists = list;
		mIsReady = true;
	}
	
	/**
	 * Runs the request on the calling thread. Only a 200 response is parsed, and errors are
	 * printed, keeping whatever was parsed before them. Either way the list is still sorted, saved
	 * and marked ready.
	 */
	public void retrieve() {
		mIsReady = false;
		String urlString = ConstantsHelper.getInstance().getBaseUrl()	+ "/api/artists/edited?limit=20000";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(urlString);
			NorvezaService.getConsumer().sign(request);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(this);
				xr.parse(new InputSource(entity.getContent()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		Comparator<FeaturedArtist> compare = new Comparator<FeaturedArtist>() {
			@Override
			public int compare(FeaturedArtist object1, FeaturedArtist object2) {
				// Case-sensitive comparison of names; for example, "Zed" sorts before "abba".
				return object1.name.compareTo(object2.name);
			}
		};
		Collections.sort(artists, compare);

		
		saveToFile(artists);
		mIsReady = true;
	}

	/**
	 * Clearing the buffer on each start tag keeps only the text inside the innermost element.
	 */
	public void startElement(String uri, String name, String qName,	Attributes attributes) throws SAXException {
		if (currentElement == null) {
			currentElement = new StringBuffer(100);
		} else {
			currentElement.setLength(0);
		}
		if (name.trim().equals("artist")) {
			currentArtist = new FeaturedArtist();
		}
	}

	public void endElement(String uri, String name, String qName)	throws SAXException {
		assert (currentElement != null) : currentElement;
		String e = name.trim();
		String v = currentElement.toString().trim();
		currentElement.setLength(0);
		if (e.equals("artist")) {
			// The artist is added when its closing tag arrives, so its child fields are already
			// set.
			artists.add(currentArtist);
		}
		if (e.equals("cover_url")) {
			currentArtist.coverUrl = v;
		} else if (e.equals("name")) {
			currentArtist.name = v;
		} else if (e.equals("id")) {
			// A non-numeric id throws here and aborts the parse in retrieve, keeping the artists
			// added before it.
			currentArtist.id = Integer.parseInt(v);
		}
	}

	public void characters(char[] ch, int start, int length) {
		currentElement.append(ch, start, length);
	}
	
	/**
	 * Reads the list directly in its current order, whatever mIsReady says.
	 */
	public ArrayList<String> getNames(){
		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < artists.size(); i ++){
			names.add(artists.get(i).name);
		}
		return names;
	}
}
