package com.dalvobex.proto;

import com.ms.xml.util.Atom;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An attribute definition of an element declaration. Types and presences have the numbers of the
 * parser's AttDef; values (for NOTATION and ENUMERATION) and the default are kept as the parser or
 * the editor gives them (Name or String).
 */
public class PMAttribute
{
	public static final int CDATA = 0;
	public static final int ID = 1;
	public static final int IDREF = 2;
	public static final int IDREFS = 3;
	public static final int ENTITY = 4;
	public static final int ENTITIES = 5;
	public static final int NMTOKEN = 6;
	public static final int NMTOKENS = 7;
	public static final int NOTATION = 8;
	public static final int ENUMERATION = 9;

	public static final int DEFAULT = 0;
	public static final int REQUIRED = 1;
	public static final int IMPLIED = 2;
	public static final int FIXED = 3;

	static final String[] TYPES = { "CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES",
		"NMTOKEN", "NMTOKENS", "NOTATION", "ENUMERATION" };
	static final String[] PRESENCES = { "DEFAULT", "REQUIRED", "IMPLIED", "FIXED" };

	String name;
	int type;
	Object def;
	int presence;
	Vector values;

	public PMAttribute(String name, int type, Object def, int presence, Vector values)
	{
		this.name = name;
		this.type = type;
		this.def = def;
		this.presence = presence;
		this.values = values;
	}

	/**
	 * A new attribute is #IMPLIED, with no default and no values.
	 */
	public PMAttribute(String name, int type)
	{
		this(name, type, null, IMPLIED, null);
	}

	/**
	 * The name of a type, e.g. "NMTOKEN"; an unknown number gives "CDATA".
	 */
	public static String typeToString(int type)
	{
		if (type < 0 || type >= TYPES.length)
			return TYPES[CDATA];
		return TYPES[type];
	}

	/**
	 * The number of a type name, ignoring case; an unknown name gives CDATA.
	 */
	public static int stringToAttributeType(String s)
	{
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].equalsIgnoreCase(s.trim()))
				return i;
		return CDATA;
	}

	/**
	 * The name of a presence, e.g. "IMPLIED"; an unknown number gives "DEFAULT".
	 */
	public static String presenceToString(int presence)
	{
		if (presence < 0 || presence >= PRESENCES.length)
			return PRESENCES[DEFAULT];
		return PRESENCES[presence];
	}

	/**
	 * The number of a presence name, ignoring case and a leading '#'; an unknown name gives
	 * DEFAULT.
	 */
	public static int stringToPresence(String s)
	{
		s = s.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		for (int i = 0; i < PRESENCES.length; i++)
			if (PRESENCES[i].equalsIgnoreCase(s))
				return i;
		return DEFAULT;
	}

	/**
	 * The definition as an ATTLIST writes it, e.g. size (small|large) "small" or
	 * type NOTATION (gif|png) #REQUIRED. A default is written for DEFAULT and FIXED when there is one.
	 */
	public String attDefToString(Atom nameSpace)
	{
		String str = XmlTool.toQualifiedName(name, nameSpace) + " ";
		if (type != ENUMERATION)
			str += typeToString(type) + " ";
		if (type == NOTATION || type == ENUMERATION) {
			str += "(";
			if (values != null) {
				for (Enumeration e = values.elements(); e.hasMoreElements(); ) {
					str += e.nextElement().toString();
					if (e.hasMoreElements())
						str += "|";
				}
			}
			str += ") ";
		}
		if (presence == REQUIRED)
			return str + "#REQUIRED";
		if (presence == IMPLIED)
			return str + "#IMPLIED";
		if (presence == FIXED)
			str += "#FIXED ";
		if (def != null)
			str += XmlTool.stringToQuotedString(def.toString());
		return str.trim();
	}

	/**
	 * A copy with its own list of values.
	 */
	public PMAttribute attributeCopy()
	{
		return new PMAttribute(name, type, def, presence, values == null ? null : (Vector)values.clone());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getPresence()
	{
		return presence;
	}

	public void setPresence(int presence)
	{
		this.presence = presence;
	}

	public Object getDefault()
	{
		return def;
	}

	public void setDefault(Object def)
	{
		this.def = def;
	}

	public Vector getValues()
	{
		return values;
	}

	public void setValues(Vector values)
	{
		this.values = values;
	}
}
