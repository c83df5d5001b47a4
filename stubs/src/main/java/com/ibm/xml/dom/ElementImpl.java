/*
 * Stand-in for the com.ibm.xml parser library, written from this project's callers
 * (did.xml.DIDDefaultTreeModel): Xerces' DOM element.
 */
package com.ibm.xml.dom;

public class ElementImpl extends org.apache.xerces.dom.ElementImpl {

	public ElementImpl(DocumentImpl doc, String name) {
		super(doc, name);
	}
}
