/*
 * Checks PMAttribute's two-way mapping between index constants and the type and presence keywords,
 * the one-line form a definition takes inside an ATTLIST, and that a copied attribute owns its
 * list of values. In the TYPES and PRESENCES arrays, position i is the constant the code maps to
 * that word.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;

import com.ms.xml.util.Name;

import java.util.Vector;

import org.junit.Test;

public class PMAttributeTest {
	/**
	 * Order matters: typeToString(i) must return TYPES[i], so CDATA is index 0 and ENUMERATION
	 * index 9.
	 */
	static final String[] TYPES = { "CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES",
		"NMTOKEN", "NMTOKENS", "NOTATION", "ENUMERATION" };
	static final String[] PRESENCES = { "DEFAULT", "REQUIRED", "IMPLIED", "FIXED" };

	/**
	 * Builds the two-item list of Name objects that ENUMERATION and NOTATION attributes take as
	 * their allowed values.
	 */
	static Vector names(String a, String b) {
		Vector v = new Vector();
		v.addElement(Name.create(a));
		v.addElement(Name.create(b));
		return v;
	}

	@Test
	public void typeAndPresenceNamesMapBothWays() {
		for (int i = 0; i < TYPES.length; i++) {
			assertEquals(TYPES[i], PMAttribute.typeToString(i));
			// The reverse type lookup is given lower-case words, so it must match regardless of
			// case; the presence lookup below gets the words in upper case.
			assertEquals(i, PMAttribute.stringToAttributeType(TYPES[i].toLowerCase()));
		}
		for (int i = 0; i < PRESENCES.length; i++) {
			assertEquals(PRESENCES[i], PMAttribute.presenceToString(i));
			assertEquals(i, PMAttribute.stringToPresence(PRESENCES[i]));
		}
		// The presence lookup also accepts the leading # written in a DTD, and STRING is taken as
		// CDATA.
		assertEquals(PMAttribute.REQUIRED, PMAttribute.stringToPresence("#REQUIRED"));
		assertEquals(PMAttribute.CDATA, PMAttribute.stringToAttributeType("STRING"));
	}

	@Test
	public void definitionsAreWrittenAsInAnAttlist() {
		String[] types = { "CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "NMTOKEN", "NMTOKENS" };
		// The two-argument constructor gives IMPLIED presence and no default, so index 1 writes "a
		// ID #IMPLIED".
		for (int i = 0; i < types.length; i++)
			assertEquals("a " + types[i] + " #IMPLIED", new PMAttribute("a", i).attDefToString(null));
		assertEquals("id ID #REQUIRED", new PMAttribute("id", PMAttribute.ID, null, PMAttribute.REQUIRED, null).attDefToString(null));
		assertEquals("v CDATA #FIXED \"1.0\"", new PMAttribute("v", PMAttribute.CDATA, "1.0", PMAttribute.FIXED, null).attDefToString(null));
		// A default that contains double quotes is written between single quotes instead.
		assertEquals("t CDATA 'say \"hi\"'", new PMAttribute("t", PMAttribute.CDATA, "say \"hi\"", PMAttribute.DEFAULT, null).attDefToString(null));
		// For ENUMERATION the value list in parentheses stands in place of a type word; NOTATION
		// keeps its keyword before the list.
		assertEquals("size (small|large) \"small\"",
			new PMAttribute("size", PMAttribute.ENUMERATION, Name.create("small"), PMAttribute.DEFAULT, names("small", "large")).attDefToString(null));
		assertEquals("pic NOTATION (gif|png) #REQUIRED",
			new PMAttribute("pic", PMAttribute.NOTATION, null, PMAttribute.REQUIRED, names("gif", "png")).attDefToString(null));
	}

	@Test
	public void copyHasItsOwnValues() {
		PMAttribute a = new PMAttribute("size", PMAttribute.ENUMERATION, null, PMAttribute.IMPLIED, names("s", "l"));
		PMAttribute copy = a.attributeCopy();
		// Removing a value from the copy must leave the original's two values intact, so the two
		// cannot share one Vector.
		copy.getValues().removeElementAt(0);
		assertEquals("size (s|l) #IMPLIED", a.attDefToString(null));
		assertEquals("size (l) #IMPLIED", copy.attDefToString(null));
	}
}
