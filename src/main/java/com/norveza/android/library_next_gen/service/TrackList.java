/*
 * Fetches a signed track list over HTTP on an AsyncTask and parses the XML reply into TrackItem
 * objects, using itself as the SAX handler. It then works as a cursor over that list for playback.
 * retrieve starts the worker, and doRetrieve fills tracks through startElement, characters and
 * endElement. onPostExecute then reports the HTTP status to the observer on the UI thread. After a
 * successful parse currentIdx is -1, so getNextTrackUrl must be called once before the getCurrent
 * methods return anything but their defaults. retrieve is synchronized; the parser state, list and
 * cursor are otherwise touched from both the worker and the calling thread.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every instance field is transient, so a deserialized instance has a null list, task and observer
 * and an index of 0, because this class's own field initializers do not run on deserialization;
 * call init before using such an instance.
 */
public class TrackList extends DefaultHandler implements Serializable {
	protected static final long serialVersionUID = 1L;
	private static final transient String TAG = "TrackList";
	private static final transient String TAG_TRACK = "track";
	private static final transient String TAG_TITLE = "title";
	private static final transient String TAG_ID = "id";
	private static final transient String TAG_SOURCE = "source";
	private static final transient String TAG_NAME = "name";
	private static final transient String TAG_LOVES = "loves";
	private static final transient String TAG_OPINIONABLE = "opinionable";
	private static final transient String TAG_SKIPABLE = "skipable";
	private static final transient String TAG_ALBUM = "album";
	private static final transient String TAG_ARTIST = "artist";
	private static final transient String TAG_VISUALAD = "visual_ad";
	private static final transient String TAG_LINK = "link_url";
	private static final transient String TAG_COVER_URL = "cover_url";
	private transient ArrayList<TrackItem> tracks = new ArrayList<TrackItem>();
    /**
     * Created lazily in doRetrieve; it holds the names of the open elements so endElement can see
     * each value's parent.
     */
    private transient Stack<String> elementStack = null;
    private transient TrackItem currentTrack;
    private transient StringBuffer currentElementData;
    /**
     * Index of the track now playing; -1 means before the first track, and getNextTrackUrl moves
     * it forward.
     */
    private transient int currentIdx = 0;
    private transient RetrieveTask retrieveTask = new RetrieveTask();
    /**
     * Receives the status callback; after deInit it is null, so a task that finishes later calls
     * nobody.
     */
    private transient TrackListObserver observer;

    interface TrackListObserver {
		public void coverDownloaded();
		public void trackListReceived(int statusCode);
	}
    
    public TrackList(TrackListObserver observer) {
    	this.observer = observer;
    }
    
    /**
     * Reattaches an observer and recreates the list and task, as a deserialized instance needs;
     * currentIdx is left unchanged.
     */
    public void init(TrackListObserver observer) {
    	this.observer = observer;
    	tracks = new ArrayList<TrackItem>();
    	this.retrieveTask = new RetrieveTask();
    }

    public void deInit() {
    	observer = null;
    }
    
	public void clear() {
		if(tracks != null) {
			tracks.clear();
		}
	}
	
	protected void start() {

	}
	
	protected String getTitle(Context ctx) {
		return "";
	}
	
	protected String getSubTitle(Context ctx) {
		return "";
	}
	
    /**
     * An AsyncTask can be executed only once, so a FINISHED task is replaced before execute and a
     * PENDING one is executed directly. If the task is RUNNING it is cancelled and replaced, and
     * this call starts no fetch for the given URL.
     */
    protected synchronized void retrieve(String urlString) {
        if(retrieveTask.getStatus() == AsyncTask.Status.RUNNING) {
        	retrieveTask.cancel(false);
        	retrieveTask = null;
        	retrieveTask = new RetrieveTask();
        }
        else  {
        	if(retrieveTask.getStatus() == AsyncTask.Status.FINISHED) {
            	retrieveTask = null;
            	retrieveTask = new RetrieveTask();
        	}
        	retrieveTask.execute(urlString);
        }
    }
    

    /**
     * doInBackground runs doRetrieve on a worker thread, and onPostExecute passes its status to
     * the observer on the UI thread. A cancelled task gets onCancelled instead, so the observer
     * hears nothing from it.
     */
    private class RetrieveTask extends AsyncTask<String, Void, Integer> {
    	
    	@Override
    	protected Integer doInBackground(String... urlString) {
    		return doRetrieve(urlString[0]);
    	}

    	@Override
    	protected void onPostExecute(Integer statusCode) {
    		if(observer != null) observer.trackListReceived(statusCode);
    	}
    }
    
