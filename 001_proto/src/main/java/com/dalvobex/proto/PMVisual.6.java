package com.dalvobex.proto;
import com.ms.xml.om.Element;
import com.ms.xml.util.Attribute;
import com.ms.xml.util.Name;
import java.io.File;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel behind the DTD and XML tree views. lastTreePath records the last double-clicked tree path,
 * and the list popup and element removal edit the element that path points to.
 */
public class PMVisual extends JPanel {
	// Imported from pmProto
	public PMProto 			pro;
	
	boolean gDebug = false;
	int lastFocus = 1;
	boolean setFirstPass = false;
	
	String appPath = "";

	PMXmlJTreeDTD trDTD = null;
	/**
	 * Must be set by a double-click before the list popup or element removal are used, since both
	 * read it without a null check.
	 */
	TreePath lastTreePath = null;
	DefaultMutableTreeNode masterNode = null;
	
	ButtonGroup gpOccurence = null;
	ButtonGroup gpConnector = null;
	
	PMNode savePMNode = null;
	PMElementDecl savePMElementDecl = null;
	
	/**
	 * Only direct children are checked, by display string and ignoring case.
	 */
	boolean attributeIsThere(DefaultMutableTreeNode node, String id) {
		
		int count = node.getChildCount();
		
        DefaultMutableTreeNode subNode = null;
		String name = "";
		
        for (int index = 0; index < count; index++) {
        						
			subNode = (DefaultMutableTreeNode)node.getChildAt(index);
			name = subNode.toString();
			
        	if (name.equalsIgnoreCase(id)) {
        		return true;
        	}            
        }
		
		return false;
	}
	
