package com.dalvobex.proto;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree that shows a DTD; PMXmlTree gives it its model.
 */
public class PMXmlJTreeDTD extends JTree
{
	public PMXmlJTreeDTD()
	{
		super((TreeModel)null);
	}
}
