package did.xml;

import did.gui.DIDRoiIFC;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public class DIDNode extends DefaultMutableTreeNode{
    private String dataType = null;
    private DIDRoiIFC myRoi = null;
    private DIDDefaultTreeModel myModel = null;

    public static String DOCUMENT = "Document";
    public static String PAGE = DIDEntityType.PAGENAME;
    public static String ZONE = "Zone";
    public static String WORD = "Word";
    public static String LINE = "Line";
    public static String CHARACTER = "Character";
    public static String VERTEX = "Vertex";
    public static String OTHER = DIDEntityType.OTHER;

    /**
     * setDataType runs against the registry as it stands now; a later change to the registry does
     * not reclassify this node.
     */
    public DIDNode(Node nd, DIDDefaultTreeModel model) {
        super(nd);
        setDataType();
        myModel = model;
    }
    public static String decodeString(String a) {
    String decoded = new String();
    String charNumber;

    if (a == null){
        return null;
        }
    for (int i=0; i<a.length(); i++){
        if (a.substring(i).matches("(?s)\\\\u[0-9a-fA-F]{4}.*")){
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
     * Removes the node from its DOM parent and then from its tree parent; nothing happens when the
     * DOM node has no parent.
     */
    public void deleteDomNode(){
        Node nd = (Node) userObject;
        Node parent = nd.getParentNode();

        if (parent != null){
                parent.removeChild(nd);
                removeFromParent();
                }
    }
    public String getDataType(){
            return dataType;
    }
    public Node getDomNode(){
            return (Node)getUserObject();
    }
    public DIDDefaultTreeModel getModel(){
        return myModel;
    }
    public String getNodeName(){
            return ((Node)userObject).getNodeName();
    }
    public int getNodeType(){
            return ((Node)userObject).getNodeType();
    }
    public String getNodeValue(){
            return decodeString(((Node)userObject).getNodeValue());
    }
    public DIDRoiIFC getRoi(){
            return myRoi;
    }
    /**
     * Page is tested first, so it is labelled even when the registry lacks it. A registry match
     * takes the registry's spelling, so a node named "zone" gets "Zone".
     */
    private void setDataType(){
        String s = ((Node)userObject).getNodeName();
        int i;

        if (s.equalsIgnoreCase(PAGE)){
                dataType = PAGE;
        } else if (DIDDefaultTreeModel.EntityType.isValid(s)) {
            i = DIDDefaultTreeModel.EntityType.getIndex(s);
            dataType = DIDDefaultTreeModel.EntityType.getName(i);
        }
        else
                dataType = OTHER;
    }

    public void setDomNode(Node nd){
        setUserObject(nd);
    }
    public void setModel(DIDDefaultTreeModel model){
    myModel = model;
    }
    /**
     * Compares against the raw, undecoded DOM value and only writes and fires nodeChanged on a
     * difference. newValue must be non-null and myModel must be set.
     */
    public void setNodeValue(String newValue){
            if (!newValue.equals(((Node)userObject).getNodeValue())){
                    ((Node)userObject).setNodeValue(newValue);
                    myModel.nodeChanged(this);
                    }
    }
    public void setRoi(DIDRoiIFC roi){
            myRoi = roi;
    }
    public String toString(){
        if (((Node)userObject).getNodeValue() != null)
                return ((Node)userObject).getNodeName() + " - "
                + ((Node)userObject).getNodeValue();
        else
                return ((Node)userObject).getNodeName();
    }
}
