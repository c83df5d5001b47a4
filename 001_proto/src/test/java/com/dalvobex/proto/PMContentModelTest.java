/*
 * Parses DTD content models into PMContentModel's flat list of nodes and writes them back. A group
 * becomes a START node and an END node, named by the two strings given to the constructor. Each
 * node carries the connector that joins it to the node before it, plus its own occurrence; a
 * group's occurrence sits on its END node.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PMContentModelTest {
	/**
	 * Every model parsed here names its group start and end nodes "GroupStart" and "GroupEnd".
	 */
	static PMContentModel parse(String s) {
		return new PMContentModel(s, "GroupStart", "GroupEnd");
	}

	/** Each node as: connector (, or |), S or E for a group or the name, occurrence. */
	static String nodes(PMContentModel cm) {
		String s = "";
		for (int i = 0; i < cm.size(); i++) {
			PMNode n = cm.elementAt(i);
			// No connector is printed for an END node, because a comma after a group belongs to
			// the node that follows it.
			s += n.getConnector() == PMNode.OR ? "|" : n.getConnector() == PMNode.SEQ && n.getStyle() != PMNode.END ? "," : "";
			s += n.getType() == PMNode.GROUP ? (n.getStyle() == PMNode.START ? "S" : "E") : n.getName();
			s += PMContentModel.occurenceToString(n.getOccurence()) + " ";
		}
		return s.trim();
	}

	@Test
	public void modelsWriteBackAsRead() {
		String[] models = { "(a,b,c)", "(a|b|c)", "(a,(b|c)*,d?)+", "((a|b),(c,d)+)?", "(a?,b*,c+)",
			"(#PCDATA)", "(#PCDATA|a|b)*", "(a)" };
		for (int i = 0; i < models.length; i++)
			assertEquals(models[i], parse(models[i]).contentToString(null));
		// Spaces are dropped on reading, and a list that mixes connectors keeps each node's own
		// connector, giving "(a,b|c)".
		assertEquals("(a,b|c)", parse(" ( a , b | c ) ").contentToString(null));
	}

	@Test
	public void groupsBecomeStartAndEndNodesWithConnectorsAndOccurrences() {
		PMContentModel cm = parse("(a,(b|c)*,d?)+");
		// Trace for "(a,(b|c)*,d?)+": outer S, a, inner S after a comma, b, c after OR, inner E
		// with *, d after a comma with ?, outer E with +. So indexes 2 and 5 hold the inner
		// group's start and end.
		assertEquals("S a ,S b |c E* ,d? E+", nodes(cm));
		assertEquals("GroupStart", cm.elementAt(2).getName());
		assertEquals("GroupEnd", cm.elementAt(5).getName());
		assertEquals("S #PCDATA |x E*", nodes(parse("(#PCDATA|x)*")));
	}

	@Test
	public void emptyAndAnyHaveNoList() {
		// EMPTY, ANY and the empty string all leave no nodes, and an empty list is always written
		// back as EMPTY, even when ANY was read.
		assertEquals(0, parse("EMPTY").size());
		assertEquals(0, parse("ANY").size());
		assertEquals(0, parse("").size());
		assertEquals("EMPTY", parse("ANY").contentToString(null));
	}

	/** Nodes added one by one, as the element panel adds them: a list that is not one group is put in parentheses. */
	@Test
	public void builtListsAreWrittenAsOneGroup() {
		PMContentModel cm = new PMContentModel();
		cm.insertElementAt(new PMNode(PMNode.ONE, "a"), 0);
		// A single node that is not wrapped in a group is still written inside parentheses.
		assertEquals("(a)", cm.contentToString(null));
		cm.insertElementAt(new PMNode(PMNode.ONE, PMNode.START, "GroupStart"), 0);
		cm.insertElementAt(new PMNode(PMNode.ONE, PMNode.END, "GroupEnd"), 2);
		cm.elementAt(2).setOccurence(PMNode.ZEROORMORE);
		PMNode b = new PMNode(PMNode.ONEORMORE, "b");
		b.setConnector(PMNode.OR);
		cm.insertElementAt(b, 3);
		// The group (a)* followed by b with OR is not one group, so the whole list gets outer
		// parentheses. Once b is removed the group alone is the list, and it is written as it
		// stands.
		assertEquals("((a)*|b+)", cm.contentToString(null));
		cm.removeElementAt(3);
		assertEquals("(a)*", cm.contentToString(null));
	}

	@Test
	public void copyHasItsOwnNodes() {
		PMContentModel cm = parse("(a,b)");
		PMContentModel copy = cm.contentCopy();
		// Changing one node of the copy and removing another must leave the original's text
		// unchanged, so the copy has to hold new nodes.
		copy.elementAt(1).setOccurence(PMNode.ONEORMORE);
		copy.removeElementAt(2);
		assertEquals("(a,b)", cm.contentToString(null));
		assertEquals("(a+)", copy.contentToString(null));
	}
}
