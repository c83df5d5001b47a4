/*
 * Forwards an action from a menu item or button to the PMVisual given at construction by passing
 * the component's name to resetNode; actions from other component types do nothing.
 */
package com.dalvobex.proto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class PMDtdPopupListener  implements ActionListener {
	PMVisual source;

	public PMDtdPopupListener(PMVisual aCaller) {
		source = aCaller;
	}
	public void actionPerformed(ActionEvent e) { 
		if (e.getSource() instanceof JMenuItem)
		{
			JMenuItem me = (JMenuItem)e.getSource();
			source.resetNode(me.getName());
		}		
		if (e.getSource() instanceof JButton)
		{
			JButton me = (JButton)e.getSource();
			source.resetNode(me.getName());
		}
	}
}
