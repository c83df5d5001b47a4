/*
 * Picks an icon and tooltip for each DIDNode by name prefix: Page, Zone, Line, Word and Character
 * in that order, then any name in the registry, and otherwise a generic element icon. Leaves
 * always get the attribute icon. The icons are loaded from file paths relative to the working
 * directory.
 */
package did.xml;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Node;

public class DIDTreeCellRenderer extends DefaultTreeCellRenderer{
    ImageIcon elementIcon;
    ImageIcon leafIcon;
    ImageIcon pageIcon;
    ImageIcon zoneIcon;
    ImageIcon lineIcon;
    ImageIcon wordIcon;
    ImageIcon characterIcon;
    DIDDefaultTreeModel myModel = null;

    public DIDTreeCellRenderer(DIDDefaultTreeModel model){
        elementIcon = new ImageIcon("pics//common.jpg");
        leafIcon = new ImageIcon("pics//attribute.jpg");
        pageIcon = new ImageIcon("pics//page.jpg");
        zoneIcon = new ImageIcon("pics//zone.jpg");
        lineIcon = new ImageIcon("pics//line.jpg");
        wordIcon = new ImageIcon("pics//word.jpg");
        characterIcon = new ImageIcon("pics//character.jpg");
        myModel = model;
    }
    public Component  getTreeCellRendererComponent(JTree tree,
                Object         value,
                boolean        sel,
                boolean        expanded,
                boolean        leaf,
                int             row,
                boolean        hasFocus)
    {
        // Icons are renderer state set here before calling super, which chooses the leaf, open or
        // closed icon from the leaf and expanded flags.
        setLeafIcon(leafIcon);
        if (value != null && value instanceof DIDNode){
            Node node = ((DIDNode)value).getDomNode();
            // startsWith, not equals: "WordGroup" gets the word icon, and the first matching test
            // in this order wins.
            if (node.getNodeName().startsWith(DIDNode.PAGE)){
                setClosedIcon(pageIcon);
                setOpenIcon(pageIcon);
                setToolTipText("This is a Page element");
            }else if (node.getNodeName().startsWith(DIDNode.ZONE)){
                setClosedIcon(zoneIcon);
                setOpenIcon(zoneIcon);
                setToolTipText("This is a Zone element");
            }else if (node.getNodeName().startsWith(DIDNode.LINE)){
                setClosedIcon(lineIcon);
                setOpenIcon(lineIcon);
                setToolTipText("This is a Line element");
            }else if (node.getNodeName().startsWith(DIDNode.WORD)){
                setClosedIcon(wordIcon);
                setOpenIcon(wordIcon);
                setToolTipText("This is a Word element");
            }else if (node.getNodeName().startsWith(DIDNode.CHARACTER)){
                setClosedIcon(characterIcon);
                setOpenIcon(characterIcon);
                setToolTipText("This is a Character element");
            }else {
                    boolean entityFound = false;
                    // Built-in names have already matched above, so this loop in effect catches
                    // names added to the registry, such as those from buildTypes, again by prefix.
                    Enumeration e = DIDDefaultTreeModel.EntityType.getTypeNames();
                    while (e.hasMoreElements()) {
                        String curName = (String)e.nextElement();
                        if (node.getNodeName().startsWith(curName)){
                            entityFound = true;
                            break;
                        }
                    }
                    if (entityFound) {
                        setClosedIcon(zoneIcon);
                        setOpenIcon(zoneIcon);
                        setToolTipText("This is an entity");
                    }
                    else
                    {
                        setClosedIcon(elementIcon);
                        setOpenIcon(elementIcon);
                        setToolTipText("This is some other element");
                    }
            }
    }
    return super.getTreeCellRendererComponent(tree, value, sel, expanded,
                leaf, row, hasFocus);
  }
}
