package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel 
{
	public PMProto pro;
	PMVisualData data = new PMVisualData();
	/**
	 * Holds 2 after a copy from the DTD tree.
	 */
	int cutCopyMode = 0;
	
	boolean dtdDirty = false;
	boolean dtdItems = false;
	boolean dtdTouch = true;
	boolean xmlDirty = false;
	
	public boolean noUpdate = false;
	
	/**
	 * CRLF ends every line written by traverseTree2.
	 */
	String lineSep = "\r\n";
	
	PMXmlTree xmlTreeLoc;
	PMXmlJTreeDTD trNew;
	PMXmlJTree trXML = null;
	
	/* vElemAvail is the vector of available element
     * nodes
     */
	Vector vElemAvail = null;
	
	/* this holds a tree node that was cut or copied,
     * so that it can be pasted into other parts of the tree.
     */		
	DefaultMutableTreeNode cutTreeNode = null;
	
	Object saveObject = null;
	TreePath savePath = null;
	JTree saveTree = null;
	public int mode = 0;
	
    /**
     * Replaces the selected element's text with the contents of the "element-value" text area. The
     * path is not checked for attribute or other node types.
     */
    public void doEditXmlPCDATA()
    {
       try
       {
       	  JTree tr = getTreeXML();
       	  if(tr == null) return;
       	  TreePath path = tr.getSelectionPath();
       	  if(path == null) return;
       	  int selRow = tr.getRowForPath(path);
       	  DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
       	  if(node == null) return;
       	  PMUserObject pmUSer = (PMUserObject)node.getUserObject();
       	  if(pmUSer == null) return;
       	  Element elem = (Element)pmUSer.getValue();
          PMObject pmo = pro.pmObjectForId("element-value");
          if(pmo == null) return;
          JTextArea area = (JTextArea)pmo.getObject();
          
          if(area == null) return;
          String txt = area.getText();
          elem.setText(txt);
          setDirty(2);
       }
       catch(Exception ex)
       {
          ex.printStackTrace();
       }
   	}   	
   	/**
   	 * Copies only notation (4), entity (6), element declaration (1) and attribute (2) nodes. The
   	 * other listed types return without touching the clipboard.
   	 */
   	public void doEditCopyDTD()
	{
		try
        {
            JTree tr  = getTreeDTD();
            if(tr == null) return;
            TreePath tp = tr.getSelectionPath();
            int selRow = tr.getRowForPath(tp);
            if(tp == null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent ();
            if(node == null) return;
            PMUserObject pmUSer  = (PMUserObject)node.getUserObject();
            if(pmUSer == null) return;
            int type = pmUSer.getType();
            if(type == 3) return;
            if(type == 5) return;
            if(type == 10) return;
            if(type == 7) return; 
            if(type == 8) return; 
            if(type == 9) return;
            String strText = node.toString();
            cutTreeNode = new DefaultMutableTreeNode(strText, true);
            cutCopyMode = 2; // copy from DTD
            PMUserObject pmUserCopy = null;       
           	// The clipboard node holds the result of the xxxCopy call, not the selected object,
           	// and its user object points back to the new node.
           	pmUserCopy = new PMUserObject(strText, cutTreeNode, type, null);
            if(type == 4)
            {
	   	  	   PMNotation pmp = (PMNotation)pmUSer.getValue();
	   	  	   saveObject= (Object)pmp.notationCopy();
            }
            if(type == 6)
            {
	   	  	   PMEntity pmp = (PMEntity)pmUSer.getValue();
	   	  	   saveObject= (Object)pmp.entityCopy();
            }
            if(type == 1)
            {
	   	  	   PMElementDecl pmp = (PMElementDecl)pmUSer.getValue();
	   	  	   saveObject= (Object)pmp.elementDeclCopy();
            }
            if(type == 2)
            {
	   	  	   PMAttribute pmp = (PMAttribute)pmUSer.getValue();
	   	  	   saveObject= (Object)pmp.attributeCopy();
            }
            pmUserCopy.setValue(saveObject); 
       	    cutTreeNode.setUserObject(pmUserCopy);
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
	}   
    /**
     * The comparison is exact and case sensitive. attrName must not be null, because compareTo
     * would throw.
     */
    public boolean attributeExist(PMElementDecl elemDelc, 
                                  String attrName)
    {
        if(elemDelc == null) return false;
        Vector vAtts = elemDelc.getAttDefinitions();
        if(vAtts == null) return false;
        if(vAtts.size() == 0) return false; 
        for(int i = 0; i < vAtts.size(); i++)
        {
           PMAttribute pmAttr = (PMAttribute)vAtts.elementAt(i);
           if(pmAttr == null) continue;
           if(pmAttr.getName().compareTo(attrName) == 0)
           {
              return true;
           }
        }
        return false;
        
    }
       
	public void changeUI(String laf)
    {
        Container cp = pro.getRootComponent();
  		// A null look-and-feel name leaves the UI unchanged.
  		if (laf != null)
        {
		   PMLookAndFeelManager.setCurrentLookAndFeelByName(laf, cp);
		}
	}
	public void fileSaveXML()	
	{
	   try
	   {
       	 Document doc = getDocument();
         if(doc == null) return;
         if(((ElementImpl)doc).numElements() == 0)
         {
            return;
         }
	     String filename = "";
	     String xmlDir =  data.getXmlDir();
	     if(data.getXmlFile().equals(""))
		 {
	         doFileSaveAsXml();
	         return;
		 }
          // Both an empty name and the working file name fall back to Save As, so a real file name
          // is always chosen first.
          if(data.getXmlFile().equals("__work__.xml"))
		 {
	         doFileSaveAsXml();
	         return;
		 }		 
	     // The directory gets a trailing separator and is stored back, so that directory plus file
	     // forms a valid path.
	     if(!xmlDir.endsWith("\\") && !xmlDir.endsWith("/"))	
	     {
	        xmlDir += "/";
	        data.setXmlDir(xmlDir);
	     }
	     String xmlFile =  data.getXmlFile();		 
		 if(xmlFile.indexOf("HTTP://") != -1  || 
		    xmlFile.indexOf("http://") != -1)
		 {
			 xmlDirty = false;
	         showWarning ("Dict1", "WriteHttp1", true, 
	          "Can not write to an URL. Choose File Save As... and save the file on local system.");
	         return;
		 }
		 filename = data.getXmlDir() + data.getXmlFile();
      	 File existing = new File(filename);
      	 if(existing.exists())
      	 {       	    
      	    // The old file is renamed before writing. For example, "a.xml" with an empty extension
      	    // setting becomes "a.xml.bak".
      	    if(createBackup())
      	    {
               String ext = getBackupExtension();
               if(ext.equals(""))
               {
                  ext = ".bak";
               }
               String backupName = filename + ext;
      	       existing.renameTo(new File(backupName));
      	    } 
      	 }
      	 try
      	 {
           FileOutputStream fos = new FileOutputStream(filename);
           doc.setOutputStyle(XMLOutputStream.PRETTY);
   	       XMLOutputStream xos = doc.createOutputStream(fos);
           doc.save(xos);
           xos.flush();
           xos.close();
		   // The dirty flag is cleared only after the save and close succeed.
		   xmlDirty = false;
		  }
		 catch(Exception ex)
		 {
		   ex.printStackTrace();
		 }
        }
		catch(Exception ex)
		{
		   ex.printStackTrace();
		}
	}    
	public void doViewShiftXML(int how)
    {
       try
       {
       	  JTree tr = getTreeXML();
       	  if(tr == null) return;
       	  TreePath path = tr.getSelectionPath();
       	  int selRow = tr.getRowForPath(path);
       	  if(path == null) return;
       	  DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
       	  if(node == null) return;
       	  PMUserObject userObj = (PMUserObject)node.getUserObject();
       	  if(userObj == null) return;
       	  int type = userObj.getType();
       	  DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
       	  if(parent == null) return;
       	  int childCount = parent.getChildCount();
       	  if(childCount == 0) return;
       	  int index = parent.getIndex(node);
          switch(how)
          {
             case 2: // shift down
             {
                if(index+1 == childCount) return;
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parent.getChildAt(index+1);
                PMUserObject objNode = (PMUserObject)childNode.getUserObject();
                int childType = objNode.getType();
                // Attribute nodes (type 102) move only in the visual tree, because the attribute
                // itself has no position in the DOM. Element nodes are also moved in the DOM, next
                // to the sibling they swap with.
                if(type != 102)
                {
                	Element elem = (Element)userObj.getValue();
                	Element elemNext = (Element)objNode.getValue();
                	Element parentElem = elem.getParent();
                	Name  elemNextName = elemNext.getTagName();
                	String nextName = elemNextName.toString();
                	int index2 = 0;
                	// Finds the DOM position of the next sibling by matching tag names. With
                	// duplicate tag names the first match wins. Children without a tag name are
                	// skipped, and if nothing matches, index2 stays 0.
                	for(int i = 0; i < parentElem.numElements(); i++)
                	{
                		Element child = parentElem.getChild(i);
                		if (child == null) continue;
                		Name childName = child.getTagName(); // some children have no tag name
                		if(childName == null) continue;
                		if(childName.toString().compareTo(nextName) == 0)
                		{
                			index2 = i; 
                			break;
                		}
                	}
                	// index2 is computed before elem is removed, so it counts positions in the
                	// list that still holds elem.
                	parentElem.removeChild(elem);
                	parentElem.addChild(elem, index2+1, 0);
                }
                else
                {
                   // An attribute node never moves down past an element node (type 0), so
                   // attributes stay ahead of child elements.
                   if(childType == 0) return;
                }
      		    parent.remove(index);
      		    DefaultTreeModel dt = (DefaultTreeModel)tr.getModel ();
      		    dt.insertNodeInto(node, parent, index + 1);
      		    
      		    // reload our tree
                //
                dt.reload(parent);
                // Select the moved node
                //
           	    tr.setSelectionRow(selRow + 1);  
           	    // Every XML tree edit in this class passes 2 to setDirty.
           	    setDirty (2);	     	    
                break;
             }
             case 1: // shift up
             {
                if(index == 0) return;
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parent.getChildAt(index-1);
                PMUserObject objNode = (PMUserObject)childNode.getUserObject();
                int childType = objNode.getType();
                // Only element nodes touch the DOM. Other types are moved in the visual tree
                // alone.
                if(type == 0)
                {
                	// An element never moves up above an attribute node, so attributes stay ahead
                	// of child elements.
                	if(childType == 102) return;
                	Element elem = (Element)userObj.getValue();
                	Element elemNext = (Element)objNode.getValue();
                	Element parentElem = elem.getParent();
                	Name  elemNextName = elemNext.getTagName();
                	String nextName = elemNextName.toString();
                	int index2 = 0;
                	for(int i = 0; i < parentElem.numElements(); i++)
                	{
                		Element child = parentElem.getChild(i);
                		if (child == null) continue;
                		Name childName = child.getTagName(); // some children have no tag name
                		if(childName == null) continue;
                		if(childName.toString().compareTo(nextName) == 0)
                		{
                			index2 = i;
                			break;
                		}
                	}
                	parentElem.removeChild(elem);
                	parentElem.addChild(elem, index2, 0);
                }
      		    parent.remove(index);
      		    DefaultTreeModel dt = (DefaultTreeModel)tr.getModel ();
      		    dt.insertNodeInto(node, parent, index - 1);
      		    
      		    // reload our tree
                //
                dt.reload(parent);
                // Select the moved node
                //
           	    tr.setSelectionRow(selRow - 1); 
           	    setDirty (2);	     	 	     	 	     	       
                break;
             }
             case 3: // delete
             {
             	String confMsg = pro.getDictionaryWord ("Dict1", "ConfirmDelete", true, "Do you want to delete this item ?");
                if(JOptionPane.showConfirmDialog(this, makeDialogMsg(confMsg)) == JOptionPane.YES_OPTION)
                {
                    // An attribute node holds its owning element as value and its attribute name
                    // as caption, so removing the attribute leaves the element in place.
                    if(type == 102)
                    {
                    	Element elem = (Element)userObj.getValue();
                    	elem.removeAttribute(userObj.getCaption());
                    	
                    }
                    else
                    {
                    	Element elem = (Element)userObj.getValue();
                    	Element parentElem = elem.getParent();
                    	parentElem.removeChild(elem);
                    }
                    if(userObj != null) userObj.setValue(null);
                    userObj = null;
           	    	parent.remove(index);
           	    	DefaultTreeModel dt = (DefaultTreeModel)tr.getModel ();
           	    	dt.reload(parent);
           	    	// Clears noUpdate after the node is removed.
           	    	this.noUpdate = false;
                    // After a delete, a later sibling moves up into the same row, so the selection
                    // stays on selRow. When the last child is deleted, the selection goes to the
                    // row above.
                    if(childCount >1)
                    {
                       if(index < childCount -1)
                       {
           	              tr.setSelectionRow(selRow);
           	           }
           	           else
           	           {
           	             tr.setSelectionRow(selRow-1);
           	           }   
                    }
                    else
                    {
           	          tr.setSelectionRow(selRow-1);
           	        }
           	        setDirty (2);
           	    	break;
                }
                break;
             }
          }
       }   
    
       catch(Exception ex)
       {
         ex.printStackTrace();
       }
	}
	/**
	 * Walks the DTD tree depth first in pre-order and writes notation (4), element declaration (1)
	 * and entity (6) nodes, each followed by lineSep. Other node types are not written, but their
	 * children are still visited.
	 */
	void traverseTree2(DefaultMutableTreeNode parent, StringWriter sw)
	{
      	String strName = "";
      	int nCnt = 0;
       	try
        {
      	   Enumeration children = parent.children();
          	        	 
      	   while(children.hasMoreElements())
      	   {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)children.nextElement();
                PMUserObject pmUSer  = (PMUserObject)node.getUserObject();
                boolean found = false;
                switch(pmUSer.getType ())
                {
             	   case 4:
             	   {
             	   	  PMNotation pmNotation = (PMNotation)pmUSer.getValue();
                      if(pmNotation != null)
                      {
                         strName = pmNotation.notationToString();
                         found = true;
                      }
             	   	  break;
             	   }
             	   case 1:
             	   {
             	   	  PMElementDecl pmElem = (PMElementDecl)pmUSer.getValue();
                      if(pmElem != null)
                      {
                         strName = pmElem.elementDeclToString(true);
                         found = true;
                      }
             	   	  break;
             	   }
             	   case 6:
             	   {
             	   	  PMEntity pmEntity = (PMEntity)pmUSer.getValue();
                      if(pmEntity != null)
                      {
                         strName = pmEntity.entityToString();
                         found = true;
                      }
             	   	  break;
             	   }  
             	   default: break;                        	   	                             	               	               	   
                }
                if(found)
                {
                   try
                   {
                      sw.write(strName, 0, strName.length());
                      sw.write(lineSep);
                   }
        	       catch(Exception ex)
        	       {
        		      // A failed write is only printed, and the walk goes on with the next node.
        		      ex.printStackTrace();
        	       }
                }
      		    if(node.getChildCount() <= 0) 
      		    {
                   continue;
                }
                traverseTree2(node, sw);
              	       
           }
      	}   
		catch(Exception ex)
		{
	       ex.printStackTrace();
		}
	}					

	PMXmlJTree getTreeXML()
	{
      // Only a found tree is cached. A null result is not stored, so the lookup is tried again on
      // the next call.
      if(trXML == null)
      {
         PMObject pmObj = pro.pmObjectForId("Tree");
         if(pmObj == null) return null;
         PMXmlTree xTree = (PMXmlTree)pmObj.getObject();
         if(xTree == null) return null;
         trXML = xTree.getXMLTree();
      }  
     return trXML;     				   	         
	}
	
	public void treeRightMouseXML(JTree tr, TreePath path, int x, int y)
	{
       if(path == null) return;
       mode = 0;
       JPopupMenu pop = getPopup();
	   // Save the tree & path where the right click occurred
	   savePath = path;
	   saveTree = tr;
	   
	   DefaultMutableTreeNode child = (DefaultMutableTreeNode)path.getLastPathComponent();
       DefaultMutableTreeNode parent = (DefaultMutableTreeNode)child.getParent();
       // get the visual node & associated object       
  	   PMUserObject userObj = (PMUserObject)child.getUserObject();
  	   if(userObj == null)return;
       int type = userObj.getType();
       // Only element nodes (0) and attribute nodes (102) get a popup. Right-clicks on other types
       // show nothing.
       if(type == 0)
       {
    	   popCreateXmlElement(pop, child);
    	   pop.pack();
           pop.show(tr, x, y);
           return;
	   }
       if(type == 102)
       {
       	   popCreateXmlAttribute(pop, child);
       	   pop.pack();
           pop.show(tr, x, y);
           return;
       }
    }
    /**
     * Assumes pmObjectForId returns an object whenever objectForId does. Cast targets depend on
     * the type, and a mismatch throws ClassCastException.
     */
    void doXMLAction(String id, Element elem)
    {
   	  Object obj = pro.objectForId(id);
      if(obj == null) return;
   	  PMObject pmObj = pro.pmObjectForId(id);
      int type = pmObj.getType();
   	  switch(type)
      {
       case 2:
       case 10:
       case 81:
       {
           // Panel types become the new lastPanel and are emptied before processTag refills them.
           // For other types lastPanel keeps its earlier value, so it must already be set before
           // the revalidate below.
           pro.lastPanel = (JPanel)obj;
           pro.lastComponent = (JPanel)obj;
           pro.cleanUp(pro.lastPanel);
           pro.lastPanel.removeAll();
           Runtime.getRuntime().gc();
           break;
       } 
       case 12:
       case 13:
       case 14:
       {
           pro.lastComponent = (JTextComponent)obj;
           break;
       }
       case 25:
       case 26:
       case 27:
       case 28:
       case 41:	
       case 42: 
       case 44: 
       case 45:
       case 51:
       { 
           pro.lastComponent = (AbstractButton)obj; 
           break;
       }
       
       default:
         pro.lastComponent = (JComponent)obj;
      }
      pro.lastType = type;
      pro.processTag(elem);
      pro.lastPanel.invalidate();
      pro.lastPanel.validate();
      pro.lastPanel.repaint();
    }   
   	public void popCreateNotation(JPopupMenu pop, String namespace)
   	{
   		String lang = "";
        // Build the notation popup menu
 		lang = pro.getDictionaryWord ("Dict1", "PopInsNot", true, "Insert Notation");
 	    PMDtdPopupListener popL = new PMDtdPopupListener(this);
 	    PMDtdPopupKeyListener popKL = new PMDtdPopupKeyListener(this);
 	    // Item texts come from the dictionary and change with the language. The fixed setName
 	    // values are what tell apart the items that share one listener pair.
 	    JMenuItem item = new JMenuItem(lang);
 	    item.setName ("insert-notation");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    pop.addSeparator();
 	    lang = pro.getDictionaryWord ("Dict1", "PopShiftUp", true, "Shift Up");
 	    item = new JMenuItem(lang);
 	    item.setName("shift-up");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item); 	    
 	    lang = pro.getDictionaryWord ("Dict1", "PopShiftDown", true, "Shift Down");
 	    item = new JMenuItem(lang);
 	    item.setName ("shift-down");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    pop.addSeparator();
 	    lang = pro.getDictionaryWord ("Dict1", "PopCut", true, "Cut");
 	    item = new JMenuItem(lang);
 	    item.setName ("cut");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    lang = pro.getDictionaryWord ("Dict1", "PopCopy", true, "Copy");
 	    item = new JMenuItem(lang);
 	    item.setName ("copy");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    lang = pro.getDictionaryWord ("Dict1", "PopPaste", true, "Paste");
 	    item = new JMenuItem(lang);
 	    item.setName ("paste");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    lang = pro.getDictionaryWord ("Dict1", "PopDelete", true, "Delete");
 	    item = new JMenuItem(lang);
 	    item.setName ("delete");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
   	}	
	/**
	 * Both '\n' and '\r' are delimiters, so "\r\n" makes one break and empty lines are dropped.
	 * For example, "A\r\n\r\nB" gives {"A", "B"}. JOptionPane shows each array entry as its own
	 * line.
	 */
	String[] makeDialogMsg(String msg)
	{
      StringTokenizer st = new StringTokenizer(msg, "\n\r");
      String[] strTemp = new String[st.countTokens()];
      int i = 0;
       while (st.hasMoreTokens())    // one line of the message per token
	   {
		  String strToken = st.nextToken();
		  strTemp[i] = strToken;
		  i++;
	   }
	   return strTemp;
	}  
	
//  *****************************************************************
//  ****************************  DTD  ******************************
//  *****************************************************************
public void doFileNewDtd ()
{
  try
  {
     if(dtdDirty == true)
     {
    	// The save prompt runs before the file name and tree are cleared, so it can still show the
    	// current file name.
    	int rslt = askSaveDTD();
    	if(rslt == JOptionPane.CANCEL_OPTION) return;
    	else if(rslt == JOptionPane.YES_OPTION) fileSaveDTD();
     }
     // Clear visible infos about the DTD file
     //
     data.setDtdFile ("");
     data.setDtdDir ("");
     xmlTreeLoc.dtdElem.clear();
     xmlTreeLoc.newDtdTree();
     // Write the new DTD on the DTD visual tree
     // if we get the PMXmlTree, we have the DTD node
     PMObject pmObj = pro.pmObjectForId ("Tree");
     if(pmObj == null)return;
     PMXmlTree xTree = (PMXmlTree)pmObj.getObject();
     if(xTree == null) return;
     // Update the visual tree
     //
     JTree tr = xTree.getDTDTree();
     trNew = xmlTreeLoc.getDTDTree();
     // The visible DTD tree takes the model of the freshly built tree rather than being replaced,
     // so listeners on the visible JTree stay attached.
     tr.setModel(trNew.getModel());
     tr.setSelectionRow(0);
     dtdDirty = false;
     dtdItems = false;
     dtdTouch = true;
     vElemAvail = null;
  }
  catch(Exception ex)
  {
    ex.printStackTrace();
  }
}	
public int askSaveDTD()
{
    if(dtdDirty)
    {
    		String fdir, ffile, msg;
        	fdir = ffile = "";
        	boolean fileIsSaved = false;
        	if(!data.getDtdFile().equals(""))
        	{
            	fdir = data.getDtdDir();
            	ffile = data.getDtdFile();
            	fileIsSaved = true;
            	fdir += ffile;
        	}
        	else
        	{
        		fdir = pro.getDictionaryWord ("Dict1", "Untitled", true, "Untitled");
        	}
        
            msg = pro.getDictionaryWord ("Dict1", "ConfirmSave", true, "Save changes to: ");
            String chk = "WARNING!!! This is a beta version of this software.\n" +
            "Work and save test files only.\n" +
            "Otherwise, make a backup copy of the file you are editing.\n";
         	msg = chk + msg + fdir;
                
       		// The YES, NO or CANCEL result goes back to doFileNewDtd, which cancels on CANCEL and
       		// saves on YES.
       		int rslt = JOptionPane.showConfirmDialog(this, makeDialogMsg(msg));
       		if(rslt == JOptionPane.YES_OPTION)
       		{
       			if(fileIsSaved == false)
       			{
       				doFileSaveAsDtd ();
       				// For an untitled DTD, Save As has already run here. Returning NO stops the
       				// caller from also calling fileSaveDTD.
       				return JOptionPane.NO_OPTION;
       			}
       		}
       		return rslt;
    }
    // A clean DTD reports NO, so callers go on without saving.
    return JOptionPane.NO_OPTION;
}
public void doEditSelectionDTD()
{
    TreePath tp = getTreeDTD().getSelectionPath ();
    if(tp == null) return;
    treeDoubleClick(tp);
}

/**
 * name must be non-empty, because charAt(0) throws on "". Names with a space are rejected, and the
 * first character must be a letter, '_' or ':'.
 */
boolean validName(String name)
{
    char lead = name.charAt(0);
    if(name.indexOf(' ') > -1)
    {
      return false;   
    }
    if(lead == '_' || lead == ':' || Character.isLetter(lead))  
    {
        return true;
    }
   return false;
}
}
