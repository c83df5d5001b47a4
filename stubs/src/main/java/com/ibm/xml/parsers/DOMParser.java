/*
 * Stand-in for the com.ibm.xml parser library, written from this project's callers
 * (did.xml.DIDDefaultTreeModel).
 */
package com.ibm.xml.parsers;

public class DOMParser extends NonValidatingDOMParser {
}
