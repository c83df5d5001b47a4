package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.util.Name;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel
{
	public PMProto pro;
	PMVisualData data = new PMVisualData();
	int lastFocus = 1;// 1= edition panel , 2 =tree
	boolean dtdDirty = false;
	boolean setFirstPass=false;
	public boolean noUpdate=false;
	String gSystemId="";
	JComponent lastComponent=null;
	PMXmlTree xmlTreeLoc;
	PMXmlJTreeDTD trDTD = null;
	Vector vElemAvail=null;
	TreePath lastTreePath=null;
	DefaultMutableTreeNode masterNode=null;
	TreePath savePath=null;
	JTree saveTree=null;
	public int mode=0;

	void setAttribute(String msg,DefaultMutableTreeNode oNode)
	{
		PMAttribute oAtt;
		String name="";
		String val="";
		String encoding="";
		String defttype="";
		Object oValue=null;
		Vector vEnumVal=null;
		String temp="CDATA";
		String temp2=null;
		try
		{
			PMUserObject oUser=(PMUserObject)oNode.getUserObject();
			if(oUser==null)
				return;
			defttype="CDATA";
			val="";
			encoding="IMPLIED";

			oAtt=(PMAttribute)(oUser.getValue());
			if(oAtt!=null)
			{
				name=oAtt.getName();	
				defttype=PMAttribute.typeToString(oAtt.getType());
				encoding=PMAttribute.presenceToString(oAtt.getPresence());
				vEnumVal=oAtt.getValues();
				oValue=oAtt.getDefault();
					if(oValue!=null)
					{
						if (oValue instanceof Name)
							val=oValue.toString();
						else val=oValue.toString();
					}
				temp2=oAtt.attDefToString(null);
				temp=new StringBuffer("<!ATTLIST ").append(temp2).append(">").toString();
			}
			// The name shown comes from msg, not from the attribute object.
			setAttributeField("attribute-name",msg,12);
			setAttributeField("attribute-atttype",defttype,16);
			setAttributeField("attribute-code",temp2,14);
			setAttributeEditable("attribute-code",false,14);
			
			// Without enumerated values, the default list holds only a blank entry. With them, a
			// blank is put first so the default can be left empty.
			if(vEnumVal==null)
				loadAttributeList("attribute-default","   ",16);
			else
			{
				loadAttributeList("attribute-default",vEnumVal,16);
				// Add blank
				PMObject pmobj=(PMObject)pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					PMListData ld=new PMListData("   ","1");
					cb.insertItemAt(ld, 0);
				}
			}
			loadAttributeList("attribute-values",vEnumVal,16);
			// A set default is shown in the editable combo. Otherwise the list is emptied and the
			// editor cleared.
			if(val.equals("")==false)
			{
				setAttributeField("attribute-default",val,16);
				PMObject pmobj=(PMObject)pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					cb.getEditor().setItem(val);
				}
			}
			else
			{
				PMObject pmobj=(PMObject)pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					cb.removeAllItems();
					cb.getEditor().setItem(val);
				}
			}

		
			setAttributeField("attribute-presence",encoding,16);
			PMObject pmobj=(PMObject)pro.pmObjectForId("attribute-name");
			if(pmobj==null)
				return;
			JComponent c=(JComponent)pmobj.getObject();
			if(c==null)
				return;
			// Remembered so the view toggle can send focus back to the name field.
			lastComponent=c;
			return;
		}

		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	
	protected void fileSaveDTD()
	{
		// Save this DTD
		PMObject pmobj=(PMObject)pro.pmObjectForId("Tree");
		if(pmobj==null)
			return;
			
		PMXmlTree dtdtree;
		File file1;
		
		String dir=data.getDtdDir();

		// If there is no name for the dtd, do SAVE AS
		if(data.getDtdFile().equals("")==true)
		{
			doFileSaveAsDtd();
			return;
		}
		// Adds a trailing separator and stores it back, so the file name can be appended directly.
		if(dir.endsWith("\\")==false && dir.endsWith("/")==false)
		{
			dir=new StringBuffer(String.valueOf(dir)).append("/").toString();
			data.setDtdDir(dir);
		}
		String res=data.getDtdFile();
		// Only these two spellings of the scheme are detected.
		if(res.indexOf("HTTP://")!=-1 || res.indexOf("http://")!=-1)
		{
			dtdDirty=false;
			//write to an URL not possible
			showWarning("Dict1","WriteHttp1",true,"Can not write to an URL. Choose File Save As... and save the file on local system.");
			return;
		}
		String outFileName=new StringBuffer(String.valueOf(data.getDtdDir())).append(data.getDtdFile()).toString();
		dtdtree=(PMXmlTree)pmobj.getObject();
		if(dtdtree==null)
			return;
		// Make a backup of old file
		file1=new File(outFileName);
		// The old file is moved to the same name plus ".bak" before writing, e.g. "a.dtd" becomes
		// "a.dtd.bak".
		if(file1.exists())
		{
		// make backup file
			String outFileNameBak=new StringBuffer(String.valueOf(outFileName)).append(".bak").toString();
			File file2=new File(outFileNameBak);
			file1.renameTo(file2);
		}
		JTree tree=dtdtree.getDTDTree();
		if(tree==null)
			return;
		DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
		DefaultMutableTreeNode oRoot=(DefaultMutableTreeNode)model.getRoot();
		if(oRoot==null)
			return;
		// Write new file
		try{
	        file1 = new File(outFileName);
	        FileWriter fw = new FileWriter(file1);
			traverseTree(oRoot,fw);
			fw.flush(); 
			fw.close();
			// Cleared only after the whole tree was written and the writer closed.
			dtdDirty=false; 
		}catch(IOException e)
		{
			System.err.println(new StringBuffer("FileStreamsTest: ").append(e).toString());
			e.printStackTrace();
		}
	}
	public void doEditNotationDTD(int type)
	{
		String name="";
		String pubid=null;
		String url=null;
		PMNotation oNot=null;
		PMUserObject oUser=null;
		boolean bNewItem=false;

		try
		{
			PMXmlJTreeDTD tree=(PMXmlJTreeDTD)getTreeDTD();
			if(tree==null)
				return;
				
			TreePath treepath=tree.getSelectionPath();
			if(treepath==null)
				return;
			
			int iActualRow=tree.getRowForPath(treepath);
			DefaultMutableTreeNode oParent=(DefaultMutableTreeNode)treepath.getLastPathComponent();
			if(oParent==null)
				return;
			oUser=(PMUserObject)oParent.getUserObject();
			if(oUser==null)
				return;
				
			oNot=(PMNotation)(oUser.getValue());
			String old="";
			if(oNot!=null)
				old=oUser.getCaption();
			else
			{
				type=2;
				old=oUser.toString();
			}
				
				
				
			String d1=pro.getDictionaryWord("Dict1","NewNot",true,"New Notation");
			String d2=pro.getDictionaryWord("Dict1","CopyNot",true,"Copy of ");
				
			PMObject pmobj=(PMObject)pro.pmObjectForId("notation-name");
			JTextField tf=null;
			JTextField tfDisp=null;
			if(pmobj!=null)
			{
				tf=(JTextField)pmobj.getObject();
				if(tf!=null)
				{
					tfDisp=tf;
					String name1=tf.getText();
					if(name1.trim().equals(""))
					{
						//A notation name is required. Enter a unique name and try again.
						showWarning("Dict1","MsgNot1",true,"A notation name is required. Enter a unique name and try again.");
						return;
					}
					name=name1.trim();
					// Uniqueness is checked only when creating or renaming, so an unchanged name
					// does not clash with itself.
					if(name.equals(old)==false || type==1)
						if(xmlTreeLoc.itemExist("NOTATION_",name))
						{
							//This notation is already define. Choose another notation name and try again.
							showWarning("Dict1","MsgNot2",true,"This notation is already define. Choose another notation name and try again.");
							return;
						}
					if(validName(name)==false)
					{
						showWarning("Dict1","MsgName1",true,"Enter a valid name. A name must start with a letter or ':' or '_'.");
						return;
					}
				}
			}
			pmobj=(PMObject)pro.pmObjectForId("notation-pubid");
			if(pmobj!=null)
			{
				tf=(JTextField)pmobj.getObject();
				if(tf!=null)
				{
					pubid=tf.getText().trim();
					if(pubid.trim().equals(""))
						pubid=null;
				}
			}
			pmobj=(PMObject)pro.pmObjectForId("notation-sysid");
			if(pmobj!=null)
			{
				tf=(JTextField)pmobj.getObject();
				if(tf!=null)
				{
					url=tf.getText().trim();
					if(url.trim().equals(""))
						url=null;
				}
			}
			// Blank identifiers have become null by now, and at least one of the two must be
			// present.
			if(pubid==null && url==null)
			{
				showWarning("Dict1","MsgNot3",true,"A notation should have a public and/or system identifier entered.");
				return;
			}
			
			
			if(type==1)
			{
				// A create request turns into an update when the selected caption still equals the
				// "New Notation" word or starts with the copy prefix, or when setFirstPass says a
				// notation was just created. This keeps a second apply from inserting another
				// node.
				if(d1.compareTo(old)!=0 && old.startsWith(d2)==false)
				{
					if (setFirstPass)
						type=2;
				}
				else type=2;
			}
			// calculer si on est en creation ou en modif
			setFirstPass=false;
			// setFirstPass was cleared just before this, so it stays set only after a create in
			// this call.
			if(type==1)
			{
				oNot=new PMNotation(name);
				DefaultMutableTreeNode oNoder=new DefaultMutableTreeNode(name,true);
				oUser=new PMUserObject(name,oNoder,4,null);
				oNoder.setUserObject(oUser);
				DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
				// The new notation goes in as the next sibling of the selected node under
				// masterNode. If the selected node is not a child of masterNode, getIndex gives -1
				// and the node is inserted at index 0.
				int oChild=masterNode.getIndex(oParent);
				model.insertNodeInto(oNoder,masterNode,oChild+1);// insert after the selected node
				bNewItem=true;
				tree.expandPath(treepath);
				String cle=new StringBuffer("NOTATION_").append(name).toString();
				// Registered under "NOTATION_" plus the name, the same key form the delete branch
				// removes.
				xmlTreeLoc.dtdElem.put(cle,oNoder);// hashtable
				oUser.setValue(oNot);
				setFirstPass=true;
			}
			else
			{
				if(oNot==null)					
				{
					oNot=new PMNotation(name);
					oUser.setValue(oNot);
				}
				insertNewNode("NOTATION_",name,old,oParent);
					
				oNot.setName(name);
			}

			oNot.setPubid(pubid);
			oNot.setUrl(url);
			oUser.setCaption(name);
			setAttributeField("notation-code",oNot.notationToString(),14);
			if(lastComponent!=null)
				lastComponent.requestFocus();
			
			tfDisp.selectAll();
			tfDisp.setCaretPosition(0);
			// The new node sits right after the selected one, so it is one row down.
			if(bNewItem)
				tree.setSelectionRow(iActualRow+1);
			DefaultTreeModel model=(DefaultTreeModel)tree.getModel();
			model.reload(oParent);	
			treepath=tree.getSelectionPath();
			lastTreePath=treepath;
			tree.makeVisible(treepath);
			tree.validate();
			tree.repaint();
			setDirty(1);
			return;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return;
		}
	}
	// Shift up/down or delete the selected DTD item
	public void doViewShiftDTD(int type)
	{
		Object oElem=null;

		try
		{
			JTree tree=(JTree)getTreeDTD();
			if(tree==null)
				return;
				
			TreePath treepath=tree.getSelectionPath();
			int iActualRow=tree.getRowForPath(treepath);
			if(treepath==null)
				return;
				
			DefaultMutableTreeNode oItem=(DefaultMutableTreeNode)treepath.getLastPathComponent();
			if(oItem==null)
				return;
				
			PMUserObject oUser=(PMUserObject)oItem.getUserObject();
			if(oUser==null)
				return;

			int iTypeItem=oUser.getType();
			// Root nodes and these fixed item types can be neither moved nor deleted.
			if(iTypeItem==3 || iTypeItem==5 || iTypeItem==10 || iTypeItem==9 || iTypeItem==7)
				return;				

			DefaultMutableTreeNode oUpperNode=(DefaultMutableTreeNode)oItem.getParent();
			int childcount=oUpperNode.getChildCount();
			if (childcount == 0)
				return;
			
			int iPos=oUpperNode.getIndex(oItem);
					
			switch(type)
			{
			case 1:// shift up
				if(iPos==0)
					return;
				{
					DefaultMutableTreeNode copyNode=oItem;
					// The node is detached without the model. The tree only learns of the move
					// through insertNodeInto and the reload that follows.
					oUpperNode.remove(iPos);
					DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
					model.insertNodeInto(copyNode,oUpperNode,iPos-1);
					model.reload(oUpperNode);
				}
				// The selection follows the moved node by one visible row.
				tree.setSelectionRow(iActualRow-1);
				setDirty(1);
				return;
			case 2: // shift down
				if(iPos+1==childcount)
					return;
				{
					DefaultMutableTreeNode copyNode=oItem;
					oUpperNode.remove(iPos);
					DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
					model.insertNodeInto(copyNode,oUpperNode,iPos+1);
					model.reload(oUpperNode);
				}
				tree.setSelectionRow(iActualRow+1);
				setDirty(1);
				return;
			case 3: // delete
				// Only YES (0) goes on. No, Cancel or closing the dialog keeps the item.
				if(JOptionPane.showConfirmDialog(this,makeDialogMsg(pro.getDictionaryWord("Dict1","ConfirmDelete",true,"Do you want to delete this item ?")))!=0)
					return;
					
				oUpperNode.remove(iPos);
				String s="";
				switch(iTypeItem)
				{
				case 1: // Element
					s="ELEMENT_";
					if(oUser!=null)
					{
						PMElementDecl el=(PMElementDecl)oUser.getValue();
						if(el!=null)
						{
							el.setAttDefinitions(null);// va tout effacer ds table
							el.setContent(null);
						}
					}
					vElemAvail=null;// a recharger
					break;

				case 2:// attribute
					if(oUpperNode!=null)
					{
						PMUserObject oUserUp=(PMUserObject)oUpperNode.getUserObject();
						if(oUserUp!=null)
						{
							PMElementDecl elUp=(PMElementDecl)oUserUp.getValue();
							if(elUp!=null)
							{
								if(oUser!=null)
								{
									PMAttribute oAtt=(PMAttribute)oUser.getValue();
									if(oAtt!=null)
										elUp.removeAttribute(oAtt);
								}
							}
						}
					}
						
						
					break;
				case 6:// entity
					s="ENTITY_";
					break;
				case 4:// notations
					s="NOTATION_";
					break;
				}
				if(oUser!=null)
				{
					String temp=oUser.getCaption();
					// Attributes leave s empty, so their key is the bare caption.
					String cle=new StringBuffer(String.valueOf(s)).append(temp).toString();
					xmlTreeLoc.dtdElem.remove(cle);
					oUser.setValue(oElem);// mise a null pour eliminer ds les autres tables
					oElem=null;
				}
				DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
				model.reload(oUpperNode);
				noUpdate=false;
				// If a later sibling existed, it now takes the deleted row. Otherwise the row
				// above, the previous sibling or the parent, is selected.
				if(childcount>1)
				{
					if(iPos<childcount-1)// on efface un noeud intermediaire -> se mettre sur la ligne de meme niveau
						tree.setSelectionRow(iActualRow);
					else tree.setSelectionRow(iActualRow-1);
				}
				else tree.setSelectionRow(iActualRow-1);
				setDirty(1);
				return ;
				
			}
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	PMXmlJTreeDTD getTreeDTD()
	{
		
		// The tree is looked up once and then cached. A missing "Tree" object gives null, and the
		// lookup is tried again on the next call.
		if(trDTD==null)
		{
			PMObject pmobj=(PMObject)pro.pmObjectForId("Tree");
			if(pmobj==null)
				return null;
			PMXmlTree dtdtree=(PMXmlTree)pmobj.getObject();
			if(dtdtree==null)
				return null;
			trDTD=dtdtree.getDTDTree();
		}
		return trDTD;
	}
	public void doViewToggleDTD()
	{
		String warn="";
	
		if(lastFocus==1)
		{
			warn="Panel";
			// With no remembered panel component, the focus does not move and lastFocus keeps its
			// value.
			if(lastComponent==null)
				return;
			lastComponent.requestFocus();
		}
		else
		{
			warn="Tree";
			getTreeDTD().requestFocus();
		}
		// Flips between 1 (panel) and 2 (tree) after each toggle.
		if(lastFocus!=1)
			lastFocus=1;
		else lastFocus=2;
	}
	void doViewSortDTD()
	{
		boolean bFound=false;



		try
		{
			JTree tree=(JTree)getTreeDTD();
			if(tree==null)
				return;
				
			TreePath treepath=tree.getSelectionPath();
			int iActualRow=tree.getRowForPath(treepath);
			if(treepath==null)
				return;
				
			DefaultMutableTreeNode oItem=(DefaultMutableTreeNode)treepath.getLastPathComponent();
			if(oItem==null)
				return;
				
			PMUserObject oUser=(PMUserObject)oItem.getUserObject();
			if(oUser==null)
				return;

			int iTypeItem=oUser.getType();

			// Only the selected node's children are sorted, and never for these item types.
			if(iTypeItem==4 || iTypeItem==6 || iTypeItem==10 || iTypeItem==7 || iTypeItem==8 || iTypeItem==2)
				return;				

			DefaultMutableTreeNode oUpperNode=(DefaultMutableTreeNode)oItem;
			DefaultMutableTreeNode oBefore=null;
			PMUserObject oUserBefore=null;
			int childcount=oUpperNode.getChildCount();
			if(childcount==1)
				return;
			int count=0;
			String nameBefore="";
			if(iTypeItem==1) // element, check if EMPTY or ANY
			{
				if(childcount==2)
					return;
				// For an element the first child is left out of the sort, so with only two
				// children there is nothing to reorder.
				count=1;
			}
				
					
				
			// Marked dirty before the loop, even when the children are already in order.
			setDirty(1);
			DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
			PMUserObject oUserFrom=null;
			bFound=true;
			// Selection-style sort on toString(), in case-sensitive String order, so "Z" sorts
			// before "a". bFound stays true, so the node at i is read again for every j, and after
			// a swap later nodes are compared with the new holder of slot i. Example: [c, a, b]
			// becomes [a, c, b] while i=0, then [a, b, c] while i=1.
			for(int i=count;i<childcount-1;i++)
			{
				for(int j=i+1;j<childcount;j++)
				{
					if(bFound)
					{
						oBefore=(DefaultMutableTreeNode)oUpperNode.getChildAt(i);
						nameBefore=oBefore.toString();
						oUserBefore=(PMUserObject)oBefore.getUserObject();
					}
					//to compare with		
					DefaultMutableTreeNode oFrom=(DefaultMutableTreeNode)oUpperNode.getChildAt(j);
					String name2=oFrom.toString();
					oUserFrom=(PMUserObject)oFrom.getUserObject();
					
					//lexicography
					if(name2.compareTo(nameBefore)<0)
					{
						// swap both nodes
						model.removeNodeFromParent(oBefore);
						// Both nodes are out of the parent before reinsertion. Since i < j,
						// inserting at i first and then at j puts each node in exactly the other's
						// old slot.
						model.removeNodeFromParent(oFrom);
						model.reload(oUpperNode);
						// insert at i
						model.insertNodeInto(oFrom,oUpperNode,i);
						oFrom.setUserObject(oUserFrom);
						// insert at j
						model.insertNodeInto(oBefore,oUpperNode,j);
						oBefore.setUserObject(oUserBefore);
						model.reload(oUpperNode);
						bFound=true;
					}
				}
			}
			
			model.reload(oUpperNode);
			tree.setSelectionRow(iActualRow);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	public void doFileSave()
	{
		// Tab 0 is the DTD view and tab 1 the XML view.
		if(getActiveTab()==0)
			doFileSaveDtd();
		if(getActiveTab()==1)
			doFileSaveXml();
	}
	public void treeRightMouseDTD(JTree tree,TreePath treePath,int x,int y)
	{
		int typ;
		if(treePath==null)
		{
			return;
		}
		// mode becomes 1 only when one of the create menus for a root node is shown.
		mode=0;
		JPopupMenu pop=getPopup();
		// Kept for the popup actions, which run after this method returns.
		savePath=treePath;
		saveTree=tree;
		// get node type
		DefaultMutableTreeNode oItem=(DefaultMutableTreeNode)treePath.getLastPathComponent();
		DefaultMutableTreeNode oNodeParent=(DefaultMutableTreeNode)oItem.getParent();
		
		String oName1=oItem.toString();
		PMUserObject oUser=(PMUserObject)oItem.getUserObject();
		typ=oUser.getType();
		if(typ==10)
			return;
		oNodeParent.toString();
		if(oName1==null)
			return;
		// tree pour create element,entity,notation
		switch(typ)
		{
			case 5:// entities root
				popCreateEntities(pop);
				pop.pack();
				pop.show(tree, x, y);
				mode=1;
				return;
			case 3:// notations root
				popCreateNotations(pop);
				pop.pack();
				pop.show(tree, x, y);
				mode=1;
				return;
			case 9:// elements root
				popCreateElements(pop);
				pop.pack();
				pop.show(tree, x, y);
				mode=1;
				return;
			case 7:// rien
				return;
			case 8:// content
				popCreateContent(tree,pop,oItem,1,x,y);
				return;
			case 1:// element
				popCreateElement(pop,oName1);
				pop.pack();
				pop.show(tree, x, y);
				return;
			case 2:// attribute
				popCreateAttribute(pop,oName1);
				pop.pack();
				pop.show(tree, x, y);
				return;
			case 6:// entity
				popCreateEntity(pop,oName1);
				pop.pack();
				pop.show(tree, x, y);
				return;
			case 4:// notation
				popCreateNotation(pop,oName1);
				pop.pack();
				pop.show(tree, x, y);
				return;
			default:
				setMenu(typ);
				pro.validate();
				pro.repaint();
				return;
		}
	
	}

	protected Frame getFrame()
	{
		PMObject pmobj=(PMObject)pro.pmObjectForId("VisualFrame");
		if(pmobj==null)
			return null;
		JFrame f=(JFrame)pmobj.getObject();
		if(f==null)
			return null;
		Component c=f;
		while(c!=null)
		{
			// A JFrame is itself a Frame, so the loop ends on its first pass.
			if(c instanceof Frame)
				return((Frame)c);
			c=c.getParent();
		}
		return null;
	}

	public void doEditRoot(int type)
	{
		if(getActiveTab()==0)
			doEditRootDTD(type);
		if(getActiveTab()==1)
			doEditRootXML();
	}
	void setRoot(String sMsg)
	{
		boolean foundOne=false;
		Vector vEnumVal=new Vector();

		try
		{

			Vector vEnum=loadElementNames("ELEMENT_",sMsg,true);
			if(vEnum.size()>0)
			{
				loadAttributeList("root-element",vEnum,16);
				foundOne=true;
			}
			// With no declared elements, the root element has to be typed in.
			if(foundOne==false)
				setAttributeEditable("root-element",true,16);
			Document doc1=getDocument();
			if(doc1!=null)
			{
				Name docType=doc1.getDocType();
				String str;
				if(docType!=null)
				{
					setAttributeField("doctype",doc1.getDocType().toString(),12);
					setAttributeEditable("doctype",false,12);
				}
				str=doc1.getDTDURL();
				// Falls back to the stored system id when the document has no DTD URL.
				if(str==null || str.equals(""))
					str=gSystemId;
				
				setAttributeField("system-id",str,12);
				setAttributeEditable("system-id",false,12);
			
				str=doc1.getId();
				setAttributeField("public-id",str,12);
				setAttributeEditable("public-id",false,12);
				
			}
			else
			{
				setAttributeField("system-id",gSystemId,12);
			}
				
			
			return;
		}
		
			
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
	}
	// Search the tree for a name
	public void doEditFindXML()
	{
		JTree tree;
		DefaultMutableTreeNode oItem;
		String findName=null;

		findName=JOptionPane.showInputDialog(this,"Enter a Name to search");
		// null means the dialog was cancelled. Blank input is ignored as well.
		if(findName==null)
			return;
		if(findName.trim().equals("")==true)
			return;
		PMXmlJTree xmlTree=getTreeXML();
		if(xmlTree==null)
			return;

		tree=xmlTree;
		DefaultTreeModel treeModel=(DefaultTreeModel)tree.getModel();
		oItem=(DefaultMutableTreeNode)treeModel.getRoot();
		if(oItem==null)
			return;
		this.findDownTree(xmlTree,oItem,findName,0);

	}
	public void doEditCopy()
	{
		if(getActiveTab()==0)
			doEditCopyDTD();
		
	}

}
