/*
 * A SAXParserFactory that forwards to a JDK default factory, copying this factory's
 * namespace-awareness and validation flags onto it each time a parser is made and passing feature
 * calls straight through. Host names this class in the javax.xml.parsers.SAXParserFactory system
 * property, so later factory lookups in the process create it.
 */
package com.norveza;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** The host's SAX parser factory: the JDK's parser, namespace-aware by default as Android's is. */
public class AndroidSaxParserFactory extends SAXParserFactory {
	/**
	 * One delegate per factory: features set through setFeature stay on it and apply to every
	 * later parser this factory makes.
	 */
	private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// The flags are copied here, at creation time, because the inherited setters only store
		// them on this object, and the delegate never sees those calls.
		delegate.setNamespaceAware(isNamespaceAware());
		delegate.setValidating(isValidating());
		return delegate.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		delegate.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return delegate.getFeature(name);
	}
}
