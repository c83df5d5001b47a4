package did.xml;

import java.util.Enumeration;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the ROIs in step with values edited in the tree: a changed Next value rebuilds the
 * reading-order links.
 */
public class DIDTreeModelListener implements TreeModelListener {

    public void treeNodesChanged(TreeModelEvent e) {
        Object[] children = e.getChildren();
        if (children == null) return;
        for (int i = 0; i < children.length; i++) {
            DIDNode parent = (DIDNode)((DIDNode)children[i]).getParent();
            if (parent != null && parent.getNodeName().endsWith("Next")) {
                relink((DIDDefaultTreeModel)e.getSource());
                return;
            }
        }
    }

    /**
     * Drops every link, then builds them again from the Next values.
     */
    private void relink(DIDDefaultTreeModel model) {
        DIDNode root = (DIDNode)model.getRoot();
        for (Enumeration en = root.breadthFirstEnumeration(); en.hasMoreElements(); ) {
            DIDNode n = (DIDNode)en.nextElement();
            if (n.getRoi() != null) {
                n.getRoi().setNextRoi(null);
                n.getRoi().setPrevRoi(null);
            }
        }
        model.buildLogicalLinks(root);
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }
}