    /**
     * Runs on the task's worker thread. Returns the HTTP status, or 500 if the request or the
     * parse threw. The list is emptied before the request, and again after a throw, so a non-200
     * answer or a failed parse leaves it empty with currentIdx unchanged.
     */
    private int doRetrieve(String urlString) {
    	int statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;

		if(tracks == null) {
			tracks = new ArrayList<TrackItem>();
		}
		else {
			tracks.clear();
		}
		
        if(elementStack == null) {
        	elementStack = new Stack<String>();
        }
		
        int retry = -1;
        boolean error = false;
        retry++;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(urlString);
            // The request is signed by the service's consumer before it is sent; a failure while
            // signing is caught below like a network error.
            NorvezaService.getConsumer().sign(request);

            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {

	            // Get XML Parser and set self to be the content handler
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            xr.setContentHandler(this);
	            // do not resolve external entities
	            xr.setEntityResolver(new EntityResolver() {
	            	public InputSource resolveEntity(String publicId, String systemId) {
	            		return new InputSource(new StringReader(""));
	            	}
	            });
	
	            // If parsing throws, for example on a non-numeric id, the catch below reports 500
	            // and empties the list; currentIdx is not reset.
	            xr.parse(new InputSource(entity.getContent()));
	            // Places the cursor before the first track, so the next getNextTrackUrl returns
	            // track 0.
	            currentIdx = -1;
            }
        } catch (Exception e) {
            //probably timeout. wait a moment before returning
            error = true;
            statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
            tracks.clear();
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so each call releases its connection.
            httpClient.getConnectionManager().shutdown();
        }
        if(error) {
        	Log.e(TAG,"doRetrieve error:" + retry);
        	// Sleeps on the worker thread, so after an error the observer's callback arrives at
        	// least a second later; an interrupt is ignored.
        	try {Thread.sleep(1000);} catch(Exception ex) {}
        }
        
