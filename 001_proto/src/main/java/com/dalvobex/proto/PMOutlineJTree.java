/*
 * Turns the base class's depth-first traversal into a tree of PMDefaultMutableTreeNode objects
 * hung below the top node passed to the constructor. Each node is labelled with a PMLabel holding
 * the row's name and script.
 */
package com.dalvobex.proto;

import java.sql.Connection;
import java.util.Stack;

public class PMOutlineJTree extends PMOutline {
	
	public PMOutlineJTree(PMDefaultMutableTreeNode top_)
	{
		top = top_;
		
		node_stack.push(top);
	}
	
	
	PMDefaultMutableTreeNode top = new PMDefaultMutableTreeNode("");
	Stack  node_stack            = new Stack();
	int    curr_level            = 1;
	

	public PMOutlineJTree(Connection con, PMDefaultMutableTreeNode top_) {
		super(con);
		
		top = top_;
		
		node_stack.push(top);
	}
	
	public PMOutlineJTree(String driver, String url, String username, String password,  PMDefaultMutableTreeNode top_) {
		super(driver, url, username, password);
		
		top = top_;
		
		node_stack.push(top);
	}
	
	PMDefaultMutableTreeNode getTop() {
		return top;
	}
	
	/**
	 * The node_stack holds the chain of ancestors that have children, starting with top; popping
	 * curr_level minus i_level entries returns to the right parent. For example, after leaf C at
	 * level 3 under B under A, a level 2 node pops B and is added to A.
	 */
	void addNode(int i_level, int i_children, String s_name, String s_script) {
		// pop off nodes to get to the element's level
		for (int i=curr_level; i > i_level; i--) {
			node_stack.pop();
		}
		
		PMLabel label = new PMLabel(s_name, s_script);
		
		PMDefaultMutableTreeNode node_new = new PMDefaultMutableTreeNode(label);
		
		PMDefaultMutableTreeNode node_existing = (PMDefaultMutableTreeNode)node_stack.peek();
		node_existing.add(node_new);
		
		if (i_children != 0) {
			node_stack.push(node_new);
		}
		curr_level = i_level;
	}
}
