/*
 * Searches artists over HTTP and parses the XML reply with SAX, using this object as its own
 * content handler. searchArtist drops earlier results, builds the query URL and calls retrieve,
 * which signs the GET with the service consumer and, on status 200 only, streams the body into the
 * parser. The parser then calls startElement, characters and endElement here: each "artist"
 * element starts a new Artist, its "id" and "name" children fill it in, and the closing tag
 * appends it to the list that size and get read. Errors are printed, so a failed call leaves
 * whatever was parsed before the failure, often nothing.
 */
package com.norveza.android.library_next_gen.service;

import android.net.Uri;

import com.norveza.android.ConstantsHelper;

import java.util.ArrayList;
import java.util.Stack;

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

public class ArtistList extends DefaultHandler {
	
	private ArrayList<Artist> artists = new ArrayList<Artist>();
	
	public void searchArtist(String searchString){
		artists.clear();
		// Uri.encode percent-escapes the search text, so spaces, ampersands and the like stay
		// inside the query value.
		String urlString = ConstantsHelper.getInstance().getBaseUrl() + "/api/artists/search?query=" + Uri.encode(searchString);
		retrieve(urlString);
	}
	
	public void clear(){
		artists.clear();
	}
	
	public int size(){
		return artists.size();
	}
	
	/**
	 * An index outside 0..size()-1 yields null instead of an exception, so callers must check the
	 * result.
	 */
	public Artist get(int index){
		if(index >= 0 && index < artists.size()){
			return artists.get(index);
		} else {
			return null;
		}
	}
    
    /**
     * Synchronized so two retrievals on the same instance cannot feed one parser's shared handler
     * state at the same time.
     */
    private synchronized void retrieve(String urlString){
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
        }
        finally {
            // Runs in finally so the connection is released whether the request, the status check
            // or the parse succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    // SAX parsing code
    private final Stack<String> elementStack = new Stack<String>();
    private StringBuffer currentElementData;
    
    private Artist currentArtist;
    
    @Override
    public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException {
        String e = name.trim();
        elementStack.push(e);
        
    	// One buffer is reused and emptied at every opening tag, so at a closing tag it holds only
    	// the text of the innermost element.
    	if(currentElementData == null) {
    		currentElementData = new StringBuffer(255);
    	}
        else {
        	currentElementData.setLength(0);
        }
        if(name.trim().equals("artist")) {
       		currentArtist = new Artist();
        }
    }
    
    @Override
    public void endElement(String uri, String name, String qName) throws SAXException  {
        String e = name.trim();
        // The buffer is emptied after being read, so a parent's closing tag does not see its
        // children's text again.
        String v = currentElementData.toString().trim();
        currentElementData.setLength(0);
        
        elementStack.pop();
        if(e.equals("id")) {
        	// A non-numeric id throws NumberFormatException, which ends the parse and is caught
        	// and printed in retrieve.
        	currentArtist.setId(Integer.parseInt(v));
        }
        else if(e.equals("name")) {
       		currentArtist.setName(v);
        }
        else if(e.equals("artist")) {
        	artists.add(currentArtist);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // SAX may deliver one element's text in several chunks, so the pieces are appended rather
        // than assigned.
        currentElementData.append(ch, start, length);
    }
}
