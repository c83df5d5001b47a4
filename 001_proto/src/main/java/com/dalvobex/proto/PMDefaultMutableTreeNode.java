package com.dalvobex.proto;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the outline tree; its user object is the PMLabel of an outline row.
 */
public class PMDefaultMutableTreeNode extends DefaultMutableTreeNode
{
	public PMDefaultMutableTreeNode(Object userObject)
	{
		super(userObject);
	}
}
