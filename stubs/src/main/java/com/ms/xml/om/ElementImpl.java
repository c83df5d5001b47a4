// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.om;

import com.ms.xml.util.Attribute;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of a document tree, with its children, attributes and text.
 */
public class ElementImpl implements Element {
	int type;
	Name tag;
	String text;
	ElementImpl parent;
	Vector children = new Vector();
	Vector attributes = new Vector();

	public ElementImpl(Name tag, int type) {
		this.tag = tag;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Name getTagName() {
		return tag;
	}

	public String getText() {
		if (type != ELEMENT && type != DOCUMENT)
			return text;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < children.size(); i++) {
			Element e = (Element)children.elementAt(i);
			if (e.getType() == ELEMENT || e.getType() == PCDATA || e.getType() == CDATA)
				sb.append(e.getText());
		}
		return sb.toString();
	}

	/**
	 * On an element or document this sets its first text child, or appends one when it has
	 * none.
	 */
	public void setText(String text) {
		if (type != ELEMENT && type != DOCUMENT) {
			this.text = text;
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			ElementImpl e = (ElementImpl)children.elementAt(i);
			if (e.type == PCDATA) {
				e.text = text;
				return;
			}
		}
		ElementImpl e = new ElementImpl(null, PCDATA);
		e.text = text;
		addChild(e, -1, 0);
	}

	public Element getParent() {
		return parent;
	}

	public int numElements() {
		return children.size();
	}

	public Element getChild(int index) {
		return (Element)children.elementAt(index);
	}

	public void addChild(Element child, int pos, int reserved) {
		if (pos < 0 || pos > children.size())
			pos = children.size();
		children.insertElementAt(child, pos);
		((ElementImpl)child).parent = this;
	}

	public void removeChild(Element child) {
		if (children.removeElement(child))
			((ElementImpl)child).parent = null;
	}

	public Enumeration getAttributes() {
		return attributes.elements();
	}

	int indexOf(String name) {
		for (int i = 0; i < attributes.size(); i++)
			if (((Attribute)attributes.elementAt(i)).getName().getName().equals(name))
				return i;
		return -1;
	}

	public Object getAttribute(String name) {
		int i = indexOf(name);
		return i < 0 ? null : ((Attribute)attributes.elementAt(i)).getValue();
	}

	public void setAttribute(Name name, Object value) {
		int i = indexOf(name.getName());
		if (i < 0)
			attributes.addElement(new Attribute(name, value));
		else
			attributes.setElementAt(new Attribute(name, value), i);
	}

	public void removeAttribute(String name) {
		int i = indexOf(name);
		if (i >= 0)
			attributes.removeElementAt(i);
	}

	/**
	 * Writes this node. With the PRETTY style an element goes on its own line, indented by
	 * depth, and its children below it; an element holding text keeps its content on one line, so
	 * no white space is added to the text.
	 */
	void save(XMLOutputStream out, int depth, boolean inline) throws IOException {
		String indent = "";
		if (!inline)
			for (int i = 0; i < depth; i++)
				indent += "  ";
		String end = inline ? "" : "\n";
		switch (type) {
		case PCDATA:
			if (text != null)
				out.writeEscaped(text, false);
			return;
		case CDATA:
			out.writeChars("<![CDATA[" + text + "]]>");
			return;
		case COMMENT:
			out.writeChars(indent + "<!--" + text + "-->" + end);
			return;
		case PI:
			out.writeChars(indent + "<?" + tag + (text == null || text.equals("") ? "" : " " + text) + "?>" + end);
			return;
		case DOCTYPE:
			Object url = getAttribute("URL"), pub = getAttribute("PUBLICID"), name = getAttribute("NAME");
			String s = "<!DOCTYPE " + (name != null ? name : tag);
			if (url != null && !url.toString().equals(""))
				s += (pub != null && !pub.toString().equals("") ? " PUBLIC \"" + pub + "\"" : " SYSTEM") + " \"" + url + "\"";
			out.writeChars(s + ">\n");
			return;
		}
		out.writeChars(indent + "<" + tag);
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = (Attribute)attributes.elementAt(i);
			if (a.getValue() != null) {
				out.writeChars(" " + a.getName() + "=\"");
				out.writeEscaped(a.getValue().toString(), true);
				out.writeChars("\"");
			}
		}
		if (children.size() == 0) {
			out.writeChars("/>" + end);
			return;
		}
		boolean inner = inline || out.style != XMLOutputStream.PRETTY;
		for (int i = 0; i < children.size(); i++) {
			int t = ((ElementImpl)children.elementAt(i)).type;
			if (t == PCDATA || t == CDATA)
				inner = true;
		}
		out.writeChars(inner ? ">" : ">\n");
		for (int i = 0; i < children.size(); i++)
			((ElementImpl)children.elementAt(i)).save(out, depth + 1, inner);
		out.writeChars((inner ? "" : indent) + "</" + tag + ">" + end);
	}
}
