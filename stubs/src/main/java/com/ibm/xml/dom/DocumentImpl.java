/*
 * Stand-in for the com.ibm.xml parser library, written from this project's callers
 * (did.xml.DIDDefaultTreeModel): Xerces' DOM document.
 */
package com.ibm.xml.dom;

public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl {
}
