// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.util;

/**
 * One attribute of an element: its name and its value (a String or a Name).
 */
public class Attribute {
	Name name;
	Object value;

	public Attribute(Name name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Name getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
