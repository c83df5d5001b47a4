// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

import java.util.Vector;

/**
 * An element declaration: its name, content model and attribute definitions.
 */
public class ElementDecl {
	Name name;
	ContentModel content;
	Vector attdefs;

	ElementDecl(Name name, ContentModel content, Vector attdefs) {
		this.name = name;
		this.content = content;
		this.attdefs = attdefs;
	}

	public Name getName() {
		return name;
	}

	public ContentModel getContent() {
		return content;
	}

	/** The AttDef list, empty when the element has none. */
	public Vector getAttDefinitions() {
		return attdefs;
	}

	/** The declaration as DTD text, followed by its ATTLIST when withAttributes and it has any. */
	public String elementDeclToString(boolean withAttributes) {
		String s = "<!ELEMENT " + name + " " + content.model + ">";
		if (withAttributes && attdefs.size() > 0) {
			s += "\n<!ATTLIST " + name;
			for (int i = 0; i < attdefs.size(); i++)
				s += "\n\t" + ((AttDef)attdefs.elementAt(i)).attDefToString();
			s += ">";
		}
		return s;
	}
}
