package com.dalvobex.proto;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys on the DTD and XML trees: Enter edits the selected node, as a double click does; Delete
 * deletes it, as the Delete item does.
 */
class PMXmlKeyListener extends KeyAdapter {
	PMVisual source;

	public PMXmlKeyListener(PMVisual source) {
		this.source = source;
	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			source.doEditSelection();
			break;
		case KeyEvent.VK_DELETE:
			source.doViewShift(3);
			break;
		}
	}
}
