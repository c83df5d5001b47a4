/*
 * Checks how element, entity and notation declarations are written as DTD text.
 * elementDeclToString(true) ends with a newline and adds an ATTLIST with one indented line per
 * attribute; with false it writes only the ELEMENT line. An entity's form (internal text, SYSTEM,
 * PUBLIC, NDATA or parameter) follows from which of its fields are set.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PMDeclarationTest {
	@Test
	public void elementDeclarationWithContentModelAndAttributes() {
		PMElementDecl d = new PMElementDecl("book",
			new PMContentModel("(title,(chapter|appendix)+,index?)", "GroupStart", "GroupEnd"), PMElementDecl.ELEMENTS);
		d.addAttribute(new PMAttribute("id", PMAttribute.ID, null, PMAttribute.REQUIRED, null));
		d.addAttribute(new PMAttribute("lang", PMAttribute.CDATA, "en", PMAttribute.DEFAULT, null));
		assertEquals("<!ELEMENT book (title,(chapter|appendix)+,index?)>\n"
			+ "<!ATTLIST book \n          id ID #REQUIRED\n          lang CDATA \"en\">\n", d.elementDeclToString(true));
		assertEquals("<!ELEMENT book (title,(chapter|appendix)+,index?)>", d.elementDeclToString(false));

		// The copy's content model and one attribute's presence are changed, and the original's
		// text must stay the same, so the copy owns both its content and its attributes.
		PMElementDecl copy = d.elementDeclCopy();
		copy.getContent().removeElementAt(1);
		copy.findAttribute("lang").setPresence(PMAttribute.IMPLIED);
		assertEquals("<!ELEMENT book (title,(chapter|appendix)+,index?)>\n"
			+ "<!ATTLIST book \n          id ID #REQUIRED\n          lang CDATA \"en\">\n", d.elementDeclToString(true));

		// A declaration made from a name alone has EMPTY content.
		assertEquals("<!ELEMENT br EMPTY>\n", new PMElementDecl("br").elementDeclToString(true));
		assertEquals("<!ELEMENT p (#PCDATA|em)*>\n",
			new PMElementDecl("p", new PMContentModel("(#PCDATA|em)*", "S", "E"), PMElementDecl.ELEMENTS).elementDeclToString(true));
	}

	@Test
	public void entityForms() {
		PMEntity e = new PMEntity("co");
		e.setText("say \"hi\"");
		// Text containing double quotes is written between single quotes, as attribute defaults
		// are.
		assertEquals("<!ENTITY co 'say \"hi\"'>", e.entityToString());

		e = new PMEntity("ch1");
		e.setURL("ch1.xml");
		assertEquals("<!ENTITY ch1 SYSTEM \"ch1.xml\">", e.entityToString());
		// Adding a public id turns the SYSTEM form into PUBLIC, with the id written before the
		// URL.
		e.setPubid("-//Me//TEXT Chapter//EN");
		assertEquals("<!ENTITY ch1 PUBLIC \"-//Me//TEXT Chapter//EN\" \"ch1.xml\">", e.entityToString());

		e = new PMEntity("logo");
		e.setURL("logo.gif");
		e.setNDATAString("gif");
		assertEquals("<!ENTITY logo SYSTEM \"logo.gif\" NDATA gif>", e.entityToString());

		e = new PMEntity("inline");
		e.setParameter(true);
		e.setText("b|i");
		// A parameter entity gets % before its name; once it has a URL, the SYSTEM form is written
		// instead of its text.
		assertEquals("<!ENTITY % inline \"b|i\">", e.entityToString());
		e.setURL("inline.ent");
		assertEquals("<!ENTITY % inline SYSTEM \"inline.ent\">", e.entityToString());
	}

	@Test
	public void notationForms() {
		PMNotation n = new PMNotation("gif");
		n.setUrl("viewer.exe");
		// An empty public id counts as none, so the SYSTEM form is written.
		n.setPubid("");
		assertEquals("<!NOTATION gif SYSTEM \"viewer.exe\">", n.notationToString());
		n.setPubid("-//Me//NOTATION GIF//EN");
		assertEquals("<!NOTATION gif PUBLIC \"-//Me//NOTATION GIF//EN\" \"viewer.exe\">", n.notationToString());
		// Arguments are name, system id, public id and kind; a null public id also gives the
		// SYSTEM form.
		assertEquals("<!NOTATION png SYSTEM \"png\">", new PMNotation("png", "png", null, PMNotation.SYSTEM).notationToString());
	}
}
