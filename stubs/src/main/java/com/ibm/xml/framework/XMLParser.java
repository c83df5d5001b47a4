/*
 * Stand-in for the com.ibm.xml parser library, written from this project's callers
 * (did.xml.DIDDefaultTreeModel); the parsing is Xerces' own.
 */
package com.ibm.xml.framework;

import org.xml.sax.SAXException;

public class XMLParser extends org.apache.xerces.parsers.DOMParser {

	public void setContinueAfterFatalError(boolean b) throws SAXException {
		setFeature("http://apache.org/xml/features/continue-after-fatal-error", b);
	}

	public void setAllowJavaEncodingName(boolean b) throws SAXException {
		setFeature("http://apache.org/xml/features/allow-java-encodings", b);
	}
}
