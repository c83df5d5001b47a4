// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.DTDHandler;
import org.xml.sax.ext.DeclHandler;

/**
 * The declarations of a document's DTD, internal and external subset, in the order the file
 * gives them. The SAX parser fills it through DeclHandler and DTDHandler while a Document loads.
 */
public class DTD implements DeclHandler, DTDHandler {
	boolean caseInsensitive;
	Vector elements = new Vector();
	Vector entities = new Vector();
	Vector notations = new Vector();
	Hashtable elementsByName = new Hashtable();
	/** Attribute definitions by element name; an ATTLIST may come before its ELEMENT. */
	Hashtable attLists = new Hashtable();

	/** With caseInsensitive, element and attribute names are folded to upper case. */
	public DTD(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public Enumeration elementDeclarations() {
		return elements.elements();
	}

	public Enumeration entityDeclarations() {
		return entities.elements();
	}

	public Enumeration notationDeclarations() {
		return notations.elements();
	}

	/** The declaration of the element named, or null. */
	public ElementDecl findElementDecl(Name name) {
		return (ElementDecl)elementsByName.get(name);
	}

	Name fold(String s) {
		return Name.create(caseInsensitive ? s.toUpperCase() : s);
	}

	Vector attList(Name element) {
		Vector v = (Vector)attLists.get(element);
		if (v == null) {
			v = new Vector();
			attLists.put(element, v);
		}
		return v;
	}

	public void elementDecl(String name, String model) {
		Name n = fold(name);
		ElementDecl decl = new ElementDecl(n, new ContentModel(caseInsensitive ? model.toUpperCase() : model), attList(n));
		elements.addElement(decl);
		elementsByName.put(n, decl);
	}

	public void attributeDecl(String eName, String aName, String type, String mode, String value) {
		attList(fold(eName)).addElement(new AttDef(fold(aName), type, mode, value));
	}

	/** A parameter entity's name comes with a leading '%'. */
	Entity entity(String name) {
		boolean par = name.startsWith("%");
		Entity e = new Entity(Name.create(par ? name.substring(1) : name), par);
		entities.addElement(e);
		return e;
	}

	public void internalEntityDecl(String name, String value) {
		entity(name).text = value;
	}

	public void externalEntityDecl(String name, String publicId, String systemId) {
		Entity e = entity(name);
		e.pubid = publicId;
		e.url = systemId;
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId, String notation) {
		Entity e = entity(name);
		e.pubid = publicId;
		e.url = systemId;
		e.ndata = Name.create(notation);
	}

	public void notationDecl(String name, String publicId, String systemId) {
		notations.addElement(new Notation(Name.create(name), publicId, systemId));
	}
}
