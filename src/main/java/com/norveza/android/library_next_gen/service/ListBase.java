/*
 * Base SAX handler that sends a signed GET request, parses the XML reply and reduces the callbacks
 * to two hooks. It keeps a stack of open element names and a text buffer, so subclasses get each
 * element's trimmed text together with its parent's name. Subclasses call retrieve and override
 * handleStartElement and handleEndElement.
 */
package com.norveza.android.library_next_gen.service;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ListBase extends DefaultHandler {
	/**
	 * Created on the first retrieve and kept for later ones; startElement pushes onto it, so
	 * parsing has to go through retrieve.
	 */
	private Stack<String> elementStack = null;
	private StringBuffer currentElementData;

	/**
	 * Returns true only when a 200 response was parsed to its end.
	 */
	protected boolean retrieve(String urlString) {
		boolean success = false;
		if (elementStack == null)
			elementStack = new Stack<String>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(urlString);
			NorvezaService.getConsumer().sign(request);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// Only a 200 response is parsed. Errors are printed and reported as a failure, and the
			// handlers keep what they saw so far.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(this);
				xr.parse(new InputSource(entity.getContent()));
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return success;
	}

	public void startElement(String uri, String name, String qName,
			Attributes attributes) throws SAXException {
		String e = name.trim();
		elementStack.push(e);
		// The buffer is reset at every start and end tag, so a hook sees only the text of an
		// innermost element or the text after an element's last child.
		if (currentElementData == null) {
			currentElementData = new StringBuffer(255);
		} else {
			currentElementData.setLength(0);
		}
		handleStartElement(e, attributes);
	}

	public void endElement(String uri, String name, String qName)
			throws SAXException {
		String e = name.trim();
		String v = currentElementData.toString().trim();
		currentElementData.setLength(0);
		elementStack.pop();
		// The parent is the element still open after this one is popped. For example, name inside
		// genre yields genre, and the root gets an empty string.
		String parentName = "";
		if (elementStack.empty() == false)
			parentName = elementStack.peek();
		handleEndElement(e, v, parentName);
	}

	public void characters(char[] ch, int start, int length) {
		currentElementData.append(ch, start, length);
	}

	/**
	 * Empty by default, so subclasses override only the hooks they need.
	 */
	protected void handleStartElement(String name, Attributes attributes) {
	}

	protected void handleEndElement(String name, String value, String parentName) {
	}
}
