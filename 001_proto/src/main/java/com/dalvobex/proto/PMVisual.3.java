package com.dalvobex.proto;
import com.ms.xml.om.Element;
import com.ms.xml.util.Name;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Manages the two views of XML instances and the DTD, and the interactions
 * between the views and the disk.
 */
public class PMVisual extends JPanel {

    public PMProto pro;

    PMVisualData data = new PMVisualData();

    /**
     * Directory last chosen in a file dialog; the next save dialog opens there.
     */
    String lastDir = "";

    int fileMode;

    boolean popupBorder = false;

    boolean dtdItems = false;

    /**
     * Set when the XML view changes. Opening asks to save while it is set, and doFileSaveXml does
     * nothing while it is false.
     */
    boolean xmlDirty = false;

    boolean xmlTouch = true;

    /**
     * Raised by doViewShift while a shift is running.
     */
    public boolean noUpdate = false;

    String appPath = "";

    String gSystemId = "";

    JComponent lastComponent = null;

    PMXmlTree xmlTreeLoc;

    Vector vElemAvail = null;

    protected FileDialog fileDialog;

    JComboBox cbAttribute = null;

    JComboBox cbElement = null;

    /**
     * Read and cleared by resetNode after a content-modify action.
     */
    JPopupMenu savePopup = null;

    /**
     * Path of the node a popup was opened on; resetNode reads it for every action except
     * content-modify-2.
     */
    TreePath savePath = null;