        return statusCode;
    }

    @Override
    public void startElement(String uri, String name, String qName,
            Attributes attributes) throws SAXException {
    	String e = name.trim(); 
        elementStack.push(e);

        // The buffer is cleared at every start tag and end tag, so it holds only the text read
        // since the latest tag.
        if (currentElementData == null) {
            currentElementData = new StringBuffer(255);
        } else
            currentElementData.setLength(0);

        if(name.trim().equals(TAG_TRACK))
        {
        	// Each track element starts a fresh item whose opinion stays NONE unless a loves child
        	// changes it.
        	currentTrack = new TrackItem();
        	currentTrack.opinion = "NONE";
        }
    }
        
	@Override
	public void endElement(String uri, String name, String qName)
        throws SAXException {
		String e = name.trim();
        String v = currentElementData.toString().trim();
        //e.g. id has to be handled according to its parent, since there are more ids in the xml
        String parentName = "";
        currentElementData.setLength(0);
        // The closing element is popped first so that peek yields its parent. For example, an id
        // inside artist inside track sees artist as its parent and sets artistId.
        elementStack.pop();
        if(!elementStack.empty())
            parentName = elementStack.peek();
        
        if(e.equals(TAG_ID))
        {
        	if(parentName.equals(TAG_TRACK))
        	{
        		// id values go through Integer.parseInt, so non-numeric text ends the parse with
        		// an exception.
        		currentTrack.id = Integer.parseInt(v);
        	}
        	else if(parentName.equals(TAG_ARTIST)) {
        		currentTrack.artistId = Integer.parseInt(v);
        	}
        	else if(parentName.equals(TAG_ALBUM)) {
        		currentTrack.albumId = Integer.parseInt(v);
        	}
        }
        else if(e.equals(TAG_TITLE))
        {
        	if(parentName.equals(TAG_TRACK))
        	{
        		currentTrack.name = v;
        	}
        	else if(parentName.equals(TAG_ALBUM))
        	{
        		// Both title and name under album set albumName, so whichever closes later wins.
        		currentTrack.albumName = v;
        	}
        }
        else if(e.equals(TAG_COVER_URL))
        {
        	if(parentName.equals(TAG_ALBUM))
        	{
        		currentTrack.coverUrl = v;
        	}
        }
        else if(e.equals(TAG_LINK)) {
        	if(parentName.equals(TAG_VISUALAD))
        	{
        		currentTrack.linkUrl = v;
        	}
        }
        else if(e.equals(TAG_NAME))
        {
        	if(parentName.equals(TAG_ALBUM))
        		currentTrack.albumName = v;
        	else if(parentName.equals(TAG_ARTIST))
        	{
        		currentTrack.artistName = v;
        	}
        }
        else if(e.equals(TAG_SOURCE))
        {
        	if(parentName.equals(TAG_TRACK))
        	{
        		currentTrack.uri = v;
        	}
        }
        else if(e.equals(TAG_LOVES))
        {
        	if(parentName.equals(TAG_TRACK))
        	{
        		// A value of 1 gives LOVED and 0 gives BANNED; any other number leaves the NONE
        		// set at the track's start.
        		int loves = Integer.parseInt(v);
        		if(loves == 1)
        		{
        			currentTrack.opinion = "LOVED";
        		}
        		else if(loves == 0)
        			currentTrack.opinion = "BANNED";
        	}
        }
        else if(e.equals(TAG_OPINIONABLE))
        {
        	if(parentName.equals(TAG_TRACK))
        		currentTrack.opinionable = (Integer.parseInt(v) == 0) ? false : true;
        }
        else if(e.equals(TAG_SKIPABLE))
        {
        	if(parentName.equals(TAG_TRACK))
        		currentTrack.skipable = (Integer.parseInt(v) == 0) ? false : true;
        }
        else if(e.equals(TAG_TRACK))
        {
        	// A track is added only when its closing tag arrives, so a track cut off mid-document
        	// is not listed.
        	tracks.add(currentTrack);
        	currentTrack = null;
        }
	}
	
    @Override
    public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so the chunks are appended rather
		// than assigned.
		currentElementData.append(ch, start, length);
	}    
	 
    /**
     * Clears the cache of the track being left, then advances the cursor. With 3 tracks and index
     * -1, it returns track 0's uri and sets the index to 0. At index 2 the bound check fails, so
     * it returns null and the index stays at 2, but track 2's cache is still cleared.
     */
    String getNextTrackUrl() {
    	if( currentIdx >= 0 && currentIdx< tracks.size())
    		tracks.get(currentIdx).clearCache();
    	String s = null;
    	if(tracks.size() > 0 && currentIdx < tracks.size()-1 && currentIdx >= -1) {
    		s = tracks.get(++currentIdx).uri;
    	}
    	return s;
	}

    /**
     * Peeks at the uri that getNextTrackUrl would return next, without moving the cursor or
     * clearing any cache.
     */
    public String getNextTrackUrlForCaching() {
    	String s = null;
    	if(tracks.size() > 0 && currentIdx < tracks.size()-1 && currentIdx >= -1) {
    		s = tracks.get(currentIdx+1).uri;
    	}
    	return s;
    }

    public String getNextTrackCoverUrlForCaching() {
    	String s = null;
    	if(tracks.size() > 0 && currentIdx < tracks.size()-1 && currentIdx >= -1) {
    		s = tracks.get(currentIdx+1).coverUrl;
    	}
    	return s;
    }

    /**
     * The getters from here on return a default ("", "NONE", false, null or 0) when the index is
     * not a valid list position. This happens, for example, at -1 before the first
     * getNextTrackUrl, or after the list was cleared.
     */
    public String getCurrentArtist() {
    	String s = "";
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).artistName;
    	}
    	return s;
    }
    
    public String getCurrentTrack() {
    	String s = "";
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).name;
    	}
    	return s;
    }

    public String getCurrentAlbum() {
    	String s = "";
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).albumName;
    	}
    	return s;
    }

    public String getCurrentTrackOpinion() {
    	String s = "NONE";
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).opinion;
    	}
    	return s;
    }

    public Boolean isCurrentTrackOpinionable() {
    	Boolean b = false;
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		b = tracks.get(currentIdx).opinionable;
    	}
    	return b;
    }

    public Boolean isCurrentTrackSkipable() {
    	Boolean b = false;
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		b = tracks.get(currentIdx).skipable;
    	}
    	return b;
    }

    public String getCurrentCoverUrl() {
    	String s = null;
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).coverUrl;
    	}
    	return s;
    }

    public String getLinkUrl() {
    	String s = null;
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		s = tracks.get(currentIdx).linkUrl;
    	}
    	return s;
    }

    public int getCurrentTrackId() {
    	int id = 0;
    	if(tracks.size() > 0 && currentIdx < tracks.size() && currentIdx >= 0) {
    		id = tracks.get(currentIdx).id;
    	}
    	return id;
    }
    
	/**
	 * Returns true only when both references point to the same object; any other argument,
	 * including another TrackList, gives false.
	 */
	boolean isSameStation(TrackList station) {
		if (this == station)
			return true;
		if (station == null || !(station instanceof TrackList))
			return false;
		return false;
	}
	
	/**
	 * With no current track the list lookup throws, and the exception is caught and printed, so
	 * nothing is downloaded.
	 */
	public void downloadCover(TrackListObserver observer) {		
		try {
			tracks.get(currentIdx).downloadCover(observer);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void cacheCovers() {		
		// Starts at the track after the current one, so at index -1 it requests a cover for every
		// track.
		for(int i=currentIdx+1;i<tracks.size();i++) {
			tracks.get(i).downloadCover(null);
		}
	}
	
	public Bitmap getCover() {
		if(currentIdx >= 0 && currentIdx < tracks.size())
			return tracks.get(currentIdx).getCover();
		else
			return null;
	}
	
	public File cachedTrack() {
		if(currentIdx >= 0 && currentIdx < tracks.size())
			return tracks.get(currentIdx).cachedTrack();
		else
			return null;
	}
	
	public void cacheNextTrack() {
		// At index -1 this caches track 0; on the last track nextIdx equals the list size, so
		// nothing is cached.
		int nextIdx = currentIdx+1;
		if(nextIdx >= 0 && nextIdx < tracks.size())
			tracks.get(nextIdx).cacheTrack();
	}

}
