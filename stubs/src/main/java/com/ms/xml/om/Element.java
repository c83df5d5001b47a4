// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.om;

import com.ms.xml.util.Name;

import java.util.Enumeration;

/**
 * A node of a document tree. getType gives its kind, numbered as below.
 */
public interface Element {
	int ELEMENT = 0;
	int PCDATA = 1;
	int COMMENT = 2;
	int DOCUMENT = 3;
	/** The DOCTYPE: attributes NAME, URL (system id as written) and PUBLICID. */
	int DOCTYPE = 4;
	int PI = 5;
	int CDATA = 6;

	int getType();

	/** The tag name; a processing instruction's target; null for loaded text. */
	Name getTagName();

	/** Text of this node and, for an element or document, of the text below it. */
	String getText();

	void setText(String text);

	Element getParent();

	int numElements();

	Element getChild(int index);

	/** Inserts at pos; a pos out of range appends. The last argument is not used. */
	void addChild(Element child, int pos, int reserved);

	void removeChild(Element child);

	/** An Enumeration of Attribute, in the order they were set. */
	Enumeration getAttributes();

	/** The value of the attribute named, or null. */
	Object getAttribute(String name);

	/** Sets or replaces the attribute's value (a String or a Name). */
	void setAttribute(Name name, Object value);

	void removeAttribute(String name);
}
