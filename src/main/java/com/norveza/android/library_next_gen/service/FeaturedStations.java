/*
 * Fetches the featured broadcast stations as XML on the calling thread and turns each station
 * element into a BroadcastStationItem through its own SAX callbacks. startElement resets the text
 * buffer and opens a new station. endElement copies the trimmed text of the logo, description,
 * category, name, premium and id elements into it, and appends the station when its tag closes.
 * getStations returns the list itself, and each retrieve appends to it.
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

public class FeaturedStations extends DefaultHandler {
	private ArrayList<BroadcastStationItem> stations =
		new ArrayList<BroadcastStationItem>();

	public List getStations() {
		return stations;
	}

	private StringBuffer currentElement;
	private BroadcastStationItem currentStation;

	public void retrieve() {
		String urlString = ConstantsHelper.getInstance().getBaseUrl() +
			"/api/broadcast_stations/featured";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(urlString);
			NorvezaService.getConsumer().sign(request);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// Other statuses are ignored without error, leaving the list unchanged; exceptions are
			// printed and keep what was parsed before them.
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
	public void startElement(String uri, String name, String qName,
		Attributes attributes) throws SAXException {
		if (currentElement == null) {
			currentElement = new StringBuffer(100);
		} else {
			currentElement.setLength(0);
		}
		// Text outside the innermost element is lost, because the buffer is cleared at every start
		// tag.
		if (name.trim().equals("station")) {
			currentStation = new BroadcastStationItem();
		}
	}

	@Override
	public void endElement(String uri, String name, String qName)
		throws SAXException {
		assert (currentElement != null) : currentElement;
		String e = name.trim();
		String v = currentElement.toString().trim();
		currentElement.setLength(0);
		if (e.equals("station")) {
			// Added on its closing tag, once all its child fields are set.
			stations.add(currentStation);
		}
		if (e.equals("scalable_logo_url")) {
			// The logo comes from the scalable_logo_url element.
			currentStation.logoUrl = v;
		} else if (e.equals("description")) {
			currentStation.description = v;
		} else if (e.equals("category")) {
			currentStation.category = v;
		} else if (e.equals("name")) {
			currentStation.name = v;
		} else if (e.equals("premium")) {
			// Only the exact text 1 marks a station as premium; "true" or "2" both give false.
			currentStation.premium = v.equals("1");
		} else if (e.equals("id")) {
			// A non-numeric id throws and ends the parse inside retrieve.
			currentStation.id = Integer.parseInt(v);
		}
	}

	public void characters(char[] ch, int start, int length) {
		currentElement.append(ch, start, length);
	}
}
