/*
 * Stand-in for the com.ibm.xml parser library, written from this project's callers
 * (did.xml.DIDDefaultTreeModel); parse(InputSource) and getDocument() are Xerces' DOMParser's.
 */
package com.ibm.xml.parsers;

import com.ibm.xml.framework.XMLParser;

import org.xml.sax.SAXException;

public class NonValidatingDOMParser extends XMLParser {

	/** 0 builds the whole DOM at once, any other value defers building nodes until read */
	public void setNodeExpansion(int expansion) throws SAXException {
		setFeature("http://apache.org/xml/features/dom/defer-node-expansion", expansion != 0);
	}
}