    /**
     * Manage the Open XML URL Menu Item with a dialog box
     */
    public void doFileOpenXmlUrl() {
        // Ask to save
        if (xmlDirty) {
            // Cancel aborts the open, Yes saves first, and No drops unsaved changes.
            int iAnswer = askSaveXML();
            if (iAnswer == JOptionPane.CANCEL_OPTION) {
                return;
            }
            if (iAnswer == JOptionPane.YES_OPTION) {
                fileSaveXML();
            }
        }
        try {
            // Show the dialog
            String sAnswer = JOptionPane.showInputDialog(this,
                                                         pro.getDictionaryWord("Dict1", "EnterURL", true, "Enter a URL"));

            if (sAnswer == null) {
                return;
            }
            // The check ignores case and only looks at the ending, so any URL ending in "xml"
            // passes. Rejected input and malformed URLs return without a message.
            if (!sAnswer.toUpperCase().endsWith("XML")) {
                return;
            }

            // Load the URL
            URL pathXML = null;
            String sPathXML = sAnswer.trim();
            try {
                pathXML = new URL(sPathXML);
            } catch (MalformedURLException e) {
                return;
            }

            // split file and dir
            String sXmlFile = getFileOnly(pathXML.toString());
            String sXmlDir = getDirOnly(pathXML.toString());
            data.setXmlFile(sXmlFile);
            data.setXmlDir(sXmlDir);
            // The DTD location is cleared so that none from the previous document carries over.
            data.setDtdFile("");
            data.setDtdDir("");
            fileMode = 1;
            fileOpen(pathXML);
            // Reset only after fileOpen, so the loaded document starts clean.
            xmlDirty = false;
            xmlTouch = true;

            // Both panels are reloaded with the empty layout after a new document is opened.
            prepareToLoad(appPath + "vis-nil.xml", "CTPan");
            prepareToLoad(appPath + "vis-nil.xml", "CTPan2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walk the non-leaf nodes below the given node
     * @param JTree
     * @param DefaultTreeModel
     * @param PMDefaultMutableTreeNode
     */
    void collapseAll(JTree tree, DefaultTreeModel treeModel, PMDefaultMutableTreeNode mLast) {
        // Recurses into every non-leaf child; leaves are skipped. The tree argument is passed down
        // unchanged.
        int leafCount = treeModel.getChildCount(mLast);
        for (int i = 0; i < leafCount; i++) {
            PMDefaultMutableTreeNode leaf = (PMDefaultMutableTreeNode)
                                           treeModel.getChild(mLast, i);
            if (treeModel.isLeaf(leaf)) {
                continue;
            }
            collapseAll(tree, treeModel, leaf);
        }
    }

    /**
     * Create a popup with JMenuItem for DTD view
     * @param JPopupMenu
     */
    public void popCreateElements(JPopupMenu pop) {
        String sDict = "";

        // item
        sDict = pro.getDictionaryWord("Dict1", "PopInsEle", true, "Insert Element");
        // One action listener and one key listener serve all items; they tell the items apart by
        // the names set on them.
        PMDtdPopupListener popList = new PMDtdPopupListener(this);
        PMDtdPopupKeyListener popKeyList = new PMDtdPopupKeyListener(this);
        JMenuItem itemInsElem = new JMenuItem(sDict);
        itemInsElem.setName("insert-elements");
        itemInsElem.addActionListener(popList);
        itemInsElem.addKeyListener(popKeyList);
        pop.add(itemInsElem);

        // item
        sDict = pro.getDictionaryWord("Dict1", "PopSortEle", true, "Sort Elements");
        JMenuItem itemSort = new JMenuItem(sDict);
        itemSort.setName("sort");
        itemSort.addActionListener(popList);
        itemSort.addKeyListener(popKeyList);
        pop.add(itemSort);
        pop.addSeparator();
        // item paste
        sDict = pro.getDictionaryWord("Dict1", "PopPaste", true, "Paste");
        JMenuItem itemPaste = new JMenuItem(sDict);
        itemPaste.setName("paste");
        itemPaste.addActionListener(popList);
        itemPaste.addKeyListener(popKeyList);
        pop.add(itemPaste);

    }

    /**
     * Create a popup for DTD view
     * @param JPopupMenu
     */
    public void popCreateEntities(JPopupMenu pop) {
        String sDict = "";

        // item
        sDict = pro.getDictionaryWord("Dict1", "PopInsEnt", true, "Insert Entity");
        PMDtdPopupListener popList = new PMDtdPopupListener(this);
        PMDtdPopupKeyListener popKeyList = new PMDtdPopupKeyListener(this);
        JMenuItem itemInsEntity = new JMenuItem(sDict);
        itemInsEntity.setName("insert-entities");
        itemInsEntity.addActionListener(popList);
        itemInsEntity.addKeyListener(popKeyList);
        pop.add(itemInsEntity);

        // item
        sDict = pro.getDictionaryWord("Dict1", "PopSortEnt", true, "Sort Entities");
        JMenuItem itemSort = new JMenuItem(sDict);
        itemSort.setName("sort");
        itemSort.addActionListener(popList);
        itemSort.addKeyListener(popKeyList);
        pop.add(itemSort);
        pop.addSeparator();
        //item paste
        sDict = pro.getDictionaryWord("Dict1", "PopPaste", true, "Paste");
        JMenuItem itemPaste = new JMenuItem(sDict);
        itemPaste.setName("paste");
        itemPaste.addActionListener(popList);
        itemPaste.addKeyListener(popKeyList);
        pop.add(itemPaste);
    }

    /**
     * Manage the File: Save as Menu item for DTD view and xml view
     */
    public void doFileSaveAs() {
        // Tab 0 is the DTD view and tab 1 the XML view; on any other tab nothing happens.
        if (getActiveTab() == 0) {
            doFileSaveAsDtd();
        }
        if (getActiveTab() == 1) {
            doFileSaveAsXml();
        }

    }

    /**
     * Manage the help content
     */
    public void doHelpContent() {
        PMObject pmObj = pro.pmObjectForId("TabPane");

        if (pmObj != null) {
            JTabbedPane tabPane = (JTabbedPane) pmObj.getObject();
            if (tabPane == null) {
                return;
            }

            // Selects tab 3 before loading the help page into CTPan0. Nothing happens if TabPane
            // is not registered.
            tabPane.setSelectedIndex(3);
            pro.doXMLAction(appPath + "vis-help.xml", "CTPan0");
        }
    }

    /**
     * Manage the File Save as for DTD
     */
    public void doFileSaveAsDtd() {
        try {
            // Does nothing until DTD items exist.
            if (!dtdItems) {
                return;
            }
            fileMode = 2;
            Frame frame = getFrame();
            if (frame == null) {
                return;
            }

            String sDict = pro.getDictionaryWord("Dict1", "DtdSaveAsTitle", true,
                                                 "Save DTD As...");

            fileDialog = new java.awt.FileDialog(frame, sDict);
            fileDialog.setMode(FileDialog.SAVE);

            // communicate dir info to dialog
            fileDialog.setDirectory(lastDir);

            // split off dtd file name
            String sGoodFile = getFileOnly(data.getDtdFile());
            fileDialog.setFile(sGoodFile);

            // The dialog is modal; getFile is null when the user cancels.
            fileDialog.show();

            String sFile = fileDialog.getFile();
            if (sFile == null) {
                return;
            }

            String sDirectory = fileDialog.getDirectory();
            // The directory is remembered even if the name is then rejected below.
            lastDir = sDirectory;
            File infile = new File(sDirectory, sFile);
            // is this a DTD
            if (!sFile.toUpperCase().endsWith("DTD")) {
                return;
            }
            // Save the file URL
            data.setDtdFile(sFile);
            data.setDtdDir(sDirectory);

            // Save it
            fileSaveDTD();

            // Set the DTD system-id
            gSystemId = data.getDtdFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manage the Cut Menu item for the DTD view
     */
    public void doEditCut() {
        if (getActiveTab() == 0) {
            doEditCutDTD();
        }

    }

    /**
     * Traverse the tree looking for an element by tag name
     * @param PMXmlJTree
     * @param DefaultMutableTreeNode
     * @param String
     * @param int
     */
    int findDownTree(PMXmlJTree treeDTD, DefaultMutableTreeNode nodTop,
                     String sSearch, int iRow) {
        try {
            Enumeration e = nodTop.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode nodMid = (DefaultMutableTreeNode)
                                                e.nextElement();

                // iRow counts one row per child visited and must start at the row of nodTop. A
                // return of -1 means the match was found and expanded; otherwise the last row
                // reached is returned so the caller can go on counting.
                iRow += 1;

                PMUserObject poMid = (PMUserObject) nodMid.getUserObject();

                if (poMid.getType() == 0) { // found an element
                    Element elemMid = (Element) poMid.getValue();
                    String sName = elemMid.getTagName().toString();
                    // The match is exact and case-sensitive, and only type 0 nodes, which hold an
                    // Element, are compared.
                    if (sName.compareTo(sSearch) == 0) {
                        int iIndex = nodTop.getIndex(nodMid);
                        // is expand
                        if (treeDTD.isCollapsed(iRow)) {
                            treeDTD.expandRow(iRow);
                        }
                        return -1;
                    }
                }

                if (treeDTD.isExpanded(iRow)) {
                    treeDTD.collapseRow(iRow);
                }

                // look down the tree
                if (nodMid.getChildCount() > 0) {
                    iRow = findDownTree(treeDTD, nodMid, sSearch, iRow);
                    // Passes the found marker up unchanged so every level stops searching.
                    if (iRow == -1) {
                        return iRow;
                    }
                }

            }
            return iRow;
        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return iRow;
    }

    /**
     * Replace strings in DTD elements
     * @param String
     * @param String
     */
    public void replaceDTDContent(String sOld, String sNew) {
        JTree treeDTD = (JTree) getTreeDTD();
        if (treeDTD == null) {
            return;
        }

        // Get the root node
        DefaultMutableTreeNode root = null;
        DefaultTreeModel treeModel = (DefaultTreeModel) treeDTD.getModel();
        root = (DefaultMutableTreeNode) treeModel.getRoot();
        if (root == null) {
            return;
        }

        // walk the elements
        boolean bContent = false;
        Enumeration elems = root.children();
        while (elems.hasMoreElements()) {
            // Found an element define
            DefaultMutableTreeNode element = (DefaultMutableTreeNode)
                                             elems.nextElement();

            PMUserObject poElem = (PMUserObject) element.getUserObject();
            int type = poElem.getType();

            bContent = false;
            switch (type) {
            // Only type 9 children of the root are searched, and within them only type 1
            // declarations.
            case 9:
                bContent = true;
                break;
            default:
                break;
            }
            if (!bContent) {
                continue;
            }
            int iRef = element.getChildCount();
            if (iRef <= 0) {
                continue;
            }

            // walk the children
            Enumeration elements = element.children();
            while (elements.hasMoreElements()) {
                // Found an element define
                DefaultMutableTreeNode elementOut = (DefaultMutableTreeNode)
                                                    elements.nextElement();

                PMUserObject poElemOut = (PMUserObject) elementOut.
                                         getUserObject();
                type = poElemOut.getType();

                // Can store values
                bContent = false;
                switch (type) {
                case 1:
                    bContent = true;
                    break;
                default:
                    break;
                }
                if (!bContent) {
                    continue;
                }

                // Get the contentModel and the element name
                PMContentModel cm = ((PMElementDecl) poElemOut.getValue()).
                                    getContent();
                if (cm == null) {
                    continue;
                }
                Vector vNodeList = cm.getList();

                // For all nodes, find a match
                for (int x = 0; x < vNodeList.size(); x++) {
                    PMNode node = (PMNode) vNodeList.elementAt(x);
                    if (node.getType() != 2) {
                        continue;
                    }
                    // Only the first matching type 2 node in each declaration is renamed, because
                    // of the break below.
                    if (node.getName().compareTo(sOld) == 0) {
                        // replace it
                        node.setName(sNew);
                        setDirty(1);

                        // Reset the elements list
                        vElemAvail = null;

                        // And get the tree
                        DefaultMutableTreeNode contentLeaf = (
                                DefaultMutableTreeNode) elementOut.getChildAt(0);

                        if (contentLeaf == null) {
                            break;
                        }
                        PMUserObject userObjectContent = (PMUserObject)
                                                         contentLeaf.
                                                         getUserObject();
                        if (userObjectContent == null) {
                            break;
                        }
                        if (userObjectContent.getType() != 7) {
                            break;
                        }

                        Enumeration enumeration = contentLeaf.children();
                        while (enumeration.hasMoreElements()) {
                            PMUserObject userObjectNode = (PMUserObject)
                                    ( (DefaultMutableTreeNode)
                                     enumeration.nextElement()).getUserObject();
                            // replace
                            if (userObjectNode.getCaption().compareTo(sOld) == 0) {
                                userObjectNode.setCaption(sNew);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Traverse tree and replace content
     * @param DefaultMutableTreeNode
     * @param String
     * @param String
     */
    void replaceDownTree(DefaultMutableTreeNode nodTop, String sOldName,
                         String sNewName) {
        Enumeration e = nodTop.children();

        while (e.hasMoreElements()) {
            DefaultMutableTreeNode nodMid = (DefaultMutableTreeNode)
                                            e.nextElement();
            PMUserObject poMid = (PMUserObject) nodMid.getUserObject();
            int nType = poMid.getType();

            // found an element, replace
            if (nType == 0) {
                Element elemMid = (Element) poMid.getValue();
                String sName = elemMid.getTagName().toString();
                if (sName.compareTo(sOldName) == 0) {
                    poMid.setCaption(sNewName);
                    // The tag name is matched but never changed. The new name goes only into the
                    // caption and the NAME attribute, so a later search by tag still finds the old
                    // name.
                    elemMid.setAttribute(Name.create("NAME"),
                                         Name.create(sNewName));
                    xmlDirty = true;
                }
            }

            // look down the tree
            if (nodMid.getChildCount() > 0) {
                replaceDownTree(nodMid, sOldName, sNewName);
            }
        }
    }

    /**
     * Make a string literal
     * @param String
     */
    public String makeLiteral(String sRaw) {
        // Wraps the text in double quotes. A double quote becomes &#34; and any char above 0x7f
        // becomes a decimal reference; for example ab"é gives "ab&#34;&#233;". All other chars are
        // copied as they are. A null argument throws.
        char[] cMid = sRaw.toCharArray();
        StringBuffer sb = new StringBuffer();

        sb.append('"');
        for (int x = 0; x < cMid.length; x++) {
            // Is this a naughty char
            if (cMid[x] == 34) {
                String sAhh = "&#34;";
                sb.append(sAhh);
            } else { // Is this a double byte
                if (cMid[x] > 0x7f) {
                    String sAhh = "&#" + (int) cMid[x] + ";";
                    sb.append(sAhh);
                } else { // A single byte
                    sb.append(cMid[x]);
                }
            }
        }

        sb.append('"');

        return sb.toString();
    }

    /**
     * Create a popup for the XML view
     * @param JPopupMenu
     * @param DefaultMutableTreeNode
     */
    public void popCreateXmlElement(JPopupMenu pop,
                                    DefaultMutableTreeNode nodLeaf) {
        String sDict = "";
        boolean bAttributes = false;

        popupBorder = true;
        PMElementDecl elementDecl = findElementDecl(nodLeaf.toString());

        PMDtdPopupListener popList = new PMDtdPopupListener(this);
        PMDtdPopupKeyListener popKeyList = new PMDtdPopupKeyListener(this);

        if (elementDecl != null) {
            // box
            JComboBox cb = new JComboBox();
            // Both combo fields are reset on every popup. Each is set only when its box got items,
            // so listeners see null when there is nothing to insert.
            cbAttribute = null;
            Vector vAttDefinitions = elementDecl.getAttDefinitions();
            if (vAttDefinitions != null) {
                for (int n = 0; n < vAttDefinitions.size(); n++) {
                    PMAttribute attNode = (PMAttribute) vAttDefinitions.
                                          elementAt(n);
                    String sElementName = attNode.getName();
                    // test if it is there
                    if (attributeIsThere(nodLeaf, sElementName)) {
                        continue;
                    }
                    // load the available attribute for insertion
                    cb.addItem(sElementName);
                }
                if (cb.getItemCount() > 0) {
                    pop.add(cb);
                    bAttributes = true;
                    cbAttribute = cb;

                    // item
                    sDict = pro.getDictionaryWord("Dict1", "PopInsAtt", true,
                                                  "Insert Attribute");
                    JMenuItem itemInsAtt = new JMenuItem(sDict);
                    itemInsAtt.setName("insert-attribute-xml-2");
                    itemInsAtt.addActionListener(popList);
                    itemInsAtt.addKeyListener(popKeyList);
                    pop.add(itemInsAtt);

                    pop.addSeparator();
                }
            }

            PMContentModel contentModel = elementDecl.getContent();
            // box
            JComboBox cbe = new JComboBox();
            cbElement = null;
            if (contentModel != null) {
                Vector vNodeList = contentModel.getList();
                for (int n = 0; n < vNodeList.size(); n++) {
                    PMNode nodeNode = (PMNode) vNodeList.elementAt(n);
                    String sElementName = nodeNode.getName();
                    if (elementToIncluded(nodLeaf, nodeNode, vNodeList)) {
                        cbe.addItem(sElementName);
                    }
                }

            }
            if (cbe.getItemCount() > 0) {
                pop.add(cbe);
                cbElement = cbe;
                bAttributes = true;

                // item
                sDict = pro.getDictionaryWord("Dict1", "PopInsEle", true,
                                              "Insert Element");
                JMenuItem itemInsEle = new JMenuItem(sDict);
                itemInsEle.setName("insert-element-xml");
                itemInsEle.addActionListener(popList);
                itemInsEle.addKeyListener(popKeyList);
                pop.add(itemInsEle);

                pop.addSeparator();
            }
        }
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopShiftUp", true, "Shift Up");
        JMenuItem itemUp = new JMenuItem(sDict);
        itemUp.setName("shift-up");
        itemUp.addActionListener(popList);
        itemUp.addKeyListener(popKeyList);
        pop.add(itemUp);
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopShiftDown", true,
                                      "Shift Down");
        JMenuItem itemDown = new JMenuItem(sDict);
        itemDown.setName("shift-down");
        itemDown.addActionListener(popList);
        itemDown.addKeyListener(popKeyList);
        pop.add(itemDown);
        pop.addSeparator();
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopCut", true, "Cut");
        JMenuItem itemCut = new JMenuItem(sDict);
        itemCut.setName("cut");
        itemCut.addActionListener(popList);
        itemCut.addKeyListener(popKeyList);
        pop.add(itemCut);
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopCopy", true, "Copy");
        JMenuItem itemCopy = new JMenuItem(sDict);
        itemCopy.setName("copy");
        itemCopy.addActionListener(popList);
        itemCopy.addKeyListener(popKeyList);
        pop.add(itemCopy);
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopPaste", true, "Paste");
        JMenuItem itemPaste = new JMenuItem(sDict);
        itemPaste.setName("paste");
        itemPaste.addActionListener(popList);
        itemPaste.addKeyListener(popKeyList);
        pop.add(itemPaste);
        // item
        sDict = pro.getDictionaryWord("Dict1", "PopDelete", true, "Delete");
        JMenuItem itemDelete = new JMenuItem(sDict);
        itemDelete.setName("delete");
        itemDelete.addActionListener(popList);
        itemDelete.addKeyListener(popKeyList);
        pop.add(itemDelete);

        // The border is added only when a combo box was added.
        if (bAttributes) {
            pop.setBorder(new CompoundBorder(new EtchedBorder(),
                                             new EmptyBorder(5, 5, 5, 5)));
        }
    }

    /**
     * Manage the editing of a Notation
     * @param int
     */
    public void doEditNotation(int iState) {
        if (getActiveTab() == 0) {
            doEditNotationDTD(iState);
        }

    }

    /**
     * Shift selected item to new location in tree or delete the selected item
     * for the XML and DTD view
     * @param int
     */
    public void doViewShift(int iState) {
        if (getActiveTab() == 0) {
            // noUpdate is raised only while the shift runs. An exception from the shift leaves it
            // raised.
            noUpdate = true;
            doViewShiftDTD(iState);
            noUpdate = false;
        }
        if (getActiveTab() == 1) {
            noUpdate = true;
            doViewShiftXML(iState);
            noUpdate = false;
        }

    }

    /**
     * Manage the editing of a Notation
     * @param String
     * @param DefaultMutableTreeNode
     */
    void setNotation(String sTreeNodeName, DefaultMutableTreeNode nodLeaf) {
        String sDict = "";
        boolean bNew = false;

        sDict = pro.getDictionaryWord("Dict1", "NewNot", true, "New Notation");
        // A node whose name equals the localized "New Notation" caption counts as new, and only
        // then does focus move to the name field.
        if (sTreeNodeName.compareTo(sDict) == 0) {
            bNew = true;
        }

        String sNotaUrl = null;
        String sNotaPubId = null;
        String sNotaCode = null;

        // retrieve the saved Notation
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodLeaf;
        PMUserObject po = (PMUserObject) node.getUserObject();
        // Retrieve the saved Notation and extract info
        PMNotation poselect = (PMNotation) po.getValue();

        // With no notation stored, the pubid, sysid and code fields are set to null.
        if (poselect != null) {
            sNotaUrl = poselect.getUrl();
            sNotaPubId = poselect.getPubid();
            sNotaCode = poselect.notationToString();
        }

        // Set the fields
        setAttributeField("notation-name", sTreeNodeName, 12);
        setAttributeField("notation-pubid", sNotaPubId, 12);
        setAttributeField("notation-sysid", sNotaUrl, 12);
        setAttributeField("notation-code", sNotaCode, 14);
        // The code field shows the generated notation text and is not editable.
        setAttributeEditable("notation-code", false, 14);

        // set focus on the fields
        if (bNew) {
            setFocusTo("notation-name", 12);
        }

        // set global last component
        PMObject pmObj = pro.pmObjectForId("notation-name");
        if (pmObj != null) {
            JComponent comp = (JComponent) pmObj.getObject();
            if (comp != null) {
                // Kept only when the name field is registered.
                lastComponent = comp;
            }
        }

    }

    /**
     * Manage the Save Menu item
     */
    public void doFileSaveXml() {
        try {
            // A clean document is not written.
            if (!xmlDirty) {
                return;
            }

            String sXmlFile = data.getXmlFile();
            String sXmlDir = data.getXmlDir();

            try {
                // new File throws when the file name is null, so an XML that was never named falls
                // through to Save As. Any failure inside fileSaveXML does too.
                File infile = new File(sXmlDir, sXmlFile);
                fileSaveXML();
            } catch (Exception ef) {
                doFileSaveAsXml();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manage the Find Menu Item
     */
    public void doEditFind() {
        if (getActiveTab() == 0) {
            doEditFindDTD();
        }
        if (getActiveTab() == 1) {
            doEditFindXML();
        }

    }

    /**
     * Make external Identifiers
     * @param String
     * @param String
     */
    String makeExternalIdentifiers(String sPubLit, String sSystLit) {
        String sExternalId = "";

        // ("p", "s.dtd") gives PUBLIC "p" "s.dtd" and ("", "s.dtd") gives SYSTEM "s.dtd". An empty
        // system literal still gives SYSTEM "". Null arguments throw.
        if (!sPubLit.equals("")) {
            sExternalId = "PUBLIC " + makeLiteral(sPubLit);
            if (!sSystLit.equals("")) {
                sExternalId += " " + makeLiteral(sSystLit);
            }
        } else {
            sExternalId = "SYSTEM " + makeLiteral(sSystLit);
        }
        return sExternalId;
    }

    /**
     * Re-key a node in the DTD element map after a rename
     * @param String
     * @param String
     * @param String
     * @param DefaultMutableTreeNode
     */
    void insertNewNode(String sParent, String sInserted, String sNode,
                       DefaultMutableTreeNode nodParent) {
        // An unchanged name needs no re-keying.
        if (sNode.compareTo(sInserted) == 0) {
            return;
        }

        // Keys are the parent name followed by the node name. For example, renaming title to head
        // under book removes "booktitle" and maps "bookhead" to nodParent.
        String sTreeString = sParent + sNode;
        xmlTreeLoc.dtdElem.remove(sTreeString);
        sTreeString = sParent + sInserted;
        xmlTreeLoc.dtdElem.put(sTreeString, nodParent);
    }

    /**
     * Manage the Sort Menu Item
     */
    public void doViewSort() {
        if (getActiveTab() == 0) {
            doViewSortDTD();
        }
    }

    /**
     * Determine the visibility of an element in a popup menu
     * @param DefaultMutableTreeNode
     * @param PMNode
     * @param Vector
     */
    boolean elementToIncluded(DefaultMutableTreeNode nodLeaf, PMNode nodeCompare,
                              Vector vNodeList) {
        // Type 1 nodes only open or close groups and are never offered as elements.
        if (nodeCompare.getType() == 1) {
            return false;
        }

        String sElementName = nodeCompare.getName();
        int iPmAmount = 0;
        int cntElement = nodLeaf.getChildCount();

        int occurence = nodeCompare.getOccurence();
        // accept as many elements in the list as possible
        if ( (occurence == 4) ||
            (occurence == 3)) {
            return true;
        }

        for (int i = 0; i < cntElement; i++) {
            DefaultMutableTreeNode treeNodLeaf = (DefaultMutableTreeNode)
                                                 nodLeaf.getChildAt(i);
            String sTreeUserLabel = treeNodLeaf.toString();
            if (sTreeUserLabel.equalsIgnoreCase(sElementName)) {
                iPmAmount = 1;
                // descend in the node list starting at the node
                for (int j = i + 1; j < vNodeList.size(); j++) {
                    PMNode node = (PMNode) vNodeList.elementAt(j);
                    if (node.getType() == 1) {
                        if (node.getStyle() == 1) {
                            iPmAmount += 1;
                        } else {
                            iPmAmount -= 1;
                            if (iPmAmount == 0) {
                                occurence = node.getOccurence();
                                if ( (occurence == 4) ||
                                    (occurence == 3)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                // never found
                return false;
            }
        }
        // No child carries this name yet, so the element is offered.
        return true;
    }

    /**
     * Dispatch a popup menu action by its item name
     * @param String
     */
    public void resetNode(String sName) {
        // Handled before savePath is read, so this action works even when savePath is null. The
        // popup is dropped here, while content-modify-1 only hides it.
        if (sName.equals("content-modify-2")) {
            doEditContentPopup(2);
            savePopup.setVisible(false);
            savePopup = null;
            pro.validate();
            pro.repaint();
            return;
        }
        PMUserObject po = (PMUserObject) ( (DefaultMutableTreeNode)
                                          savePath.getLastPathComponent()).
                          getUserObject();

        // Refreshes the active object before any edit action below runs.
        getActiveObject();

        // These names must match the setName values given to the popup items, or the click does
        // nothing.
        if (sName.equals("insert-elements")) {
            doEditInsert(1);
        } else if (sName.equals("insert-notations")) {
            doEditInsert(1);
        } else if (sName.equals("insert-entities")) {
            doEditInsert(1);
        } else if (sName.equals("insert-notation")) {
            doEditInsert(1);
        } else if (sName.equals("insert-entity")) {
            doEditInsert(1);
        } else if (sName.equals("insert-element")) {
            doEditInsert(1);
        } else if (sName.equals("insert-attributes")) {
            doEditInsert(3);
        } else if (sName.equals("insert-attribute")) {
            doEditInsert(1);
        } else if (sName.equals("insert-attribute-xml-1")) {
            doEditAttribute(4);
        } else if (sName.equals("insert-attribute-xml-2")) {
            doEditAttribute(5);
        } else if (sName.equals("shift-up")) {
            doViewShift(1);
        } else if (sName.equals("shift-down")) {
            doViewShift(2);
        } else if (sName.equals("delete")) {
            doViewShift(3);
        } else if (sName.equals("sort")) {
            doViewSort();
        } else if (sName.equals("cut")) {
            doEditCut();
        } else if (sName.equals("copy")) {
            doEditCopy();
        } else if (sName.equals("paste")) {
            doEditPaste();
        } else if (sName.equals("content-modify-1")) {
            doEditContentPopup(1);
            savePopup.setVisible(false);
            pro.validate();
            pro.repaint();
        }
    }

}
