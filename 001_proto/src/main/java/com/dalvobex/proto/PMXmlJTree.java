package com.dalvobex.proto;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree that shows an XML document; PMXmlTree gives it its model.
 */
public class PMXmlJTree extends JTree
{
	public PMXmlJTree()
	{
		super((TreeModel)null);
	}
}
