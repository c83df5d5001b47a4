/*
 * Listens for tree selection changes and casts the last component of the selected path to DIDNode,
 * doing nothing further with it.
 */
package did.xml;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DIDTreeSelectionListener implements TreeSelectionListener{

    public void valueChanged(TreeSelectionEvent tse){
        TreePath path = tse.getPath();
        DIDNode selection = (DIDNode)path.getLastPathComponent();
    }
}
