/*
 * Handles mouse releases on a JTree and forwards them to a PMVisual. A single click with button 2
 * or 3 selects the row under the pointer and opens its context handler at the click position. A
 * plain single click reports the selection unless noUpdate is set, and a double click reports the
 * current path. Releases outside any row are ignored.
 */
package com.dalvobex.proto;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class PMXmlTreeListener extends MouseAdapter {
    
    PMVisual source;

    public PMXmlTreeListener(PMVisual source) {
        super();
        this.source = source;
    }

    public void mouseReleased(MouseEvent e) {
        JTree tree = (JTree)e.getSource();
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        // This is the current selection; a right click first selects the row under the pointer.
        TreePath selPath = tree.getSelectionPath();
        
        if(selRow != -1) {
            
            if(e.getClickCount() == 1) {
                boolean rightClick=(e.getModifiers() & InputEvent.BUTTON2_MASK)  != 0;
                if(!rightClick)
                    rightClick=(e.getModifiers() & InputEvent.BUTTON3_MASK)  != 0;
                if(rightClick) {
                    // The path comes from the pointer's row, because the selection read above can
                    // still name a different row.
                    selPath = tree.getPathForRow(selRow);
                    tree.setSelectionPath(selPath);
                    source.treeRightMouse(tree,    selPath,e.getX(),e.getY());
                } else  if (!source.noUpdate) {
                    source.treeSelectionChanged(selPath);
                }
            } else if(e.getClickCount() == 2) {
                source.treeDoubleClick(selPath);
            }
        }
    }
}
