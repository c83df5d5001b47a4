/*
 * Holds one DTD element declaration and renders it as <!ELEMENT> and <!ATTLIST> text. A
 * declaration has a name, a content type code, an optional content model and a lazily created list
 * of attribute definitions. The content model is written out only when the type is ELEMENTS; for
 * any other type the type's keyword is written instead. Copies are deep, so editing a copy's
 * content or attributes leaves the source unchanged.
 */
package com.dalvobex.proto;

import java.util.Enumeration;
import java.util.Vector;

public class PMElementDecl {
	String name = null;
	PMContentModel content = null;
	/**
	 * Null until addAttribute or setAttDefinitions runs; the methods here check for null, and
	 * getAttDefinitions can return it.
	 */
	Vector attdefs = null;

	public static final byte EMPTY = 1;
	public static final byte ANY = 2;
	public static final byte ELEMENTS = 4;

	int type;

	public PMElementDecl(String aName, PMContentModel aContent, int aType )
	{
		this.name = aName;
		this.content = aContent;
		this.attdefs = null;
		this.type = aType;
	}

	public PMElementDecl( String aName) {
		name = aName;
		content = null;
		attdefs = null;
		type = EMPTY;
	}

	/**
	 * Linear search matching the name exactly and case-sensitively; it returns the first match, or
	 * null.
	 */
	public PMAttribute findAttribute(String aName)
	{
		if (attdefs == null)
		{
			return null;
		}
		PMAttribute attribute=null;
		for (int i=0; i<attdefs.size();++i)
		{
			attribute = (PMAttribute) attdefs.elementAt(i);
			if ((attribute.getName()).compareTo(aName) == 0)
			{
				return attribute;
			}
		}
		return null;
	}

	public final PMContentModel getContent() {
		return content;
	}

	public void setContent(PMContentModel content)
	{
		this.content=content;
	}


	public String toString()
	{
		return this.name;
	}

	public void removeAttribute(PMAttribute attribute)
	{
		if (attdefs == null)
		{
			return;
		}
		attdefs.removeElement(attribute);
	}

	// Create and return a string describing this element decl.
	public String elementDeclToString(boolean attIndentFlag) {
		String str = "<!ELEMENT ";
		str += XmlTool.toQualifiedName(name, null);
		str += ' ';

		// Only ELEMENTS reads the content model, so content may be null for EMPTY and ANY. For
		// example, an EMPTY element with no attributes and the flag set gives <!ELEMENT, the
		// qualified name, then EMPTY> and a newline.
		if (type == ELEMENTS) {
			str += content.contentToString(null);
		}
		else {
			str+= contentTypeToString();
		}
		str += '>';

		if (attIndentFlag == true) {
			if (attdefs != null) {
                            // An empty attribute list returns here, before any newline is
                            // appended.
                            if (attdefs.size() == 0)
                                return str;
                            
				str += '\n';

				Enumeration e = attdefs.elements();
				// format DTD
				str += "<!ATTLIST ";
				str += XmlTool.toQualifiedName(name, null);
				str += ' ';
				// Each attribute goes on its own line indented by ten spaces, in the order it was
				// added.
				while (e.hasMoreElements()) {
					str += '\n';
					PMAttribute adecl = (PMAttribute)e.nextElement();
					str += "          ";
					str += adecl.attDefToString(null);
				}
				str += '>';
			}
			str += '\n';
		}
		return str;
	}

	/**
	 * The match ignores case, so "any" yields ANY; unrecognised text falls back to EMPTY instead
	 * of failing.
	 */
	public int stringToContentType(String buf)
	{
		String tmp=buf.toUpperCase();
		if (tmp.equals("EMPTY") == true)
			return EMPTY;
		if (tmp.equals("ANY") == true)
			return ANY;
		if (tmp.equals("ELEMENTS"))
			return ELEMENTS;
		// Unknown content types default to EMPTY
		return EMPTY;
	}

	public void addAttribute(PMAttribute attribute)
	{
		if (attdefs == null) {
			attdefs = new Vector();
		}
		attdefs.addElement(attribute);
	}

	public String contentTypeToString()
	{
		String buf;
		switch (this.type)
		{
		case EMPTY:
			buf="EMPTY";
			break;
		case ANY:
			buf="ANY";
			break;
		case ELEMENTS:
			buf="ELEMENTS";
			break;
		default:
			buf="*UNKNOWN*";
			break;
		}
		return buf;
	}

	public PMElementDecl elementDeclCopy()
	{
		PMElementDecl ed = new PMElementDecl(name);
		// The copy gets its own content model and attribute copies, and a null attribute list
		// becomes an empty Vector.
		ed.content = (content == null) ? null : content.contentCopy();
		ed.attdefs = attdefsCopy();
		ed.type = type;

		return ed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getAttDefinitions() {
		return attdefs;
	}

	public void setAttDefinitions(Vector attdefs) {
		this.attdefs=attdefs;
	}

	Vector attdefsCopy() {
		Vector v = new Vector();
		if (attdefs == null) {
			return v;
		}

		for (Enumeration i = attdefs.elements();
				i.hasMoreElements();) {
			PMAttribute ad = (PMAttribute)i.nextElement();
			v.addElement(ad.attributeCopy());
		}
		return v;
	}
}
