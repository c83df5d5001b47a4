package com.dalvobex.proto;
import com.ms.xml.om.Element;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel {

	// Members
	public PMProto pro;
	boolean gCase, gBoss, gDebug;
	String gUi;
	PMVisualData data = new PMVisualData();
	// dialogs
	String lastDir = "";
	// Edit cut/copy mode
	int cutCopyMode = 0; // 2 = cut
	// Modified/Dirty flags
	int fileMode; // XML = 1
	boolean dtdDirty = false;
	boolean xmlDirty = false;
	boolean xmlTouch = true;
	/**
	 * Set right after an entity is added, so the next entity call edits that entity and does not
	 * add it again.
	 */
	boolean setFirstPass = false;
	// Current last pages
	String lastPage = "";
	String appPath = "";
	String lineSep = "\r\n";
	JComponent lastComponent = null;
	PMXmlTree xmlTreeLoc;
	PMXmlJTreeDTD trDTD = null;
	// Root elements of the pages already loaded, by file name
	Hashtable pageLoaded = new Hashtable();
	Vector vElemAvail = null;
	TreePath lastTreePath = null;
	protected FileDialog fileDialog;
	DefaultMutableTreeNode masterNode = null;
	DefaultMutableTreeNode cutTreeNode = null;
	Object saveObject = null;
	
	
	void setXmlElement(boolean modify, boolean cmbe, String saveElemName, String text, DefaultMutableTreeNode parent) {

		// Local object
		String fullModel = "";

		// Set element value
		setAttributeField("element-name", saveElemName, 12);
		setAttributeEditable("element-name", false, 12);
		setAttributeField("element-value", text, 14);
		// The value field is locked only when modify is false; nothing here makes it editable.
		if (!modify)
			setAttributeEditable("element-value", false, 14);

		// Element declaration
		PMElementDecl elemDecl = findElementDecl(saveElemName);
		PMContentModel contentModel = null;
		Vector vElemDecl = new Vector();
		Vector vAttDef = null;

		// Copy element code
		if (elemDecl == null) {
			// With no declaration only #PCDATA is offered, no attributes are listed and the
			// element code stays empty.
			vElemDecl.addElement("#PCDATA");
		} else {
			// Element model string
			fullModel = elemDecl.elementDeclToString(true);
			// Content model
			contentModel = elemDecl.getContent();
			// Attributes def vector
			vAttDef = elemDecl.getAttDefinitions();
			// Content model list
			if (contentModel != null) {
				// ContentModel
				Vector list = contentModel.getList();
				// Keep the elements that can be included
				for (int i=0; i<list.size(); i++) {
					// Item
					PMNode elem = (PMNode)list.elementAt(i);
					String saveName = elem.getName();
					// Test if it is already there
					if (elementToIncluded(parent, elem, list)) {
						// Only names that elementToIncluded accepts for this parent are offered.
						vElemDecl.addElement(saveName);
					}
				}
			}
		}

		// Element declaration
		loadAttributeList("element-list", vElemDecl, 16);

		// Whatever is left
		Vector vAvlAtt = new Vector();
		if (vAttDef != null) {
			for (int i=0; i<vAttDef.size(); i++) {
				// Get attribute name
				PMAttribute attribute = (PMAttribute)vAttDef.elementAt(i);
				String attribName = attribute.getName();
				// Check previous list
				if (!attributeIsThere(parent, attribName) )
					vAvlAtt.addElement(attribName);
			}
		}

		// Available attributes
		loadAttributeList("attribute-list", vAvlAtt, 16);

		// Element code
		setAttributeField("element-code", fullModel, 14);
		setAttributeEditable("element-code", false, 14);
	}

	void setAttributeField(String uId, Object txt, int type) {

		// Attribute Field
		String shText;

		// All objects
		PMObject jpmo = pro.pmObjectForId(uId);
		Object obj = null;

		// Check
		if (jpmo==null)
			return;

		// Load text
		switch (type) {
			// Type codes: 12 text field, 14 text area, 25 check box, 16 combo box. Any other code,
			// or an id with no object, does nothing.
			case 12:
				JTextField fld = (JTextField)jpmo.getObject();
				// Format
				if (txt == null)
					shText = new String("");
				else {
					// For 12, 14 and 16 the value must be a String, and for 25 a Boolean; anything
					// else throws a ClassCastException. A null value gives an empty text or an
					// unchecked box.
					String text = (String)txt;
					shText = new String(text);
				}
				// Set it
				fld.setText(shText);
				// Reset position
				fld.setCaretPosition(0);
				break;
			case 14:
				JTextArea ta = (JTextArea)jpmo.getObject();
				// Format
				if (txt == null)
					shText = new String("");
				else {
					String text = (String)txt;
					shText = new String(text);
				}
				// Set it
				ta.setText(shText);
				// Reset position
				ta.setCaretPosition(0);
				break;
			case 25:
				// Check boxes take a Boolean, not text.
				JCheckBox cb = (JCheckBox)jpmo.getObject();
				boolean val;
				if (txt == null)
					val = false;
				else
					val = ((Boolean)txt).booleanValue();
				cb.setSelected(val);
				break;
			case 16:
				PMJComboBox pcb = (PMJComboBox)jpmo.getObject();
				if (txt == null)
					shText = new String("");
				else {
					String text = (String)txt;
					shText = new String(text);
				}
				// Set data
				PMListData ld = new PMListData(shText, shText);
				// Set it
				pcb.setSelectedValue(ld, true);
				break;
			default:
				break;
		}
	}

	public void doFileSaveAll() {
		// The DTD is saved before the XML.
		doFileSaveDtd();
		doFileSaveXml();
	}

	public void doFileOpenXml() {
		// Check
		if (xmlDirty) {
			int answer = askSaveXML();
			// Cancel stops the open. Yes saves first; No drops the unsaved XML.
			if (answer == JOptionPane.CANCEL_OPTION)
				return;
			if (answer == JOptionPane.YES_OPTION)
				fileSaveXML();
		}
		
		try {
			// XML open mode
			fileMode = 1;

			// Get frame
			Frame fr = getFrame();
			if (fr == null)
				return;

			// Capture
			String theFile = null;

			// Dialog title
			String dicMsg = "OpenXmlTitle";
			String dicTitle = pro.getDictionaryWord("Dict1", dicMsg, true, "Open XML");

			// Create a file dialog
			fileDialog = new FileDialog(fr, dicTitle);
			fileDialog.setMode(FileDialog.LOAD);
			fileDialog.setDirectory(lastDir);
			fileDialog.setFile("");

			if (fr != null) {
				// Show the dialog
				fileDialog.show();
				// Get file name
				theFile = fileDialog.getFile();
				if (theFile == null)
					return;
				// Get directory
				String d = fileDialog.getDirectory();
				lastDir = d;
				// Get new full name
				File newF = new File(d, theFile);

				// Check file existence
				if (!newF.exists())
					return;
				// Check extension
				if (!(theFile.toUpperCase()).endsWith("XML")) {
					dicMsg = "OpenXml1";
					String shortMsg = "Choose File Open DTD to open a DTD or activate the 'DTD Schema' tab and press the open tool on the toolbar.";
					showWarning("Dict1", dicMsg, true, shortMsg);
					return;
				}

				// Save data
				data.setXmlFile(theFile);
				data.setXmlDir(d);

				// Reset DTD elements and open the file
				xmlTreeLoc.dtdElem.clear();
				vElemAvail = null;
				fileOpen();
				xmlDirty = false;
				xmlTouch = true;
				// Load the empty pages
				prepareToLoad(appPath + "vis-nil.xml", "CTPan");
				prepareToLoad(appPath + "vis-nil.xml", "CTPan2");

			} // END if (fr != null)
		} // END try
		catch (Exception e) {
			// Trap it
			e.printStackTrace();
		}
	}

	public void doElementShift(int shiftMode) {
		try {
			PMObject jpmo = pro.pmObjectForId("element-selected");
			if (jpmo == null)
				return;
			JList lst = (JList)jpmo.getObject();
			if (lst==null)
				return;
			DefaultListModel model =  (DefaultListModel)lst.getModel();
			// Check
			int size = model.getSize();
			if (size==0)
				return;
			// Get index
			int selInd = lst.getSelectedIndex();
			// An index of -1 means nothing is selected. Both checks keep selInd a valid index for
			// the calls below.
			if (selInd>=size)
				return;
			if (selInd==-1)
				return;

			// Get first node to work it
			TreePath tpath = lastTreePath;
			// The node comes from lastTreePath, not from the current selection, so lastTreePath
			// must point at the element whose list is shown.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)
					tpath.getLastPathComponent();
			PMUserObject jpmu = (PMUserObject)parent.getUserObject();
			// The first child of the selected node holds the children that mirror the list
			// entries, one per index.
			DefaultMutableTreeNode paramDefMutalbeObject =
					(DefaultMutableTreeNode)parent.getFirstChild();
			String data = "";

			// Switch on shift modes (1 = up, 2 = down)
			switch (shiftMode) {
				case 1:
					// Top element
					if (selInd==0)
						return;
					// Get element name
					data = (String)lst.getSelectedValue();
					// Set it up
					model.removeElementAt(selInd);
					// The list, the children of the first child node and the content model are all
					// shifted by the same selInd, so they must hold their items in the same order
					// or the wrong entry moves.
					model.insertElementAt(data, selInd-1);
					// Reset selection
					lst.setSelectedIndex(selInd-1);
					// Shift up the tree
					DefaultMutableTreeNode nodeUp = (DefaultMutableTreeNode)
						paramDefMutalbeObject.getChildAt(selInd);
					// Remove node
					paramDefMutalbeObject.remove(selInd);
					// Get model
					DefaultTreeModel treeModel = (DefaultTreeModel)trDTD.getModel();
					// Pass modified
					treeModel.insertNodeInto(nodeUp, paramDefMutalbeObject, selInd-1);
					// Redraw
					treeModel.reload(paramDefMutalbeObject);
					break;
				case 2:
					// Bottom element
					if ((selInd+1)==size)
						return;
					// Get element name
					data = (String)lst.getSelectedValue();
					// Set it down
					model.removeElementAt(selInd);
					// After the removal the list is one shorter, so inserting at selInd+1 puts the
					// item one place lower. With [a,b,c] and b at 1, removing gives [a,c] and
					// inserting at 2 gives [a,c,b]. The check above keeps selInd+1 within the
					// shortened list.
					model.insertElementAt(data, selInd+1);
					// Reset selection
					lst.setSelectedIndex(selInd+1);
					// Shift down the tree
					// Get first node
					DefaultMutableTreeNode nodeDown = (DefaultMutableTreeNode)
						paramDefMutalbeObject.getChildAt(selInd);
					// Remove node
					paramDefMutalbeObject.remove(selInd);
					// Get model
					DefaultTreeModel treeModel2 = (DefaultTreeModel)trDTD.getModel();
					// Pass modified
					treeModel2.insertNodeInto(nodeDown, paramDefMutalbeObject, selInd+1);
					// Redraw
					treeModel2.reload(paramDefMutalbeObject);
					break;
				default:
					break;
			}

			// Get element contents
			if (jpmu != null) {
				PMElementDecl elemDec1 = (PMElementDecl)jpmu.getValue();
				if (elemDec1 != null) {
					PMContentModel contentModel1 = elemDec1.getContent();
					// Check
					if (contentModel1 == null)
						return;

					// Switch on element names
					PMNode node = null;

					// Switch on shift modes
					switch (shiftMode) {
						case 1:
							// Get it
							node = (PMNode)contentModel1.elementAt(selInd);
							// Remove and set up
							contentModel1.removeElementAt(selInd);
							// This repeats the same move on the declaration's content model, so
							// the element code shown below matches the new order.
							contentModel1.insertElementAt(node, selInd-1);
							break;
						case 2:
							// Get it
							node = (PMNode)contentModel1.elementAt(selInd);
							// Remove and set down
							contentModel1.removeElementAt(selInd);
							contentModel1.insertElementAt(node, selInd+1);
							break;
						default:
							break;
					}

					// Write modifications
					// Write element string
					setAttributeField("element-code", elemDec1.elementDeclToString(true), 14);
					setAttributeEditable("element-code", false, 14);
				}
			}
			
			// Set dirty
			setDirty(1);
		} catch (Exception e) {
			// Trap it
			e.printStackTrace();
		}
	}

	public void doHelpAbout() {
		// Check tab
		PMObject pmo = pro.pmObjectForId("TabPane");
		if (pmo==null)
			return;
		JTabbedPane tabPane = (JTabbedPane)pmo.getObject();
		if (tabPane==null)
			return;
		// Switch tab
		tabPane.setSelectedIndex(3);
		// open XML
		String fileLoc = appPath + "vis-about.xml";
		pro.doXMLAction(fileLoc, "CTPan0");
	}

	int findPos(DefaultMutableTreeNode dmt) {

		// Search for annotation nodes
		int children = dmt.getChildCount();
		if (children == 0)
			return 0;

		// Search all children
		for (int i=0; i<children; i++) {
			// Get child
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)dmt.getChildAt(i);
			// Get user object
			PMUserObject jpmu = (PMUserObject)child.getUserObject();
			// Nodes of type 102 are skipped. The result is the index of the first other child, or
			// the child count when every child is of type 102. With 0 children it is 0; with types
			// [102, 102, 1] it is 2.
			if (jpmu.getType()==102) {
				// Annotation node, keep looking
			} else {
				// Return first non annotation location found
				return i;
			}
		}
		return children;
	}

	public void doViewToggle() {
		// Check tab
		int selTab = getActiveTab();

		// Switch on current tab
		switch (selTab) {
			case 0:
				doViewToggleDTD();
				break;
			default:
				break;
		}
	}

	public void doExit() {
		// Test for data validity
		if (getDirty()) {
			// Show dialog
			int answer;

			// Show files
			if (dtdDirty) {
				// The DTD is asked about before the XML. Cancel at either prompt stops the exit,
				// but a DTD saved at the first prompt stays saved.
				answer = askSaveDTD();
				// Test cancel
				if (answer == JOptionPane.CANCEL_OPTION) {
					return;
				}
				// Test if answer is yes
				if (answer == JOptionPane.YES_OPTION)
					fileSaveDTD();
			}
				
			if (xmlDirty) {
				answer = askSaveXML();
				// Test cancel
				if (answer == JOptionPane.CANCEL_OPTION) {
					return;
				}
				// Test if answer is yes
				if (answer == JOptionPane.YES_OPTION)
					fileSaveXML();
			} // END if (xmlDirty)
		} // END if (getDirty())
		// End
		System.exit(0);
	}

	void prepareToLoad(String theFile, String ctPanName) {

		// Check last location
		if (lastPage.compareTo(theFile)==0)
			return;

		// Save current last page
		lastPage = theFile;

		// Loaded document found?
		if (pageLoaded.isEmpty()==false) {
			// Contains key?
			if (pageLoaded.containsKey(theFile)) {
				// Get root element
				Element loaded = (Element)pageLoaded.get(theFile);
				// Format it
				doXMLAction(ctPanName, loaded);
				return;
			}
		}

		// Force reload
		pro.doXMLAction(theFile, ctPanName);
		// Capture document
		Element root = pro.doc.getRoot();
		// Enter it
		pageLoaded.put(theFile, root);
	}

	/**
	 * These are the five entity names that XML predefines.
	 */
	boolean isReserved(String text) {
		// LT 
		if (text.equals("lt"))
			return true;
		// GT
		if (text.equals("gt"))
			return true;
		// &
		if (text.equals("amp"))
			return true;
		// "
		if (text.equals("quot"))
			return true;
		// '
		if (text.equals("apos"))
			return true;
		return false;
	}

	public void doEditPaste() {
		// Check tab
		int selTab = getActiveTab();

		// Switch on current tab
		switch (selTab) {
			case 0:
				doEditPasteDTD();
				break;
			default:
				break;
		}
	}
	
	public void doSizing(double sizing) {
		System.out.println("Sizing: "+sizing);
		pro.setSizing(sizing);
		// Do it
		pro.flexResizeAll();
	}

	public void doFileOpen() {
		// DTD tab
		if (getActiveTab() == 0)
			doFileOpenDtd();
		// XML tab
		if (getActiveTab() == 1)
			doFileOpenXml();
	}

	public void popCreateAttribute(JPopupMenu pop, String idLoc) {

		// Insert first atribute
		String name = "PopInsAtt";
		boolean set = true;
		String shortMsg = "Insert Attribute";
		String text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create listeners
		PMDtdPopupListener pdp = new PMDtdPopupListener(this);
		PMDtdPopupKeyListener pdpk = new PMDtdPopupKeyListener(this);
		// Create menu item
		JMenuItem menuItem;
		menuItem = new JMenuItem(text);
		menuItem.setName("insert-attribute");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Separator
		pop.addSeparator();

		// Shift up
		name = "PopShiftUp";
		shortMsg = "Shift Up";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("shift-up");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Shift down
		name = "PopShiftDown";
		shortMsg = "Shift Down";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("shift-down");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Separator
		pop.addSeparator();

		// Cut item
		name = "PopCut";
		shortMsg = "Cut";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("cut");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Copy item
		name = "PopCopy";
		shortMsg = "Copy";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("copy");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Paste item
		name = "PopPaste";
		shortMsg = "Paste";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("paste");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);

		// Delete item
		name = "PopDelete";
		shortMsg = "Delete";
		text = pro.getDictionaryWord("Dict1", name, set, shortMsg);
		// Create menu item
		menuItem = new JMenuItem(text);
		menuItem.setName("delete");
		// Set listener
		menuItem.addActionListener(pdp);
		menuItem.addKeyListener(pdpk);
		// Add to pop
		pop.add(menuItem);
	}

	public void doEditEntityDTD(int mode) {

		// Set from tree (mode 1 = add, 2 = edit)
		try {

			// Capture tree
			PMXmlJTreeDTD jt = getTreeDTD();
			if (jt==null)
				return;

			// Default values
			String theName = "";
			String genProp = "";
			boolean isPar = false;
			String text = null;
			String sysId = null;
			String pubId = null;
			String ndata = null;

			// Get current path
			TreePath tpath = jt.getSelectionPath();
			if (tpath==null)
				return;
			int rowPath = jt.getRowForPath(tpath);

			// Get tree node
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode)tpath.getLastPathComponent();
			if (tn==null)
				return;

			// User object
			PMUserObject jpmu = (PMUserObject)tn.getUserObject();
			if (jpmu == null)
				return;
			PMEntity entity = (PMEntity)jpmu.getValue();
			if (entity != null)
				genProp = jpmu.getCaption();
			else
				mode = 2;
			
			// Captured locally
			String entName;
			if (entity != null)
				entName = jpmu.getCaption();
			else
				entName = jpmu.toString();

			// Compare with default
			String defNewAtt = pro.getDictionaryWord("Dict1", "NewEnt", true, "New Entity");
			String defModAtt = pro.getDictionaryWord("Dict1", "CopyEnt", true, "Copy of ");

			// Entity name field
			JTextField nameField = null;

			// Get interface
			PMObject jpmo = pro.pmObjectForId("entity-name");
			if (jpmo!=null) {
				JTextField tf = (JTextField)jpmo.getObject();
				if (tf!=null) {
					nameField = tf;
					// All good !
					String newAttName = tf.getText();
					// Does it exists?
					if (newAttName.trim().equals("")) {
						showWarning("Dict1", "MsgEnt1", true, "An entity name is required. Enter a unique name and try again.");
						return;
					} else {
						theName = newAttName.trim();
						// Check if this a new entity name with an existing name
						if ((theName.equals(entName)==false) || mode==1) {
							if (xmlTreeLoc.itemExist("ENTITY_", theName)) {
								showWarning("Dict1", "MsgEnt2", true, "This entity is already define. Choose another entity name and try again.");
								return;
							}
						}
						// Test validity
						if (!validName(theName)) {
							showWarning("Dict1", "MsgName1", true, "Enter a valid name. A name must start with a letter or ':' or '_'.");
							return;
						}
					}
				}
			}
			
			// Parameter entity flag
			jpmo = pro.pmObjectForId("entity-par");
			if (jpmo!=null) {
				JCheckBox cb = (JCheckBox)jpmo.getObject();
				if (cb!=null) {
					isPar = cb.isSelected();
				}
			}

			// Text property
			jpmo = pro.pmObjectForId("entity-text");
			if (jpmo!=null) {
				JTextArea ta = (JTextArea)jpmo.getObject();
				if (ta!=null) {
					text = ta.getText();
					if (text.trim().equals(""))
						text = null;
				}
			}

			// System Identifier
			jpmo = pro.pmObjectForId("entity-sysid");
			if (jpmo!=null) {
				JTextField tf = (JTextField)jpmo.getObject();
				if (tf!=null) {
					sysId = tf.getText();
					if (sysId.trim().equals(""))
						sysId = null;
				}
			}

			// Public Identifier
			jpmo = pro.pmObjectForId("entity-pubid");
			if (jpmo!=null) {
				JTextField tf = (JTextField)jpmo.getObject();
				if (tf!=null) {
					pubId = tf.getText();
					if (pubId.trim().equals(""))
						pubId = null;
				}
			}

			// NDATA string
			jpmo = pro.pmObjectForId("entity-ndata");
			if (jpmo!=null) {
				JTextField tf = (JTextField)jpmo.getObject();
				if (tf!=null) {
					ndata = tf.getText();
					if (ndata.trim().equals(""))
						ndata = null;
				}
			}

			// Check properties
			if (pubId == null &&
				sysId == null &&
				text == null) {
				showWarning("Dict1", "MsgEnt3", true, "An entity should have a public and/or system identifier entered or a text value entered.");
				return;
			}

			// Then mode switch if name is different
			if  (mode == 1) {
				// An add is turned into an edit when the selected node still has the default "New
				// Entity" caption or a "Copy of " caption, or when the last call just added a
				// node. This stops one entry from being added twice.
				if ((defNewAtt.compareTo(entName) == 0) ||
					entName.startsWith(defModAtt))
					mode = 2;
				// Was in first pass than there was double setting of entity
				else if (setFirstPass)
					mode = 2;
			}

			// Set first pass of entity to avoid double set
			setFirstPass = false;

			// Clicked an element decl
			boolean gotNewNode = false;
			int rowNext = 0;

			// Adding an entity
			if (mode == 1) {
				// Create an entity object
				entity = new PMEntity(theName);
				// Create default node
				MutableTreeNode myNodeRoot = new DefaultMutableTreeNode(theName, true);
				// User object
				jpmu = new PMUserObject(theName, myNodeRoot, 6, null);
				myNodeRoot.setUserObject(jpmu);

				// Get tree model
				DefaultTreeModel treeModel = (DefaultTreeModel)jt.getModel();
				// Position of the selected node
				int pos = masterNode.getIndex(tn);
				// Insert into tree
				treeModel.insertNodeInto(myNodeRoot, masterNode, pos+1);
				gotNewNode = true;

				// Expand to see
				jt.expandPath(tpath);
				// Insert into hash table
				xmlTreeLoc.dtdElem.put("ENTITY_"+theName, myNodeRoot);
				// Set object
				jpmu.setValue(entity);
				// Set second pass
				setFirstPass = true;
			} else { // EDIT
				// Check
				if (entity == null) {
					// Create an entity object
					entity = new PMEntity(theName);
					// Set object
					jpmu.setValue(entity);
				}
				// Set hash table node
				insertNewNode("ENTITY_", theName, entName, tn);
				// Set it
				entity.setName(theName);
			}

			// Set properties
			entity.setParameter(isPar);
			entity.setText(text);
			// Test
			if (text==null) {
				entity.setNDATAString(ndata);
				entity.setURL(sysId);
				entity.setPubid(pubId);
			} else {
				entity.setURL(null);
				entity.setPubid(null);
				entity.setNDATAString(null);
			}

			// Set tree caption
			String treeText = theName;
			jpmu.setCaption(treeText);

			// Set entity string
			String fullEntity = entity.entityToString();
			// Set back to interface
			setAttributeField("entity-code", fullEntity, 14);

			// Reset last component
			if (lastComponent!=null)
				lastComponent.requestFocus();

			// Select all
			nameField.selectAll();
			// Reset caret
			nameField.setCaretPosition(0);

			// Reset treePath
			if (gotNewNode) {
				jt.setSelectionRow(rowPath+1);
			}

			// Redraw this node
			DefaultTreeModel treeModel = (DefaultTreeModel) jt.getModel();
			// Readd
			treeModel.reload(tn);
			// Get new tree path
			tpath = jt.getSelectionPath();
			// Reset treePath
			lastTreePath = tpath;

			// Make node visible
			jt.makeVisible(tpath);

			// Redraw tree
			jt.validate();
			jt.repaint();

			// Set dirty
			setDirty(1);

		} // END try
		catch (Exception e) {
			// Report it
			e.printStackTrace();
		}
	}

	public void doEditCutDTD() {
		// Set from tree
		try {

			// Capture tree
			PMXmlJTreeDTD jt = (PMXmlJTreeDTD)getTreeDTD();
			if (jt==null)
				return;

			// Get current path
			TreePath tpath = jt.getSelectionPath();
			if (tpath==null)
				return;
			int rowPath = jt.getRowForPath(tpath);

			// Get tree node
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode)tpath.getLastPathComponent();
			if (tn==null)
				return;

			// User object
			PMUserObject jpmu = (PMUserObject)tn.getUserObject();
			if (jpmu == null)
				return;
			
			// Get type
			int type = jpmu.getType();
			
			// Skip the types that cannot be cut
			boolean gotNode = true;
			// Types 3, 5 and 7 to 10 cannot be cut; the method returns with nothing changed.
			switch (type) {
				case 3:
				case 5:
					gotNode = false;
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					gotNode = false;
					break;
				default:
					break;
			}
			// All the way
			if (!gotNode)
				return;

			// Capture text
			String tnText = (String)tn.toString();

			// Create new default mutable tree node
			cutTreeNode = new DefaultMutableTreeNode(tnText, true);
			// 2 marks the stored node as coming from a cut.
			cutCopyMode = 2;

			// Copy
			PMUserObject cutUserObject = new PMUserObject(tnText, cutTreeNode, type, null);

			// Depending on type
			switch (type) {
				// The value is copied before doViewShift(3) deletes the original node, so the cut
				// node still holds the data after the deletion.
				case 4:
					PMNotation note = (PMNotation)jpmu.getValue();
					saveObject = note.notationCopy();
					break;
				case 6:
					PMEntity entity = (PMEntity)jpmu.getValue();
					saveObject = entity.entityCopy();
					break;
				case 1:
					PMElementDecl elemDecl = (PMElementDecl)jpmu.getValue();
					saveObject = elemDecl.elementDeclCopy();
					break;
				case 2:
					//Get attribute reference
					PMAttribute att = (PMAttribute)jpmu.getValue();
					//Create an attribute copy object
					saveObject = att.attributeCopy();
					break;
				default:
					break;
			}

			// Set node object
			cutUserObject.setValue(saveObject);
			// Set it
			cutTreeNode.setUserObject(cutUserObject);

			// Delete original from tree
			doViewShift(3);

			// Set dirty
			setDirty(1);

		} // END try
		catch (Exception e) {
			// Report it
			e.printStackTrace();
		}
	}


	void startMe(
			JApplet currentRef, 
			PMVisual pmFrame, 
			String aPath, 
			boolean gCase,
			String gUi,
			boolean gDebug,
			boolean gBoss) {
		// Create protocol handler
		pro = new PMProto(currentRef, pmFrame, aPath, true, gCase, gUi);
		// Set parameters
		this.gCase = gCase;
		this.gUi = gUi;
		this.gDebug = gDebug;
		this.gBoss = gBoss;

		// Set parameters
		pro.setBigBoss(gBoss);
		pro.setDebugMode(gDebug);

		// Set line separator
		lineSep = System.getProperty("line.separator");
		// Do it
		pro.doMain();

		// Init visual
		visualInit();
		// Request for focus
		pro.frame.requestFocus();
	}
}
