// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

/**
 * An entity declaration; EntityEx reads it.
 */
public class Entity {
	Name name;
	boolean parameter;
	String text;
	String url;
	String pubid;
	Name ndata;

	Entity(Name name, boolean parameter) {
		this.name = name;
		this.parameter = parameter;
	}
}
