/*
 * Tests that PMXmlTree parses an XML file and its DTD into two Swing trees: one for the DTD, with
 * notations, entities and elements and their content models, and one for the document itself. Each
 * test builds a PMXmlTree over a PMProto, sets a file URL under DIR and calls parse. An empty
 * string from parse means success; otherwise parse returns the error text.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.TreeNode;

import org.junit.Test;

public class PMXmlTreeTest {
	/**
	 * Relative path, so the tests only find their files when run from the module directory.
	 */
	static final String DIR = "src/test/resources/proto/";

	/**
	 * Joins the toString of each direct child with single spaces; a node without children gives
	 * "".
	 */
	static String labels(TreeNode n) {
		String s = "";
		for (int i = 0; i < n.getChildCount(); i++)
			s += (i > 0 ? " " : "") + n.getChildAt(i);
		return s;
	}

	/**
	 * Assumes the node is a DefaultMutableTreeNode holding a PMUserObject; any other node throws
	 * ClassCastException.
	 */
	static int type(TreeNode n) {
		return ((PMUserObject)((javax.swing.tree.DefaultMutableTreeNode)n).getUserObject()).getType();
	}

	@Test
	public void parseBuildsTheDtdTreeFromTheInternalAndExternalDtdAndTheXmlTree() throws Exception {
		PMXmlTree x = new PMXmlTree(new PMProto(null, this, null, true, true, null));
		x.setURL(DIR + "book.xml");
		assertEquals("", x.parse(true));
		assertEquals("book.dtd", x.getSystemId());

		TreeNode dtd = (TreeNode)x.getDTDTree().getModel().getRoot();
		assertEquals("book", dtd.toString());
		assertEquals("Notation(s) Entity(ies) Element(s)", labels(dtd));
		assertEquals("gif", labels(dtd.getChildAt(0)));
		assertEquals(4, type(dtd.getChildAt(0).getChildAt(0)));
		// The order of the two entities is not fixed, so either order passes.
		assertTrue(labels(dtd.getChildAt(1)), labels(dtd.getChildAt(1)).matches("author logo|logo author"));
		TreeNode elements = dtd.getChildAt(2);
		assertEquals("book title chapter para note", labels(elements));
		TreeNode book = elements.getChildAt(0);
		assertEquals(1, type(book));
		assertEquals("Content Model lang kind", labels(book));
		assertEquals(2, type(book.getChildAt(1)));
		TreeNode model = elements.getChildAt(2).getChildAt(0);
		assertEquals(7, type(model));
		assertEquals("GroupStart title GroupStart para note GroupEnd GroupEnd", labels(model));
		assertEquals(8, type(model.getChildAt(1)));

		TreeNode xml = (TreeNode)x.getXMLTree().getModel().getRoot();
		assertEquals("book", xml.toString());
		assertTrue(labels(xml), labels(xml).startsWith("lang"));
		assertTrue(labels(xml), labels(xml).endsWith("title chapter"));
		assertEquals("title para", labels(xml.getChildAt(xml.getChildCount() - 1)));
	}

	@Test
	public void parseReportsAMalformedFile() throws Exception {
		PMXmlTree x = new PMXmlTree(new PMProto(null, this, null, true, true, null));
		x.setURL(DIR + "bad.xml");
		String err = x.parse(true);
		// The message names the file followed by a parenthesised position.
		assertTrue(err, err.contains("bad.xml(2,"));
		// A missing file gives this fixed message instead of a located error.
		assertEquals("Error loading document", x.parse(new java.io.File(DIR + "missing.xml").toURI().toURL(), true));
	}
}
