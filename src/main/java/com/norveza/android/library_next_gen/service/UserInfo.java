/*
 * Fetches one user's account details from the service's /api/users endpoint and fills its public
 * fields, acting as its own SAX handler. retrieve blocks the calling thread for the signed GET and
 * the parse. startElement reads the premium days and skip limit attributes, while endElement reads
 * the element text for premium, anonymous and name. Errors are printed and swallowed, so after a
 * failed call the fields keep whatever was set before the failure.
 */
package com.norveza.android.library_next_gen.service;

import com.norveza.android.ConstantsHelper;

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

public class UserInfo extends DefaultHandler {

	public boolean premium;
	public int remainingPremiumDays;
	public boolean anonymous;
	public String userName;
	private final Stack<String> elementStack;
    private StringBuffer currentElementData;
    public ArrayList<SkipLimit> skipLimits;
    
    /**
     * These defaults describe an anonymous, non-premium user with no name and no skip limits, and
     * they remain if retrieve fails before parsing.
     */
    public UserInfo() {
    	premium = false;
    	remainingPremiumDays = 0;
    	anonymous = true;
    	userName = "";
        elementStack = new Stack<String>();
        skipLimits = new ArrayList<SkipLimit>();
    }
    
    /**
     * Fields are not reset here, so a second call on the same object appends the skip limits again
     * and keeps the earlier name.
     */
    public void retrieve(int userId) {
        String urlString = new StringBuilder().append(ConstantsHelper.getInstance().getBaseUrl())
        		.append("/api/users/").append(userId).toString();

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(urlString);
            NorvezaService.getConsumer().sign(request);

            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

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
    	String e = name.trim(); 
        elementStack.push(e);

        if (currentElementData == null) {
            currentElementData = new StringBuffer(255);
        } else
            currentElementData.setLength(0);

        //set the premium days remaining
        if(e.equals("premium") && attributes != null) {
        	String attrVal = attributes.getValue("days_remaining");
        	// A missing attribute leaves the previous value; a non-numeric one throws out of the
        	// parse into retrieve's catch.
        	if(attrVal != null) remainingPremiumDays = Integer.parseInt(attrVal);
        }

        if(e.equals("skip_limit") && attributes != null) {
        	String sName = attributes.getValue("name");
        	String sMinutes = attributes.getValue("minutes");
        	String sLimit = attributes.getValue("limit");
        	// The attribute strings are passed as read and may be null when an attribute is
        	// absent.
        	skipLimits.add(new SkipLimit(sName, sMinutes, sLimit));
        }
    }

	@Override
	public void endElement(String uri, String name, String qName)
        throws SAXException {
		String e = name.trim();
        String v = currentElementData.toString().trim();

        currentElementData.setLength(0);
        elementStack.pop();
        
        if(e.equals("premium")) {
        	// Any text other than "0", including empty text, counts as true.
        	premium = !v.equals("0");
        }
        else if(e.equals("anonymous")) {
        	anonymous = !v.equals("0");
        }
        else if(e.equals("name")) {
        	// Only the first name element to close is kept, since later ones find userName already
        	// set.
        	if(userName.equals("")) userName = v;
        }
	}
	
    @Override
    public void characters(char[] ch, int start, int length) {
		currentElementData.append(ch, start, length);
	}
}
