/*
 * A JTree for DIDNode trees that, at construction, installs a selection listener, the custom
 * renderer and editor, and a double-click handler. A double click on a "Value" node under a
 * "GT_Text" parent opens a DIDUnicodeEditor on that node.
 */
package did.xml;

import did.gui.DIDUnicodeEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DIDTree extends JTree{
    DIDDefaultTreeModel myModel = null;
    DIDTreeSelectionListener mySListener =
            new DIDTreeSelectionListener();

    MouseListener ml = new MouseAdapter(){
        public void mouseClicked(MouseEvent e){
            // if we have a double click
                int selRow=getRowForLocation(e.getX(),e.getY());
                TreePath selPath=getPathForLocation(e.getX(),e.getY());
                // -1 means the click hit no row, so selPath is non-null inside this branch.
                if(selRow!=-1)
                if(e.getClickCount()==2)
                {
                    DIDNode node = (DIDNode)selPath.getLastPathComponent();
                    DIDNode pnode =  (DIDNode)node.getParent();
                    if( node.getNodeName().equals("Value") && pnode!=null &&
                                    pnode.getNodeName().equals("GT_Text"))
                        {
                        new DIDUnicodeEditor(node);
                        }
                }
        }
    };

    public DIDTree(DefaultTreeModel rootModel){
            super(rootModel);
            init();
    }
    public static String decodeString(String a) {
    String decoded = new String();
    String charNumber;

    for (int i=0; i<a.length(); i++){
        if (a.substring(i).startsWith("\\u")){
                charNumber = a.substring(i+2, i+6);
                Character cc = new Character((char)Integer.parseInt(charNumber,16));
                decoded = decoded  + cc.toString();
                i += 5;
                }
        else
                decoded = decoded + a.substring(i, i+1);
        }
        return decoded;
    }
    /**
     * The renderer is set before the editor because DIDTreeCellEditor's constructor casts
     * tree.getCellRenderer() to DefaultTreeCellRenderer. setEditable(true) leaves the choice of
     * which cells can be edited to that editor.
     */
    private void init(){
            addTreeSelectionListener(mySListener);
            setRootVisible(true);
            setEditable(true);
            putClientProperty("JTree.lineStyle","Angled");
            this.setCellRenderer(new DIDTreeCellRenderer(myModel));
            this.setCellEditor(new DIDTreeCellEditor(this));
            this.addMouseListener(ml);
            expandRow(0);
    }
}
