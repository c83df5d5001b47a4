package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.util.Name;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.StringWriter;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel
{
	public PMProto pro;
	JApplet applet=null;
	
	PMVisualData data=new PMVisualData();
	
	String lastDir="";
	int lastFocus=1;
	int cutCopyMode=0;
	int activeTab=0;
	int lastSource=0;
	int fileMode;
	int activeObject;
	boolean popupBorder=false;
	boolean helpShown=false;
	boolean dirty=false;
	
	boolean dtdDirty=false;
	boolean dtdItems=false;
	boolean dtdTouch=true;
	boolean xmlDirty=	false;
	boolean xmlItems=	false;
	boolean xmlTouch=	true;
	boolean setFirstPass=false;
	public boolean noUpdate = false;
	
	String lastPage="";
	String appPath="";
	
	JComponent lastComponent=null;
	PMXmlTree xmlTreeLoc;
	
	MouseListener 			mouseListener;
	KeyListener 			keyListener;
	TreeSelectionListener 	selectionListener;
	ChangeListener 			changeListener;
	
	PMXmlJTreeDTD trNew;
	PMXmlJTreeDTD trDTD=	null;
	PMXmlJTree trXML=		null;
	Vector vElemAvail=null;
	
	TreePath lastTreePath=null;
	protected FileDialog fileDialog;
	Document doc=null;
	
	DefaultMutableTreeNode 	masterNode=null;
	DefaultMutableTreeNode	cutTreeNode=null;
	Object	saveObject=null;
	ButtonGroup gpOccurence=null;
	ButtonGroup gpConnector=null;
	
	PMNode savePMNode=null;
	PMElementDecl savePMElementDecl=null;
	

	public static void printUsage()
	{
		System.out.println("Usage: java com.dalvobex.proto.PMVisual filename [-d] [-ui 'Basic|Metal|Windows|Motif'] ");
		System.out.println("Version: beta 1.0.");
		System.out.println();
		System.out.println("-ui: User interface. Basic, Metal, Windows or Motif");
		System.out.println("     Environment interface is used if none supplied");
		System.out.println("This program execute the given XML file");
	}

	void dtdSelectionChanged(TreePath tp)
	{
		// A selection change is handled like a double click.
		if (tp==null) return;
		dtdDoubleClick(tp);
	}
	
	void tabSelectionChanged(int newIndex)
	{
		if (newIndex<0)
			return;
		if (newIndex>=5)
			return;
		// The about text is shown only on the first visit to tab 3.
		if (newIndex==3)
		{
			if (!helpShown)
			{
				doHelpAbout();
			}
			helpShown=true;
		}
		// The source text is cleared once per newly opened or created document, chosen by
		// lastSource; clearing the touch flag keeps later visits from wiping it again.
		if (newIndex==2)
		{
			if (lastSource==1)
			{
				if (dtdTouch==true)				
				{
					clearSource();
					dtdTouch=false;
				}
			}
			if (lastSource==2)
			{
				if (xmlTouch==true)				
				{
					clearSource();
					xmlTouch=false;
				}
			}
		}
		setActiveTab(newIndex);
	}
	
	public void popCreateContentList(JList tree, int x, int y)
	{
		JPopupMenu pop=getPopup();
		popupBorder=true;
		popCreateContent(tree, pop, null, 2, x, y);
	}


	/**
	 * Returns the JOptionPane answer. NO_OPTION when nothing changed lets callers go ahead without
	 * saving.
	 */
	public int askSaveXML()
	{
		if (xmlDirty == true)
		{
			String xmlFull="";
			data.getXmlFile().equals("");
			String path=data.getXmlDir();
			xmlFull=path+data.getXmlFile();
			String msg = pro.getDictionaryWord("Dict1", "ConfirmSave", true, "Save changes to: ");
			int res = JOptionPane.showConfirmDialog(this,makeDialogMsg("WARNING!!! This is a beta version of this software.\nWork and save test files only.\nOtherwise, make a backup copy of the file you are editing.\n"+msg+xmlFull));
			return res;
		}
		return JOptionPane.NO_OPTION;
	}

	public void doEditSelectionXML()
	{
		PMXmlJTree tr;
		tr=getTreeXML();
		TreePath tp=tr.getSelectionPath();
		if (tp==null) return;
		treeDoubleClick(tp);
	}

	void clearSource()
	{
		PMObject po=pro.pmObjectForId("source-code");
		// Does nothing when there is no "source-code" object.
		if(po!=null)
		{
			JTextArea xa=(JTextArea)po.getObject();
			xa.setText("");
		}
	}

	public void doEditSelection()
	{
		if (getActiveTab()==0)
			doEditSelectionDTD();
		if (getActiveTab()==1)
			doEditSelectionXML();
	}

	public void doFileOpenDtd()
	{
		// The save prompt comes first; Cancel aborts before any dialog opens or state changes.
		if (dtdDirty == true)
		{
			int resp=askSaveDTD();
			if (resp == JOptionPane.CANCEL_OPTION)
				return;
			if (resp == JOptionPane.YES_OPTION)
				fileSaveDTD();
		}

		try
		{
			fileMode=1;
			
			Frame f=getFrame();
			if (f==null)
				return;
			String noif1=pro.getDictionaryWord("Dict1", "OpenDtdTitle", true, "Open DTD");
			fileDialog = new FileDialog(f,noif1);

			fileDialog.setMode(FileDialog.LOAD); 
			fileDialog.setDirectory(lastDir);
			fileDialog.setFile("");
			fileDialog.show();
			String ss=fileDialog.getFile();
			
			if(ss==null)
				return;
			lastDir=fileDialog.getDirectory();
			File inf=new File(lastDir,ss);
			if (inf.exists()==false)
				return;
			// The extension check ignores case, so "a.dtd" and "A.DTD" both pass.
			if (ss.toUpperCase().endsWith(".DTD")==false)
			{
				showWarning("Dict1","OpenDtd1",true,
					"Choose File Open XML to open a XML or activate the 'XML Document' tab and press the open tool on the toolbar.");
				return;
			}
			
			// The XML side gets a working file name in the same directory as the DTD.
			data.setXmlFile("__work__.xml");
			data.setXmlDir(lastDir);
			
			data.setDtdFile(ss);
			data.setDtdDir(lastDir);

			if (!data.getDtdDir().equals(""))
			{
				String fileDir=data.getDtdDir();
				// Either separator counts as a trailing one, so paths from either style are not
				// given a second slash.
				if (fileDir.endsWith("\\")==false && fileDir.endsWith("/")==false)
				{
					fileDir+="/";
					data.setDtdDir(fileDir);
				}
			}

	
			createFake();
			// Resetting the cache and dtdElem before fileOpen keeps element names from the
			// previous DTD out of the lists.
			vElemAvail=null;
			xmlTreeLoc.dtdElem.clear();
			fileOpen();
			dtdDirty=false;
			dtdTouch=true;

			prepareToLoad(appPath+"vis-nil.xml","CTPan");
			prepareToLoad(appPath+"vis-nil.xml","CTPan2");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void initGlobal()
	{
		lastFocus=1;
		cutCopyMode=0;
		activeTab=0;
		fileMode=0;
		activeObject=0;
		popupBorder=false;
		helpShown=false;
		dirty=false;
	
		dtdDirty=false;
		dtdItems=false;
		dtdTouch=true;
		xmlDirty=	false;
		xmlItems=	false;
		xmlTouch=	true;
		setFirstPass=false;
		noUpdate = false;
	
		lastPage="";
	
		lastComponent=null;
		
		trNew=null;
		trDTD=	null;
		trXML=null;
		vElemAvail=null;
	
		// xmlTreeLoc must be non-null on entry.
		xmlTreeLoc.dtdElem.clear();
	
		lastTreePath=null;
		doc=null;
	
		masterNode=null;
		cutTreeNode=null;
		saveObject=null;
		gpOccurence=null;
		gpConnector=null;
	
		savePMNode=null;
		savePMElementDecl=null;
		// Must stay after the dtdElem clear above, which needs xmlTreeLoc. Once this runs,
		// anything using xmlTreeLoc needs visualInit again, since only visualInit assigns it.
		xmlTreeLoc=null;
	}

	public void doFileNew()
	{
		if (getActiveTab()==0)
			doFileNewDtd();
		if (getActiveTab()==1)
			doFileNewXml();
	}

	Vector loadElementSelected(PMContentModel c)
	{
		Vector l=c.getList();
		Vector v=new Vector();
		for (int i=0; i<l.size(); i++)
		{
			PMNode n=(PMNode)l.elementAt(i);
			String s=n.getElement();
			v.addElement(s);
		}
		return v;
	}



	public void doFileNewXml()
	{
		try
		{

			if (xmlDirty == true)
			{
				int resp=PMVisual.this.askSaveXML();
				if (resp == JOptionPane.CANCEL_OPTION)
					return;
				if (resp == JOptionPane.YES_OPTION)
					fileSaveXML();
			}
			
			data.setXmlFile("");
			data.setXmlDir("");
			xmlTreeLoc.newXmlTree();
			PMObject po=pro.pmObjectForId("Tree");
			if (po==null)
				return;
			PMXmlTree  xrt=(PMXmlTree)po.getObject();
			if (xrt==null)
				return;
			JTree tr1=null;
			tr1=xrt.getXMLTree();
			tr1.setModel((javax.swing.tree.TreeModel)xmlTreeLoc.getXMLTree().getModel());
			// Row 0 is the root, so editing starts with a selection.
			tr1.setSelectionRow(0);
			setDocument(null);
			
			xmlDirty=false;
			xmlItems=true;
			xmlTouch=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void popCreateEntity(JPopupMenu popup, String entityName)
	{
		PMDtdPopupListener l=new PMDtdPopupListener(this);
		PMDtdPopupKeyListener lk=new PMDtdPopupKeyListener(this); 
		JMenuItem menuItem1;
		
		String msg="";
		msg=pro.getDictionaryWord("Dict1", "PopInsEnt", true, "Insert Entity");
		menuItem1=new JMenuItem(msg); 
		// The item names serve as action keys for the listeners.
		menuItem1.setName("insert-entity");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);
	
		popup.addSeparator();
		
		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopShiftUp", true, "Shift Up");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("shift-up");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);

		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopShiftDown", true, "Shift Down");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("shift-down");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);

		popup.addSeparator();
		
		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopCut", true, "Cut");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("cut");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);

		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopCopy", true, "Copy");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("copy");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);
		
		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopPaste", true, "Paste");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("paste");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);

		msg="";
		msg=pro.getDictionaryWord("Dict1", "PopDelete", true, "Delete");
		menuItem1=new JMenuItem(msg); 
		menuItem1.setName("delete");
		menuItem1.addActionListener(l);
		menuItem1.addKeyListener(lk);
		popup.add(menuItem1);
		
	}
	void treeSingleClick(int x, TreePath tp)
	{
	}
	
	void visualInit()
	{
		appPath=pro.getDictionaryWord("Dict1", "FormPath", true, "./visual");
		char c=File.separatorChar;
		// appPath is kept with forward slashes and one trailing slash, so names such as
		// "vis-nil.xml" can be appended directly.
		if (c!='/')
			appPath=appPath.replace(c,'/');
		if (appPath.endsWith("/")==false)
			appPath+="/";
		PMObject po=pro.pmObjectForId("Tree");
		// Without the "Tree" object, no listeners are attached and xmlTreeLoc stays unset.
		if (po==null)
			return;
		PMXmlTree  xrt=(PMXmlTree)po.getObject();
		if (xrt==null)
			return;
		po=pro.pmObjectForId("TabPane");
		if (po!=null)
		{
		JTabbedPane jtp=(JTabbedPane)po.getObject();
			if (jtp==null)
				return;
			changeListener = new PMTabChangedListener(this);
			jtp.addChangeListener(changeListener);
		}
		String s="";
		// Run as an application, dialogs start in the working directory; in an applet, at the code
		// base URL.
		if (applet==null)
		{
			s=System.getProperty("user.dir");
			char slash=File.separatorChar;
			if (slash!='/')
				s=s.replace(slash,'/');
			s=s+"/";
		}
		else
			s=applet.getCodeBase().toString();
		lastDir=s;
			
		data.setXmlFile("");
		data.setXmlDir("");
		data.setDtdFile("");
		data.setDtdDir("");

		PMXmlTree xt;
		xt=new PMXmlTree(pro);
		xt.newXmlTree();
		xt.newDtdTree();
		
		JTree trDtdView;
		trDtdView=xrt.getDTDTree();
		trNew=xt.getDTDTree();
		// The visible trees share the models of xt's trees, so changes through xmlTreeLoc show up
		// in the view.
		trDtdView.setModel((javax.swing.tree.TreeModel)trNew.getModel());

		JTree trXmlView;
		trXmlView=xrt.getXMLTree();
		trXmlView.setModel((javax.swing.tree.TreeModel)xt.getXMLTree().getModel());
		xmlTreeLoc=xt;


		// The same listener instances serve both trees, so they must tell the trees apart from the
		// event source.
		mouseListener = new PMXmlTreeListener(this);
		trDtdView.addMouseListener(mouseListener);
		trXmlView.addMouseListener(mouseListener);

		keyListener = new PMXmlKeyListener(this);
		trDtdView.addKeyListener(keyListener);
		trXmlView.addKeyListener(keyListener);

		selectionListener = new PMXmlTreeSelectionListener(this);
		trDtdView.addTreeSelectionListener(selectionListener);
		trXmlView.addTreeSelectionListener(selectionListener);
	
		// Needs xmlTreeLoc assigned above.
		doFileNewXml();
	}

	
	public void doEditElement(int type)
	{
		if (getActiveTab()==0)
			doEditElementDTD(type);
	}

	public void doEditContent(int type)
	{
		if (getActiveTab()==0)
			doEditContentDTD(type);
	}
		
	void setElement(String el, DefaultMutableTreeNode node)
	{
		PMUserObject n;
		PMElementDecl e=null;
		String eName=el;
		String eType="EMPTY";
		Vector v=null;
		Vector vs=null;
		String s=null;

		n=(PMUserObject)node.getUserObject();
		if (n!=null)
		{
			e=(PMElementDecl)n.getValue();
			// A node with no declaration gets a new one of type 1, stored on the node, so later
			// edits see the same object.
			if(e==null)
			{
				PMElementDecl ex=new PMElementDecl(eName);
				ex.setType(1);
				n.setValue(ex);
				e=ex;
			} 
			s=e.elementDeclToString(true);
			// The list is cached in vElemAvail and rebuilt only after it is reset to null, as
			// doFileOpenDtd does.
			if (vElemAvail==null)
			{
				String title=pro.getDictionaryWord("Dict1", "NewElem", true, "New Element");
				v=loadElementNames("ELEMENT_", title, true);
				// Each insert goes at index 0, so the final order is GroupStart, GroupEnd,
				// #PCDATA, then the element names.
				v.insertElementAt("#PCDATA",0);
				String msg="";
				msg=pro.getDictionaryWord("Dict1", "GrpEnd", true, "GroupEnd");
				v.insertElementAt(msg,0);
				msg="";
				msg=pro.getDictionaryWord("Dict1", "GrpStart", true, "GroupStart");
				v.insertElementAt(msg,0);

				vElemAvail=v;
			}
			else
				v=vElemAvail;
			if (v==null)
				v=new Vector();

			PMContentModel c=null;
			c=e.getContent();
			if(c!=null)
			{
				eType=e.contentTypeToString();
				vs=loadElementSelected(c);
			}

		}

		// v stays null when the node has no user object, and the available list is then left
		// unchanged.
		if (v!=null)
			loadAttributeList("element-available", v, 15);
		if (vs!=null)
			loadAttributeList("element-selected", vs, 15);
		else
		{
			v=new Vector();
			loadAttributeList("element-selected", v, 15);
		}
		setAttributeField("element-name",eName, 12);
		setAttributeField("element-code",s, 14);
		setAttributeEditable("element-code",false, 14);
		setAttributeField("element-type",eType, 16);

		PMObject po=null;
		po=pro.pmObjectForId("element-selected");
		if (po!=null)
		{
			JList li=(JList)po.getObject();
			PMDtdListListener l;
			l=new PMDtdListListener(this);
			li.addMouseListener(l);
		}

		po=null;
		po=pro.pmObjectForId("element-name");
		if (po!=null)
		{
			JComponent jc=(JComponent)po.getObject();
			if (jc!=null)
				lastComponent=jc;
		}

	}

	void setContent(String el, DefaultMutableTreeNode node)
	{
		// Defaults shown when the node carries no content entry.
		String conn="NONE";
		String occ ="ONE";
		PMNode n=null;
		String cont=null;


		PMUserObject ou=(PMUserObject)node.getUserObject();
		Object o=null;
		if (ou==null)
			return;
		
		o=ou.getValue();
		n=(PMNode)o;
		if (n!=null)
		{
			cont=n.getElement();
			conn=n.connectorToString();
			occ=n.occurenceToString();	
		}

		setAttributeField("content-name",cont, 12);
		setAttributeField("content-connector", conn, 16);
		setAttributeField("content-occurence", occ, 16);
		setAttributeEditable("content-name",false, 12);
		PMObject po=null;
		po=pro.pmObjectForId("content-connector");
		if (po!=null)
		{
			JComponent jc=(JComponent)po.getObject();
			if (jc!=null)
				lastComponent=jc;
		}
	}
		

	
	/**
	 * The change is applied to both the DTD and the XML trees.
	 */
	public void replaceContent(String el, String em)
	{
		replaceDTDContent(el, em);
		replaceXMLContent(el, em);
	}

	/**
	 * Failures return a message string, never null, so callers always get text.
	 */
	String createDTDString()
	{
		StringWriter stringWriter;
		DefaultMutableTreeNode start=null;
		DefaultTreeModel treeTest1=null;

		PMObject po=pro.pmObjectForId("Tree");
		if (po==null)
			return "Tree not found";
		PMXmlTree  xrt=(PMXmlTree)po.getObject();
		
		JTree jt=xrt.getDTDTree();
		if (jt==null)
			return "Tree DTD not found";
		treeTest1=(DefaultTreeModel)jt.getModel();
		start=(DefaultMutableTreeNode)treeTest1.getRoot();
		if (start==null)
			return "Node is null";
		try
		{
			stringWriter=new StringWriter();
			traverseTree2(start, stringWriter);
			return stringWriter.toString();
		}
		catch (Exception e1) 
		{
			System.err.println("FileStreamsTest: "+e1);
			e1.printStackTrace();
		}
		return "nothing done";
	}
	
	void showWarning(String sect, String key, boolean isRef, String def)
	{
		String msg="";
		msg=pro.getDictionaryWord(sect, key, isRef, def);
		// A '~' in dictionary text becomes a line break in the dialog.
		msg=msg.replace('~','\n');
		JOptionPane.showMessageDialog(PMVisual.this,makeDialogMsg(msg));
	}

	// Number of children of active, plus the children of the last expanded non-leaf child
	int findAttPos(DefaultMutableTreeNode active, JTree tree, int crRow)
	{
		int res=0;
		int row=crRow;
		int i=0;
		for (i=0; i<active.getChildCount(); i++)
		{
			row++;
			DefaultMutableTreeNode n=(DefaultMutableTreeNode)active.getChildAt(i);
			if (n.isLeaf()==false)
				if (tree.isExpanded(row)==true)
					res=n.getChildCount();
		}
		res=i+res;
		return res;
	}

	// Walks the rows below crRow, adding the child counts of expanded children of active
	int findElePos(DefaultMutableTreeNode active, JTree tree, int crRow)
	{
		int found=0;
		int res=0;
		int row=crRow;
		int i=0;
		res=active.getChildCount();
		for (i=0; i<active.getChildCount(); i++)
		{
			row++;
			DefaultMutableTreeNode n=(DefaultMutableTreeNode)active.getChildAt(i);
			if (n.isLeaf()==false)
			{
				if (tree.isExpanded(row)==true)
				{
					row++;
					DefaultMutableTreeNode n1=(DefaultMutableTreeNode)n.getChildAt(0);
					if (n1.isLeaf()==false)
					{					
						if (tree.isExpanded(row)==true)
						{
							found=found+n1.getChildCount();
							row=row+n1.getChildCount();
							res=res+n.getChildCount();
						}
					}
					found=found+n.getChildCount();
					// The row was already moved onto the first grandchild, so adding count - 1
					// lands on the last grandchild; the next loop step then reaches the following
					// sibling.
					row=row+n.getChildCount()-1;
					res=res+n.getChildCount();
				}
			}
		}
		return res;
	}

	
	public void doEditXmlAttribute()
	{
	}

	void setXmlAttribute(String attrib, String elemnt, String value, DefaultMutableTreeNode node)
	{
		PMElementDecl e=null;
		PMAttribute a;
		String defAtt;
		String presAtt;

		String attrName;
		String attrType;
		String attrVal="";
		String elemName;
		Vector vVal=null;
		Vector vAvail=null;
		Vector vDtd=null;
		elemName=elemnt;
		attrName=attrib;
		// Defaults shown when the element or attribute has no declaration.
		attrType="CDATA";
		attrVal	=value;
		defAtt="";
		presAtt="IMPLIED";

		e=findElementDecl(elemName);
		if(e!=null)
		{
			
			vDtd=e.getAttDefinitions();
			a=e.findAttribute(attrName);
			if(a!=null)
			{
				attrType=PMAttribute.typeToString(a.getType());
				presAtt=PMAttribute.presenceToString(a.getPresence());
				vVal=a.getValues();
				Object oa=a.getDefault();
				if (oa!=null)
				{
					
					// Name defaults are turned into text the same way as other values.
					if (oa instanceof Name)
					{
						Name n=(Name)oa;
						defAtt=n.toString();
					}
					else
					{
						defAtt=oa.toString();
					}
				}
			}

		}
		setAttributeField("attribute-name",attrName, 12);
		setAttributeEditable("attribute-name",false, 12);
		setAttributeField("attribute-atttype",attrType, 12);	
		setAttributeEditable("attribute-atttype",false, 12);
		setAttributeField("attribute-presence",presAtt, 12);
		setAttributeEditable("attribute-presence",false, 12);

		// Enumerated attributes show the value list and default and hide the free-text field;
		// other types show the reverse.
		if (attrType.equals("ENUMERATION")==true)
		{
			loadAttributeList("attribute-values", vVal, 16);
			setAttributeField("attribute-default",defAtt, 12);
			setAttributeEditable("attribute-default",false, 12);
			setAttributeField("attribute-values", attrVal, 16);
			setAttributeVisible("attribute-value", false, 12);
			setAttributeVisible("Value", false, 11);
			setAttributeVisible("attribute-values", true, 16);
			setAttributeVisible("Values", true, 11);
			setAttributeVisible("attribute-default", true, 12);
			setAttributeVisible("Default", true, 11);	
		}
		else
		{
			setAttributeField("attribute-value", attrVal, 12);
			setAttributeVisible("attribute-value", true, 12);
			setAttributeVisible("Value", true, 11);
			setAttributeVisible("attribute-values", false, 16);
			setAttributeVisible("Values", false, 11);
			setAttributeVisible("attribute-default", false, 12);
			setAttributeVisible("Default", false, 11);	
		}
								
		// Offers only declared attributes not yet present on the parent element node.
		vAvail=new Vector();
		DefaultMutableTreeNode eRoot=(DefaultMutableTreeNode)node.getParent();
		String at="";
		if (vDtd!=null)
		{
			for (int i=0; i<vDtd.size(); i++)
			{
				a=(PMAttribute)vDtd.elementAt(i);
				at=a.getName();
				if (attributeIsThere(eRoot, at)==false)
					vAvail.addElement(at);
			}
		}
		loadAttributeList("attribute-list", vAvail, 16);
	}
}
