package com.dalvobex.proto;

import javax.swing.tree.MutableTreeNode;

/**
 * The user object of a DTD or XML tree node: the caption the tree shows, the kind of node (see
 * PMXmlTree for the numbers) and the object it stands for (PMElementDecl, PMAttribute, PMNode,
 * Element ...).
 */
public class PMUserObject
{
	String caption;
	MutableTreeNode node;
	int type;
	Object value;

	public PMUserObject(String caption, MutableTreeNode node, int type, Object value)
	{
		this.caption = caption;
		this.node = node;
		this.type = type;
		this.value = value;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * The tree shows the caption.
	 */
	public String toString()
	{
		return caption;
	}
}
