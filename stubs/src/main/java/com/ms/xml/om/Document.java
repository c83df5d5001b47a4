// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.om;

import com.ms.xml.parser.DTD;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document: loads a file with the JDK's SAX parser into a tree of elements and the
 * declarations of its DTD, and saves the tree back.
 */
public class Document extends ElementImpl implements Element {
	DTD dtd = new DTD(false);
	boolean caseInsensitive;
	String encoding;
	String standalone;
	int outputStyle;
	URL url;

	public Document() {
		super(null, DOCUMENT);
	}

	/** With true, tag and attribute names are folded to upper case when loading. */
	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	/**
	 * Reads the document at url, replacing what this document held; the external DTD is read
	 * relative to it. On an error the part read so far stays and a ParseException is thrown.
	 */
	public void load(URL url) throws ParseException {
		this.url = url;
		children.removeAllElements();
		dtd = new DTD(caseInsensitive);
		Loader loader = new Loader();
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
			reader.setContentHandler(loader);
			reader.setErrorHandler(loader);
			reader.setDTDHandler(dtd);
			reader.setProperty("http://xml.org/sax/properties/declaration-handler", dtd);
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", loader);
			InputSource in = new InputSource(lowerDeclaration(url.openStream()));
			in.setSystemId(url.toString());
			reader.parse(in);
		} catch (SAXParseException e) {
			throw new ParseException(e.getMessage(), e.getLineNumber(), e.getColumnNumber());
		} catch (Exception e) {
			int line = loader.locator == null ? 0 : loader.locator.getLineNumber();
			int column = loader.locator == null ? 0 : loader.locator.getColumnNumber();
			throw new ParseException(e.toString(), line, column);
		}
	}

	/** The SAX parser takes only a lower-case XML declaration: an upper-case one is folded. */
	static InputStream lowerDeclaration(InputStream in) throws IOException {
		PushbackInputStream pin = new PushbackInputStream(in, 256);
		byte[] b = new byte[256];
		int n = pin.readNBytes(b, 0, b.length);
		String head = new String(b, 0, n, "ISO-8859-1");
		int end = head.indexOf("?>");
		if (head.startsWith("<?XML") && end > 0)
			System.arraycopy(head.substring(0, end).toLowerCase().getBytes("ISO-8859-1"), 0, b, 0, end);
		pin.unread(b, 0, n);
		return pin;
	}

	/** Writes the error with the file, line and column it was found at. */
	public void reportError(ParseException e, OutputStream out) {
		PrintStream ps = new PrintStream(out, true);
		ps.println(url + "(" + e.line + "," + e.column + "): " + e.getMessage());
		ps.flush();
	}

	/** The root element, or null. */
	public Element getRoot() {
		for (int i = 0; i < children.size(); i++)
			if (getChild(i).getType() == ELEMENT)
				return getChild(i);
		return null;
	}

	public DTD getDTD() {
		return dtd;
	}

	Element getDocTypeElement() {
		for (int i = 0; i < children.size(); i++)
			if (getChild(i).getType() == DOCTYPE)
				return getChild(i);
		return null;
	}

	Object docTypeAttribute(String name) {
		Element e = getDocTypeElement();
		return e == null ? null : e.getAttribute(name);
	}

	/** The DOCTYPE name, or null. */
	public Name getDocType() {
		Object o = docTypeAttribute("NAME");
		return o == null ? null : Name.create(o.toString());
	}

	/** The DOCTYPE's system id as the file wrote it, or null. */
	public String getDTDURL() {
		Object o = docTypeAttribute("URL");
		return o == null ? null : o.toString();
	}

	/** The DOCTYPE's public id, or null. */
	public String getId() {
		Object o = docTypeAttribute("PUBLICID");
		return o == null ? null : o.toString();
	}

	/** A new node of the given kind; appended to parent when one is given. */
	public Element createElement(Element parent, int type, Name tag, String text) {
		ElementImpl e = new ElementImpl(tag, type);
		e.text = text;
		if (parent != null)
			parent.addChild(e, -1, 0);
		return e;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** "yes" or "no", written in the XML declaration. */
	public void setStandalone(String standalone) {
		this.standalone = standalone;
	}

	public void setOutputStyle(int style) {
		outputStyle = style;
	}

	public XMLOutputStream createOutputStream(OutputStream out) {
		return new XMLOutputStream(out, encoding, outputStyle);
	}

	/** Writes the XML declaration, the DOCTYPE and the tree. */
	public void save(XMLOutputStream out) throws IOException {
		out.writeChars("<?xml version=\"1.0\"" + (encoding == null ? "" : " encoding=\"" + encoding + "\"")
			+ (standalone == null ? "" : " standalone=\"" + standalone + "\"") + "?>\n");
		for (int i = 0; i < children.size(); i++)
			((ElementImpl)children.elementAt(i)).save(out, 0, false);
		out.flush();
	}

	/** Builds the tree from the parser's events; the DTD object takes the declarations. */
	class Loader extends DefaultHandler implements LexicalHandler {
		Locator locator;
		Stack open = new Stack();
		StringBuffer text = new StringBuffer();
		boolean inDTD;

		Loader() {
			open.push(Document.this);
		}

		Name fold(String s) {
			return Name.create(caseInsensitive ? s.toUpperCase() : s);
		}

		ElementImpl add(int type, Name tag, String text) {
			return (ElementImpl)createElement((Element)open.peek(), type, tag, text);
		}

		/** Text read since the last node becomes a text node unless it is only white space. */
		void flushText() {
			if (text.toString().trim().length() > 0)
				add(PCDATA, null, text.toString());
			text.setLength(0);
		}

		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			flushText();
			ElementImpl e = add(ELEMENT, fold(qName), null);
			// Only the attributes the file gives; defaults from the DTD are not copied in.
			for (int i = 0; i < atts.getLength(); i++)
				if (((Attributes2)atts).isSpecified(i))
					e.setAttribute(fold(atts.getQName(i)), atts.getValue(i));
			open.push(e);
		}

		public void endElement(String uri, String localName, String qName) {
			flushText();
			open.pop();
		}

		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		public void processingInstruction(String target, String data) {
			if (inDTD)
				return;
			flushText();
			add(PI, Name.create(target), data);
		}

		public void comment(char[] ch, int start, int length) {
			if (inDTD)
				return;
			flushText();
			add(COMMENT, null, new String(ch, start, length));
		}

		/** parse(in, loader) makes the loader the DTD handler, so it hands these on to the DTD. */
		public void notationDecl(String name, String publicId, String systemId) {
			dtd.notationDecl(name, publicId, systemId);
		}

		public void unparsedEntityDecl(String name, String publicId, String systemId, String notation) {
			dtd.unparsedEntityDecl(name, publicId, systemId, notation);
		}

		public void startCDATA() {
			flushText();
		}

		public void endCDATA() {
			add(CDATA, null, text.toString());
			text.setLength(0);
		}

		public void startDTD(String name, String publicId, String systemId) {
			inDTD = true;
			Element e = add(DOCTYPE, fold(name), null);
			e.setAttribute(Name.create("NAME"), fold(name));
			if (systemId != null)
				e.setAttribute(Name.create("URL"), Name.create(systemId));
			if (publicId != null)
				e.setAttribute(Name.create("PUBLICID"), Name.create(publicId));
		}

		public void endDTD() {
			inDTD = false;
		}

		public void startEntity(String name) {
		}

		public void endEntity(String name) {
		}
	}
}
