package com.dalvobex.proto;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the tab chosen in the editor's tab pane to PMVisual.
 */
class PMTabChangedListener implements ChangeListener {
	PMVisual source;

	public PMTabChangedListener(PMVisual source) {
		this.source = source;
	}

	public void stateChanged(ChangeEvent e) {
		JTabbedPane tabs = (JTabbedPane)e.getSource();
		source.tabSelectionChanged(tabs.getSelectedIndex());
	}
}