	/**
	 * Each item gets a fixed name through setName, independent of the translated label. Both
	 * listeners are shared by all items of this menu.
	 */
	public void popCreateElement(JPopupMenu popupPanel, String id) {
		PMDtdPopupListener listener = 
			new PMDtdPopupListener(this);
		PMDtdPopupKeyListener keyListener = 
			new PMDtdPopupKeyListener(this);

		// >> Attribute, >> element
		String data = pro.getDictionaryWord("Dict1", "PopInsEle", true, "Insert Element"); 
		JMenuItem menuItem = new JMenuItem(data);
		menuItem.setName("insert-element");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		popupPanel.addSeparator();
		// << Attribute, << element
		data = pro.getDictionaryWord("Dict1", "PopInsAtt", true, "Insert Attribute"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("insert-attributes");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		data = pro.getDictionaryWord("Dict1", "PopSortAtt", true, "Sort Attributes"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("sort");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		popupPanel.addSeparator();
		// ^ Attribute, ^ element
		data = pro.getDictionaryWord("Dict1", "PopShiftUp", true, "Shift Up"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("shift-up");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		// v Attribute, v element
		data = pro.getDictionaryWord("Dict1", "PopShiftDown", true, "Shift Down"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("shift-down");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		popupPanel.addSeparator();
		data = pro.getDictionaryWord("Dict1", "PopCut", true, "Cut"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("cut");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		data = pro.getDictionaryWord("Dict1", "PopCopy", true, "Copy"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("copy");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		data = pro.getDictionaryWord("Dict1", "PopPaste", true, "Paste"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("paste");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
		data = pro.getDictionaryWord("Dict1", "PopDelete", true, "Delete"); 
		menuItem = new JMenuItem(data);
		menuItem.setName("delete");
		menuItem.addActionListener(listener);
		menuItem.addKeyListener(keyListener);
		popupPanel.add(menuItem);
	}
				
	/**
	 * Type 1 means comp is the tree and node is the clicked node. Any other type means comp is a
	 * JList and the node comes from lastTreePath.
	 */
	public void popCreateContent(	JComponent comp,
									JPopupMenu popupPanel, 
									DefaultMutableTreeNode node,
									int type,
									int x, int y) {

		String data = "";

		PMNode pmNode = null;
		
		if (type == 1) {
			// Right-click on a tree
			PMUserObject pmUserObject = (PMUserObject)node.getUserObject();
			pmNode = (PMNode)pmUserObject.getValue();
		}
		else {
			// Handle right-click differently on list
			JList list = (JList)comp;						
			DefaultListModel listModel 
				= (DefaultListModel)list.getModel();

			PMNode foundPMNode = null;
			int modelSize = listModel.getSize();
			int listIndex = -1;
			// An empty list gets no popup at all.
			if (modelSize <= 0) {
				return;
			}
			// The right-click can always be on the selected index
			// of the list. Left-clicks select index and make
			// it selected and hence the right index
			listIndex = list.getSelectedIndex();
			// Get ElementDecl from the last double-clicked tree node
			TreePath path = lastTreePath;
			DefaultMutableTreeNode enode = (DefaultMutableTreeNode)path.getLastPathComponent();
			PMUserObject pmUserObject = (PMUserObject)enode.getUserObject();
			if (pmUserObject == null) {
				return;
			}
			PMElementDecl pmElementDecl 
			= (PMElementDecl)pmUserObject.getValue();
			if (pmElementDecl == null) {
				return;
			}
			PMContentModel pmContentModel = pmElementDecl.getContent();
			if (pmContentModel == null) {
				return;
			}
			// The list and the content model must stay index-aligned: list entry i is
			// content-model node i.
			foundPMNode = pmContentModel.elementAt(listIndex);	
			pmNode = foundPMNode;
			
			// These are saved only for right-clicks on the list. A right-click on the tree leaves
			// the previous values in place.
			savePMNode = pmNode;
			savePMElementDecl = pmElementDecl;
		}
			
		// When there is no node, the defaults select "None" and "One". The connector codes are -1
		// none, 2 sequence and 1 or. The occurrence codes are 1 one, 4 plus, 2 optional and 3
		// star. Selection follows these codes, not the order the buttons are added.
		int connector = -1;
		int occurence = 1;
		if (pmNode != null) {
			connector = pmNode.getConnector();
			occurence = pmNode.getOccurence(); 
		}

		PMDtdPopupListener listener = 
			new PMDtdPopupListener(this);
		PMDtdPopupKeyListener keyListener = 
			new PMDtdPopupKeyListener(this);
		
		// Connector
		data = pro.getDictionaryWord("Dict1", "Connected", true, "Connected to Previous"); 
		JLabel popLabel = new JLabel(data);
		popLabel.setHorizontalAlignment(SwingConstants.CENTER);
		popupPanel.add(popLabel);
		gpConnector = new ButtonGroup();
		data = pro.getDictionaryWord("Dict1", "None", true, "None"); 
		JRadioButton radio = new JRadioButton(data);
		popupPanel.add(radio);
		gpConnector.add(radio);
		if (connector == -1) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "Sequence", true, "Sequence (,)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpConnector.add(radio);
		if (connector == 2) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "Or", true, "Or (|)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpConnector.add(radio);
		if (connector == 1) {
			radio.setSelected(true);
		}
		
		// Occurence
		popupPanel.addSeparator();
		data = pro.getDictionaryWord("Dict1", "Occurence", true, "Occurence"); 
		popLabel = new JLabel(data);
		popLabel.setHorizontalAlignment(SwingConstants.CENTER);
		popupPanel.add(popLabel);
		gpOccurence = new ButtonGroup();
		data = pro.getDictionaryWord("Dict1", "One", true, "One"); 
		radio = new JRadioButton(data);
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == 1) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "OneMore", true, "One or More (+)"); 
		radio = new JRadioButton(data);
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == 4) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "ZeroOne", true, "Zero or One (?)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == 2) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "ZeroMore", true, "Zero, one or More (*)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == 3) {
			radio.setSelected(true);
		}
		
		// Modify
		data = pro.getDictionaryWord("Dict1", "PopButtonModify", true, "Modify");
		JButton button = new JButton(data);
		popupPanel.add(button);
		// The suffix carries the popup type, so a tree popup (1) and a list popup have different
		// button names, e.g. "content-modify-1".
		button.setName("content-modify-"+type);
		button.addActionListener(listener);
		button.addKeyListener(keyListener);
				
		Border aBorder = new EtchedBorder();
		Border mBorder = new EmptyBorder(5, 5, 5, 5);
		popupPanel.setBorder(new CompoundBorder(aBorder, mBorder));
		// pack() sizes the popup to its contents before it is shown.
		popupPanel.pack(); // Sets to natural sizes
		
		// Show the popup window
		if (type == 1) {
			popupPanel.show((JTree)comp, x, y);
		}
		else {
			popupPanel.show((JList)comp, x, y);
		}
	}
		
	void treeDoubleClick(TreePath path) {
		if (path == null) {
			return;
		}
		// Some compound objects that use "viewControl"
		// to change the display can repeat actions one too
		// many times. 
		// Can cause a double load and problems
		// Save the last TreePath to avoid problems
		if (path == lastTreePath) {
			return;
		}
		else {
			lastTreePath = path;
		}
		// Completely ignore doubleclicks on the wrong tab
		if (getActiveTab() == 0) {
			dtdDoubleClick(path);
		}
		if (getActiveTab() == 1) {
			xmlDoubleClick(path);
		}
	}
	
	/**
	 * Returns false unless the "Case" object exists, holds a check box, and that box is checked.
	 */
	boolean getCase() {
		boolean retBool = false;
		boolean defaultBool = false;
		
		PMObject pmObject = pro.pmObjectForId("Case");
		if (pmObject != null) {
			JCheckBox cb = (JCheckBox)pmObject.getObject();
			if (cb == null) {
				return defaultBool;
			}
			retBool = cb.isSelected();
			return retBool;
		}
		else {
			return defaultBool;
		}
	}
	
	void xmlDoubleClick(TreePath path) {
		int type = -1;

		boolean pcdata = false;
		boolean rootElement = false;
		
		if (path == null) {
			return;
		}

		DefaultMutableTreeNode node 
			= (DefaultMutableTreeNode)path.getLastPathComponent();
		if (node == null) {
			return;
		}
		DefaultMutableTreeNode parentNode = 
			(DefaultMutableTreeNode)node.getParent();
		
		String id = node.toString();	
		String parentid = "";
		if (parentNode != null) {
			parentid = parentNode.toString();
		}
		if (id == null) {
			return;
		}

		if (gDebug) {
			System.out.println("ID= "+id);
		}

		PMUserObject pmUserObject = (PMUserObject)node.getUserObject();
		if (pmUserObject == null) {
			return;
		}
		type = pmUserObject.getType();

		String vid = "";		
		if (type == 0) {
			vid = appPath + "xml-element.xml"; 
		}
		if (type == 3) {
			vid = appPath + "xml-element.xml"; 
		}
		if (type == 5) {
			vid = appPath + "xml-element.xml"; 
		}
		if (type == 2) {
			vid = appPath + "xml-element.xml"; 
		}
		if (type == 6) {
			vid = appPath + "xml-element.xml"; 
		}
		// A type 1 node with a parent is shown as character data. Without a parent it is the root
		// and gets the element panel.
		if (type == 1) { 
			if (parentNode != null) {
				pcdata = true;
				vid = appPath + "xml-pcdata.xml"; 
			}
			else {
				rootElement = true;
				vid = appPath + "xml-element.xml"; 
			}
		}
		// 102: attribute node
		if (type == 102) {
			vid = appPath + "xml-attribute.xml"; 
		}
		
		Object gObject = null;
		String localXMLStringValue = null;
		
		if (pmUserObject instanceof PMUserObject) {
			Element ele = null;
			switch(type) {
			case 0:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}
				break;
			case 3:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}
				break;
			case 5:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}			
				break;
			case 2:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}
				break;
			case 6:
				gObject = pmUserObject.getValue();
				ele = (Element)gObject;
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}
				break;
			case 1:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					localXMLStringValue = ele.getText();
				}
				break;
			case 102:
				ele = (Element)pmUserObject.getValue();
				if (ele != null) {
					Enumeration attributes = ele.getAttributes();
					Name xmlId = Name.create(id);
					while (attributes.hasMoreElements()) {
						Attribute a = 
							(Attribute)attributes.nextElement();
						// Names are compared by reference. This only matches if Name.create
						// returns the same instance for equal strings, as the parser's names must.
						if (a.getName() == xmlId) {
							localXMLStringValue = a.getValue().toString();
							break;
						}
					}
				}
				break;
			default:
				;
			}
			// New Objects
			if (vid.equals("")) {
				return;
			}
			// The panel is loaded into CTPan2 before the values are written into its fields.
			pro.doXMLAction(vid, "CTPan2");	
			// Set values
			if (type == 102) {
				setXmlAttribute(id, parentid, localXMLStringValue, node);
			}
			else {
				setXmlElement(pcdata, rootElement, id, localXMLStringValue, node);
			}
		}
	}
	
	/**
	 * Focus codes: 5 toolbar, 12 text field, 14 text area, 16 combo, 25 check box. Other codes and
	 * unknown ids do nothing. A text field only has its selection and caret set, with no focus
	 * request.
	 */
	void setFocusTo(String pSetFocusId, int pSetFocusType) {
		PMObject pmObject = pro.pmObjectForId(pSetFocusId);
		if (pmObject == null) {
			return;
		}
		switch(pSetFocusType) {
		case 5:
			(((JToolBar)pmObject.getObject())).requestFocus();
			break;
		case 12:
			JTextField tf = 
				(JTextField)pmObject.getObject();
			tf.setSelectionStart(0);
			tf.setSelectionEnd(tf.getText().length()); // Has some bearing on caret
			tf.setCaretPosition(0);
			break;
		case 14:
			(((JTextArea)pmObject.getObject())).requestFocus();
			break;
		case 16:
			(((PMJComboBox)pmObject.getObject())).requestFocus();
			break;
		case 25:
			JCheckBox cb = 
				(JCheckBox)pmObject.getObject();
			cb.requestFocus();
			break;
		default:
			;
		}
	}
	
	String getDirOnly(String path) {
		char separator = File.separatorChar;
		// Normalise the separators to '/'
		if (separator != '/') {
			path = path.replace(separator, '/');
		}
		// Separators are normalised first, so the result always uses '/'. For example
		// "C:\docs\a.dtd" on Windows gives "C:/docs", "a/b/" gives "a/b", and a bare "a.dtd" gives
		// "".
		int index = path.lastIndexOf('/');
		if (index >= 0) {
			return path.substring(0, index);
		}
		return "";
	}
	
	public void doEditAttributeRemove() {
		try {
			// Combo Box
			PMObject pmObjectList = pro.pmObjectForId("attribute-values");
			if (pmObjectList == null) {
				return;
			}
			PMJComboBox comboBox = (PMJComboBox)pmObjectList.getObject();
			PMListData listData = null;
			// If -1 then maybe typed by hand
			String value = "";
			// Text typed into the editor is wrapped and selected. If the combo holds no matching
			// entry, the index stays -1 and nothing is removed.
			if (comboBox.getSelectedIndex() == -1) {
				Object item = comboBox.getEditor().getItem();
				value = (String)item;		
				listData = new PMListData(value, "1");
				comboBox.setSelectedItem(listData);
			}
			int index = comboBox.getSelectedIndex();
			if (index == -1) {
				return;
			}
			if (comboBox.getItemCount() > 0) {
				comboBox.removeItemAt(index);
			}
			// After a removal the first remaining entry becomes selected. When none remain, the
			// editor text is cleared as well.
			if (comboBox.getItemCount() > 0) {
				comboBox.setSelectedIndex(0);
				listData = (PMListData)comboBox.getItemAt(0);
				comboBox.setSelectedItem(listData);
			}
			else {			
				comboBox.getEditor().setItem("");
				comboBox.removeAllItems();
			}
			setDirty(1);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void doEditElementRemove() {
		try {
			// ListBox
			PMObject pmObjectList = pro.pmObjectForId("element-selected");
			if (pmObjectList == null) {
				return;
			}
			JList list = (JList)pmObjectList.getObject();						
			DefaultListModel listModel = 
				(DefaultListModel)list.getModel();
			int count = listModel.getSize();
			if (count == 0) {
				return;
			}		
			int listIndex = list.getSelectedIndex();
			if (list.isSelectionEmpty() || 
				listIndex == -1 || 
				listIndex >= count) {
				showWarning("Dict1", "ElemSelectedSelect2", 
						 true, "Select an item in the list of 'Selected' item(s) that you want to delete."); 
				return;
			}
			// Reselecting the same index moves the selection to the item that took its place.
			// After removing the last item the index equals the size, and JList ignores it.
			listModel.removeElementAt(listIndex);
			list.setSelectedIndex(listIndex);
			// Data in DTD
			// Always be reset to the last valid selection in the Tree
			TreePath path = lastTreePath;
			DefaultMutableTreeNode parentNode = 
				(DefaultMutableTreeNode)path.getLastPathComponent();
			DefaultMutableTreeNode node 
				= (DefaultMutableTreeNode)parentNode.getFirstChild(); 
			PMUserObject pmUserObject = (PMUserObject)parentNode.getUserObject();
			if (pmUserObject == null) {
				return;
			}
			PMElementDecl pmElementDecl = (PMElementDecl)pmUserObject.getValue();
			if (pmElementDecl == null) {
				return;
			}
			PMContentModel pmContentModel = pmElementDecl.getContent();
			// Remove a PMNode in a PMContentModel of PMNode's
			if (pmContentModel != null) {
				// The list entry, the content-model node and the child of the first tree node are
				// all removed at the same index. All three must stay parallel or later removals
				// hit the wrong entry.
				pmContentModel.removeElementAt(listIndex);
				// An empty content model resets the declaration to type 1 and refreshes the type
				// combo (focus code 16).
				if (pmContentModel.size() == 0) {
					pmElementDecl.setType(1);
					setAttributeField("element-type", pmElementDecl.contentTypeToString(), 16);
				}
			}
			node.remove(listIndex);
			// The declaration text is regenerated after every removal and kept read-only.
			setAttributeField("element-code", pmElementDecl.elementDeclToString(true), 14);
			setAttributeEditable("element-code", false, 14);
			// Refresh the tree
			((DefaultTreeModel)trDTD.getModel()).reload(node);
			trDTD.validate();
			trDTD.repaint();
			setDirty(1);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void dtdDoubleClick(TreePath path) {
		if (path == null) {
			return;
		}
		
		trDTD = getTreeDTD();

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		if (node == null) {
			return;
		}
		DefaultMutableTreeNode parentNode = 
			(DefaultMutableTreeNode)node.getParent();
		
		lastTreePath = path;
		String id = node.toString();
		
		String vid = null;
		PMUserObject pmUserObject = (PMUserObject)node.getUserObject();
		
		int type = pmUserObject.getType();
		
		// Type 10 and nodes without a parent get the empty panel
		if (type == 10 || parentNode == null) {
			// Just re-create the panel
 			vid = appPath + "vis-nil.xml"; 
			// The panel must be loaded before the set* call, so the fields that call fills already
			// exist.
			prepareToLoad(vid, "CTPan");
			setMenu(type);
			pro.validate();
			pro.repaint();
			
			return;
		}
		
		String parentid = "";
		if (parentNode != null) {
			parentid = parentNode.toString();
		}
		// Later edits rely on masterNode being the parent of the node last opened.
		masterNode = parentNode;
		
		if (id == null) {
			return;
		}

		if (gDebug) {
			System.out.println("ID= "+ id);
		}
			
		lastFocus = 1;
		setFirstPass = false;
		if (type == 9) {
 			vid = appPath + "vis-nil.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
		}
		if (type == 5) {
 			vid = appPath + "vis-nil.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
		}
		if (type == 3) {
 			vid = appPath + "vis-nil.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
		}
		if (type == 7) {
 			vid = appPath + "vis-nil.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
		}
		if (type == 8) {
 			vid = appPath + "vis-content.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
			setContent(id, node);
		}
		if (type == 1) { 
 			vid = appPath + "vis-element.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
			setElement(id, node);
		}
		if (type == 2) { 
 			vid = appPath + "vis-attribute.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
			setAttribute(id, node);
		}
		if (type == 6) { 
 			vid = appPath + "vis-entity.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
			setEntity(id, node);
		}
		if (type == 4) { 
 			vid = appPath + "vis-notation.xml"; 
			// Set the values
			prepareToLoad(vid, "CTPan");
			setNotation(id, node);
		}
		
		// Types with no branch leave vid null. The menu is then not updated and the panel is not
		// repainted.
		if (vid == null) {
			return;
		}			
		setMenu(type);
		
		pro.validate();
		pro.repaint();
		Runtime.getRuntime().gc();
	}
	
	// Counts the leading attribute children (type 102)
	public int countAttribute(DefaultMutableTreeNode nodenav) {
		int count = nodenav.getChildCount();
		if (count == 0) {
			return 0;
		}
		DefaultMutableTreeNode node = null;
		PMUserObject pmUserObject = null;
		for (int i = 0; i < count; i++) {
			node = (DefaultMutableTreeNode)nodenav.getChildAt(i);
			pmUserObject = (PMUserObject)node.getUserObject();
			if (pmUserObject.getType() != 102) {
				return i;
			}
		}
		return count;
	}

}
