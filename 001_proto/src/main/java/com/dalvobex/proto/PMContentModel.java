package com.dalvobex.proto;

import com.ms.xml.util.Atom;

import java.util.Vector;

/**
 * The content model of an element declaration as a list of PMNode: a group is a start node, its
 * items and an end node (the end node carries the group's occurrence); an item's connector is the
 * one that joins it to the item before it in its group. For example (a,(b|c)*,d?)+ is
 * start, a, start(,), b, c(|), end*, d(,)?, end+. EMPTY and ANY have no list.
 */
public class PMContentModel
{
	Vector list = new Vector();

	public PMContentModel()
	{
	}

	/**
	 * Parses a content model written as in a DTD; groupStart and groupEnd name the group nodes.
	 */
	public PMContentModel(String content, String groupStart, String groupEnd)
	{
		String s = content.trim();
		if (s.equals("EMPTY") || s.equals("ANY"))
			return;
		int connector = PMNode.NONE;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (Character.isWhitespace(c))
				continue;
			if (c == ',') {
				connector = PMNode.SEQ;
			}
			else if (c == '|') {
				connector = PMNode.OR;
			}
			else if (c == '(') {
				list.addElement(new PMNode(PMNode.ONE, PMNode.START, groupStart, PMNode.GROUP, connector));
				connector = PMNode.NONE;
			}
			else if (c == ')') {
				int occurs = occurence(s, i);
				if (occurs != PMNode.ONE)
					i++;
				list.addElement(new PMNode(occurs, PMNode.END, groupEnd, PMNode.GROUP, PMNode.SEQ));
			}
			else {
				int start = i - 1;
				while (i < s.length() && "(),|?*+".indexOf(s.charAt(i)) < 0
						&& !Character.isWhitespace(s.charAt(i)))
					i++;
				String name = s.substring(start, i);
				int occurs = occurence(s, i);
				if (occurs != PMNode.ONE)
					i++;
				list.addElement(new PMNode(occurs, PMNode.NONE, name, PMNode.ELEMENT, connector));
				connector = PMNode.NONE;
			}
		}
	}

	static int occurence(String s, int i)
	{
		if (i < s.length()) {
			switch (s.charAt(i)) {
			case '?':
				return PMNode.ZEROORONE;
			case '*':
				return PMNode.ZEROORMORE;
			case '+':
				return PMNode.ONEORMORE;
			}
		}
		return PMNode.ONE;
	}

	static String occurenceToString(int occurs)
	{
		switch (occurs) {
		case PMNode.ZEROORONE:
			return "?";
		case PMNode.ZEROORMORE:
			return "*";
		case PMNode.ONEORMORE:
			return "+";
		}
		return "";
	}

	/**
	 * Writes the list as a DTD does, e.g. (a,(b|c)*,d?)+. A list that is not one group is put in
	 * parentheses; an item after the first in its group is joined by | when its connector is OR,
	 * else by a comma. An empty list is EMPTY.
	 */
	public String contentToString(Atom nameSpace)
	{
		if (list.size() == 0)
			return "EMPTY";
		String str = "";
		boolean first = true;
		int depth = 0;
		boolean wrap = true;
		for (int i = 0; i < list.size(); i++) {
			PMNode node = (PMNode)list.elementAt(i);
			if (node.getType() == PMNode.GROUP && node.getStyle() == PMNode.END) {
				str += ")" + occurenceToString(node.getOccurence());
				first = false;
				depth--;
				continue;
			}
			if (!first)
				str += node.getConnector() == PMNode.OR ? "|" : ",";
			if (node.getType() == PMNode.GROUP && node.getStyle() == PMNode.START) {
				// The list is one group when its first group closes at the last node.
				if (depth == 0)
					wrap = i > 0;
				str += "(";
				first = true;
				depth++;
			}
			else {
				str += node.getElement() + occurenceToString(node.getOccurence());
				first = false;
				if (depth == 0)
					wrap = true;
			}
		}
		return wrap ? "(" + str + ")" : str;
	}

	public Vector getList()
	{
		return list;
	}

	public int size()
	{
		return list.size();
	}

	public PMNode elementAt(int i)
	{
		return (PMNode)list.elementAt(i);
	}

	public void insertElementAt(PMNode node, int i)
	{
		list.insertElementAt(node, i);
	}

	public void removeElementAt(int i)
	{
		list.removeElementAt(i);
	}

	/**
	 * A copy with copies of the nodes.
	 */
	public PMContentModel contentCopy()
	{
		PMContentModel cm = new PMContentModel();
		for (int i = 0; i < list.size(); i++)
			cm.list.addElement(((PMNode)list.elementAt(i)).nodeCopy());
		return cm;
	}
}
