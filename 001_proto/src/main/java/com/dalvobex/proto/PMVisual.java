package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel
{
	static final int FILE_OPEN = 1;					// open mode
	static final int FILE_SAVE = 2;					// save mode

	static final int POS_AFTER = 1;
	static final int POS_BEFORE = 2;

	/**
	 * These kinds serve for lastFocus, lastSource and the dirty flags.
	 */
	final static int UNKNOWN	= 0;
	final static int DTD		= 1;
	final static int XML		= 2;

	static final int CUT_MODE = 1;
	static final int COPY_MODE = 2;

	static final int TREE = 1;
	static final int PANEL = 2;

	/**
	 * Tab indices are positions in the tab pane; source sits between XML and welcome.
	 */
	static final int NB_TABS = 5;
	static final int TAB_DTD = 0;
	static final int TAB_XML = 1;
	static final int TAB_WELCOME = 3;
	static final int TAB_SETTINGS = 4;
	static final int TAB_SOURCE = 2;

	static final String WARNING = 
		"WARNING!!! This is a beta version of this software.\n" +
		"Work and save test files only.\n" +
		"Otherwise, make a backup copy of the file you are editing.";
	static final String workingFile = "__work__.xml";
	static final String defaultDocType = "__empty__";

	static OutputStream out 	 = System.out;
	public PMProto pro;
	JApplet applet  = null;
	boolean gCase;
	boolean gBoss;
	boolean gDebug;
	String gUi;

	PMVisualData data = new PMVisualData();
	PMPreference pref = new PMPreference();
	String lastDir	 = "";							// holds last select dir
	int lastFocus	 = DTD;							// dtd or xml last
	int cutCopyMode = 0;							// cut or copy
	int activeTab	 = 0;
	int lastSource	 = 0;

	int fileMode;									// open/save
	int activeObject;

	boolean popupBorder = false;
	boolean helpShown = false;

	boolean dirty = false;
	boolean dtdDirty = false;		// dtd changed
	boolean dtdItems	= false;	// dtd exist
	boolean dtdTouch	= true;
	boolean xmlDirty = false;
	boolean xmlItems = false;
	boolean xmlTouch = true;
	boolean setFirstPass = false;
	public boolean noUpdate = false;

	String lastPage = "";
	String appPath = "";
	String lineSep = "\r\n";
	String gSystemId = "";

	JComponent lastComponent = null;

	PMXmlTree xmlTreeLoc;
	MouseListener mouseListener;
	KeyListener keyListener;
	TreeSelectionListener selectionListener;
	ChangeListener changeListener;
	PMXmlJTreeDTD trNew;
	PMXmlJTreeDTD trDTD = null;
	PMXmlJTree trXML = null;
	Hashtable ht = new Hashtable();
	Hashtable pageLoaded = new Hashtable();	// pages loaded already
	Vector vElemAvail = null;

	TreePath lastTreePath = null;

	protected FileDialog fileDialog;
	
	Document doc = null;
	DefaultMutableTreeNode masterNode = null;
	DefaultMutableTreeNode cutTreeNode = null;
	Object saveObject = null;
	ButtonGroup gpOccurence = null;
	ButtonGroup gpConnector = null;
	JComboBox cbAttribute = null;
	JComboBox cbElement = null;
	PMNode savePMNode = null;
	PMElementDecl savePMElementDecl = null;
	JTextField saveTextField = null;
	JPopupMenu savePopup = null;
	TreePath savePath = null;
	JTree saveTree = null;
	public int mode = 0;

	public PMVisual()
	{ 
	}

	public PMVisual (JApplet applet, String page)
	{
		// These locals shadow the fields of the same name; the values reach the instance only
		// through startMe.
		final boolean gCase = true;
		final String gUi = "Basic";
		boolean gDebug = false;
		
		this.applet = applet;
		this.startMe(applet, this, page, gCase, gUi, gDebug, true);
	}

	protected void fileOpen()
	{
		JTabbedPane tabPane;
		JTree dtdTree;
		JTree xmlTree;
		PMObject pm;

		pm = pro.pmObjectForId("Tree");
		if (pm == null)
			return;
		PMXmlTree pmTree = (PMXmlTree)pm.getObject();
		if (pmTree == null)
			return;
		// Cleared first so that a parse that throws leaves no document rather than the one loaded
		// before.
		doc = null;

		// read xml
		String errMsg = null;
		if (fileMode == FILE_OPEN)
		{
			if (!data.getXmlDir().equals(""))
			{
				String xmlDir = data.getXmlDir();
				// A trailing separator is added so that joining with the file name gives a path,
				// e.g. "docs" + "a.xml" becomes "docs/a.xml" rather than "docsa.xml".
				if (!xmlDir.endsWith("\\") && !xmlDir.endsWith("/"))
				{
					xmlDir = xmlDir + "/";
					data.setXmlDir(xmlDir);
				}
			}
			String xmlFilePath =
				data.getXmlDir() + data.getXmlFile();

			xmlTreeLoc.setURL(xmlFilePath);
			xmlTreeLoc.setCase(getCase());
			try {
				errMsg = xmlTreeLoc.parse(true);     // parse dtd too...
				doc = xmlTreeLoc.getDocument();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// copy dtd into place
		dtdTree = pmTree.getDTDTree();
		// The trees take their models from xmlTreeLoc even when parsing failed or nothing was
		// parsed in save mode.
		trNew = xmlTreeLoc.getDTDTree();
		dtdTree.setModel(trNew.getModel());

		// copy xml into place
		xmlTree = pmTree.getXMLTree();
		xmlTree.setModel(xmlTreeLoc.getXMLTree().getModel());

		pro.validate();
		pro.repaint();

		Document doc = getDocument();
		if (doc != null)
		{
			if (doc.getDTD() != null)
				dtdItems = true;
			xmlItems = true;
			String dtdurl = getDocument().getDTDURL();
			if (dtdurl != null)
			{
				String dtdFile	= getFileOnly(dtdurl);
				String dtdPath	= getDirOnly(dtdurl);
				data.setDtdFile(dtdFile);
				data.setDtdDir(dtdPath);
				// A DTD URL with no directory part means the DTD sits beside the XML file.
				if (data.getDtdDir().equals(""))
					data.setDtdDir(data.getXmlDir());
				dtdPath = data.getDtdDir();
				dtdFile = data.getDtdFile();
			}
		}

		pm = pro.pmObjectForId("TabPane");
		if (pm != null)
		{
			tabPane = (JTabbedPane)pm.getObject();
			if (tabPane == null)
				return;
			tabPane.setEnabledAt(TAB_DTD, true);
			tabPane.setEnabledAt(TAB_XML, true);
			if (dtdTree != null)
			{
				dtdTree.setSelectionRow(0);
				prepareToLoad(appPath + "vis-nil.xml", "CTPan");
			}
			if (xmlTree != null)
			{
				xmlTree.setSelectionRow(0);
				prepareToLoad(appPath + "xml-nil.xml", "CTPan2");
			}
			if (getDocument() == null)
			{
				tabPane.setSelectedIndex(TAB_DTD);
				dtdTree.requestFocus();
			}
			else
			{
				tabPane.setSelectedIndex(TAB_XML);
				xmlTree.requestFocus();
			}
			lastFocus = DTD;
		}

		// Only a returned error message is shown; an exception during parsing leaves errMsg null
		// and produces only a stack trace.
		if (errMsg != null && !errMsg.equals(""))
		{
			showWarning("Dict1", "BadBad", true, errMsg);
		}
	}

	protected void fileOpen(URL url)
	{
		JTabbedPane tabPane;
		JTree dtdTree;
		JTree xmlTree;
		PMObject pm;

		pm = pro.pmObjectForId("Tree");
		if (pm == null)
			return;
		PMXmlTree pmTree = (PMXmlTree)pm.getObject();
		if (pmTree == null)
			return;
		doc = null;

		// read xml
		String errMsg = null;
		if (fileMode == FILE_OPEN)
		{
			xmlTreeLoc.setCase(getCase());
			try {
				errMsg = xmlTreeLoc.parse(url, true);     // parse dtd too...
				doc = xmlTreeLoc.getDocument();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// copy dtd into place
		dtdTree = pmTree.getDTDTree();
		trNew = xmlTreeLoc.getDTDTree();
		dtdTree.setModel(trNew.getModel());

		// copy xml into place
		xmlTree = pmTree.getXMLTree();
		xmlTree.setModel(xmlTreeLoc.getXMLTree().getModel());

		pro.validate();
		pro.repaint();

		Document doc = getDocument();
		if (doc != null)
		{
			if (doc.getDTD() != null)
				dtdItems = true;
			xmlItems = true;
			String dtdurl = getDocument().getDTDURL();
			if (dtdurl != null)
			{
				String dtdFile	= getFileOnly(dtdurl);
				String dtdPath	= getDirOnly(dtdurl);
				data.setDtdFile(dtdFile);
				data.setDtdDir(dtdPath);
				if (data.getDtdDir().equals(""))
					data.setDtdDir(data.getXmlDir());
				dtdPath = data.getDtdDir();
				dtdFile = data.getDtdFile();
			}
		}

		pm = pro.pmObjectForId("TabPane");
		if (pm != null)
		{
			tabPane = (JTabbedPane)pm.getObject();
			if (tabPane == null)
				return;
			tabPane.setEnabledAt(TAB_DTD, true);
			tabPane.setEnabledAt(TAB_XML, true);
			if (dtdTree != null)
			{
				dtdTree.setSelectionRow(0);
				// Unlike the file-based open, the empty panels are loaded only when no document
				// was read.
				if (getDocument() == null)
					prepareToLoad(appPath + "vis-nil.xml", "CTPan");
			}
			if (xmlTree != null)
			{
				xmlTree.setSelectionRow(0);
				if (getDocument() == null)
					prepareToLoad(appPath + "xml-nil.xml", "CTPan2");
			}
			if (getDocument() == null)
			{
				tabPane.setSelectedIndex(TAB_DTD);
				dtdTree.requestFocus();
			}
			else
			{
				tabPane.setSelectedIndex(TAB_XML);
				xmlTree.requestFocus();
			}
			lastFocus = DTD;
		}

		if (errMsg != null && !errMsg.equals(""))
		{
			showWarning("Dict1", "BadBad", true, errMsg);
		}
	}

	void treeSelectionChanged(TreePath path)
	{
		if (path == null)
			return;
		// The comparison is by identity, so only a repeat of the same TreePath object is ignored;
		// an equal path built anew is processed again.
		if (path == lastTreePath)
			return;
		lastTreePath = path;

		// Selections are routed by the active tab; on any other tab the path is recorded but no
		// panel changes.
		if (getActiveTab() == TAB_DTD)
			dtdSelectionChanged(path);
		if (getActiveTab() == TAB_XML)
			xmlSelectionChanged(path);
	}

	void xmlSelectionChanged(TreePath path)
	{
		if (path == null)
			return;
		xmlDoubleClick(path);
	}

	public void doEditRootXML()
	{
		try
		{
			String text = "";
			String dtd = "";
			int itemCount = 0;

			JTree tree;
			TreePath selPath;

			tree = getTreeXML();
			selPath = tree.getSelectionPath();
			if (selPath == null)
				return;     // none

			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)selPath.getLastPathComponent();
			PMUserObject uo = (PMUserObject)node.getUserObject();

			// just modify existing
			PMObject pm;
			pm = pro.pmObjectForId("root-element");
			if (pm != null)
			{
				JComboBox co = (JComboBox)pm.getObject();
				itemCount = co.getItemCount();
				if (co != null)
				{
					// get edit text or current text
					Object obj = co.getEditor().getItem();
					// The editor text is used so that a typed value counts even if it was never
					// committed to the list.
					text = ((String)obj).trim();
				}
			}		

			if (itemCount > 0)
			{
				uo.setCaption(text);
				DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
				model.reload(node);
			}
			else
			{
				uo.setCaption(text);
				DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
				model.reload(node);
			}

			String docType = null;
			String url = null;
			String pub = null;
			pm = pro.pmObjectForId("system-id");
			if (pm != null)
			{
				JTextField tx = (JTextField)pm.getObject();
				if (tx != null)
				{
					url = tx.getText().trim();
					data.setDtdFile(url);
					data.setDtdDir(data.getXmlDir());
				}
			}
			pm = pro.pmObjectForId("public-id");
			if (pm != null)
			{
				JTextField tx = (JTextField)pm.getObject();
				if (tx != null)
				{
					pub = tx.getText().trim();
				}
			}
			setDirty(XML);

			// Values from an existing document take precedence over the system-id and public-id
			// fields read above.
			Document doc = null;
			doc = getDocument();
			if (doc != null)
			{
				docType = doc.getDocType().toString();
				url = doc.getDTDURL();
				pub = doc.getId();
			}

			if (doc == null)
			{
				// new doc of correct type
				doc = new Document();
				setDocument(doc);
				doc.setEncoding("ASCII");
				// A new document is marked standalone only when no DTD URL is given.
				if (url == null || url.equals(""))
					doc.setStandalone("yes");
			}
			Document docBad = doc;

			if (docType != null)
			{
				// A document still carrying the placeholder doctype is replaced by a new one whose
				// doctype declaration is named after the root text.
				if (docType.compareTo(defaultDocType) == 0)
				{
					doc = new Document();
					setDocument(doc);
					doc.setEncoding("ASCII");
					Element doctype;
					// element type 4: document type declaration
					doctype = (Element)doc.createElement(doc,
						4, Name.create(text), null);
					doctype.setAttribute(Name.create("NAME"), Name.create(text));
					doctype.setAttribute(Name.create("URL"), Name.create(url));
					if (pub != null && !pub.equals(""))
						doctype.setAttribute(Name.create("PUBLICID"), Name.create(pub));
				}
			}
			else if (url != null && !url.equals(""))
			{
				doc = new Document();
				setDocument(doc);
				doc.setEncoding("ASCII");
				Element doctype;
				// element type 4: document type declaration
				doctype = (Element)doc.createElement(doc,
					4, Name.create(text), null);
				doctype.setAttribute(Name.create("NAME"), Name.create(text));
				doctype.setAttribute(Name.create("URL"), Name.create(url));
				if (pub != null && !pub.equals(""))
					doctype.setAttribute(Name.create("PUBLICID"), Name.create(pub));
			}

			Element root;
			// element type 0: plain element
			root = (Element)doc.createElement(doc,
				0, Name.create(text), null);


			// Type 0 matches the plain-element type used to create the root.
			uo.setType(0);
			uo.setValue(root);

			tree.setSelectionRow(0);        // force re-select
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Modes 1, 3, 4 and 5 insert with the mode passed on, mode 2 modifies; any other value does
	 * nothing.
	 */
	public void doEditAttributeXML(int mode)
	{
		// process attribute dependent on mode
		if (mode == 1)
			doEditAttributeXMLInsert(1);
		if (mode == 2)
			doEditAttributeXMLModify();
		if (mode == 3)
			doEditAttributeXMLInsert(3);
		if (mode == 4)
			doEditAttributeXMLInsert(4);
		if (mode == 5)
			doEditAttributeXMLInsert(5);
	}

	public void doViewXMLSource()
	{
		// display the document's xml source in the text area
		PMObject pm = pro.pmObjectForId("source-code");
		if (pm != null)
		{
			JTextArea ta = (JTextArea)pm.getObject();
			ta.setText(createXMLString());
			// Caret at 0 so the view opens at the top of the source; the text area is then made
			// read-only.
			ta.setCaretPosition(0);

			setAttributeEditable("source-code", false, 14);
		}
		// Records that the source tab now shows XML.
		lastSource = XML;

		PMObject tabPane = pro.pmObjectForId("TabPane");
		if (tabPane != null)
		{
			JTabbedPane tab = (JTabbedPane)tabPane.getObject();
			if (tab == null)
				return;
			tab.setSelectedIndex(TAB_SOURCE); // source
		}
		return;
	}

	String getBackupExtension()
	{
		// Used when no "Extension" field exists; an empty field gives an empty extension.
		String ext = ".bak";
		PMObject pm = pro.pmObjectForId("Extension");
		if (pm != null)
		{
			JTextField tx = (JTextField)pm.getObject();
			if (tx != null)
				ext = tx.getText().trim();
		}
		return ext;
	}

	public void doSetContent()
	{
		try
		{
			JTree tree;

			PMObject pm;
			pm = pro.pmObjectForId("Tree");
			if (pm == null)
				return;
			PMXmlTree pmTree = (PMXmlTree)pm.getObject();
			if (pmTree == null)
				return;
			tree = pmTree.getDTDTree();
			if (tree == null)
				return;

			// update node
			TreePath selPath = tree.getSelectionPath();
			if (selPath == null)
				return;		// none

			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)selPath.getLastPathComponent();
			if (node == null)
				return;
			PMUserObject uo = (PMUserObject)node.getUserObject();
			if (uo == null)
				return;

			PMNode obj = (PMNode)uo.getValue();
			if (obj == null)
				return;

			// Determine selected values in combo
			// reset and set new appropriately
			int cConnector = 0;
			int cOccurence = 0;

			pm = pro.pmObjectForId("content-connector");
			if (pm != null)
			{
				JComboBox co = (JComboBox)pm.getObject();
				if (co != null)
				{
					PMListData pmld = (PMListData)co.getSelectedItem();
					String text = pmld.getText();
					if (!text.trim().equals(""))
						cConnector = obj.stringToConnector(text);
				}
			}

			pm = pro.pmObjectForId("content-occurence");
			if (pm != null)
			{
				JComboBox co = (JComboBox)pm.getObject();
				if (co != null)
				{
					PMListData pmld = (PMListData)co.getSelectedItem();
					String text = pmld.getText();
					if (!text.trim().equals(""))
						cOccurence = obj.stringToOccurence(text);
				}
			}

			// Both values are always written, so a blank combo entry resets that setting to 0.
			obj.setOccurence(cOccurence);
			obj.setConnector(cConnector);
			setDirty(DTD);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Menu state follows the active object.
	 */
	void setMenu(int obj)
	{
		setActiveObject(obj);
	}
	
	public void doFileSaveAsXml()
	{
		try
		{

		if (xmlItems == false)
			return;

		fileMode = FILE_SAVE;
		Frame frame = getFrame();
		if (frame == null)
			return;

		final String mode = pro.getDictionaryWord("Dict1",
			"XmlSaveAsTitle", true, "Save XML As...");

		fileDialog = new FileDialog(frame, mode);
		fileDialog.setMode(FileDialog.SAVE);

		fileDialog.setDirectory(lastDir);
		String file = getFileOnly(data.getXmlFile());
		fileDialog.setFile(file);

		fileDialog.show();

		file = fileDialog.getFile();   
		// A null name means the dialog was cancelled.
		if (file == null)
			return;
		String dir = fileDialog.getDirectory();
		// The chosen directory is kept even if the file name is then rejected.
		lastDir = dir;	
		File f = new File(dir, file);

		boolean ok = false;
		// The match is case-insensitive and checks only the ending, so "a.xml", "A.XML" and "axml"
		// all pass; any other name returns without saving or a message.
		if (file.toUpperCase().endsWith("XML"))
			ok = true; 
		if (ok == false)
			return;

		// The stored name and directory change only after the name check passes, so fileSaveXML
		// writes to the new location.
		data.setXmlFile (file);
		data.setXmlDir (dir);

		// ok to modify
		fileSaveXML();
		return;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void treeRightMouse(JTree tree, TreePath path, int x, int y)
	{
		if (getActiveTab() == TAB_DTD)
		{
			treeRightMouseDTD(tree, path, x, y);
			// The popup is revalidated after its items were rebuilt so the new entries are laid
			// out and painted.
			savePopup.invalidate();
			savePopup.validate();
			savePopup.repaint();		// (need to show new content)
		}
		if (getActiveTab() == TAB_XML)
		{
			treeRightMouseXML(tree, path, x, y);
			savePopup.invalidate();
			savePopup.validate();
			savePopup.repaint();		// (need to show new content)
		}
	}

	public void doEditContentPopup(int mode)
	{
		// Content editing applies only on the DTD tab.
		if (getActiveTab() == TAB_DTD)
		{
			doEditContentPopupDTD(mode);
		}
	}

	JPopupMenu getPopup()
	{
		// reuse the existing popup unless a fresh one is needed
		if (savePopup != null && !popupBorder)
			savePopup.removeAll();
		else
			savePopup = new JPopupMenu("Popup");

		return savePopup;
	}

	public void doEditEntity(int mode)
	{
		// Entity editing applies only on the DTD tab.
		if (getActiveTab() == TAB_DTD)
			doEditEntityDTD(mode);
	}

	void setEntity(String name, DefaultMutableTreeNode node)
	{
		PMEntity pe = (PMEntity)((PMUserObject)node.getUserObject()).getValue();
		String val = null;
		boolean par = false;
		String url = null;
		String pub = null;
		String ndata = null;
		String all = null;
		// With no entity value the fields are filled with null and an unchecked parameter box.
		if (pe != null)
		{
			val = pe.getText();
			par = pe.getParameter();
			url = pe.getURL();
			pub = pe.getPubid();
			ndata = pe.getNDATAString();
			all = pe.entityToString();
		}
		setAttributeField("entity-name", name, 12);
		setAttributeField("entity-par", new Boolean(par), 25);
		setAttributeField("entity-text", val, 14);
		setAttributeField("entity-sysid", url, 12);
		setAttributeField("entity-pubid", pub, 12);
		setAttributeField("entity-ndata", ndata, 12);
		setAttributeField("entity-code", all, 14);

		// The combined entity text is only a view and is never edited directly.
		setAttributeEditable("entity-code", false, 14);

		// Reserved entity names cannot be renamed or given a new value.
		if (isReserved(name))
		{
			setAttributeEditable("entity-name", false, 12);
			setAttributeEditable("entity-value", false, 14);
		}

		// remember name field as last component
		PMObject pm = pro.pmObjectForId("entity-name");
		if (pm != null)
		{
			JComponent co = (JComponent)pm.getObject();
			if (co != null)
				lastComponent = co;
		}
	}

	String createXMLString()
	{
		try
		{
			Document doc = getDocument();
			if (doc == null)
				return "";
			// An empty string stands for no document, a document with no elements, or a failure
			// while saving.
			if (((ElementImpl)doc).numElements() == 0)
				return "";

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			doc.setOutputStyle(XMLOutputStream.PRETTY);
			doc.save(doc.createOutputStream(baos));
			// Bytes are decoded with the platform default charset.
			String xml = baos.toString();
			return xml;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	String getFileOnly(String fullPath)
	{
		char sep = File.separatorChar;
		// Backslashes become '/' on platforms whose separator differs, so both forms split the
		// same way; a path with no separator is returned unchanged.
		if (sep != '/')
			fullPath = fullPath.replace(sep, '/');
		int index = fullPath.lastIndexOf('/');
		if (index >= 0)
		{
			fullPath = fullPath.substring(index);
		}
		return fullPath;
	}

	public JTextField getNodeField()
	{
		return saveTextField;
	}

	public void setNodeField(JTextField tf)
	{
		saveTextField = tf;
	}

	public void popCreateNotations(JPopupMenu dtdPopup)
	{

		String first;
		String stuff;
		PMDtdPopupListener pl = new PMDtdPopupListener(this);
		PMDtdPopupKeyListener pkl = new PMDtdPopupKeyListener(this);

		// context menu - notations
		// words from dictionary...
		first = "Insert Notation";
		stuff = pro.getDictionaryWord("Dict1", "PopInsNot", true, first);
		JMenuItem insNotations = new JMenuItem(stuff);
		insNotations.setName("insert-notations");
		insNotations.addActionListener(pl);
		insNotations.addKeyListener(pkl);
		dtdPopup.add(insNotations);

		first = "Sort Notations";
		stuff = pro.getDictionaryWord("Dict1", "PopSortNot", true, first);
		JMenuItem sortNotations = new JMenuItem(stuff);
		sortNotations.setName("sort");
		sortNotations.addActionListener(pl);
		sortNotations.addKeyListener(pkl);
		dtdPopup.add(sortNotations);

		dtdPopup.addSeparator();

		first = "Paste";
		stuff = pro.getDictionaryWord("Dict1", "PopPaste", true, first);
		JMenuItem paste = new JMenuItem(stuff);
		paste.setName("paste");
		paste.addActionListener(pl);
		paste.addKeyListener(pkl);
		dtdPopup.add(paste);
	}

	/**
	 * Routed by the active tab; on any other tab nothing happens.
	 */
	public void doEditAttribute(int mode)
	{
		if (getActiveTab() == TAB_DTD)
			doEditAttributeDTD(mode);
		if (getActiveTab() == TAB_XML)
			doEditAttributeXML(mode);
	}
}
