// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

/**
 * A notation declaration; NotationEx reads it.
 */
public class Notation {
	Name name;
	String url;
	String pubid;

	Notation(Name name, String pubid, String url) {
		this.name = name;
		this.pubid = pubid;
		this.url = url;
	}
}
