/*
 * A tree cell editor that starts editing from a DIDNode's decoded value rather than its toString
 * text. Editing is allowed only for leaves chosen with the mouse, except leaves named x or y.
 */
package did.xml;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DIDTreeCellEditor extends DefaultTreeCellEditor{

    public DIDTreeCellEditor(JTree tree) {
        super(tree, (DefaultTreeCellRenderer)tree.getCellRenderer() );
    }
    /**
     * Non-DIDNode values hand null to the default editor, which then starts empty.
     */
    public Component getTreeCellEditorComponent(
        JTree t, Object value,boolean isSelected,boolean expanded, boolean b,int row){

        String s = null;
        if (value instanceof DIDNode) {
            if (value != null)
                s = ((DIDNode)value).getNodeValue();
        }
        return super.getTreeCellEditorComponent(t,s,isSelected,expanded,b,row);
    }
    /**
     * Keyboard and programmatic edit requests are always refused; only mouse events can start an
     * edit.
     */
    public boolean isCellEditable(EventObject event){
        if (!super.isCellEditable(event)) return false;
        if (event instanceof MouseEvent) {
            // only leaves other than the x/y coordinates can be edited
            DIDNode node = (DIDNode)(tree.getPathForLocation(
                                    ((MouseEvent) event).getX(),
                                    ((MouseEvent) event).getY())).getLastPathComponent();
                    if(node.isLeaf() && (node.getNodeName().equals("x") || node.getNodeName().equals("y")) )
                        return false;
                    return node.isLeaf();
        }
        return false;
    }
}
