// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One attribute definition of an ATTLIST: name, type, presence, default and, for NOTATION and
 * enumerated types, the values.
 */
public class AttDef {
	/** Types, in this order: CDATA 0 ... NOTATION 8; ENUMERATION is 9. */
	static final String[] TYPES = { "CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES",
		"NMTOKEN", "NMTOKENS", "NOTATION" };
	public static final int NOTATION = 8;
	public static final int ENUMERATION = 9;
	/** Presences: a plain default value, #REQUIRED, #IMPLIED, #FIXED. */
	public static final int DEFAULT = 0;
	public static final int REQUIRED = 1;
	public static final int IMPLIED = 2;
	public static final int FIXED = 3;

	Name name;
	int type = ENUMERATION;
	String typeText;
	int presence;
	Object defaultValue;
	Vector values;

	/** From the parser's report: type as "CDATA", "NOTATION (a|b)" or "(a|b)", mode as "#IMPLIED" or null. */
	AttDef(Name name, String typeText, String mode, String value) {
		this.name = name;
		this.typeText = typeText;
		String word = typeText.split("[ (]")[0];
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].equals(word))
				type = i;
		if (type >= NOTATION) {
			values = new Vector();
			StringTokenizer st = new StringTokenizer(typeText.substring(typeText.indexOf('(')), "(|) ");
			while (st.hasMoreTokens())
				values.addElement(Name.create(st.nextToken()));
		}
		if ("#REQUIRED".equals(mode))
			presence = REQUIRED;
		else if ("#IMPLIED".equals(mode))
			presence = IMPLIED;
		else if ("#FIXED".equals(mode))
			presence = FIXED;
		defaultValue = value;
	}

	public Name getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getPresence() {
		return presence;
	}

	/** The default value as a String, or null. */
	public Object getDefault() {
		return defaultValue;
	}

	/** A Vector of Name for NOTATION and enumerated types, else null. */
	public Vector getValues() {
		return values;
	}

	String attDefToString() {
		String s = name + " " + typeText;
		if (presence == REQUIRED)
			return s + " #REQUIRED";
		if (presence == IMPLIED)
			return s + " #IMPLIED";
		if (presence == FIXED)
			s += " #FIXED";
		return s + " \"" + defaultValue + "\"";
	}
}
