/*
 * Turns an Enter key release on a menu item or button into a call to resetNode on the PMVisual
 * given at construction, passing the component's name; other keys and other sources do nothing.
 */
package com.dalvobex.proto;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class PMDtdPopupKeyListener extends KeyAdapter {
	PMVisual source;

	public PMDtdPopupKeyListener(PMVisual aCaller) {
		source = aCaller;
	}

	

    public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();	
		if (keyCode==KeyEvent.VK_ENTER) {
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
}
