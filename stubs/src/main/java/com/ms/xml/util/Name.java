// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.util;

import java.util.Hashtable;

/**
 * A tag, attribute or declaration name. create gives the same instance for equal strings, so
 * names may be compared with ==.
 */
public class Name {
	static Hashtable names = new Hashtable();
	String name;

	Name(String name) {
		this.name = name;
	}

	/** The one Name for s; null gives null. */
	public static synchronized Name create(String s) {
		if (s == null)
			return null;
		Name n = (Name)names.get(s);
		if (n == null) {
			n = new Name(s);
			names.put(s, n);
		}
		return n;
	}

	public String getName() {
		return name;
	}

	/** Name spaces are not kept: always null. */
	public Atom getNameSpace() {
		return null;
	}

	public String toString() {
		return name;
	}
}
