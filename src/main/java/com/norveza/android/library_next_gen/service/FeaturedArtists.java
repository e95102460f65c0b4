/*
 * Fetches the featured artists as XML on the calling thread and collects them through its own SAX
 * callbacks into the list that getArtists returns directly. startElement clears the text buffer
 * and opens a new artist at each artist element. endElement copies the trimmed text into that
 * artist's cover_url, name or id, and appends the artist when its tag closes. Each retrieve
 * appends to the same list.
 */
package com.norveza.android.library_next_gen.service;

import com.norveza.android.ConstantsHelper;

import java.util.ArrayList;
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

public class FeaturedArtists extends DefaultHandler {
	private ArrayList<FeaturedArtist> artists = new ArrayList<FeaturedArtist>();

	public List getArtists() {
		return artists;
	}

	private StringBuffer currentElement;
	private FeaturedArtist currentArtist;

	/**
	 * Only a 200 response is parsed, and other statuses change nothing. Request or parse errors
	 * are printed, and artists added before the error stay in the list.
	 */
	public void retrieve() {
		String urlString = ConstantsHelper.getInstance().getBaseUrl()	+ "/api/artists/featured";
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
	}

	@Override
	public void startElement(String uri, String name, String qName,	Attributes attributes) throws SAXException {
		if (currentElement == null) {
			currentElement = new StringBuffer(100);
		} else {
			currentElement.setLength(0);
		}
		// Text outside the innermost element is dropped, since the buffer is cleared at each start
		// tag.
		if (name.trim().equals("artist")) {
			currentArtist = new FeaturedArtist();
		}
	}

	@Override
	public void endElement(String uri, String name, String qName)	throws SAXException {
		assert (currentElement != null) : currentElement;
		String e = name.trim();
		String v = currentElement.toString().trim();
		currentElement.setLength(0);
		if (e.equals("artist")) {
			// Appended on the closing tag, after its child fields have been filled in.
			artists.add(currentArtist);
		}
		if (e.equals("cover_url")) {
			currentArtist.coverUrl = v;
		} else if (e.equals("name")) {
			currentArtist.name = v;
		} else if (e.equals("id")) {
			// A non-numeric id throws NumberFormatException, which ends the parse inside retrieve.
			currentArtist.id = Integer.parseInt(v);
		}	
	}

	public void characters(char[] ch, int start, int length) {
		currentElement.append(ch, start, length);
	}
}
