package com.dalvobex.proto;

import com.ms.xml.om.Document;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel {
  
  public PMProto pro;
  PMVisualData data = new PMVisualData();
  
  int cutCopyMode = 0;
  
  int lastSource = 0;
  
  int fileMode;
  int activeObject;
  boolean dtdDirty = false;
  boolean dtdTouch = true;
  boolean setFirstPass = false;
  
  String appPath = "";

  PMXmlTree xmlTreeLoc;
  PMXmlJTreeDTD trDTD = null;

  Vector vElemAvail = null;

  TreePath lastTreePath = null;

  Document doc = null;

  DefaultMutableTreeNode masterNode = null;
  DefaultMutableTreeNode cutTreeNode = null;
  Object saveObject = null;

 
  public void doEditInsertDTD(int insCode) {
    
    try {
      PMXmlJTreeDTD trDTD = getTreeDTD();
      
      TreePath selectedPath = trDTD.getSelectionPath();
      if (selectedPath == null)
        return;
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
      
      if (parentNode == null)
        return;
        
      // if insCode == 3 then we need to make it a child in the parentNode
      String prefix = "";
      int insIndex = 0;
      int makeChild = 0;
      
      int elemType = 0;
      
      int ao = getActiveObject();
      // A child insert always becomes an attribute insert. When the selection is itself an
      // attribute, the new one goes under the same parent; otherwise it goes under the selected
      // node. Case 2 below then runs with makeChild still set, and makeChild alone decides where
      // the node goes.
      if (insCode == 3) { // they want to insert a child
        if (ao == 2) { // if parent type = attribute then we cannot insert a child
          masterNode = parentNode;
        }
        else {
          masterNode = selectedNode;
          makeChild = 1;
        }
        insCode = 1;
        ao = 2; // force it to be an ATTRIBUTE
        insIndex = 0;
        elemType = 2;
      }

      setFirstPass = true;

      // figure out what to call the entity we are adding
      String result = null;
      switch (ao) {
        case 1 : // element
          result = pro.getDictionaryWord("Dict1","NewElem",true,"New Element");
          prefix = "ELEMENT_";
          masterNode = parentNode;
          // Collapsing first means the row after the selected element is its new sibling, not one
          // of its expanded children, which the row arithmetic further down relies on.
          if (trDTD.isExpanded(selectedPath))
            trDTD.collapsePath(selectedPath);
          // Example: a selected node at index 3 gives insert index 3 for "before" (insCode 2) and
          // 4 for "after".
          int inx = parentNode.getIndex(selectedNode);
          if (insCode == 2)
            insIndex = inx;
          else
            insIndex = inx+1;
          elemType = 1;
          break;
        case 2 : // attribute
          result = pro.getDictionaryWord("Dict1","NewAttr",true,"New Attribute");
          prefix = "ATTRIBUTE_";
          inx = parentNode.getIndex(selectedNode);
          masterNode = parentNode;
          if (insCode == 2)
            insIndex = inx;
          else
            insIndex = inx+1;
          elemType = 2;
          break;
        case 3 : // notation listing
          result = pro.getDictionaryWord("Dict1","NewNot",true,"New Notation");
          prefix = "NOTATION_";
          masterNode = selectedNode;
          makeChild = 1;
          insIndex = 0;
          elemType = 4;
          break;
        case 4 : // notation
          result = pro.getDictionaryWord("Dict1","NewNot",true,"New Notation");
          prefix = "NOTATION_";
          inx = parentNode.getIndex(selectedNode);
          masterNode = parentNode;
          if (insCode == 2)
            insIndex = inx;
          else
            insIndex = inx+1;
          elemType = 4;
          break;
        case 5 : // entity listing
          result = pro.getDictionaryWord("Dict1","NewEnt",true,"New Entity");
          prefix = "ENTITY_";
          masterNode = selectedNode;
          makeChild = 1;
          insIndex = 0;
          elemType = 6;
          break;
        case 6 : // entity
          result = pro.getDictionaryWord("Dict1","NewEnt",true,"New Entity");
          prefix = "ENTITY_";
          inx = parentNode.getIndex(selectedNode);
          masterNode = parentNode;
          if (insCode == 2)
            insIndex = inx;
          else
            insIndex = inx+1;
          elemType = 6;
          break;
        case 9 : // content model
          result = pro.getDictionaryWord("Dict1","NewElem",true,"New Element");
          prefix = "ELEMENT_";
          masterNode = selectedNode;
          makeChild = 1;
          elemType = 1;
          insIndex = 0;
          break;
      }
      // An active object outside the listed cases leaves result null, and nothing is inserted.
      if (result == null)
        return;

      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(result,true);
      
      // Attributes are never registered in dtdElem. Every other kind is keyed as prefix plus
      // caption, e.g. "ELEMENT_New Element", so a second insert with the same caption re-points
      // that key to the newest node.
      if (elemType != 2) {
        String soughtAt = prefix + result;
        xmlTreeLoc.dtdElem.put(soughtAt,newNode);
      }
      
      PMUserObject userOb = new PMUserObject(result,newNode,elemType,null);
      newNode.setUserObject(userOb);
      
      // ELEMENT nodes get a content model child
      if (elemType == 1) {
        String data = pro.getDictionaryWord("Dict1","DtdContentModel",true,"Content Model");
        DefaultMutableTreeNode cmNode = new DefaultMutableTreeNode(data,true);
        newNode.insert(cmNode,newNode.getChildCount());
        userOb = new PMUserObject(data,cmNode,7,null);
        cmNode.setUserObject(userOb);

        PMContentModel cm = null;
        String tempType = "EMPTY";
        String grWord = pro.getDictionaryWord("Dict1","GrpStart",true,"GroupStart");
        String grWord2 = pro.getDictionaryWord("Dict1","GrpEnd",true,"GroupEnd");
        cm = new PMContentModel(tempType,grWord,grWord2);
        
        userOb.setValue(cm);
        
      }

      // getIndex gives -1 when the selected node is not found under the parent; "before" would
      // then pass -1, so it is raised to 0.
      if (insIndex < 0)
        insIndex = 0;
      DefaultTreeModel tm = (DefaultTreeModel)trDTD.getModel();
      int pathToRow = trDTD.getRowForPath(selectedPath);
      // Child inserts always append at the end of the selected node. The row offset from
      // findAttPos/findElePos is taken before the insert. Example: selected row 5 and offset 2
      // select row 8.
      if (makeChild != 0) {
        int addIt = 0;
        if (elemType == 2) // attributes
          addIt = findAttPos(selectedNode,trDTD,pathToRow);
        else
          addIt = findElePos(selectedNode,trDTD,pathToRow);
        tm.insertNodeInto(newNode, selectedNode, selectedNode.getChildCount()); 
        trDTD.expandPath(selectedPath);
        trDTD.scrollPathToVisible(selectedPath);
        trDTD.setSelectionRow(pathToRow+addIt+1);
      }
      else {
        tm.insertNodeInto(newNode, parentNode, insIndex); 
        trDTD.scrollPathToVisible(selectedPath);
        // With "before" the new node takes the selected node's row and the selected node moves
        // down one.
        if (insCode == 2) // before
          trDTD.setSelectionRow(pathToRow);
        else
          trDTD.setSelectionRow(pathToRow+1);
      }
      
      TreePath newPath = trDTD.getSelectionPath();
      // doEditElementAdd later reads this path as the element whose first child is its Content
      // Model node.
      lastTreePath = newPath;
      trDTD.makeVisible(newPath);

      trDTD.validate();
      trDTD.repaint();

    } catch(Exception e){ e.printStackTrace(); }
  }

  /**
   * Pastes the node held in cutTreeNode, using saveObject as its value. Both must have been set by
   * an earlier cut or copy.
   */
  public void doEditPasteDTD() {

    if (cutTreeNode == null)
      return;
    
    try {
      JTree trDTD = getTreeDTD();
      if (trDTD == null)
        return;
      
      TreePath selectedPath = trDTD.getSelectionPath();
      int pathToRow = trDTD.getRowForPath(selectedPath);
      if (selectedPath == null)
        return;
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
      if (selectedNode == null)
        return;

      PMUserObject userObject = (PMUserObject)selectedNode.getUserObject();
      if (userObject == null)
        return;
        
      int elemType = userObject.getType();
      
      DefaultTreeModel tm = (DefaultTreeModel)trDTD.getModel();
      
      // Type 10, content model (7) and content model item (8) nodes never accept a paste.
      if (elemType == 10 || elemType == 7 || elemType == 8)
        return;
      
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
      
      userObject = (PMUserObject)cutTreeNode.getUserObject();
      if (userObject == null)
        return;
        
      int masterElem = userObject.getType();
      
      // Notation (3, 4) targets accept only notations, entity (5, 6) targets only entities, type 9
      // only elements, and elements only elements or attributes. Other target types have no check.
      if (elemType == 3 && masterElem != 4)
        return;
        
      if (elemType == 4 && masterElem != 4)
        return;
        
      if (elemType == 5 && masterElem != 6)
        return;
        
      if (elemType == 6 && masterElem != 6)
        return;
      if (elemType == 9 && masterElem != 1)
        return;
      if (elemType == 1 && (masterElem != 2 && masterElem != 1))
        return;

      String idPrefix = "";
      String newCopyName = null;
      String copyWord = pro.getDictionaryWord("Dict1","CopyElem",true,"Copy of ");
      // Only copy mode (2) prefixes the copy word; any other mode keeps the caption as it is.
      if (cutCopyMode == 2) // copy
        newCopyName = copyWord + userObject.getCaption();
      else
        newCopyName = userObject.getCaption();
      
      // The held saveObject is renamed in place before its copy is made. The new name comes from
      // the cut node's caption, which never changes, so pasting a copy twice gives "Copy of X"
      // both times, not "Copy of Copy of X".
      if (masterElem == 4) {
        // Notation
        PMNotation cutNot = (PMNotation)saveObject;
        idPrefix = "NOTATION_";
        cutNot.setName(newCopyName);
      }
      if (masterElem == 6) {
        // Entity
        PMEntity cutEntity = (PMEntity)saveObject;
        idPrefix = "ENTITY_";
        cutEntity.setName(newCopyName);
      }
      if (masterElem == 1) {
        // Element
        PMElementDecl cutEntity = (PMElementDecl)saveObject;
        idPrefix = "ELEMENT_";
        cutEntity.setName(newCopyName);
      }
      if (masterElem == 2) {
        // Attribute
        PMAttribute att = (PMAttribute)saveObject;
        att.setName(newCopyName);
      }
      
      setFirstPass = true;
      
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newCopyName,true);
      
      userObject = new PMUserObject(newCopyName,newNode,masterElem,null);
      newNode.setUserObject(userObject);
      
      if (masterElem == 4) {
        PMNotation notSave = ((PMNotation)saveObject).notationCopy();
        userObject.setValue(notSave);
        notSave.setName(newCopyName);
        userObject.setCaption(newCopyName);
      }

      if (masterElem == 6) {
        PMEntity entSave = ((PMEntity)saveObject).entityCopy();
        userObject.setValue(entSave);
        entSave.setName(newCopyName);
        userObject.setCaption(newCopyName);
      }

      if (masterElem == 1) {
        PMElementDecl elemSave = ((PMElementDecl)saveObject).elementDeclCopy();
        userObject.setValue(elemSave);
        elemSave.setName(newCopyName);
        // Cleared because a new element name now exists.
        vElemAvail = null;
        userObject.setCaption(newCopyName);
      }

      if (masterElem == 2) {
        PMAttribute attrSave = ((PMAttribute)saveObject).attributeCopy();
        
        userObject.setValue(attrSave);
        attrSave.setName(newCopyName);
        userObject.setCaption(newCopyName);
        
        PMUserObject userObjectParent = null;
        // On listings, type 9 and element targets the selected node owns the attribute; otherwise
        // its parent does. The owner's value must be a PMElementDecl.
        if (elemType == 3 || elemType == 5 || 
          elemType == 9 || (elemType == 1 && masterElem == 2)) // the parent is the selectedNode
          userObjectParent = (PMUserObject)selectedNode.getUserObject();
        else  // the parent is the parentNode
          userObjectParent = (PMUserObject)parentNode.getUserObject();
        if (userObjectParent != null) {
          PMElementDecl owner = (PMElementDecl)userObjectParent.getValue();
          owner.addAttribute(attrSave);
        }
      }
      
      if (masterElem != 2)  
        xmlTreeLoc.dtdElem.put(idPrefix + newCopyName,newNode);

      // The node is appended last and the tree expanded. Example: selected row 4 with 3 children
      // now selects row 7, which holds only while those children show no rows of their own.
      if (elemType == 3 || elemType == 5 || 
        elemType == 9 || (elemType == 1 && masterElem == 2)) { // notation or entity listing, element node (attributes only)
        selectedNode.insert(newNode,selectedNode.getChildCount());
        tm.reload(selectedNode);
        trDTD.expandPath(selectedPath);
        trDTD.setSelectionRow(pathToRow+selectedNode.getChildCount());
      }
      else {
        // The new node goes right after the selected one. Row + 1 is the new node only when the
        // selected node shows no expanded children.
        tm.insertNodeInto(newNode,parentNode,parentNode.getIndex(selectedNode) + 1);
        tm.reload(parentNode);
        
        trDTD.setSelectionRow(pathToRow+1);
      }     
      
      // A pasted element gets a fresh Content Model child with one type-8 node per content model
      // entry, in list order.
      if (masterElem == 1) { // Element
      
        String data = pro.getDictionaryWord("Dict1","DtdContentModel",true,"Content Model");
        DefaultMutableTreeNode cmNode = new DefaultMutableTreeNode(data,true);
        newNode.insert(cmNode,newNode.getChildCount());
        PMUserObject cmUserObject = new PMUserObject(data,cmNode,7,null);
        cmNode.setUserObject(cmUserObject);

        PMElementDecl elemsave = (PMElementDecl)userObject.getValue();
        PMContentModel cm = elemsave.getContent();
        if (cm != null) {

          // loop through CM items and make them into children
          Vector vecCM = cm.getList();
          for (int x1=0;x1<vecCM.size();x1++) {
            PMNode pmn = (PMNode)vecCM.elementAt(x1);
            String tStr = pmn.getElement();

            DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(tStr,true);
            cmNode.insert(subNode,cmNode.getChildCount());
            subNode.setUserObject(new PMUserObject(tStr,subNode,8,pmn));
          }
        }
        cmUserObject.setValue(cm);
        dumpAttributes(elemsave,newNode);
      }

      setDirty(1);

    } catch(Exception e){ e.printStackTrace(); }
  }      

  /**
   * Unless some node in vList has type 2, both the list model and vList are emptied. An empty
   * vList therefore also clears the model. The same vector is returned.
   */
  Vector checkList(Vector vList, JList lbox, DefaultListModel model, int type) {
    
    boolean removeAll = true;
    for (int x1=0;x1<vList.size();x1++) {
      PMNode pmn = (PMNode)vList.elementAt(x1);
      if (pmn.getType() == 2) {
        removeAll = false;
        break;
      }
    }
    
    if (removeAll) {
      model.removeAllElements();
      for (int x1=vList.size()-1;x1>=0;x1--)
        vList.removeElementAt(x1);
    }

    return vList;          
  }
  
  boolean createBackup() {
    
    // Backups are made by default when there is no "Bak" object or no checkbox behind it.
    PMObject pmo = pro.pmObjectForId("Bak");
    boolean createBackup = true;
    if (pmo != null) {
      JCheckBox cb = (JCheckBox)pmo.getObject();
      if (cb != null)
        createBackup = cb.isSelected();
    }
    
    return createBackup;
  }
  
  /**
   * Returns null when no "ELEMENT_" key matches the name exactly.
   */
  PMElementDecl findElementDecl(String elem) {
    
    String lookingFor = "ELEMENT_" + elem;
    PMElementDecl pm = null;
    Enumeration keys = xmlTreeLoc.dtdElem.keys();
    while (keys.hasMoreElements()) {
      String opt = (String)keys.nextElement();
      if (opt.equals(lookingFor)) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)xmlTreeLoc.dtdElem.get("ELEMENT_" + elem);
        PMUserObject userOb = (PMUserObject)node.getUserObject();
        pm = (PMElementDecl)userOb.getValue();
        return pm;
      }
    }      

    return null;
  }
  
  public void doFileOpenDtdUrl() {
    
    // Cancel aborts the open. Yes saves first. No discards the changes and continues.
    if (dtdDirty) {
      int iRet = askSaveDTD();
      if (iRet == JOptionPane.CANCEL_OPTION) {
        return;
      }
      else if (iRet == JOptionPane.YES_OPTION) {
        fileSaveDTD();
      }
    }
    
    try {
      String url = "";
      url = JOptionPane.showInputDialog(this,pro.getDictionaryWord("Dict1","EnterURL",true,"Enter a URL"));
      if (url == null)
        return;
      
      // The URL must end in "DTD" (any case) and parse as a URL; otherwise the method returns
      // without a message.
      if (!url.toUpperCase().endsWith("DTD"))
        return;
        
      try {
        new URL(url);
      }
      catch (MalformedURLException e) {
        return;
      }
        
      // should create a fake XML file

      data.setXmlFile("__work__.xml");
      // If the absolute path cannot be built the path stays empty, and the file and directory
      // parts come from "".
      String absPath = "";
      try {
        absPath = new File("__work__.xml").getAbsolutePath();
        absPath.replace('\\','/');
      }
      catch (Exception e) {
        // keep the empty path
      }
      String fn = getFileOnly(absPath);
      String ap = getDirOnly(absPath);
      
      data.setXmlFile(fn);
      data.setXmlDir(ap);

      // The DTD is referred to by its full URL, so no DTD directory is kept.
      data.setDtdFile(url);
      data.setDtdDir("");
      
      // The data must be filled in and fileMode set before createFake and fileOpen read them.
      createFake();
      fileMode = 1;
      fileOpen();
      // Reset after opening so the loaded DTD does not count as changed.
      dtdDirty = false;
      dtdTouch = true;
        
      prepareToLoad(appPath + "vis-nil.xml","CTPan");
      prepareToLoad(appPath + "vis-nil.xml","CTPan2");

    } catch(Exception e){ e.printStackTrace(); }
  }    

  // shows the generated DTD text in the source tab
  public void doViewDTDSource() {
    PMObject pmo = pro.pmObjectForId("source-code");
    if (pmo != null) {
      JTextArea ta = (JTextArea)pmo.getObject();
      
      String val = createDTDString();
      
      ta.setText(val);
      ta.setCaretPosition(0);

      setAttributeEditable("source-code",false,14);
    }
    // Set even when there is no source-code object.
    lastSource = 1;
    
    pmo = pro.pmObjectForId("TabPane");
    if (pmo != null) {
      JTabbedPane tabs = (JTabbedPane)pmo.getObject();
      if (tabs == null)
        return;
      tabs.setSelectedIndex(2);
    }
  }
  
  void setActiveObject(int ao) {
    activeObject = ao;
  }
  int getActiveObject() {
    return activeObject;
  }
  
  Document getDocument() {
    return doc;
  }
  
  /**
   * Keeps xmlTreeLoc on the same document.
   */
  void setDocument(Document _doc) {
    doc = _doc;
    xmlTreeLoc.setDocument(doc);
  }
  
  public void doFileSaveDtd() {
    try {
      if (!dtdDirty)
        return;
      
      // A DTD with no file name yet goes through Save As. Nothing happens unless the DTD is dirty.
      if (data.getDtdFile().equals(""))
        doFileSaveAsDtd();
      else
        fileSaveDTD();
      
    } catch(Exception e) { e.printStackTrace(); }
  }
  
  public void doEditAttributeAdd() {
    try {

      PMObject pmo = pro.pmObjectForId("attribute-values");
      if (pmo == null)
        return;
      
      PMJComboBox combo = (PMJComboBox)pmo.getObject();
      
      ComboBoxEditor editor = combo.getEditor();
      String value = (String)editor.getItem();
      // The editor text goes into both the values and the default combos. If the default combo is
      // missing, the value stays added but the DTD is not marked dirty.
      combo.addElement(new PMListData(value,"1"));
      combo.setSelectedItem(value);
      editor.setItem("");

      pmo = pro.pmObjectForId("attribute-default");
      if (pmo == null)
        return;
      
      combo = (PMJComboBox)pmo.getObject();
      combo.addElement(new PMListData(value,"1"));

      setDirty(1);
    } catch(Exception e){ e.printStackTrace(); }
  }
  
  public void doEditElementAdd() {
    try {

      PMObject pmo = pro.pmObjectForId("element-available");
      if (pmo == null)
        return;
      
      JList lbox = (JList)pmo.getObject();
      
      // An Available item must be chosen. When Selected is non-empty, an insert position in it
      // must be chosen too.
      if (lbox.isSelectionEmpty()) {
        showWarning("Dict1","ElemAvailSelect",true,"Select an item in the list of 'Available' item(s).");
        return;
      }

      pmo = pro.pmObjectForId("element-selected");
      if (pmo == null)
        return;
      
      JList lboxInto = (JList)pmo.getObject();
      DefaultListModel model = (DefaultListModel)lboxInto.getModel();
      int size = model.getSize();
      int index = lboxInto.getSelectedIndex();

      if (size > 0) {  
        if (lboxInto.isSelectionEmpty() || index == -1 || index >= size) {
          showWarning("Dict1","ElemSelectedSelect",true,"Select an item in the list of 'Selected' item(s) where we will insert the new element.");
          return;
        }
      }
       
      String value = (String)lbox.getSelectedValue();
      
      if (model.getSize() > 0) {
        model.insertElementAt(value,index + 1);
        lboxInto.setSelectedIndex(index + 1);
        }
      else {
        // With an empty list, index -1 makes every "index + 1" below equal 0. This keeps the list,
        // the content model and the tree children in step. Example: selected index 2 inserts at 3
        // in all three.
        index = -1;
        model.addElement(value);
        lboxInto.setSelectedIndex(0);
      }
      
      // Assumes lastTreePath ends at an element node whose first child is its Content Model node.
      DefaultMutableTreeNode tnode = (DefaultMutableTreeNode)lastTreePath.getLastPathComponent();
      DefaultMutableTreeNode cmNode = (DefaultMutableTreeNode)tnode.getFirstChild();
      PMUserObject userOb = (PMUserObject)tnode.getUserObject();
      if (userOb == null)
        return;
      PMElementDecl elem = (PMElementDecl)userOb.getValue();
      if (elem == null) {
        return;
      }
      PMContentModel cm = elem.getContent();
      if (cm == null) {
        cm = new PMContentModel();
        elem.setContent(cm);
      }
      
      PMNode pm = null;
      String grWord = pro.getDictionaryWord("Dict1","GrpStart",true,"GroupStart");
      String grWord2 = pro.getDictionaryWord("Dict1","GrpEnd",true,"GroupEnd");
      
      // Group start and end words become group markers (second argument 1 or 2); any other value
      // becomes a plain entry.
      if (value.equals(grWord))
        pm = new PMNode(1,1,value);
      else
      if (value.equals(grWord2))
        pm = new PMNode(1,2,value);
      else
        pm = new PMNode(1,value);
        
      cm.insertElementAt(pm,index + 1);
      
      String tStr = pm.getElement();

      DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(tStr,true);
      cmNode.insert(subNode,index + 1);
      userOb = new PMUserObject(tStr,subNode,8,pm);
      subNode.setUserObject(userOb);
      
      // Any added entry sets the element's type to 4.
      elem.setType(4);
      
      setAttributeField("element-code",elem.elementDeclToString(true),14);
      setAttributeEditable("element-code",false,14);
      setAttributeField("element-type",elem.contentTypeToString(),16);

      // Uses the trDTD field, not getTreeDTD().
      DefaultTreeModel tm = (DefaultTreeModel)trDTD.getModel();

      tm.reload(cmNode);

      trDTD.validate();
      trDTD.repaint();

      setDirty(1);
      
    } catch(Exception e){ e.printStackTrace(); }
  }
  
  /**
   * Unknown ids and type codes other than 12, 14 and 16 are ignored.
   */
  void setAttributeEditable(String id, boolean editable, int type) {
    PMObject pmo = pro.pmObjectForId(id);
    if (pmo == null)
      return;
    
    switch (type) {
      case 12 : // text field
        JTextField textField = (JTextField)pmo.getObject();
        textField.setEditable(editable);
        break;
      case 14 : // text area
        JTextArea textArea = (JTextArea)pmo.getObject();
        textArea.setEditable(editable);
        break;
      case 16 : // editable combo
        PMJComboBox jcb2 = (PMJComboBox)pmo.getObject();
        jcb2.setEditable(editable);
        break;
      default :
        break;
    }      
  }

  /**
   * Unknown ids and type codes other than 11, 12, 14 and 16 are ignored.
   */
  void setAttributeVisible(String id, boolean visible, int type) {
    PMObject pmo = pro.pmObjectForId(id);
    if (pmo == null)
      return;
    
    switch (type) {
      case 11 : // label
        JLabel label = (JLabel)pmo.getObject();
        label.setVisible(visible);
        break;
      case 12 : // text field
        JTextField textField = (JTextField)pmo.getObject();
        textField.setVisible(visible);
        break;
      case 14 : // text area
        JTextArea textArea = (JTextArea)pmo.getObject();
        textArea.setVisible(visible);
        break;
      case 16 : // editable combo
        PMJComboBox jcb2 = (PMJComboBox)pmo.getObject();
        jcb2.setVisible(visible);
        break;
        
      default :
        break;
    }      
  }
  
  /**
   * Walks the XML tree from its root. Does nothing when there is no tree or root.
   */
  public void replaceXMLContent(String contentType, String newValue) {
    JTree tree = getTreeXML();
    if (tree == null)
      return;
    DefaultMutableTreeNode startNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
    if (startNode == null)
      return;
    replaceDownTree(startNode,contentType,newValue);
  }
}
