// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Atom;

/**
 * The content model of an element declaration, kept as the DTD text the parser reports.
 */
public class ContentModel {
	public static final int EMPTY = 1;
	public static final int ANY = 2;
	/** Element content and mixed content. */
	public static final int ELEMENTS = 4;

	int type;
	String model;

	ContentModel(String model) {
		if (model.equals("EMPTY"))
			type = EMPTY;
		else if (model.equals("ANY"))
			type = ANY;
		else
			type = ELEMENTS;
		this.model = model;
	}

	public int getTypeInt() {
		return type;
	}

	/** The model as DTD text, e.g. (a,(b|c)*,d?)+; "" for EMPTY and ANY. */
	public String contentToString(Atom nameSpace) {
		return type == ELEMENTS ? model : "";
	}
}
