package com.dalvobex.proto;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * A right click on the element's content list (element-selected) opens the content popup for the
 * selected item.
 */
class PMDtdListListener extends MouseAdapter {
	PMVisual source;

	public PMDtdListListener(PMVisual source) {
		this.source = source;
	}

	public void mouseReleased(MouseEvent e) {
		JList list = (JList)e.getSource();
		if (SwingUtilities.isRightMouseButton(e) && list.getSelectedIndex() >= 0)
			source.popCreateContentList(list, e.getX(), e.getY());
	}
}
