/*
 * Fetches the broadcast station catalogue over HTTP, parses its XML with SAX into genres that each
 * hold their stations, and caches the result in a private file using Java serialization. retrieve
 * signs the request, parses only on status 200, and then always writes genres to the file, even
 * after a failure. loadFromFile reads that cache back and sorts it by genre name. During parsing,
 * each station is filed under the genre whose name matches its "genre" text, and a genre is
 * created on first sight.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.util.Log;

import com.norveza.android.ConstantsHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BroadcastStations extends DefaultHandler {
	
	private static final String TAG = "BroadcastStations";
	
	private ArrayList<BroadcastGenreItem> genres = new ArrayList<BroadcastGenreItem>();
	
	public List<BroadcastGenreItem> getGenres(){
		return genres;
	}
	
	/**
	 * Writes the whole list as one serialized object to "broadcast_genres_file" in app-private
	 * storage, replacing earlier content; a missing file is ignored and other I/O errors are
	 * logged.
	 */
	public static void saveToFile(ArrayList<BroadcastGenreItem> list){
		FileOutputStream fos;		
		try {
			fos = NorvezaService.getContext().openFileOutput("broadcast_genres_file", Context.MODE_PRIVATE);
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(fos);
			oos.writeObject(list);
			fos.close();
		} 
		catch (FileNotFoundException e) {
		} 
		catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * A missing or unreadable cache leaves the list empty, so genres becomes empty rather than
	 * null; a class mismatch is logged.
	 */
	public void loadFromFile(){
		
		ArrayList<BroadcastGenreItem> list = new ArrayList<BroadcastGenreItem>();
		try {
			FileInputStream  fis = NorvezaService.getContext().openFileInput("broadcast_genres_file");
			ObjectInputStream ois = new ObjectInputStream(fis);

			try {
				list = (ArrayList<BroadcastGenreItem>) ois.readObject();
			} catch (ClassNotFoundException e) {
				Log.e(TAG, e.toString());
			}
			fis.close();
		} 
		catch (IOException e) {
		}

		// Sorting uses case-sensitive String.compareTo, so "Rock" comes before "jazz".
		Comparator<BroadcastGenreItem> compare = new Comparator<BroadcastGenreItem>(){
		
			@Override
			public int compare(BroadcastGenreItem object1, BroadcastGenreItem object2) {
				return object1.name.compareTo(object2.name);
			}
		};
		
		Collections.sort(list, compare);
		
		genres = list;
	}
	
	/**
	 * Blocks the calling thread for the whole request and parse.
	 */
	public void retrieve(boolean premiumUser){

		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/broadcast_stations";
		        
        HttpClient httpClient = new DefaultHttpClient();
        try {           
            // Get data
            HttpGet request = new HttpGet(urlString);
	        NorvezaService.getConsumer().sign(request);
        	
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            if(response.getStatusLine().getStatusCode() == 200){
            	// Create a SAX parser and parse the data
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            xr.setContentHandler(this);
	            xr.parse(new InputSource(entity.getContent()));
            }
        } 
        catch (Exception e){
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        
        // Runs even when the request or parse failed, so the cache then holds whatever genres
        // contained at that point.
        saveToFile(genres);
	}
   
    // SAX parsing code
    private StringBuffer currentElement;
    
    private BroadcastStationItem currentStation;
    
    @Override
    public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException {
       
    	if(currentElement == null) {
    		currentElement = new StringBuffer(100);
    	}
        else {
        	currentElement.setLength(0);
        }
        // The root element starts a fresh list, so a new parse does not add to genres loaded
        // earlier from the file.
        if(name.trim().equals("stations")) {
        	genres = new ArrayList<BroadcastGenreItem>();
        }
        else if(name.trim().equals("station")) {
        	currentStation = new BroadcastStationItem();
        }
        else if(name.trim().equals("genre")) {
        	// A missing id attribute gives null, and parseInt throws, which ends the parse and is
        	// caught in retrieve.
        	String attrVal = attributes.getValue("id");
        	currentStation.genreId = Integer.parseInt(attrVal);
        }
    }
    
    @Override
    public void endElement(String uri, String name, String qName) throws SAXException  {
    	assert currentElement != null : currentElement;
        String e = name.trim();
        String v = currentElement.toString().trim();
        currentElement.setLength(0);
        
        // By this closing tag the "genre" child has already set category, so the station joins the
        // genre of that name.
        if(e.equals("station")) {
        	BroadcastGenreItem genre = getGenreItemForGenreName(currentStation.category, currentStation.genreId);
        	genre.stations.add(currentStation);
        }
        
        if(e.equals("scalable_logo_url")) {
        	currentStation.logoUrl = v;
        }
        else if(e.equals("description")) {
       		currentStation.description = v;
        }
        else if(e.equals("genre")) {
        	currentStation.category = v;
        }
        else if(e.equals("name")) {
        	currentStation.name = v;
        }
        else if(e.equals("premium")) {
        	// Only the exact text "1" marks a premium station; "true" or "yes" give false.
        	currentStation.premium = v.equals("1");
        }
        else if(e.equals("id")) {
        	currentStation.id = Integer.parseInt(v);
        }        
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
		currentElement.append(ch, start, length);
    }
    
	/**
	 * Searches by name only, so the genre id comes from the first station of that name; for
	 * example, stations with names "Jazz"/id 3 and "Jazz"/id 5 both land in one genre with id 3.
	 */
	private BroadcastGenreItem getGenreItemForGenreName(String genreName, int genreId){
		
		BroadcastGenreItem genre = null;
		
		for(BroadcastGenreItem g : genres){
			if(g.name.equals(genreName)){
				genre = g;
			}
		}
		if(genre == null){
			genre = new BroadcastGenreItem();
			genre.name = genreName;
			genre.genreId = genreId;
			genres.add(genre);
		}
		return genre;
	}
}
