// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

/**
 * Reads a notation declaration: name, system id and public id.
 */
public class NotationEx {
	Notation notation;

	public NotationEx(Notation notation) {
		this.notation = notation;
	}

	public Name getName() {
		return notation.name;
	}

	public String getUrl() {
		return notation.url;
	}

	public String getPubid() {
		return notation.pubid;
	}
}
