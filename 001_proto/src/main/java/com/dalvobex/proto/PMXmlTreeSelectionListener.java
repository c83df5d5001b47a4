/*
 * Passes each selection change to PMVisual.treeSelectionChanged with the event's first changed
 * path; while the source's noUpdate flag is set, changes are dropped.
 */
package com.dalvobex.proto;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class PMXmlTreeSelectionListener implements TreeSelectionListener {

        PMVisual source;

        public PMXmlTreeSelectionListener(PMVisual source) {
                this.source = source;
        }

        public void valueChanged(TreeSelectionEvent e) {
                TreePath pa = e.getPath();
                if (!source.noUpdate) {
                        source.treeSelectionChanged(pa);
                }
        }

}
