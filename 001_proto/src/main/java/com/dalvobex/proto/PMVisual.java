/*
 * Edits a DTD and an XML document as two JTree views, where each node carries a PMUserObject whose
 * integer type selects its form page, popup, and save handling. Menu and popup actions arrive as
 * doXxx calls, which dispatch on the active tab to a DTD or XML variant. Tree clicks load a form
 * page into CTPan or CTPan2 and fill its fields by id through pro. DTD names are kept in
 * xmlTreeLoc.dtdElem under a kind prefix plus the name. lastTreePath, masterNode and setFirstPass
 * carry state from a selection to the later edit, and setDirty records the changes that the open,
 * save and exit paths check.
 */
package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.util.Attribute;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Manages the two views of XML instances and the DTD, and the interactions
 * between the views and the disk.
 *
 * Panel behind the DTD and XML tree views. lastTreePath records the last double-clicked tree path,
 * and the list popup and element removal edit the element that path points to.
 *
 * Le programme principal: tout est géré depuis ici
 */
public class PMVisual extends JPanel
{
	/**
	 * fileMode holds one of these two values: fileOpen parses only when it equals FILE_OPEN, and
	 * the save-as dialogs set FILE_SAVE before they show.
	 */
	static final int FILE_OPEN = 1;					// open mode
	static final int FILE_SAVE = 2;					// save mode

	/**
	 * Insert positions read by doEditInsertDTD. POS_AFTER places the new node at the selected
	 * node's index plus one, and POS_BEFORE at its index. resetNode also passes 3, which asks for
	 * a child attribute instead of a sibling.
	 */
	static final int POS_AFTER = 1;
	static final int POS_BEFORE = 2;

	/**
	 * These kinds serve for lastSource and the dirty flags.
	 */
	final static int UNKNOWN	= 0;
	final static int DTD		= 1;
	final static int XML		= 2;

	/**
	 * Stored in cutCopyMode by doEditCutDTD and doEditCopyDTD. doEditPasteDTD adds the copy prefix
	 * to the pasted caption only under COPY_MODE, so a cut keeps its name when pasted.
	 */
	static final int CUT_MODE = 1;
	static final int COPY_MODE = 2;

	/**
	 * Values for lastFocus, and the type passed to popCreateContent and doEditContentPopupDTD.
	 * TREE means the DTD tree side; PANEL means the form panel or its element list.
	 */
	static final int TREE = 1;
	static final int PANEL = 2;

	/**
	 * Tab indices inside TabPane. tabSelectionChanged ignores any index below 0 or at or above
	 * NB_TABS, so only these five positions reach setActiveTab.
	 */
	static final int NB_TABS = 5;
	static final int TAB_DTD = 0;
	static final int TAB_XML = 1;
	static final int TAB_WELCOME = 3;
	static final int TAB_SETTINGS = 4;
	static final int TAB_SOURCE = 2;

	/**
	 * Placed in front of every save prompt from askSaveXML and askSaveDTD. makeDialogMsg splits it
	 * at each newline, so each sentence shows on its own dialog line.
	 */
	static final String WARNING = 
		"WARNING!!! This is a beta version of this software.\n" +
		"Work and save test files only.\n" +
		"Otherwise, make a backup copy of the file you are editing.";
	/**
	 * Name of the placeholder XML file that createFake writes when a DTD is opened on its own.
	 * fileSaveXML will not save over it and goes to Save As instead.
	 */
	static final String workingFile = "__work__.xml";
	/**
	 * Document type name that createFake writes into the placeholder file. doEditRootXML compares
	 * the loaded document type with it and rebuilds the document with a real DOCTYPE when they
	 * match.
	 */
	static final String defaultDocType = "__empty__";

	static OutputStream out 	 = System.out;
	/**
	 * Created in startMe. Every control lookup by id, dictionary word and page load goes through
	 * it, so startMe must run before any other instance method is used.
	 */
	public PMProto pro;
	JApplet applet  = null;
	boolean gCase;
	boolean gBoss;
	boolean gDebug;
	String gUi;

	/**
	 * Holds the current XML and DTD file names and directories. The open and save paths append a
	 * trailing slash to the directories and store it back, so that directory plus file name forms
	 * a path.
	 */
	PMVisualData data = new PMVisualData();
	PMPreference pref = new PMPreference();
	/**
	 * Starting directory for each file dialog, moved to the directory picked in the last one.
	 * visualInit seeds it with the working directory, or with the applet code base under an
	 * applet.
	 */
	String lastDir	 = "";							// holds last select dir
	int lastFocus	 = TREE; // TREE or PANEL: where the focus is
	/**
	 * Holds COPY_MODE after a copy from the DTD tree.
	 */
	int cutCopyMode = 0;							// cut or copy
	/**
	 * Changed only through setActiveTab, which tabSelectionChanged calls. Each dispatching doXxx
	 * method reads it, so an action taken while the source or welcome tab is showing does nothing.
	 */
	int activeTab	 = TAB_DTD; // 0=DTD, 1=XML
	/**
	 * Which text the source tab last showed, DTD or XML. tabSelectionChanged clears that text on
	 * the next visit when the matching touch flag says the side changed since.
	 */
	int lastSource	 = UNKNOWN;

	/**
	 * Set before fileOpen runs. With FILE_OPEN the file is parsed; with any other value fileOpen
	 * only shows the parser trees it already holds.
	 */
	int fileMode;									// open/save
	/**
	 * Type of the last clicked DTD node, stored through setMenu. doEditInsertDTD reads it to
	 * decide which kind of node to create and where to put it.
	 */
	int activeObject;

	/**
	 * Set to true by the XML popups and by the content list popup. While it is true, getPopup
	 * builds a fresh menu instead of emptying the old one. Only initGlobal sets it back to false.
	 */
	boolean popupBorder = false;
	boolean helpShown = false;

	/**
	 * One flag for both documents. setDirty enables the save controls only when this flag goes
	 * from false to true, and resetDirty disables them and clears it.
	 */
	boolean dirty = false;
	boolean dtdDirty = false;		// dtd changed
	boolean dtdItems	= false;	// dtd exist
	/**
	 * True when the DTD side changed since the source tab last showed its text. On the next visit
	 * to that tab, tabSelectionChanged clears the stale text and lowers the flag.
	 */
	boolean dtdTouch	= true;
	boolean xmlDirty = false;
	boolean xmlItems = false;
	boolean xmlTouch = true;
	/**
	 * Set right after an insert creates a placeholder node. The next edit from the same panel sees
	 * it and updates that node instead of inserting a second one. Each edit clears it, and so does
	 * dtdDoubleClick on a new selection.
	 */
	boolean setFirstPass = false;
	/**
	 * Raised while tree models are swapped or nodes moved, and lowered right afterwards.
	 * doViewShift holds it up for the whole move or delete.
	 */
	public boolean noUpdate = false;

	/**
	 * Page most recently requested. prepareToLoad returns at once when asked for the same page
	 * again. xmlDoubleClick loads pages directly and updates this value itself.
	 */
	String lastPage = "";
	/**
	 * Directory of the form pages, with '/' separators. After visualInit it ends in '/', so a page
	 * name can be appended to it directly.
	 */
	String appPath = "";
	/**
	 * Written after each declaration on save and in the DTD source text. startMe replaces this
	 * default with the platform's line.separator property.
	 */
	String lineSep = "\r\n";
	/**
	 * System id shown on the XML root panel when the document has no DTD URL. doFileSaveAsDtd sets
	 * it to the saved DTD file name.
	 */
	String gSystemId = "";

	/**
	 * Form field that gets focus back after an edit, and the target when doViewToggleDTD moves
	 * focus to the panel. Each method that fills a DTD panel sets it to that panel's first field.
	 */
	JComponent lastComponent = null;

	/**
	 * Parser-side tree holder created in visualInit. Its dtdElem table maps prefixed names, such
	 * as "ELEMENT_" plus a name, to DTD tree nodes. Name checks, element lists and renames all
	 * read it.
	 */
	PMXmlTree xmlTreeLoc;
	MouseListener mouseListener;
	KeyListener keyListener;
	TreeSelectionListener selectionListener;
	ChangeListener changeListener;
	PMXmlJTreeDTD trNew;
	/**
	 * Views cached by getTreeDTD and getTreeXML on first use. initGlobal sets both to null, so the
	 * next call looks them up again.
	 */
	PMXmlJTreeDTD trDTD = null;
	PMXmlJTree trXML = null;
	Hashtable ht = new Hashtable();
	/**
	 * Root elements of the pages that prepareToLoad has loaded, keyed by page path. A later visit
	 * rebuilds the pane from the stored element and does not read the file again.
	 */
	Hashtable pageLoaded = new Hashtable();	// pages loaded already
	/* vElemAvail is the vector of available element
	 * nodes
	 */
	Vector vElemAvail = null;

	/**
	 * treeSelectionChanged and treeDoubleClick compare each new path with this one by reference
	 * and skip repeats. The element panel's list edits read the element node from it.
	 */
	TreePath lastTreePath = null;

	protected FileDialog fileDialog;
	
	/**
	 * Current XML document. fileOpen sets it from the parser, and setDocument replaces it and
	 * passes it on to xmlTreeLoc.
	 */
	Document doc = null;
	/**
	 * Parent under which the next DTD insert goes. dtdDoubleClick sets it to the clicked node's
	 * parent, and doEditInsertDTD reassigns it for the kind being created.
	 */
	DefaultMutableTreeNode masterNode = null;
	/* this holds a tree node that was cut or copied,
	 * so that it can be pasted into other parts of the tree.
	 */
	DefaultMutableTreeNode cutTreeNode = null;
	/**
	 * Copy of the declaration object taken by a cut or copy. A paste first renames this object and
	 * then copies it again, so one stored copy can be pasted several times and each paste gets its
	 * own object.
	 */
	Object saveObject = null;
	/**
	 * Radio groups built by popCreateContent. doEditContentPopupDTD reads the position of the
	 * selected button in each group.
	 */
	ButtonGroup gpOccurence = null;
	ButtonGroup gpConnector = null;
	/**
	 * Name boxes placed in the XML popups. The matching insert actions read the chosen name from
	 * them.
	 */
	JComboBox cbAttribute = null;
	JComboBox cbElement = null;
	/**
	 * Content entry and declaration behind the last right-click in the element panel's list. A
	 * PANEL edit from the content popup writes to them.
	 */
	PMNode savePMNode = null;
	PMElementDecl savePMElementDecl = null;
	JTextField saveTextField = null;
	JPopupMenu savePopup = null;
	/**
	 * Tree and path of the last right-click. resetNode reads the user object from savePath before
	 * it dispatches most actions.
	 */
	TreePath savePath = null;
	JTree saveTree = null;
	/**
	 * Reset to 0 at each tree right-click. It becomes 1 when one of the three DTD group popups is
	 * shown.
	 */
	public int mode = 0;

	/**
	 * Bare constructor used by main, which then calls startMe itself with the command-line
	 * settings.
	 */
	public PMVisual()
	{ 
	}

	/**
	 * Applet entry point. It starts with case checking on, the Basic interface and debugging off,
	 * and passes the page path on to PMProto.
	 */
	public PMVisual (JApplet applet, String page)
	{
		final boolean gCase = true;
		final String gUi = "Basic";
		boolean gDebug = false;
		
		this.applet = applet;
		this.startMe(applet, this, page, gCase, gUi, gDebug, true);
	}

	/**
	 * Parses data's XML directory plus file through xmlTreeLoc, which also reads the referenced
	 * DTD. It then installs the parser's DTD and XML tree models in the visible trees. When a
	 * document was read, its DTD URL is split into data's DTD file and directory. Both tabs are
	 * then enabled and the side panels reset. The XML tab is selected when a document exists and
	 * the DTD tab otherwise, and any parse message is shown last.
	 */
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
		doc = null;

		// read xml
		String errMsg = null;
		if (fileMode == FILE_OPEN)
		{
			// The directory gets a trailing slash and is stored back, so that it joins the file
			// name directly. For example "/docs" and "a.xml" become "/docs/a.xml".
			if (!data.getXmlDir().equals(""))
			{
				String xmlDir = data.getXmlDir();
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
				errMsg = "Can not open " + xmlFilePath + ": " + ex.getMessage();
			}
		}

		// Setting the models clears the old selections; noUpdate keeps those events from the
		// selection handlers.
		noUpdate = true;
		// copy dtd into place
		dtdTree = pmTree.getDTDTree();
		trNew = xmlTreeLoc.getDTDTree();
		dtdTree.setModel(trNew.getModel());

		// copy xml into place
		xmlTree = pmTree.getXMLTree();
		xmlTree.setModel(xmlTreeLoc.getXMLTree().getModel());
		noUpdate = false;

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
				// getDirOnly keeps the final '/', so "schemas/a.dtd" gives the file "a.dtd" and
				// the directory "schemas/". A bare "a.dtd" gives an empty directory, which is then
				// replaced by the XML directory.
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
			// Row 0 is selected in each tree and the matching empty page is requested.
			// prepareToLoad skips a page that is already the current one.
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
			lastFocus = TREE;
		}

		// A returned error message is shown, and so is the exception when parsing throws.
		if (errMsg != null && !errMsg.equals(""))
		{
			showWarning("Dict1", "BadBad", true, errMsg);
		}
	}

	/**
	 * Same sequence as fileOpen() but parses from the given URL. The side panels are reset to
	 * their empty pages only when no document was read.
	 */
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
				errMsg = "Can not open " + url + ": " + ex.getMessage();
			}
		}

		noUpdate = true;
		// copy dtd into place
		dtdTree = pmTree.getDTDTree();
		trNew = xmlTreeLoc.getDTDTree();
		dtdTree.setModel(trNew.getModel());

		// copy xml into place
		xmlTree = pmTree.getXMLTree();
		xmlTree.setModel(xmlTreeLoc.getXMLTree().getModel());
		noUpdate = false;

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
			lastFocus = TREE;
		}

		if (errMsg != null && !errMsg.equals(""))
		{
			showWarning("Dict1", "BadBad", true, errMsg);
		}
	}

	/**
	 * Sends a new selection to the DTD or XML handler for the active tab. The path is stored
	 * before dispatch and compared by reference, so getting the same TreePath object again does
	 * nothing.
	 */
	void treeSelectionChanged(TreePath path)
	{
		if (path == null)
			return;
		if (path == lastTreePath)
			return;
		lastTreePath = path;

		if (getActiveTab() == TAB_DTD)
			dtdSelectionChanged(path);
		if (getActiveTab() == TAB_XML)
			xmlSelectionChanged(path);
	}

	/**
	 * An XML selection is handled like a double-click, which loads the matching page into CTPan2
	 * and fills it.
	 */
	void xmlSelectionChanged(TreePath path)
	{
		if (path == null)
			return;
		xmlDoubleClick(path);
	}

	/**
	 * Applies the XML root panel to the selected node. Its caption becomes the root-element text,
	 * the system-id field becomes the DTD file, and a new root Element of that name becomes the
	 * node's value. With no document a new ASCII one is made, marked standalone when no system id
	 * was given. When the document type is the placeholder name, or there is no type but a system
	 * id exists, the document is replaced by one with a DOCTYPE carrying NAME, URL and, if given,
	 * PUBLICID.
	 */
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
					// committed to the list; a chosen item comes back as its PMListData.
					text = obj.toString().trim();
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

			Document doc = null;
			doc = getDocument();
			if (doc != null)
			{
				// When a document is open, its own document type, DTD URL and public id replace
				// the values read from the system-id and public-id fields.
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
				if (url == null || url.equals(""))
					doc.setStandalone("yes");
			}
			Document docBad = doc;

			if (docType != null)
			{
				if (docType.compareTo(defaultDocType) == 0)
				{
					doc = new Document();
					setDocument(doc);
					doc.setEncoding("ASCII");
					Element doctype;
					doctype = doc.createElement(doc,
						Element.DOCTYPE, Name.create(text), null);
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
				doctype = doc.createElement(doc,
					Element.DOCTYPE, Name.create(text), null);
				doctype.setAttribute(Name.create("NAME"), Name.create(text));
				doctype.setAttribute(Name.create("URL"), Name.create(url));
				if (pub != null && !pub.equals(""))
					doctype.setAttribute(Name.create("PUBLICID"), Name.create(pub));
			}

			Element root;
			root = doc.createElement(doc,
				Element.ELEMENT, Name.create(text), null);


			// The node takes the plain-element kind used to create the root.
			uo.setType(Element.ELEMENT);
			uo.setValue(root);

			tree.setSelectionRow(0);        // force re-select
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mode 2 edits the selected attribute's value. Modes 1, 3, 4 and 5 insert an attribute and
	 * pass the mode on, and any other value does nothing.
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

	/**
	 * createXMLString returns an empty string when there is no document or it has no elements, so
	 * the source area is then cleared rather than left with old text.
	 */
	public void doViewXMLSource()
	{
		// display the document's xml source in the text area
		PMObject pm = pro.pmObjectForId("source-code");
		if (pm != null)
		{
			JTextArea ta = (JTextArea)pm.getObject();
			ta.setText(createXMLString());
			ta.setCaretPosition(0);

			setAttributeEditable("source-code", false, 14);
		}
		// Records that the source tab now shows XML, fresh, so that selecting the tab keeps it.
		lastSource = XML;
		xmlTouch = false;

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

	/**
	 * Returns the trimmed Extension field, or ".bak" when that field is not registered. An empty
	 * field gives an empty string, which fileSaveXML turns back into ".bak".
	 */
	String getBackupExtension()
	{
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

	/**
	 * Writes the connector and occurrence combos back to the PMNode behind the selected DTD node.
	 * A blank combo choice leaves its value at 0, so a field left empty stores 0 rather than
	 * keeping the old setting.
	 */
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

			obj.setOccurence(cOccurence);
			obj.setConnector(cConnector);
			setDirty(DTD);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Records the clicked DTD node type so that doEditInsertDTD can choose the kind and position
	 * of the next insert.
	 */
	void setMenu(int obj)
	{
		setActiveObject(obj);
	}
	
	/**
	 * Asks for a file name in a save dialog that starts in lastDir with the current file name. It
	 * saves only when the chosen name ends in XML, in any case. A cancelled dialog or another name
	 * leaves data unchanged, though lastDir still moves to the chosen directory. Nothing happens
	 * before the XML side has items or when no frame is found.
	 */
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

		final String title = pro.getDictionaryWord("Dict1",
			"XmlSaveAsTitle", true, "Save XML As...");

		fileDialog = new FileDialog(frame, title);
		fileDialog.setMode(FileDialog.SAVE);

		fileDialog.setDirectory(lastDir);
		String file = getFileOnly(data.getXmlFile());
		fileDialog.setFile(file);

		fileDialog.show();

		file = fileDialog.getFile();   
		if (file == null)
			return;
		String dir = fileDialog.getDirectory();
		lastDir = dir;	
		File f = new File(dir, file);

		boolean ok = false;
		if (file.toUpperCase().endsWith("XML"))
			ok = true; 
		if (ok == false)
			return;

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

	/**
	 * Builds and shows the popup for the active tab, then revalidates savePopup so the rebuilt
	 * entries are laid out and painted.
	 */
	public void treeRightMouse(JTree tree, TreePath path, int x, int y)
	{
		if (getActiveTab() == TAB_DTD)
		{
			treeRightMouseDTD(tree, path, x, y);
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

	/**
	 * Only the DTD tab has content popups. mode is TREE or PANEL and says which side the chosen
	 * connector and occurrence are written back to.
	 */
	public void doEditContentPopup(int mode)
	{
		if (getActiveTab() == TAB_DTD)
		{
			doEditContentPopupDTD(mode);
		}
	}

	/**
	 * Returns savePopup emptied for reuse. When popupBorder is set, or no popup exists yet, a new
	 * menu is made and stored in its place.
	 */
	JPopupMenu getPopup()
	{
		// reuse the existing popup unless a fresh one is needed
		if (savePopup != null && !popupBorder)
			savePopup.removeAll();
		else
			savePopup = new JPopupMenu("Popup");

		return savePopup;
	}

	/**
	 * Entity editing exists only on the DTD tab; mode 1 asks for an insert and other values an
	 * edit.
	 */
	public void doEditEntity(int mode)
	{
		if (getActiveTab() == TAB_DTD)
			doEditEntityDTD(mode);
	}

	/**
	 * Fills the entity panel from the node's PMEntity, leaving fields empty when the node has
	 * none, and locks the generated code area. For the five names that isReserved matches, the
	 * name and text are locked as well, so those entities cannot be renamed or changed here.
	 */
	void setEntity(String name, DefaultMutableTreeNode node)
	{
		PMEntity pe = (PMEntity)((PMUserObject)node.getUserObject()).getValue();
		String val = null;
		boolean par = false;
		String url = null;
		String pub = null;
		String ndata = null;
		String all = null;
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
		// entity-par is a checkbox, kind 25, so the flag is passed as a Boolean, which
		// setAttributeField unboxes.
		setAttributeField("entity-par", new Boolean(par), 25);
		setAttributeField("entity-text", val, 14);
		setAttributeField("entity-sysid", url, 12);
		setAttributeField("entity-pubid", pub, 12);
		setAttributeField("entity-ndata", ndata, 12);
		setAttributeField("entity-code", all, 14);

		setAttributeEditable("entity-code", false, 14);

		if (isReserved(name))
		{
			setAttributeEditable("entity-name", false, 12);
			setAttributeEditable("entity-text", false, 14);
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

	/**
	 * Serialises the current document with pretty output into memory and returns the text. An
	 * empty string means there is no document, it has no elements, or the save threw.
	 */
	String createXMLString()
	{
		try
		{
			Document doc = getDocument();
			if (doc == null)
				return "";
			if (doc.numElements() == 0)
				return "";

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			doc.setOutputStyle(XMLOutputStream.PRETTY);
			doc.save(doc.createOutputStream(baos));
			// ByteArrayOutputStream.toString decodes the bytes with the platform's default
			// charset.
			return baos.toString();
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
		// same way; the name after the last separator is returned, and a path with no separator
		// is returned unchanged.
		if (sep != '/')
			fullPath = fullPath.replace(sep, '/');
		int index = fullPath.lastIndexOf('/');
		if (index >= 0)
		{
			fullPath = fullPath.substring(index + 1);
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

	/**
	 * Fills the notations-group popup with Insert Notation, Sort Notations and Paste. resetNode
	 * dispatches on each item's name, not its label, so the labels can come from the dictionary
	 * while the names stay fixed.
	 */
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
	 * Sends attribute edits to the DTD or XML variant for the active tab; mode means different
	 * things on each side.
	 */
	public void doEditAttribute(int mode)
	{
		if (getActiveTab() == TAB_DTD)
			doEditAttributeDTD(mode);
		if (getActiveTab() == TAB_XML)
			doEditAttributeXML(mode);
	}

	/**
	 * Fills the DTD attribute panel from the node's PMAttribute, using CDATA and IMPLIED when the
	 * node has none. With enumerated values, the default combo lists them after a blank first
	 * entry so that no default can also be chosen. A non-empty default is shown in the default
	 * combo's editor. Otherwise that combo is emptied and its editor cleared. The name shown is
	 * the tree caption.
	 */
	void setAttribute(String caption,DefaultMutableTreeNode oNode)
	{
		PMAttribute oAtt;
		String name="";
		String val="";
		String presence="";
		String attType="";
		Object oValue=null;
		Vector vEnumVal=null;
		String attlist="CDATA";
		String code=null;
		try
		{
			PMUserObject oUser=(PMUserObject)oNode.getUserObject();
			if(oUser==null)
				return;
			attType="CDATA";
			val="";
			presence="IMPLIED";

			oAtt=(PMAttribute)(oUser.getValue());
			if(oAtt!=null)
			{
				name=oAtt.getName();	
				attType=PMAttribute.typeToString(oAtt.getType());
				presence=PMAttribute.presenceToString(oAtt.getPresence());
				vEnumVal=oAtt.getValues();
				oValue=oAtt.getDefault();
					if(oValue!=null)
					{
						if (oValue instanceof Name)
							val=oValue.toString();
						else val=oValue.toString();
					}
				code=oAtt.attDefToString(null);
				attlist="<!ATTLIST "+code+">";
			}
			// The name shown comes from caption, not from the attribute object.
			setAttributeField("attribute-name",caption,12);
			setAttributeField("attribute-atttype",attType,16);
			setAttributeField("attribute-code",code,14);
			setAttributeEditable("attribute-code",false,14);
			
			if(vEnumVal==null)
				loadAttributeList("attribute-default","   ",16);
			else
			{
				loadAttributeList("attribute-default",vEnumVal,16);
				// Add blank
				PMObject pmobj=pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					PMListData ld=new PMListData("   ","1");
					cb.insertItemAt(ld, 0);
				}
			}
			loadAttributeList("attribute-values",vEnumVal,16);
			if(val.equals("")==false)
			{
				setAttributeField("attribute-default",val,16);
				PMObject pmobj=pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					cb.getEditor().setItem(val);
				}
			}
			else
			{
				PMObject pmobj=pro.pmObjectForId("attribute-default");
				if(pmobj!=null)
				{
					PMJComboBox cb=(PMJComboBox)pmobj.getObject();
					cb.removeAllItems();
					cb.getEditor().setItem(val);
				}
			}

		
			setAttributeField("attribute-presence",presence,16);
			PMObject pmobj=pro.pmObjectForId("attribute-name");
			if(pmobj==null)
				return;
			JComponent c=(JComponent)pmobj.getObject();
			if(c==null)
				return;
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
		PMObject pmobj=pro.pmObjectForId("Tree");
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
		if(dir.endsWith("\\")==false && dir.endsWith("/")==false)
		{
			dir+="/";
			data.setDtdDir(dir);
		}
		// The whole name written to is tested, as a URL open keeps the scheme and host in the
		// directory. Only these two spellings of the scheme are detected.
		String res=data.getDtdDir()+data.getDtdFile();
		if(res.indexOf("HTTP://")!=-1 || res.indexOf("http://")!=-1)
		{
			//write to an URL not possible; nothing is written, so the DTD stays dirty
			showWarning("Dict1","WriteHttp1",true,"Can not write to an URL. Choose File Save As... and save the file on local system.");
			return;
		}
		String outFileName=data.getDtdDir()+data.getDtdFile();
		dtdtree=(PMXmlTree)pmobj.getObject();
		if(dtdtree==null)
			return;
		// Make a backup of old file
		file1=new File(outFileName);
		if(file1.exists())
		{
		// make backup file
			String outFileNameBak=outFileName+".bak";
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
	        file1 = new File(outFileName);
		// traverseTree starts at the root's children and writes one declaration per line, followed
		// by lineSep.
		try(FileWriter fw = new FileWriter(file1)){
			traverseTree(oRoot,fw);
			fw.flush(); 
			fw.close();
			dtdDirty=false; 
		}catch(IOException e)
		{
			System.err.println("FileStreamsTest: "+e);
			e.printStackTrace();
			showWarning("Dict1","WriteFile1",true,"The file could not be written and is not saved. Choose File Save As... to save it elsewhere.");
		}
	}
	/**
	 * Applies the notation panel to the selected DTD node, either inserting a new notation after
	 * it (type 1) or updating it. The name must be non-blank, unused unless unchanged, and start
	 * with a letter, '_' or ':'. A public or system id is also needed. An insert becomes an update
	 * when the node's caption is still "New Notation" or starts with the copy prefix, or when
	 * setFirstPass shows the previous run just inserted.
	 */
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
			PMXmlJTreeDTD tree=getTreeDTD();
			if(tree==null)
				return;
				
			TreePath treepath=tree.getSelectionPath();
			if(treepath==null)
				return;
			
			// The row is read before any insert, so an inserted node's row is this row plus one.
			int iActualRow=tree.getRowForPath(treepath);
			DefaultMutableTreeNode oSelected=(DefaultMutableTreeNode)treepath.getLastPathComponent();
			if(oSelected==null)
				return;
			oUser=(PMUserObject)oSelected.getUserObject();
			if(oUser==null)
				return;
				
			oNot=(PMNotation)(oUser.getValue());
			String old="";
			if(oNot!=null)
				old=oUser.getCaption();
			else
			{
				// No notation object means the node is a placeholder, as after doEditInsertDTD, so
				// it is edited in place and given a new PMNotation.
				type=2;
				old=oUser.toString();
			}
				
				
				
			String newWord=pro.getDictionaryWord("Dict1","NewNot",true,"New Notation");
			String copyPrefix=pro.getDictionaryWord("Dict1","CopyNot",true,"Copy of ");
				
			PMObject pmobj=pro.pmObjectForId("notation-name");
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
					// The duplicate check is skipped only for an edit that keeps the same name, so
					// renaming to another existing notation is refused.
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
			pmobj=pro.pmObjectForId("notation-pubid");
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
			pmobj=pro.pmObjectForId("notation-sysid");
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
			if(pubid==null && url==null)
			{
				showWarning("Dict1","MsgNot3",true,"A notation should have a public and/or system identifier entered.");
				return;
			}
			
			
			if(type==1)
			{
				// Example: type 1 on a node captioned "New Notation" or "Copy of x" fills that
				// node rather than adding a second notation beside it.
				if(newWord.compareTo(old)!=0 && old.startsWith(copyPrefix)==false)
				{
					if (setFirstPass)
						type=2;
				}
				else type=2;
			}
			// calculer si on est en creation ou en modif
			setFirstPass=false;
			// The flag is cleared here and raised again only by an insert, so just the edit right
			// after an insert is folded into the new node.
			if(type==1)
			{
				oNot=new PMNotation(name);
				DefaultMutableTreeNode oNewNode=new DefaultMutableTreeNode(name,true);
				oUser=new PMUserObject(name,oNewNode,4,null);
				oNewNode.setUserObject(oUser);
				DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
				// masterNode is the selected node's parent, set by dtdDoubleClick, so the new
				// notation goes right after the selection among its siblings.
				int iChild=masterNode.getIndex(oSelected);
				model.insertNodeInto(oNewNode,masterNode,iChild+1);// insert after the selected node
				bNewItem=true;
				tree.expandPath(treepath);
				String cle="NOTATION_"+name;
				// Registered under "NOTATION_" plus the name so that itemExist and later renames
				// can find it.
				xmlTreeLoc.dtdElem.put(cle,oNewNode);// hashtable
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
				// insertNewNode moves the table key from the old name to the new one, and does
				// nothing when the name did not change.
				insertNewNode("NOTATION_",name,old,oSelected);
					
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
			// After an insert the new node sits on the row below the old selection, so that row is
			// selected.
			if(bNewItem)
				tree.setSelectionRow(iActualRow+1);
			DefaultTreeModel model=(DefaultTreeModel)tree.getModel();
			model.reload(oSelected);	
			treepath=tree.getSelectionPath();
			lastTreePath=treepath;
			tree.makeVisible(treepath);
			tree.validate();
			tree.repaint();
			setDirty(DTD);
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
		// Type 1 and 2 swap the selected node with its previous or next sibling through the model.
		// Type 3 deletes it after a YES confirmation and removes its table key. Nodes of type 3,
		// 5, 9, 10 or 7 are left alone. The DTD is marked dirty only when something moves or is
		// removed.
		Object oElem=null;

		try
		{
			JTree tree=getTreeDTD();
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
					// The node is removed straight from its parent and reinserted through the
					// model at the new index. The reload then refreshes the view for both changes,
					// and the row above is selected.
					oUpperNode.remove(iPos);
					DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
					model.insertNodeInto(oItem,oUpperNode,iPos-1);
					model.reload(oUpperNode);
				}
				tree.setSelectionRow(iActualRow-1);
				setDirty(DTD);
				return;
			case 2: // shift down
				if(iPos+1==childcount)
					return;
				{
					oUpperNode.remove(iPos);
					DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
					model.insertNodeInto(oItem,oUpperNode,iPos+1);
					model.reload(oUpperNode);
				}
				tree.setSelectionRow(iActualRow+1);
				setDirty(DTD);
				return;
			case 3: // delete
				// Only YES goes on. No, Cancel or closing the dialog keeps the item.
				if(JOptionPane.showConfirmDialog(this,makeDialogMsg(pro.getDictionaryWord("Dict1","ConfirmDelete",true,"Do you want to delete this item ?")))!=JOptionPane.YES_OPTION)
					return;
					
				// Deleting an element clears its attribute definitions and content model, and
				// drops vElemAvail so the element lists are rebuilt without it.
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

				// An attribute is removed from the declaration held by its parent element node.
				// Its key prefix stays empty, so the table removal below uses the bare caption.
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
				// The table key is the kind prefix plus the caption, for example "ENTITY_nbsp".
				// Setting the user object's value to null leaves the removed node with no object.
				if(oUser!=null)
				{
					String cle=s+oUser.getCaption();
					xmlTreeLoc.dtdElem.remove(cle);
					oUser.setValue(oElem);// mise a null pour eliminer ds les autres tables
					oElem=null;
				}
				DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
				model.reload(oUpperNode);
				noUpdate=false;
				// After a delete, removing a middle child leaves its follower on the same row and
				// selects it. Removing the last or only child selects the row above.
				if(childcount>1)
				{
					if(iPos<childcount-1)// on efface un noeud intermediaire -> se mettre sur la ligne de meme niveau
						tree.setSelectionRow(iActualRow);
					else tree.setSelectionRow(iActualRow-1);
				}
				else tree.setSelectionRow(iActualRow-1);
				setDirty(DTD);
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
	/**
	 * Finds the DTD JTree through the Tree object and caches it. Returns null while Tree is not
	 * registered. Once cached, the same tree is returned until initGlobal clears it.
	 */
	PMXmlJTreeDTD getTreeDTD()
	{
		
		if(trDTD==null)
		{
			PMObject pmobj=pro.pmObjectForId("Tree");
			if(pmobj==null)
				return null;
			PMXmlTree dtdtree=(PMXmlTree)pmobj.getObject();
			if(dtdtree==null)
				return null;
			trDTD=dtdtree.getDTDTree();
		}
		return trDTD;
	}
	/**
	 * Moves focus between the DTD tree and the last form field, and records the new side. With
	 * lastFocus at TREE and no lastComponent, it returns without changing anything.
	 */
	public void doViewToggleDTD()
	{
		String warn="";
	
		if(lastFocus==TREE)
		{
			warn="Panel";
			if(lastComponent==null)
				return;
			lastComponent.requestFocus();
		}
		else
		{
			warn="Tree";
			getTreeDTD().requestFocus();
		}
		// Flips between TREE and PANEL after each toggle.
		if(lastFocus!=TREE)
			lastFocus=TREE;
		else lastFocus=PANEL;
	}
	/**
	 * Sorts the children of the selected group or element by caption, in ascending String order,
	 * through the tree model. Nodes of type 4, 6, 10, 7, 8 or 2 are not sorted. An element's first
	 * child is its content model and stays first, so an element sort starts at index 1 and needs
	 * at least three children.
	 */
	void doViewSortDTD()
	{
		boolean bFound=false;



		try
		{
			JTree tree=getTreeDTD();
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

			if(iTypeItem==4 || iTypeItem==6 || iTypeItem==10 || iTypeItem==7 || iTypeItem==8 || iTypeItem==2)
				return;				

			DefaultMutableTreeNode oUpperNode=oItem;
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
				count=1;
			}
				
					
				
			setDirty(DTD);
			DefaultTreeModel model=(DefaultTreeModel)(tree.getModel());
			PMUserObject oUserFrom=null;
			bFound=true;
			// Each pass fixes index i by swapping any smaller caption found later into it. For
			// example, b, c, a becomes a, c, b after i=0 and a, b, c after i=1. Both nodes are
			// removed and the lower index is reinserted first, so the second insert lands exactly
			// at j, and the user objects are set again afterwards.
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
	/**
	 * Saves the side of the active tab; each save runs only when that side is dirty.
	 */
	public void doFileSave()
	{
		if(getActiveTab()==TAB_DTD)
			doFileSaveDtd();
		if(getActiveTab()==TAB_XML)
			doFileSaveXml();
	}
	/**
	 * Builds the popup for the clicked DTD node's type. The three group roots get insert, sort and
	 * paste and set mode to 1. Elements, attributes, entities and notations get their edit menus.
	 * A content entry gets the connector and occurrence popup, which shows itself. Types 10 and 7
	 * show nothing, and any other type only records itself through setMenu.
	 */
	public void treeRightMouseDTD(JTree tree,TreePath treePath,int x,int y)
	{
		int typ;
		if(treePath==null)
		{
			return;
		}
		mode=0;
		JPopupMenu pop=getPopup();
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
				popCreateContent(tree,pop,oItem,TREE,x,y);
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

	/**
	 * Walks up from the registered VisualFrame to the first Frame. A JFrame is itself a Frame, so
	 * the first loop step returns it.
	 */
	protected Frame getFrame()
	{
		PMObject pmobj=pro.pmObjectForId("VisualFrame");
		if(pmobj==null)
			return null;
		JFrame f=(JFrame)pmobj.getObject();
		if(f==null)
			return null;
		Component c=f;
		while(c!=null)
		{
			if(c instanceof Frame)
				return((Frame)c);
			c=c.getParent();
		}
		return null;
	}

	/**
	 * type matters only on the DTD tab; the XML root edit reads everything from the panel.
	 */
	public void doEditRoot(int type)
	{
		if(getActiveTab()==TAB_DTD)
			doEditRootDTD(type);
		if(getActiveTab()==TAB_XML)
			doEditRootXML();
	}
	/**
	 * Fills the XML root panel. root-element lists every declared element name in sorted order
	 * except sRootName, or is made editable when there are none. With a document, the doctype,
	 * system id (gSystemId when the DTD URL is empty) and public id are shown read-only. Without a
	 * document, only gSystemId is shown.
	 */
	void setRoot(String sRootName)
	{
		boolean foundOne=false;
		Vector vEnumVal=new Vector();

		try
		{

			Vector vEnum=loadElementNames("ELEMENT_",sRootName,true);
			if(vEnum.size()>0)
			{
				loadAttributeList("root-element",vEnum,16);
				foundOne=true;
			}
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
		// Asks for a tag name and walks the XML tree from its root through findDownTree, which
		// selects the first element with exactly that tag. A cancelled or blank answer does
		// nothing.
		JTree tree;
		DefaultMutableTreeNode oItem;
		String findName=null;

		findName=JOptionPane.showInputDialog(this,"Enter a Name to search");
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
	/**
	 * Copy works only on the DTD tab; the XML popup's copy item reaches this method and ends here.
	 */
	public void doEditCopy()
	{
		if(getActiveTab()==TAB_DTD)
			doEditCopyDTD();
		
	}

    /**
     * Manage the Open XML URL Menu Item with a dialog box
     */
    public void doFileOpenXmlUrl() {
        // Ask to save
        if (xmlDirty) {
            // askSaveXML returns NO when the user chooses to discard changes. Only CANCEL stops
            // the open.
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
            // Only answers ending in XML, in any case, are accepted, and a malformed URL ends the
            // action without a message.
            if (!sAnswer.toUpperCase().endsWith("XML")) {
                return;
            }

            // Load the URL
            URL pathXML = null;
            try {
                pathXML = new URL(sAnswer.trim());
            } catch (MalformedURLException e) {
                return;
            }

            // split file and dir
            String sXmlFile = getFileOnly(pathXML.toString());
            String sXmlDir = getDirOnly(pathXML.toString());
            data.setXmlFile(sXmlFile);
            data.setXmlDir(sXmlDir);
            data.setDtdFile("");
            data.setDtdDir("");
            fileMode = FILE_OPEN;
            // As in doFileOpenXml, names from the previous DTD are kept out of the lists.
            xmlTreeLoc.dtdElem.clear();
            vElemAvail = null;
            fileOpen(pathXML);
            // The freshly opened document counts as clean, and any source text shown earlier as
            // stale.
            xmlDirty = false;
            xmlTouch = true;

            prepareToLoad(appPath + "vis-nil.xml", "CTPan");
            prepareToLoad(appPath + "xml-nil.xml", "CTPan2");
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
        int childCount = treeModel.getChildCount(mLast);
        for (int i = 0; i < childCount; i++) {
            PMDefaultMutableTreeNode child = (PMDefaultMutableTreeNode)
                                           treeModel.getChild(mLast, i);
            if (treeModel.isLeaf(child)) {
                continue;
            }
            collapseAll(tree, treeModel, child);
        }
    }

    /**
     * Create a popup with JMenuItem for DTD view
     * @param JPopupMenu
     */
    public void popCreateElements(JPopupMenu pop) {
        // Elements-root popup with the same three entries as the notations popup, named
        // insert-elements, sort and paste for resetNode.
        String sDict = "";

        // item
        sDict = pro.getDictionaryWord("Dict1", "PopInsEle", true, "Insert Element");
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
        // Entities-root popup: insert-entities, sort and paste, which resetNode maps to an insert
        // after, a sort and a paste.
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
        // On any other tab nothing happens.
        if (getActiveTab() == TAB_DTD) {
            doFileSaveAsDtd();
        }
        if (getActiveTab() == TAB_XML) {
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

            // Selects the welcome tab before loading the help page into CTPan0. Nothing happens if
            // TabPane is not registered.
            tabPane.setSelectedIndex(TAB_WELCOME);
            pro.doXMLAction(appPath + "vis-help.xml", "CTPan0");
        }
    }

    /**
     * Manage the File Save as for DTD
     */
    public void doFileSaveAsDtd() {
        // Like doFileSaveAsXml but for the DTD. It requires dtdItems, accepts only names ending in
        // DTD, stores the file and directory in data and saves through fileSaveDTD. The saved file
        // name then becomes gSystemId, the system id offered on the XML root panel.
        try {
            if (!dtdItems) {
                return;
            }
            fileMode = FILE_SAVE;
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

            fileDialog.show();

            String sFile = fileDialog.getFile();
            if (sFile == null) {
                return;
            }

            String sDirectory = fileDialog.getDirectory();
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
        if (getActiveTab() == TAB_DTD) {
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
    int findDownTree(PMXmlJTree treeXML, DefaultMutableTreeNode nodTop,
                     String sSearch, int iRow) {
        // iRow counts nodes in pre-order from the starting row, as if every node were shown. A
        // match is selected and -1 returned. Otherwise the last count is returned so the caller
        // can continue from it. Type 0 nodes hold XML elements, and their tag names are compared
        // exactly.
        try {
            Enumeration e = nodTop.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode nodMid = (DefaultMutableTreeNode)
                                                e.nextElement();

                iRow += 1;

                PMUserObject poMid = (PMUserObject) nodMid.getUserObject();

                if (poMid.getType() == 0) { // found an element
                    Element elemMid = (Element) poMid.getValue();
                    String sName = elemMid.getTagName().toString();
                    if (sName.compareTo(sSearch) == 0) {
                        int iIndex = nodTop.getIndex(nodMid);
                        // The rows counted include those of collapsed nodes, so the match is
                        // also selected by its path, which shows it.
                        treeXML.setSelectionPath(new TreePath(nodMid.getPath()));
                        // is expand
                        if (treeXML.isCollapsed(iRow)) {
                            treeXML.expandRow(iRow);
                        }
                        return -1;
                    }
                }

                // A row passed without a match is collapsed when it is expanded.
                if (treeXML.isExpanded(iRow)) {
                    treeXML.collapseRow(iRow);
                }

                // look down the tree
                if (nodMid.getChildCount() > 0) {
                    iRow = findDownTree(treeXML, nodMid, sSearch, iRow);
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
        // Renames element references from sOld to sNew in the content models of the declarations
        // under the type 9 children of the root. A rename also changes the caption of the first
        // matching entry under the element's content-model node, which must be the element's first
        // child and of type 7. Each rename marks the DTD dirty and drops vElemAvail.
        JTree treeDTD = getTreeDTD();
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
                    if (node.getType() != PMNode.ELEMENT) {
                        continue;
                    }
                    // Only the first matching ELEMENT node in each declaration is renamed, because
                    // of the break below.
                    if (node.getName().compareTo(sOld) == 0) {
                        // replace it
                        node.setName(sNew);
                        setDirty(DTD);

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
        // Depth first over the XML tree. Each type 0 node whose element tag equals sOldName gets
        // the new caption and a NAME attribute set to sNewName. xmlDirty is set directly, without
        // the save controls that setDirty enables.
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
                sb.append("&#34;");
            } else { // Is this a double byte
                if (cMid[x] > 0x7f) {
                    sb.append("&#" + (int) cMid[x] + ";");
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
        // Builds the popup for an XML element node. When a declaration exists for its caption, it
        // offers a box of declared attributes not yet present and a box of the content-model names
        // that elementToIncluded allows, each box followed by its insert item. Shift, cut, copy,
        // paste and delete always follow. A border is added when either box appears.
        String sDict = "";
        boolean bAttributes = false;

        popupBorder = true;
        PMElementDecl elementDecl = findElementDecl(nodLeaf.toString());

        PMDtdPopupListener popList = new PMDtdPopupListener(this);
        PMDtdPopupKeyListener popKeyList = new PMDtdPopupKeyListener(this);

        if (elementDecl != null) {
            // box
            JComboBox cb = new JComboBox();
            cbAttribute = null;
            Vector vAttDefinitions = elementDecl.getAttDefinitions();
            if (vAttDefinitions != null) {
                for (int n = 0; n < vAttDefinitions.size(); n++) {
                    PMAttribute attNode = (PMAttribute) vAttDefinitions.
                                          elementAt(n);
                    String sAttributeName = attNode.getName();
                    // test if it is there
                    if (attributeIsThere(nodLeaf, sAttributeName)) {
                        continue;
                    }
                    // load the available attribute for insertion
                    cb.addItem(sAttributeName);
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
        if (getActiveTab() == TAB_DTD) {
            doEditNotationDTD(iState);
        }

    }

    /**
     * Shift selected item to new location in tree or delete the selected item
     * for the XML and DTD view
     * @param int
     */
    public void doViewShift(int iState) {
        // noUpdate is raised around the move or delete and lowered after it, which also overrides
        // the reset done inside the delete paths.
        if (getActiveTab() == TAB_DTD) {
            noUpdate = true;
            doViewShiftDTD(iState);
            noUpdate = false;
        }
        if (getActiveTab() == TAB_XML) {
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
        // Fills the notation panel from the node's PMNotation. A node whose caption equals the
        // "New Notation" dictionary word also gets the name text selected, ready to be typed over.
        String sDict = "";
        boolean bNew = false;

        sDict = pro.getDictionaryWord("Dict1", "NewNot", true, "New Notation");
        if (sTreeNodeName.compareTo(sDict) == 0) {
            bNew = true;
        }

        String sNotaUrl = null;
        String sNotaPubId = null;
        String sNotaCode = null;

        // retrieve the saved Notation
        PMUserObject po = (PMUserObject) nodLeaf.getUserObject();
        // Retrieve the saved Notation and extract info
        PMNotation poselect = (PMNotation) po.getValue();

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
                lastComponent = comp;
            }
        }

    }

    /**
     * Manage the Save Menu item
     */
    public void doFileSaveXml() {
        // Saves only when the XML side is dirty. fileSaveXML itself sends unnamed and working-file
        // saves to Save As. The inner catch also turns an exception from it into a Save As dialog.
        try {
            if (!xmlDirty) {
                return;
            }

            String sXmlFile = data.getXmlFile();
            String sXmlDir = data.getXmlDir();

            try {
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
        if (getActiveTab() == TAB_DTD) {
            doEditFindDTD();
        }
        if (getActiveTab() == TAB_XML) {
            doEditFindXML();
        }

    }

    /**
     * Make external Identifiers
     * @param String
     * @param String
     */
    String makeExternalIdentifiers(String sPubLit, String sSystLit) {
        // Builds an external id. With a public literal it gives PUBLIC and that literal, plus the
        // system literal when it is non-empty; otherwise SYSTEM and the system literal. For
        // example ("", "a.dtd") gives SYSTEM "a.dtd", and ("-//X", "") gives PUBLIC "-//X".
        String sExternalId = "";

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
    void insertNewNode(String sPrefix, String sNewName, String sOldName,
                       DefaultMutableTreeNode nodRenamed) {
        if (sOldName.compareTo(sNewName) == 0) {
            return;
        }

        // Keys are the kind prefix followed by the node name. For example, renaming title to head
        // with prefix ELEMENT_ removes "ELEMENT_title" and maps "ELEMENT_head" to nodRenamed.
        String sTreeString = sPrefix + sOldName;
        xmlTreeLoc.dtdElem.remove(sTreeString);
        sTreeString = sPrefix + sNewName;
        xmlTreeLoc.dtdElem.put(sTreeString, nodRenamed);
    }

    /**
     * Manage the Sort Menu Item
     */
    public void doViewSort() {
        if (getActiveTab() == TAB_DTD) {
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
        // GROUP nodes only open or close groups and are never offered as elements.
        if (nodeCompare.getType() == PMNode.GROUP) {
            return false;
        }

        // Decides whether this entry's name may be added again under nodLeaf. A repeatable entry
        // always may. A name not yet among the children may. A name already present may only when
        // an enclosing group, found from this entry's position in the list, is itself repeatable.
        String sElementName = nodeCompare.getName();
        int iPmAmount = 0;
        int cntElement = nodLeaf.getChildCount();

        int occurence = nodeCompare.getOccurence();
        // accept as many elements in the list as possible
        if ( (occurence == PMNode.ONEORMORE) ||
            (occurence == PMNode.ZEROORMORE)) {
            return true;
        }

        // Children are matched to the entry name ignoring case.
        for (int i = 0; i < cntElement; i++) {
            DefaultMutableTreeNode treeNodLeaf = (DefaultMutableTreeNode)
                                                 nodLeaf.getChildAt(i);
            String sTreeUserLabel = treeNodLeaf.toString();
            if (sTreeUserLabel.equalsIgnoreCase(sElementName)) {
                // The scan starts at depth 1, adds one at each group start and subtracts one at
                // each group end. The end that brings it to 0 closes the group holding the entry.
                // For START, a, b, END with +, an existing a is still offered because that END is
                // repeatable.
                iPmAmount = 1;
                // descend in the node list starting at the node
                for (int j = vNodeList.indexOf(nodeCompare) + 1; j < vNodeList.size(); j++) {
                    PMNode node = (PMNode) vNodeList.elementAt(j);
                    if (node.getType() == PMNode.GROUP) {
                        if (node.getStyle() == PMNode.START) {
                            iPmAmount += 1;
                        } else {
                            iPmAmount -= 1;
                            if (iPmAmount == 0) {
                                occurence = node.getOccurence();
                                if ( (occurence == PMNode.ONEORMORE) ||
                                    (occurence == PMNode.ZEROORMORE)) {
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
        return true;
    }

    /**
     * Dispatch a popup menu action by its item name
     * @param String
     */
    public void resetNode(String sName) {
        // content-modify-2 comes from the element list popup (PANEL), which never sets savePath,
        // so it is handled before savePath is read. The popup is dropped so the next one is built
        // fresh.
        if (sName.equals("content-modify-2")) {
            doEditContentPopup(PANEL);
            savePopup.setVisible(false);
            savePopup = null;
            pro.validate();
            pro.repaint();
            return;
        }
        // For every other action name, a tree right-click must have set savePath first.
        PMUserObject po = (PMUserObject) ( (DefaultMutableTreeNode)
                                          savePath.getLastPathComponent()).
                          getUserObject();

        getActiveObject();

        if (sName.equals("insert-elements")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-notations")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-entities")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-notation")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-entity")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-element")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-attributes")) {
            // insert-attributes passes 3, which doEditInsertDTD turns into a child attribute of
            // the selected element.
            doEditInsert(3);
        } else if (sName.equals("insert-attribute")) {
            doEditInsert(POS_AFTER);
        } else if (sName.equals("insert-attribute-xml-1")) {
            // XML attribute inserts use mode 4 from an attribute node's popup, which adds to that
            // node's parent element, and mode 5 from an element's popup, which adds to that
            // element.
            doEditAttribute(4);
        } else if (sName.equals("insert-attribute-xml-2")) {
            doEditAttribute(5);
        } else if (sName.equals("insert-element-xml")) {
            doInsertXmlElement(cbElement);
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
            doEditContentPopup(TREE);
            savePopup.setVisible(false);
            pro.validate();
            pro.repaint();
        }
    }

    //->XML Attribute input
    void doEditAttributeXMLModify() {
        // Writes the attribute panel's value into the element held by the selected attribute node.
        // The node's caption is the attribute name. Its declared type is looked up in the
        // declaration named by the parent node's caption.
        JTree treeXML;
        DefaultMutableTreeNode nodeParent;
        PMUserObject userParent;
        PMElementDecl ed;
        PMAttribute attr;
        int n;
        String value ="";
        int type=0;

        try {
            treeXML = getTreeXML();
            if (treeXML == null) return;
            TreePath p = treeXML.getSelectionPath();
            if (p == null) return;
            n = treeXML.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            Element elem = (Element) u.getValue();

            nodeParent = (DefaultMutableTreeNode)node.getParent();
            if (nodeParent == null) return;
            userParent = (PMUserObject)nodeParent.getUserObject();
            if (userParent == null) return;

            ed = findElementDecl(userParent.getCaption());
            if (ed != null) {
                attr = ed.findAttribute(u.getCaption());
                if (attr != null) type = attr.getType();
            }

        	// ENUMERATION is an attribute with a value list. The editor text is read, not the
        	// selected item, so typed text is accepted. Type stays 0 when no declaration or
        	// attribute is found, and then the text field is used.
        	if (type==PMAttribute.ENUMERATION) { //Attribute with a value list
        		PMObject o=pro.pmObjectForId("attribute-values");
        		if (o!=null) {
        			JComboBox cb = (JComboBox)o.getObject();
        			if (cb!=null) {
        				value=cb.getEditor().getItem().toString();
        			}
                }
            }
			else {
        		PMObject o=pro.pmObjectForId("attribute-value");
        		JTextField f=null;
        		if (o!=null) {
        			f=(JTextField)o.getObject();
        			if (f!=null) {
        					value = f.getText();
        			}
        		}
        	}
        	elem.setAttribute( Name.create(u.getCaption()), value );

            // XML edits mark the XML side dirty; the DTD edits here mark the DTD side.
            setDirty(XML);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    Vector loadElementNames(String baseName, String curName) {
        //return Vector of element names retreived from xmlTreeLoc.dtdElem
        //exclude the string curName from the element list

        return loadElementNames(baseName,curName,false);
    }

    /**
	 * Transform a string to a value
	 * Value are: ANY, EMPTY, ELEMENTS
	 *
	 */
	public int stringToContentType(String s) {
		// Matching ignores case. Any other text falls back to EMPTY, and a null
		// string throws.
		s=s.toUpperCase();
		if (s.equals("ANY")) return PMElementDecl.ANY;
		if (s.equals("EMPTY")) return PMElementDecl.EMPTY;
		if (s.equals("ELEMENTS")) return PMElementDecl.ELEMENTS;
		return PMElementDecl.EMPTY;
	}

    /**
     * Collects the table keys that start with baseName, strips the prefix and skips curName.
     * Sorted mode inserts each name before the first larger one, or appends it when it is larger
     * than the last. For example "ELEMENT_b", "ELEMENT_a", "ELEMENT_c" give a, b, c. Returns null
     * when xmlTreeLoc or its table is missing.
     */
    Vector loadElementNames(String baseName, String curName, boolean bSorted ) {
        //return Vector of element names retreived from xmlTreeLoc.dtdElem
        //exclude the string curName from the element list
        //if bSorted is true enumerate elements in alpha seq

        String name;
        int baselen;
        boolean bSame;
        Vector v;

        if (xmlTreeLoc == null) return null;
        v = new Vector();
        baselen = baseName.length();

        if (xmlTreeLoc.dtdElem == null) return null;
        Enumeration ee = xmlTreeLoc.dtdElem.keys();
        while (ee.hasMoreElements()) {
            name = (String)ee.nextElement();
            if (!name.startsWith(baseName)) continue;
            name = name.substring(baselen);
            if (curName!=null) {
                if (name.compareTo(curName)==0) continue;
            }
            //Check Before insert
            if (!bSorted) {
                v.addElement(name);
            }
            else {
                //Insert in order
                if (v==null) {
                    v.addElement(name);
                }
                else if (v.size()==0) {
                    v.addElement(name);
                }
                else {
                    bSame=false;
                    if (name.compareTo((String)v.lastElement())>0) {
                        v.addElement(name);
                    }
                    else {
                        for (int i=0;i<v.size();i++) {
                            if (name.compareTo((String)v.elementAt(i))<0) {
                                v.insertElementAt(name,i);
                                bSame=true;
                                break;
                            }
                        }
                        if (!bSame) v.addElement(name);
                    }
                } //else
            }
        } //while
        return v;
    }

    public void doDumpDTD() {
    }

    /**
     * Sets the caption and value of the selected DTD node to the trimmed element-name text. A
     * blank name shows a warning and changes nothing.
     */
    public void doEditRootDTD(int inser) {
        JTextField te;

        try {
            JTree treeDTD = getTreeDTD();
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            PMUserObject u = (PMUserObject) node.getUserObject();

            PMObject o=pro.pmObjectForId("element-name");
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
	                String s = te.getText();
    	            if (s.trim().equals("")) {
	            		showWarning("Dict1","MsgRoot1",true,
	            					"A root name is required. Enter the name of an element "+
	            					"as the root name and try again.");
    	        		return;
	            	}
    	            s = s.trim();
	            	u.setCaption(s);
    	            u.setValue(s);
            	}
            }

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            setDirty(DTD);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Applies the element panel to the selected DTD node, inserting a new declaration after it
     * (inser 1) or renaming and retyping it. A new element gets a Content Model child holding an
     * EMPTY model, is registered under "ELEMENT_" plus its name, and goes into masterNode after
     * the selection. A rename moves the table key and renames references in DTD content models and
     * XML nodes through replaceContent. Both paths set the content type and drop vElemAvail.
     */
    public void doEditElementDTD(int inser) {
        //insert also edit
        //If inser==1 insert else edit
        PMElementDecl ed;
        String name,oldName;
        String
	        s,copyPrefix,np;
        JComboBox cb ;
        int n,t;
	     JTextField te;

        try {
            PMXmlJTreeDTD treeDTD = getTreeDTD();

            if (treeDTD == null) return;
            oldName = "";
            name = "";
            t= 0;
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            n = treeDTD.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;

            ed = (PMElementDecl) u.getValue();
            if (ed!=null) oldName = u.getCaption();
            else {
                inser = 2;
                oldName = u.toString();
            }

            //Get Default values for inser
            np = pro.getDictionaryWord("Dict1","NewElem",true,"New Element");
            copyPrefix = pro.getDictionaryWord("Dict1","CopyEle",true,"Copy of ");

            PMObject o=pro.pmObjectForId("element-name");
            //Process flds
            te =null;
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
               		s=te.getText();
               		if (s.trim().equals("")) {
	               	 	showWarning("Dict1","MsgEle1",true,
	               	 				"An element name is required. Enter a unique name and try again.");
   		     			return;
               		}
	                s=s.trim();
                	// An edit that keeps the same name skips the duplicate check. Any other name
                	// already in the table is refused.
                	if (s.equals(oldName) && inser!=1) ;
	                else if (xmlTreeLoc.itemExist("ELEMENT_", s)) {
   	             	    showWarning("Dict1","MsgEle2",true,
   	             	    			"This element is already define. Choose another element name and try again.");
    	                return;
                    }
                    else vElemAvail=null; //Force Build of Available element name
    	            if (!validName(s)) {
    	            	showWarning("Dict1","MsgName1",true,
    	            				"Enter a valid name.\nA name must start with a letter or ':' or '_'.");
        	            return;
    	            }
        	        name = s;
        	    }
    	    }
    	    o=pro.pmObjectForId("element-type");
    	    if (o!=null) {
    	    	cb=(JComboBox)o.getObject();
    	    	if (cb!=null) {
   	             	s = ((PMListData)cb.getSelectedItem()).getText().trim();
					if (!s.equals("")) {
	    	            t=stringToContentType(s);
	                }
    	        }
    	   }

    	   // Same folding rule as for notations: an insert from a placeholder caption, from a copy
    	   // caption, or straight after another insert edits the node in place.
    	   if (inser==1) {
        	    if ((np.compareTo(oldName)==0) || (oldName.startsWith(copyPrefix))) {
            		inser = 2;
            	}
            	else if (setFirstPass) {
            		inser=2;
            	}
            }
            setFirstPass = false;

            int selected = -1;

            DefaultMutableTreeNode newNode = null;
            DefaultTreeModel tm;
            if (inser == 1) {
                //INSERT in tree
                ed    = new PMElementDecl(name);
                newNode   = new DefaultMutableTreeNode (name,true);
                u = new PMUserObject(name,newNode,1,null);
                newNode.setUserObject(u);
                tm   = (DefaultTreeModel) treeDTD.getModel();
                int ref = masterNode.getIndex(node)+1;
                tm.insertNodeInto(newNode,masterNode,ref);
                selected = 1;

                xmlTreeLoc.dtdElem.put( ("ELEMENT_"+name), newNode );
                u.setValue(ed);
                u.setCaption(name);
                vElemAvail = null;
                setFirstPass = true;
		        // Add a child node for the Content model

        		s = pro.getDictionaryWord("Dict1","DtdContentModel",true,"Content Model");
        		DefaultMutableTreeNode cmNode = new DefaultMutableTreeNode(s,true);
        		newNode.insert( cmNode, newNode.getChildCount() );
				u = new PMUserObject(s,cmNode,7,null);cmNode.setUserObject(u);

 				np = "EMPTY"; //Default Node_Empty
 				String gStart=pro.getDictionaryWord("Dict1","GrpStart",true,"GroupStart");
 				String gEnd  =pro.getDictionaryWord("Dict1","GrpEnd",true,"GroupEnd");
 				PMContentModel cm = new PMContentModel(np,gStart,gEnd);
                u.setValue(cm);
	 			ed.setContent(cm);
	 			u.setCaption(s);
 			}
            else {
                //UPDATE
                if (ed==null) { ed = new PMElementDecl(name);u.setValue(ed); }
                insertNewNode("ELEMENT_", name,oldName,node);

                replaceContent(oldName,name);
                ed.setName(name);
                vElemAvail = null;
                u.setCaption(name);
            }
            // t stays 0 when the element-type combo is blank or not registered.
            ed.setType(t);
            //Save new def in attribut fields : element-code
            setAttributeField("element-code",ed.elementDeclToString(true),14);
            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            te.selectAll(); te.setCaretPosition(0);
            // n is the row read before the insert, so the new sibling is on row n+1.
            if (selected==1) treeDTD.setSelectionRow(n+1);

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            lastTreePath =  treeDTD.getSelectionPath();
            treeDTD.makeVisible(lastTreePath);
            treeDTD.validate();
            treeDTD.repaint();
            //
            setDirty(DTD);
            return;
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }

    /**
     * Applies the attribute panel to the selected attribute node, whose parent node holds the
     * element declaration. An insert adds a new node after the selection and adds the attribute to
     * the declaration. An edit updates the name and type, creating a PMAttribute when the node has
     * none. Presence, value list and default are read from their combos in both cases.
     */
    public void doEditAttributeDTD(int inser) {
        //insert also edit
        //If inser==1 insert else edit
        PMElementDecl ed;
         PMAttribute attr;
        String ls,name,caption,np,copyPrefix;

        int n,t,valeur;
        Name defValeur;
        Vector vVal;
        JTextField te;
        PMUserObject parent;

        try {
           PMXmlJTreeDTD treeDTD = getTreeDTD();

            if (treeDTD == null) return;
            name ="";
            caption="";
            t= 0;
            defValeur=null;vVal=null;
            valeur=0;
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            n = treeDTD.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            attr = (PMAttribute) u.getValue();

            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
            if (parentNode == null) return;
            parent = (PMUserObject)parentNode.getUserObject();
            if (parent == null) return;
            ed = (PMElementDecl) parent.getValue();

            if (attr!=null) caption=u.getCaption();
            else {
                caption = u.toString();inser=2;
            }

            //Get Default values for inser
            np = pro.getDictionaryWord("Dict1","NewAttr",true,"New Attribute");
            copyPrefix = pro.getDictionaryWord("Dict1","CopyAttr",true,"Copy of ");

            PMObject o=pro.pmObjectForId("attribute-name");
            //Process flds
            te =null;
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
               		ls=te.getText(); //Name
               		if (ls.trim().equals("")) {
               		    showWarning("Dict1","MsgAtt1",true,
               		    			"An attribute name is required. Enter a unique name and try again.");
	                	return;
	            	}
               		ls=ls.trim();
               		// Duplicates are checked against the parent declaration's attribute names,
               		// exactly and case-sensitively. The check is skipped only for an edit that
               		// keeps the name.
               		if (ls.equals(caption) && inser!=1) ;
               		else if (attributeExist(ed,ls)) {
	               		    showWarning("Dict1","MsgAtt2",true,
	               		    	"This attribute is already define. Choose another attribute name and try again.");
	                    	return;
                	}
                	if (!validName(ls)) {
	                	showWarning("Dict1","MsgName1",true,
	                		"Enter a valid name. A name must start with a letter or ':' or '_'.");
    	            	return;
	              	}
                	name = ls;
               }
            }

           //Process other flds
            o=pro.pmObjectForId("attribute-atttype");
            if (o!=null) {
            	JComboBox cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		ls=((PMListData)cb.getSelectedItem()).getText();
               		if (!ls.trim().equals("")) {
	                	t=PMAttribute.stringToAttributeType(ls);
	            	}
    	        }
    	    }
    	    o=pro.pmObjectForId("attribute-presence");
    	    if (o!=null) {
            	JComboBox cb = (JComboBox)o.getObject();
    	    	if (cb!=null) {
            		ls=((PMListData)cb.getSelectedItem()).getText();
            		if (!ls.trim().equals("")) valeur =PMAttribute.stringToPresence(ls);
            	}
            }

  			o=pro.pmObjectForId("attribute-values");
            if (o!=null) {
    			JComboBox cb = (JComboBox)o.getObject();
    			if (cb!=null) {
                	// The non-blank items of attribute-values become the enumeration, as Names.
                	// With no items, the combo's editor text becomes the default instead, which
                	// attribute-default then overwrites when that combo exists.
                	if (cb.getItemCount()>0) {
                    	//Fill vVal
                        int n2=cb.getItemCount();
     	               vVal = new Vector();
    	                for (int i=0;i<n2;i++) {
    		                ls = ((PMListData)cb.getItemAt(i)).getText();
                       	if (!ls.trim().equals(""))
                       	vVal.addElement(Name.create(ls.trim()));
                	   }
            	    }
            	    else {
					ls = cb.getEditor().getItem().toString();
   	        		if (ls!=null) ls=ls.trim();
   	        		else ls="";
   	        		defValeur = Name.create(ls);
   	        	}
    	    	}
    	    }
			o=pro.pmObjectForId("attribute-default");
    	    if (o!=null) {
   	             	JComboBox cb =( JComboBox) o.getObject();
    	    	if (cb!=null) {
   	             	ls = cb.getEditor().getItem().toString();
   	        		if (ls!=null) defValeur = Name.create(ls.trim());
    	        }
    	    }

        	if (inser==1) {
            	if ((np.compareTo(caption)==0) || caption.startsWith(copyPrefix)) {
            		inser = 2;
            	}
            	else if (setFirstPass) {
            		inser=2;
            	}
        	}
        	setFirstPass = false;


            int selected = -1;
            DefaultTreeModel tm;

            if (inser == 1) {
                attr    = new PMAttribute(name,t);
                MutableTreeNode newNode   = new DefaultMutableTreeNode (name,true);
                u = new PMUserObject(name,newNode,2,null);
                newNode.setUserObject(u);
                tm =   (DefaultTreeModel) treeDTD.getModel();
                tm.insertNodeInto(newNode,parentNode,parentNode.getIndex(node)+1);
                selected = 1;
                if (ed!=null) ed.addAttribute(attr);
                treeDTD.expandPath(p);
       	        u.setValue(attr);
            	setFirstPass = true;
            }
            else {
               //UPDATE
                if (attr==null) {
                    attr = new PMAttribute(name,t);
                    u.setValue(attr);
                    if (ed!=null) ed.addAttribute(attr);
                }
                attr.setName(name);
                attr.setType(t);
            }

            attr.setPresence(valeur);
            attr.setValues(vVal);attr.setDefault(defValeur);
            u.setCaption(name);

            //Save new def in attribut fields : attribute-code
            setAttributeField("attribute-code",attr.attDefToString(null),14);
            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            te.selectAll(); te.setCaretPosition(0);
            if (selected==1) treeDTD.setSelectionRow(n+1);

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            lastTreePath =  treeDTD.getSelectionPath();
            treeDTD.makeVisible(lastTreePath);
            treeDTD.validate();
            treeDTD.repaint();
            //
            setDirty(DTD);
            return;
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }

	/**
	 * Set Content Model Node
	 */
	public void doEditContentDTD(int inser) {
	        // Same write-back as doSetContent, for the selected content entry. Blank combo choices
	        // store 0, and focus then returns to lastComponent.
	        JTree treeDTD ;
			JComboBox cb;

   		    PMNode cm;
			PMUserObject u;

			String s;
			int connector,occurence;
        try {
            treeDTD = getTreeDTD();
            if (treeDTD == null) return;

            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            cm = (PMNode) u.getValue();
            if (cm==null) return;

    		connector = 0;occurence=0;
   	    	PMObject o=pro.pmObjectForId("content-connector");
        	if (o!=null) {
            	cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		s=((PMListData)cb.getSelectedItem()).getText();
               		if (!s.trim().equals("")) {
						connector = cm.stringToConnector(s);
                	}
    	        }
    	    }

   	    	o=pro.pmObjectForId("content-occurence");
        	if (o!=null) {
            	cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		s=((PMListData)cb.getSelectedItem()).getText();
               		if (!s.trim().equals("")) {
						occurence = cm.stringToOccurence(s);
                	}
    	        }
    	    }
            cm.setOccurence(occurence);
			cm.setConnector(connector);

            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            setDirty(DTD);
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }

	}

	/**
	 * Only the DTD tab handles inserts; other tabs do nothing.
	 */
	public void doEditInsert(int inser) {
		switch (getActiveTab()) {
			case TAB_DTD:
	  			doEditInsertDTD(inser);
	  			break;
	  		default:
	  			break;
	  	}
	}

 
  /**
   * Creates a placeholder node, captioned with the dictionary word for its kind and holding no
   * object; the next panel edit fills it. activeObject, the type of the last clicked node, picks
   * the kind and place. Element, attribute, notation and entity nodes get a sibling before or
   * after themselves. The group roots get a new last child. Code 3 forces an attribute, as a child
   * of the selection or as a sibling of a selected attribute.
   */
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
      if (insCode == 3) { // they want to insert a child
        // With an attribute selected (activeObject 2), the new attribute goes beside it under the
        // same element, not inside it.
        if (ao == 2) { // if parent type = attribute then we cannot insert a child
          masterNode = parentNode;
        }
        else {
          masterNode = selectedNode;
          makeChild = 1;
        }
        insCode = POS_AFTER;
        ao = 2; // force it to be an ATTRIBUTE
        insIndex = 0;
        elemType = 2;
      }

      // setFirstPass lets the next panel edit fill this placeholder instead of inserting yet
      // another node.
      setFirstPass = true;

      // figure out what to call the entity we are adding
      String result = null;
      switch (ao) {
        case 1 : // element
          result = pro.getDictionaryWord("Dict1","NewElem",true,"New Element");
          prefix = "ELEMENT_";
          masterNode = parentNode;
          // The selected element is collapsed first, so the row right below it is the new sibling
          // that gets selected.
          if (trDTD.isExpanded(selectedPath))
            trDTD.collapsePath(selectedPath);
          // Example: a selected node at index 3 gives insert index 3 for "before" (POS_BEFORE) and
          // 4 for "after".
          int inx = parentNode.getIndex(selectedNode);
          if (insCode == POS_BEFORE)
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
          if (insCode == POS_BEFORE)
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
          if (insCode == POS_BEFORE)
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
          if (insCode == POS_BEFORE)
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
      if (result == null)
        return;

      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(result,true);
      
      // Attributes are not entered in the name table. The other kinds are keyed by prefix plus the
      // placeholder caption, for example "ELEMENT_New Element".
      if (elemType != 2) {
        xmlTreeLoc.dtdElem.put(prefix + result,newNode);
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

      if (insIndex < 0)
        insIndex = 0;
      DefaultTreeModel tm = (DefaultTreeModel)trDTD.getModel();
      int pathToRow = trDTD.getRowForPath(selectedPath);
      // A child goes last under the selected node. Its row is the selection's row plus the rows of
      // all visible descendants plus one, and findAttPos or findElePos counts those rows.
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
        if (insCode == POS_BEFORE) // before
          trDTD.setSelectionRow(pathToRow);
        else
          trDTD.setSelectionRow(pathToRow+1);
      }
      
      TreePath newPath = trDTD.getSelectionPath();
      lastTreePath = newPath;
      trDTD.makeVisible(newPath);

      trDTD.validate();
      trDTD.repaint();

    } catch(Exception e){ e.printStackTrace(); }
  }

  /**
   * Pastes the stored cut or copy beside or under the selection. Content nodes (types 7, 8 and 10)
   * refuse pastes. The notations group and notation nodes accept only notations, the entities
   * group and entity nodes only entities, the elements group only elements, and element nodes only
   * elements or attributes. The pasted object is a fresh copy of saveObject. A pasted element also
   * gets a content-model child rebuilt from its model, plus attribute children.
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
      
      if (elemType == 10 || elemType == 7 || elemType == 8)
        return;
      
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
      
      userObject = (PMUserObject)cutTreeNode.getUserObject();
      if (userObject == null)
        return;
        
      int masterElem = userObject.getType();
      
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
      // Only COPY_MODE prefixes the copy word; any other mode keeps the caption as it is.
      if (cutCopyMode == COPY_MODE) // copy
        newCopyName = copyWord + userObject.getCaption();
      else
        newCopyName = userObject.getCaption();
      
      // saveObject itself is renamed before it is copied, so the stored copy keeps the name of the
      // last paste.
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
        PMElementDecl cutElem = (PMElementDecl)saveObject;
        idPrefix = "ELEMENT_";
        cutElem.setName(newCopyName);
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
        vElemAvail = null;
        userObject.setCaption(newCopyName);
      }

      if (masterElem == 2) {
        PMAttribute attrSave = ((PMAttribute)saveObject).attributeCopy();
        
        userObject.setValue(attrSave);
        attrSave.setName(newCopyName);
        userObject.setCaption(newCopyName);
        
        PMUserObject userObjectParent = null;
        // A pasted attribute joins the declaration of the node it goes under: the selection when
        // it goes in as a child, otherwise the selection's parent.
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
      
      // As in doEditInsertDTD, attributes get no entry in the name table.
      if (masterElem != 2)  
        xmlTreeLoc.dtdElem.put(idPrefix + newCopyName,newNode);

      if (elemType == 3 || elemType == 5 || 
        elemType == 9 || (elemType == 1 && masterElem == 2)) { // notation or entity listing, element node (attributes only)
        selectedNode.insert(newNode,selectedNode.getChildCount());
        tm.reload(selectedNode);
        trDTD.expandPath(selectedPath);
        // The new child is last under the selection. For example, a selection on row 4 with three
        // children after the paste selects row 7.
        trDTD.setSelectionRow(pathToRow+selectedNode.getChildCount());
      }
      else {
        tm.insertNodeInto(newNode,parentNode,parentNode.getIndex(selectedNode) + 1);
        tm.reload(parentNode);
        
        trDTD.setSelectionRow(pathToRow+1);
      }     
      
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
          // Each content entry becomes a type 8 child, captioned with its element text and holding
          // its PMNode.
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

      setDirty(DTD);

    } catch(Exception e){ e.printStackTrace(); }
  }      

  /**
   * Unless some node in vList is an ELEMENT node, both the list model and vList are emptied. An
   * empty vList therefore also clears the model. The same vector is returned.
   */
  Vector checkList(Vector vList, JList lbox, DefaultListModel model, int type) {
    
    boolean removeAll = true;
    for (int x1=0;x1<vList.size();x1++) {
      PMNode pmn = (PMNode)vList.elementAt(x1);
      if (pmn.getType() == PMNode.ELEMENT) {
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
  
  /**
   * True unless a Bak checkbox is registered and unchecked, so backups are made by default.
   */
  boolean createBackup() {
    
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
   * Returns the declaration stored on the node keyed "ELEMENT_" plus elem, or null when no key
   * matches. The lookup is exact and case-sensitive.
   */
  PMElementDecl findElementDecl(String elem) {
    
    String lookingFor = "ELEMENT_" + elem;
    Enumeration keys = xmlTreeLoc.dtdElem.keys();
    while (keys.hasMoreElements()) {
      String opt = (String)keys.nextElement();
      if (opt.equals(lookingFor)) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)xmlTreeLoc.dtdElem.get("ELEMENT_" + elem);
        PMUserObject userOb = (PMUserObject)node.getUserObject();
        return (PMElementDecl)userOb.getValue();
      }
    }      

    return null;
  }
  
  /**
   * Opens a DTD from a URL by writing a placeholder XML file that refers to it and then opening
   * that file. The answer must end in DTD and parse as a URL. The placeholder is workingFile in
   * the working directory. The whole URL becomes the DTD file with an empty directory, so the
   * placeholder's DOCTYPE carries the URL as typed.
   */
  public void doFileOpenDtdUrl() {
    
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
      
      if (!url.toUpperCase().endsWith("DTD"))
        return;
        
      try {
        new URL(url);
      }
      catch (MalformedURLException e) {
        return;
      }
        
      // should create a fake XML file

      data.setXmlFile(workingFile);
      String absPath = "";
      try {
        absPath = new File(workingFile).getAbsolutePath();
        absPath.replace('\\','/');
      }
      catch (Exception e) {
        // keep the empty path
      }
      String fn = getFileOnly(absPath);
      String ap = getDirOnly(absPath);
      
      data.setXmlFile(fn);
      data.setXmlDir(ap);

      data.setDtdFile(url);
      data.setDtdDir("");
      
      createFake();
      fileMode = FILE_OPEN;
      // As in doFileOpenDtd, names from the previous DTD are kept out of the lists.
      vElemAvail = null;
      xmlTreeLoc.dtdElem.clear();
      fileOpen();
      dtdDirty = false;
      dtdTouch = true;
        
      prepareToLoad(appPath + "vis-nil.xml","CTPan");
      prepareToLoad(appPath + "xml-nil.xml","CTPan2");

    } catch(Exception e){ e.printStackTrace(); }
  }    

  // shows the generated DTD text in the source tab
  public void doViewDTDSource() {
    // createDTDString walks the DTD tree in the same order as a save, but writes into a string.
    PMObject pmo = pro.pmObjectForId("source-code");
    if (pmo != null) {
      JTextArea ta = (JTextArea)pmo.getObject();
      
      ta.setText(createDTDString());
      ta.setCaretPosition(0);

      setAttributeEditable("source-code",false,14);
    }
    // Set even when there is no source-code object; the text is fresh, so selecting the tab keeps it.
    lastSource = DTD;
    dtdTouch = false;
    
    pmo = pro.pmObjectForId("TabPane");
    if (pmo != null) {
      JTabbedPane tabs = (JTabbedPane)pmo.getObject();
      if (tabs == null)
        return;
      tabs.setSelectedIndex(TAB_SOURCE);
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
   * The same document instance is also handed to xmlTreeLoc, so the parser side and this panel
   * share it.
   */
  void setDocument(Document _doc) {
    doc = _doc;
    xmlTreeLoc.setDocument(doc);
  }
  
  /**
   * Saves only a dirty DTD. An unnamed one goes through Save As, which asks for a name ending in
   * DTD.
   */
  public void doFileSaveDtd() {
    try {
      if (!dtdDirty)
        return;
      
      if (data.getDtdFile().equals(""))
        doFileSaveAsDtd();
      else
        fileSaveDTD();
      
    } catch(Exception e) { e.printStackTrace(); }
  }
  
  /**
   * Adds the text typed into attribute-values as a new value, selects it, clears the editor, and
   * also lists it in attribute-default so it can be chosen as the default.
   */
  public void doEditAttributeAdd() {
    try {

      PMObject pmo = pro.pmObjectForId("attribute-values");
      if (pmo == null)
        return;
      
      PMJComboBox combo = (PMJComboBox)pmo.getObject();
      
      ComboBoxEditor editor = combo.getEditor();
      String value = editor.getItem().toString();
      combo.addElement(new PMListData(value,"1"));
      combo.setSelectedItem(value);
      editor.setItem("");

      pmo = pro.pmObjectForId("attribute-default");
      if (pmo == null)
        return;
      
      combo = (PMJComboBox)pmo.getObject();
      combo.addElement(new PMListData(value,"1"));

      setDirty(DTD);
    } catch(Exception e){ e.printStackTrace(); }
  }
  
  /**
   * Inserts the chosen Available name into the Selected list, after its selected item or as the
   * first item of an empty list. The same insert is applied to the element's content model and to
   * the tree's content-model node, at the same index. lastTreePath must point at the element whose
   * panel is shown, and its first child is the content-model node.
   */
  public void doEditElementAdd() {
    try {

      PMObject pmo = pro.pmObjectForId("element-available");
      if (pmo == null)
        return;
      
      JList lbox = (JList)pmo.getObject();
      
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
      
      // With items present, index is the selected item and the new name goes at index+1. On an
      // empty list, index becomes -1 so the model and the tree also insert at 0.
      if (model.getSize() > 0) {
        model.insertElementAt(value,index + 1);
        lboxInto.setSelectedIndex(index + 1);
        }
      else {
        index = -1;
        model.addElement(value);
        lboxInto.setSelectedIndex(0);
      }
      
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
      
      // Group start and end words become group markers (style START or END); any other value
      // becomes a plain entry.
      if (value.equals(grWord))
        pm = new PMNode(PMNode.ONE,PMNode.START,value);
      else
      if (value.equals(grWord2))
        pm = new PMNode(PMNode.ONE,PMNode.END,value);
      else
        pm = new PMNode(PMNode.ONE,value);
        
      cm.insertElementAt(pm,index + 1);
      
      String tStr = pm.getElement();

      DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(tStr,true);
      cmNode.insert(subNode,index + 1);
      userOb = new PMUserObject(tStr,subNode,8,pm);
      subNode.setUserObject(userOb);
      
      // Any added entry sets the element's type to ELEMENTS.
      elem.setType(PMElementDecl.ELEMENTS);
      
      setAttributeField("element-code",elem.elementDeclToString(true),14);
      setAttributeEditable("element-code",false,14);
      setAttributeField("element-type",elem.contentTypeToString(),16);

      DefaultTreeModel tm = (DefaultTreeModel)trDTD.getModel();

      tm.reload(cmNode);

      trDTD.validate();
      trDTD.repaint();

      setDirty(DTD);
      
    } catch(Exception e){ e.printStackTrace(); }
  }
  
  /**
   * The kind code chooses the control class cast to. Unregistered ids and codes other than 12, 14
   * and 16 do nothing.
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
   * Same kind codes as setAttributeEditable, plus 11 for a label.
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
   * Starts replaceDownTree at the XML tree's root; does nothing without a tree or root.
   */
  public void replaceXMLContent(String oldName, String newName) {
    JTree tree = getTreeXML();
    if (tree == null)
      return;
    DefaultMutableTreeNode startNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
    if (startNode == null)
      return;
    replaceDownTree(startNode,oldName,newName);
  }
	
	/**
	 * True when some child of node has a caption equal to id, ignoring case. The XML popups and
	 * panels use it to offer only attributes not yet present.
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
	 * Element node popup: insert-element, insert-attributes, sort, the two shifts, cut, copy,
	 * paste and delete. resetNode maps insert-attributes to code 3.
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
	 * TREE means comp is the tree and node is the clicked node. Any other type means comp is a
	 * JList and the node comes from lastTreePath.
	 */
	public void popCreateContent(	JComponent comp,
									JPopupMenu popupPanel, 
									DefaultMutableTreeNode node,
									int type,
									int x, int y) {

		String data = "";

		PMNode pmNode = null;
		
		if (type == TREE) {
			// Right-click on a tree
			PMUserObject pmUserObject = (PMUserObject)node.getUserObject();
			pmNode = (PMNode)pmUserObject.getValue();
		}
		else {
			// Handle right-click differently on list
			JList list = (JList)comp;						
			DefaultListModel listModel 
				= (DefaultListModel)list.getModel();

			int modelSize = listModel.getSize();
			int listIndex = -1;
			if (modelSize <= 0) {
				return;
			}
			// The right-click can always be on the selected index
			// of the list. Left-clicks select index and make
			// it selected and hence the right index
			listIndex = list.getSelectedIndex();
			// Get ElementDecl from the last double-clicked tree node
			DefaultMutableTreeNode enode = (DefaultMutableTreeNode)lastTreePath.getLastPathComponent();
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
			// The list and the content model share indices, so the selected row picks the matching
			// PMNode.
			pmNode = pmContentModel.elementAt(listIndex);	
			
			savePMNode = pmNode;
			savePMElementDecl = pmElementDecl;
		}
			
		// When there is no node, the defaults select "None" and "One". Selection follows the
		// connector and occurrence codes, not the order the buttons are added.
		int connector = PMNode.NONE;
		int occurence = PMNode.ONE;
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
		if (connector == PMNode.NONE) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "Sequence", true, "Sequence (,)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpConnector.add(radio);
		if (connector == PMNode.SEQ) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "Or", true, "Or (|)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpConnector.add(radio);
		if (connector == PMNode.OR) {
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
		if (occurence == PMNode.ONE) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "OneMore", true, "One or More (+)"); 
		radio = new JRadioButton(data);
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == PMNode.ONEORMORE) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "ZeroOne", true, "Zero or One (?)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == PMNode.ZEROORONE) {
			radio.setSelected(true);
		}
		data = pro.getDictionaryWord("Dict1", "ZeroMore", true, "Zero, one or More (*)"); 
		radio = new JRadioButton(data); 
		popupPanel.add(radio);
		gpOccurence.add(radio);
		if (occurence == PMNode.ZEROORMORE) {
			radio.setSelected(true);
		}
		
		// Modify
		data = pro.getDictionaryWord("Dict1", "PopButtonModify", true, "Modify");
		JButton button = new JButton(data);
		popupPanel.add(button);
		// The suffix carries the popup type, so a tree popup (TREE) and a list popup have different
		// button names, e.g. "content-modify-1".
		button.setName("content-modify-"+type);
		button.addActionListener(listener);
		button.addKeyListener(keyListener);
				
		Border aBorder = new EtchedBorder();
		Border mBorder = new EmptyBorder(5, 5, 5, 5);
		popupPanel.setBorder(new CompoundBorder(aBorder, mBorder));
		popupPanel.pack(); // Sets to natural sizes
		
		// Show the popup window
		if (type == TREE) {
			popupPanel.show((JTree)comp, x, y);
		}
		else {
			popupPanel.show((JList)comp, x, y);
		}
	}
		
	/**
	 * Also reached from doEditSelection, which passes the current selection, so repeating the
	 * action on an unchanged selection object does nothing.
	 */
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
		if (getActiveTab() == TAB_DTD) {
			dtdDoubleClick(path);
		}
		if (getActiveTab() == TAB_XML) {
			xmlDoubleClick(path);
		}
	}
	
	/**
	 * Reads the Case checkbox, or returns false when it is not registered. fileOpen passes the
	 * value to the parser.
	 */
	boolean getCase() {
		boolean defaultBool = false;
		
		PMObject pmObject = pro.pmObjectForId("Case");
		if (pmObject != null) {
			JCheckBox cb = (JCheckBox)pmObject.getObject();
			if (cb == null) {
				return defaultBool;
			}
			return cb.isSelected();
		}
		else {
			return defaultBool;
		}
	}
	
	/**
	 * Loads the XML form page for the node's type into CTPan2 and fills it. Types 0, 2, 3, 5 and 6
	 * use the element page. Type 1 uses the text page, unless the node has no parent, in which
	 * case it gets the element page. Type 102 uses the attribute page. An attribute's value is
	 * found by comparing its Name with Name.create(id) by reference.
	 */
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
				ele = (Element)pmUserObject.getValue();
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
			// pro.doXMLAction reads the page file directly, without prepareToLoad's cache.
			pro.doXMLAction(vid, "CTPan2");	
			// Its ids (element-name, ...) now name fields of CTPan2, so the next DTD page is built again.
			lastPage = vid;
			// Set values
			if (type == 102) {
				setXmlAttribute(id, parentid, localXMLStringValue, node);
			}
			else {
				// pcdata is true only for a type 1 node that has a parent. It becomes
				// setXmlElement's modify flag, so only that page keeps its value area editable.
				setXmlElement(pcdata, rootElement, id, localXMLStringValue, node);
			}
		}
	}
	
	/**
	 * Gives focus to the control of the given kind. A text field (12) only gets all its text
	 * selected and the caret put at 0, without a focus request.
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
		// Separators are normalised first, so the result always uses '/'. It keeps the last
		// separator, so that it joins getFileOnly's name directly. For example "C:\docs\a.dtd" on
		// Windows gives "C:/docs/", "a/b/" gives "a/b/", and a bare "a.dtd" gives "".
		int index = path.lastIndexOf('/');
		if (index >= 0) {
			return path.substring(0, index + 1);
		}
		return "";
	}
	
	/**
	 * Removes the selected value from attribute-values. When nothing is selected, the editor text
	 * is wrapped as a PMListData and selected, and it is removed only if that selects an existing
	 * item. Afterwards the first remaining item is selected, or the combo is emptied and its
	 * editor cleared.
	 */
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
			if (comboBox.getSelectedIndex() == -1) {
				Object item = comboBox.getEditor().getItem();
				value = item.toString();		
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
			if (comboBox.getItemCount() > 0) {
				comboBox.setSelectedIndex(0);
				listData = (PMListData)comboBox.getItemAt(0);
				comboBox.setSelectedItem(listData);
			}
			else {			
				comboBox.getEditor().setItem("");
				comboBox.removeAllItems();
			}
			setDirty(DTD);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the selected entry from the Selected list, the element's content model and the
	 * content-model node at the same index. The element comes from lastTreePath, and its first
	 * child is the content-model node.
	 */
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
			listModel.removeElementAt(listIndex);
			// The next item moves into the removed index, so reselecting that index selects it.
			list.setSelectedIndex(listIndex);
			// Data in DTD
			// Always be reset to the last valid selection in the Tree
			DefaultMutableTreeNode elementNode = 
				(DefaultMutableTreeNode)lastTreePath.getLastPathComponent();
			DefaultMutableTreeNode cmNode 
				= (DefaultMutableTreeNode)elementNode.getFirstChild(); 
			PMUserObject pmUserObject = (PMUserObject)elementNode.getUserObject();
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
				pmContentModel.removeElementAt(listIndex);
				// An empty content model resets the declaration to EMPTY and refreshes the type
				// combo (focus code 16).
				if (pmContentModel.size() == 0) {
					pmElementDecl.setType(PMElementDecl.EMPTY);
					setAttributeField("element-type", pmElementDecl.contentTypeToString(), 16);
				}
			}
			cmNode.remove(listIndex);
			setAttributeField("element-code", pmElementDecl.elementDeclToString(true), 14);
			setAttributeEditable("element-code", false, 14);
			// Refresh the tree
			((DefaultTreeModel)trDTD.getModel()).reload(cmNode);
			trDTD.validate();
			trDTD.repaint();
			setDirty(DTD);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the DTD form page for the node's type into CTPan and fills it. Elements, attributes,
	 * entities, notations and content entries each have a page. Types 9, 5, 3 and 7 get the empty
	 * page, as do type 10 and the root. It also sets lastTreePath, lastFocus and masterNode (the
	 * node's parent), and clears setFirstPass, so a later insert goes among this node's siblings.
	 */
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
		masterNode = parentNode;
		
		if (id == null) {
			return;
		}

		if (gDebug) {
			System.out.println("ID= "+ id);
		}
			
		lastFocus = TREE;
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
		
		if (vid == null) {
			return;
		}			
		setMenu(type);
		
		pro.validate();
		pro.repaint();
		// A garbage collection is requested after each panel rebuild.
		Runtime.getRuntime().gc();
	}
	
	// Counts the leading attribute children (type 102)
	public int countAttribute(DefaultMutableTreeNode nodenav) {
		// Example: children of types 102, 102, 0 give 2; all attributes give the child count, and
		// no children give 0.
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
	
	/**
	 * Fait surgir le menu-contextuel (popup) pour l'arbre XML,
	 * et ajoute les items si nécessaire
	 */
	public void popCreateXmlAttribute( JPopupMenu myPop, DefaultMutableTreeNode myDMTN )
	
	{
		// Builds the popup for an XML attribute node. It offers the parent element's declared
		// attributes that are not yet present, with insert-attribute-xml-1, then always Delete.
		popupBorder = true;
		boolean insertExists = false;
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) myDMTN.getParent();
		String pNom = pNode.toString();
		PMUserObject uo = (PMUserObject) myDMTN.getUserObject();
		if ( uo== null )
			return;
		String dictWord = "";
		PMDtdPopupListener listener = new PMDtdPopupListener(this);
		PMDtdPopupKeyListener keyListener = new PMDtdPopupKeyListener(this);
		
		// recherche le PDMElementDecl au niveau parent pour avoir les attributs
		PMElementDecl pMIE = findElementDecl( pNom );
		if ( pMIE != null )
		{
			JComboBox m_cb = new JComboBox();
			Vector anAtt = pMIE.getAttDefinitions();
			// adds each attribute not yet present on the parent to the combo box
			for ( int x= 0; x < anAtt.size(); x++ ) 
			{
				String tmp = ((PMAttribute)anAtt.elementAt( x )).getName();
				if ( !attributeIsThere( pNode, tmp ) )
				{
					m_cb.addItem( tmp );
				}
			}
			
			// s'il y a au moins un item créé dans la combobox, insert le insert-pool
			if ( m_cb.getItemCount() > 0 )
			{
				myPop.add( m_cb );
				cbAttribute = m_cb;
				insertExists = true;
				dictWord = pro.getDictionaryWord( "Dict1", "PopInsAtt", true, "Insert Attribute" );
				JMenuItem mIns = new JMenuItem( dictWord );
				mIns.setName( "insert-attribute-xml-1" );
				mIns.addActionListener( listener );
				mIns.addKeyListener( keyListener );
				myPop.add( mIns );
				myPop.addSeparator();
			}
		}
		
		// Create the menu options designated
		dictWord = pro.getDictionaryWord( "Dict1", "PopDelete", true, "Delete" );
		JMenuItem mDel = new JMenuItem( dictWord );
		mDel.setName( "delete" );
		mDel.addActionListener( listener );
		mDel.addKeyListener( keyListener );
		myPop.add( mDel );
		
		// Need to add an Etched border to the menu
		if ( insertExists )
			myPop.setBorder( new CompoundBorder( new EtchedBorder(), new EmptyBorder( 5, 5, 5, 5 ) ) );
		
		
	}
	
	/**
	 * Edite le occurence et le connector
	 * @param whichTree = TREE for the DTD tree's popup, PANEL for the element panel's list
	 */
	public void doEditContentPopupDTD( int whichTree )
	
	{
		// Reads the selected button of each group built by popCreateContent by its position, and
		// writes the resulting codes to a content entry. With TREE the entry is the selected DTD
		// node's PMNode. Otherwise it is savePMNode from the list popup, and the element code area
		// is refreshed. A group with no selection ends the loop at its button count, which falls
		// to the default case and keeps NONE or ONE.
		try {
			int myConn, myOcc;
			Enumeration btns;
			AbstractButton btn;
			
			// Computes the connector depending upon which Button is pressed
			myConn = PMNode.NONE;
			myOcc = PMNode.ONE;
			if ( gpConnector != null )
			{
				btns = gpConnector.getElements();
				int i = 0;
				while ( btns.hasMoreElements() )
				{
					btn = (AbstractButton) btns.nextElement();
					if ( btn.isSelected() )
						break;
					i++;
				}
				
				// Maps button position to connector code: position 0 gives NONE, position 1 gives
				// SEQ and position 2 gives OR.
				switch ( i )
				{
				default:
					break;
				case 0:
					myConn = PMNode.NONE;
					break;
				case 1:
					myConn = PMNode.SEQ;
					break;
				case 2:
					myConn = PMNode.OR;
					break;
				}
			}
			
			// Computes the occurence depending upon which Button is pressed.
			if ( gpOccurence != null )
			{
				btns = gpOccurence.getElements();
				int i = 0;
				while ( btns.hasMoreElements() )
				{
					btn = (AbstractButton) btns.nextElement();
					if ( btn.isSelected() )
						break;
					i++;
				}
				
				// Maps button position to occurrence code: 0 gives ONE, 1 gives ONEORMORE, 2 gives
				// ZEROORONE and 3 gives ZEROORMORE.
				switch ( i )
				{
				default:
					break;
				case 0:
					myOcc = PMNode.ONE;
					break;
				case 1:
					myOcc = PMNode.ONEORMORE;
					break;
				case 2:
					myOcc = PMNode.ZEROORONE;
					break;
				case 3:
					myOcc = PMNode.ZEROORMORE;
					break;
				}
			}
			
			// passe le occurence aux éléments
			if ( whichTree == TREE )			// arbre DTD
			{
				TreePath treePath = trDTD.getSelectionPath();
				if ( treePath == null )
					return;
				DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
				if ( aMutableTreeNode == null )
					return;
				PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
				if ( uo == null )
					return;
				PMNode pMNode = (PMNode)uo.getValue();
				if ( pMNode == null )
					return;
				pMNode.setOccurence( myOcc );
				pMNode.setConnector( myConn );
				this.setDirty( DTD );
			}
			// liste du panneau de l'élément: dans ce cas il y a le tout à refaire
			else
			{
				savePMNode.setOccurence( myOcc );
				savePMNode.setConnector( myConn );
				this.setAttributeField( "element-code", savePMElementDecl.elementDeclToString( true ), 14 );
				this.setAttributeEditable( "element-code", false, 14 );
				this.setDirty( DTD );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Recherche dans l'arbre un élément identique à un texte et l'affiche
	 */
	public void doEditFindDTD()
	
	{
		// Searches the children of the type 3, 5 and 9 roots for element, notation or entity
		// captions exactly equal to the name, and selects each match, so a later match replaces an
		// earlier one. Each group is collapsed before its search and expanded again only when it
		// holds a match.
		int myType;
		
		String sName = JOptionPane.showInputDialog( this, "Enter a Name to search" );
		if ( sName == null )
			return;
		if ( sName.trim().equals("") )
			return;
		// obtient le UserObject
		JTree myTree = getTreeDTD();
		if ( myTree == null )
			return;
		// obtient le path sur la dernière sélection
		TreePath treePath = myTree.getSelectionPath();
		if ( treePath == null )
			return;
		int rowno = myTree.getRowForPath( treePath );
		DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
		if ( aMutableTreeNode == null )
			return;
		PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
		if ( uo == null )
			return;
		myType = uo.getType();
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode)aMutableTreeNode.getParent();
		
		// obtient les nodes topmost de la racine
		DefaultMutableTreeNode topMutableNode = (DefaultMutableTreeNode) ( (DefaultTreeModel)myTree.getModel() ).getRoot();
		if ( topMutableNode == null )
			return;
		// iRow is the row of each group, which a match in an earlier group may have moved down.
		// The child's row is then iRow + index + 1; for example, a group on row 2 with the match
		// at index 0 gives row 3.
		int iRow = 0;
		boolean doit = false;
		Enumeration e = topMutableNode.children();
		while ( e.hasMoreElements() )
		{
			DefaultMutableTreeNode myNode = (DefaultMutableTreeNode)e.nextElement();
			uo = (PMUserObject)myNode.getUserObject();
			iRow = myTree.getRowForPath( new TreePath( myNode.getPath() ) );
			doit = false;
			switch ( uo.getType() )
			{
			default:
				break;
			case 3:
			case 5:
			case 9:
				doit = true;
				// collapse la ligne pour ne pas interférer
				if ( myTree.isExpanded( iRow ) )
					myTree.collapseRow( iRow );
				break;
			}
			if ( doit )
			{
				if ( myNode.getChildCount() > 0 )
				{
					Enumeration children = myNode.children();
					while ( children.hasMoreElements() )
					{
						DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)children.nextElement();
						uo = (PMUserObject)mNode.getUserObject();
						doit = false;
						switch ( uo.getType() )
						{
						case 1:
						case 4:
						case 6:
							doit = true;
							break;
						}
						if ( !doit )
							continue;
						if ( uo.getCaption().equals( sName ) )
						{
							// la ligne de l'enfant suit celle du groupe déplié
							int iOffset = myNode.getIndex( mNode );
							if ( myTree.isCollapsed( iRow ) )		// si réduit
							{
								myTree.expandRow( iRow );
							}
							myTree.setSelectionPath( myTree.getPathForRow( iRow + iOffset + 1 ) );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Insert l'attribut dans l'arbre
	 */
	void doEditAttributeXMLInsert( int mode )
	
	{
		// Adds an attribute to an XML element, and adds it to the tree as a type 102 node after
		// the element's existing attribute nodes. Modes 1 and 4 start from a child of the element,
		// and modes 3 and 5 from the element itself. Modes above 3 take the name from the popup
		// box, the others from attribute-list's editor. The value is the declared default when
		// there is one, otherwise empty.
		try {
			
			PMXmlJTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			DefaultMutableTreeNode pNode, newMutableTreeNode;
			String sName1 = "";		// nom de l'attribut
			Element elem= null;
			int saveCount= 0;
			String sValue = null;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			int rowno = myTree.getRowForPath( treePath );
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			// With mode 1 or 4 the selected node is a child of the element, so the attribute goes
			// into its parent and iChild keeps the child's index.
			int iChild = 0;
			// insère à un AL
			if ( mode == 1 || mode == 4 )
			{
				pNode = (DefaultMutableTreeNode) aMutableTreeNode.getParent();
				if ( pNode == null )
					return;
				iChild = pNode.getIndex( aMutableTreeNode );
			}
			
			else
				pNode = aMutableTreeNode;
			PMUserObject uo = (PMUserObject)pNode.getUserObject();
			if ( uo == null )
				return;
			elem = (Element)uo.getValue();
			// obtient le nom de l'attribut, depuis cbAttribute ou la liste "attribute-list"
			if ( mode > 3 )
			{
				// the popup's box is not editable: its editor does not follow the first, preselected item
				if ( cbAttribute != null )
					sName1 = (String) cbAttribute.getSelectedItem();
			}
			else
			{
				PMObject anObj = pro.pmObjectForId( "attribute-list" );
				if ( anObj != null )
				{
					JComboBox cb = (JComboBox) anObj.getObject();
					if ( cb != null )
						sName1 = cb.getEditor().getItem().toString();
				}
			}
			if ( sName1.trim().equals("") )
			{
				this.showWarning( "Dict1", "MsgAtt3", true, "An attribute name is required. " +
					"Enter a name and try again." );
				return;
			}
			// recherche la valeur par défaut
			PMElementDecl pMIE = this.findElementDecl( uo.getCaption() );
			PMAttribute pmA;
			if ( pMIE != null )
			{
				// obtient la description de l'élément
				pmA = pMIE.findAttribute( sName1 );
				if ( pmA != null )
				{
					int iAttType = pmA.getType();
					Object oDefault = pmA.getDefault();
					if ( oDefault instanceof String )
						sValue = (String) oDefault;
					if ( oDefault instanceof com.ms.xml.util.Name )
						sValue = oDefault.toString();
				}
			}
			
			if ( sValue == null )
				sValue = "";
			elem.setAttribute( Name.create( sName1 ), sValue );
			newMutableTreeNode = new DefaultMutableTreeNode( sName1, true );
			// le user object doit avoir un type spécial!
			newMutableTreeNode.setUserObject( new PMUserObject( sName1, newMutableTreeNode,
			102,	elem ) );
			
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			
			// ajout au parent, modification de l'arbre visuel
			saveCount = 0;
			// insertion nécessaire dans le parent
			int iPos = findPos( pNode );
			// For mode 1 and 4, rowno - iChild - 1 is the parent's row when the earlier siblings
			// take one row each. For example, a child at index 2 on row 8 gives a parent row of 5,
			// and with iPos 3 the new node is on row 9.
			if ( mode == 1 || mode == 4 )
				saveCount = rowno - iChild - 1;
			else
			saveCount = rowno;
			rowno = saveCount + iPos + 1;
			model.insertNodeInto( newMutableTreeNode, pNode, iPos );
			model.reload( pNode );
			myTree.expandPath( treePath );
			myTree.scrollPathToVisible( treePath );
			myTree.setSelectionRow( rowno );
			treePath = myTree.getSelectionPath();
			// met à jour le treePath
			lastTreePath = treePath;
			myTree.makeVisible( treePath );
			myTree.validate();
			myTree.repaint();
			this.setDirty( XML );
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Nouvelle racine
	 */
	public void doEditSetRoot()
	
	{
		// Works only on the XML tab and only for the tree root: it loads the root page and fills
		// it through setRoot with the root's caption.
		try {
			if ( this.getActiveTab() != TAB_XML )
				return;
			JTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			PMUserObject uo;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			DefaultMutableTreeNode pNode2 = (DefaultMutableTreeNode) aMutableTreeNode.getParent();
			if ( pNode2 != null )
				return;
			String sValue = aMutableTreeNode.toString();
			if ( sValue == null )
				return;
			uo = (PMUserObject)aMutableTreeNode.getUserObject();
			// le recréer complètement l'apèrence de l'arbre selon le foldertab sélectionné
			prepareToLoad( appPath + "xml-root.xml", "CTPan2" );
			this.setRoot( sValue );
			pro.validate();
			pro.repaint();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Dump attributes
	 */
	void dumpAttributes( PMElementDecl aMIE, DefaultMutableTreeNode mutNode )
	
	{
		
		// Appends one type 2 child per attribute definition, after any existing children,
		// captioned with the attribute name and holding its PMAttribute.
		try {
			Vector vAttDefs = aMIE.getAttDefinitions();
			if ( vAttDefs == null )
				return;
			DefaultMutableTreeNode dMutTN;
			Enumeration en = vAttDefs.elements();
			String tmp;
			if ( en == null )
				return;
			while ( en.hasMoreElements() )
			{
				PMAttribute pMA = (PMAttribute)en.nextElement();
				tmp = pMA.getName();
				dMutTN = new DefaultMutableTreeNode( tmp, true );
				mutNode.insert( dMutTN, mutNode.getChildCount() );
				dMutTN.setUserObject( new PMUserObject( tmp,
				dMutTN, 2, pMA ) );
			}
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Charge les valeurs dans la combo box ou la liste, selon le type de donnée
	 * 
	 * @param  myNameOfObj identifiant du contrôle
	 * @param  daValue valeurs, en chaîne séparée par "|" ou en Vector
	 * @param  dataType 16 pour une combo box, sinon une liste
	 */
	void loadAttributeList( String myNameOfObj, Object daValue, int dataType )
	
	{
		// Existing items are removed before the new ones are added, so the control shows only the
		// values given; a null Vector leaves it empty.
		String sCombo, tmp;
		JList lLV = null;
		PMJComboBox cb = null;
		Vector vValues = null;
		if ( daValue instanceof String )
		{
			sCombo = (String) daValue;
			if ( sCombo == null || sCombo.equals("") )
				return;
			// A string in parentheses loses its first and last characters before being split at
			// '|', so "(a|b)" and "a|b" are split the same way.
			if ( sCombo.charAt(0) == '(' )
			{
				sCombo = sCombo.substring( 1 );
				sCombo = sCombo.substring( 0, sCombo.length() - 1 );
				vValues = pro.getListValues( sCombo, "|" );
			}
			else
			{
				vValues = pro.getListValues( sCombo, "|" );
				if ( vValues == null )
					return;
			}
		}
		else
		{
			vValues = (Vector) daValue;
		}
		PMObject anObj = pro.pmObjectForId( myNameOfObj );
		// Kind 16 means a combo; any other kind, such as 15, means a JList with a
		// DefaultListModel.
		if ( anObj != null )
		{
			// insertion selon le type de contrôle
			if ( dataType == 16 )
			{
				cb = (PMJComboBox) anObj.getObject();
				cb.removeAllItems();
			}
			else
			{
				lLV = (JList) anObj.getObject();
				( (DefaultListModel) lLV.getModel() ).clear();
			}
			if ( vValues != null )
			{
				for ( int tt = 0; tt < vValues.size(); tt++ )
				{
					if ( vValues.elementAt( tt ) instanceof com.ms.xml.util.Name )
						tmp = ( ( Name )vValues.elementAt( tt ) ).toString();
					else
						tmp = ( ( String )vValues.elementAt( tt ) ).toString();
					// Combo items carry their position as the data string, so the third value gets
					// "2".
					if ( dataType == 16 )
						cb.addElement( new PMListData( tmp, String.valueOf( tt ) ) );
					else
						( (DefaultListModel) lLV.getModel() ).addElement( tmp );	// model
				}
			}
		}
	}
	
	/**
	 * Marque les données comme modifiées
	 */
	void setDirty( int context )
	
	{
		// DTD marks the DTD side and XML the XML side. Any other value only enables the save
		// controls.
		if ( context == DTD )
		{
			dtdDirty = true;
			dtdItems = true;
			dtdTouch = true;
		}
		if ( context == XML )
		{
			xmlDirty = true;
			xmlItems = true;
			xmlTouch = true;
		}
		// The save controls are enabled only once. Later calls update only the per-side flags
		// until resetDirty runs.
		if ( dirty )
			return;
		// attention il y a plusieurs fileSave, TFileSave et MFileSave
		PMObject anObj = pro.pmObjectForId( "MFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		anObj = pro.pmObjectForId( "TFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		anObj = pro.pmObjectForId( "MFileSaveAs" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		dirty = true;
	}
	
	boolean getDirty()
	
	{
		return dirty;
	}
	
	void resetDirty()
	
	{
		// Disables MFileSave and TFileSave but leaves MFileSaveAs enabled. The per-side dirty
		// flags are not touched.
		if ( !dirty )
			return;
		PMObject anObj = pro.pmObjectForId( "MFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( false );
		}
		anObj = pro.pmObjectForId( "TFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( false );
		}
		dirty = false;
	}
	
	/**
	 *  Crée un fichier XML minimal, avec un élément vide, qui référence la DTD
	 */
	void createFake()
	
	{
		try {
			// The file goes to data's XML directory and file. Its DOCTYPE uses defaultDocType's
			// name with the DTD file as system id, which doEditRootXML recognises later.
			File aPath = new File( data.getXmlDir(), data.getXmlFile() );
			String tmp = data.getDtdFile();
			// FileWriter replaces any existing file of that name.
			FileWriter out = new FileWriter( aPath );
			String tmp2 = "<?XML VERSION=\"1.0\"?>";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			tmp2 = "<!DOCTYPE __empty__ SYSTEM \"" + tmp + "\">";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			tmp2 = "<__empty__></__empty__>";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			out.flush();
			out.close();
		} catch ( IOException e )
		{
			System.err.println( "FileStreamsTest: " + e );
			e.printStackTrace();
		}
	}
	
	/**
	 *  Visual is always ready to close
	 *
	 * @return  true
	 */
	public boolean childCanClose()
	
	{
		return true;
	}
	
	/**
	 * @param args Arguments de la ligne de commande
	 */
	public static void main( String[] args )
	
	{
		// Parses the command line. -s clears runSplash, which is passed as startMe's fourth
		// argument. -ui takes the next argument in upper case. -d turns debugging on. -pwd reads
		// the next argument. Any other argument becomes the file name, and the last one wins. With
		// no arguments it prints usage and exits.
		String userInterface = "Basic";
		String inputFileName = "";
		boolean runSplash = true;
		boolean runDebug = false;
		boolean checkPW = false;
		if ( args.length == 0 )
		{
			System.out.println( "!!!ERROR: Proto must be run with a XML file name argument!!!" );
			printUsage();
			System.exit( 0 );
		}
		for ( int i = 0; i < args.length; i++ )
		{
			if ( args[ i ].equals( "-s" ) || args[ i ].equals( "-S" ) )
			{
				runSplash = false;
			}
			else if ( args[ i ].equalsIgnoreCase( "-UI" ) )
			{
				i++;
				// The value after -UI is stored in upper case; -UI given last keeps the default.
				if ( i < args.length )
					userInterface = args[ i ].toUpperCase();
			}
			else if ( args[ i ].equalsIgnoreCase( "-D" ) )
			{
				runDebug = true;
			}
			else if ( args[ i ].equalsIgnoreCase( "-PWD" ) )
			{
				i++;
				if ( args[ i ].toUpperCase().equals( "CHANGE_ME" ) )
					checkPW = true;
			}
			else
				inputFileName = args[ i ];
		}
		
		// java.version is compared as a string. For example "1.8.0" sorts after "1.1", so the
		// warning appears only for version strings that sort before it.
		if ( System.getProperty( "java.version" ).compareTo( "1.1" ) < 0 )
		{
			System.out.println( "!!!Attention: Visual XML must be run with a 1.1 or higher version VM!!!" );
		}
		PMVisual p = new PMVisual();
		p.startMe( null, p, inputFileName, runSplash, userInterface, runDebug, true );
	}
	
	/**
	 * Parcour l'arbre pour écriture
	 */
	void traverseTree( DefaultMutableTreeNode aMutableTreeNode, FileWriter out ) throws IOException
	
	{
		// Writes element, entity and notation declarations depth first, one per line. Nodes
		// without an object are skipped but their children are still visited, so declarations
		// under the group roots are reached.
		String sOut = "";
		try {
			for ( Enumeration e = aMutableTreeNode.children() ; e.hasMoreElements() ; )
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.nextElement();
				PMUserObject uo = (PMUserObject)dmtn.getUserObject();
				PMElementDecl pMIE = null;
				PMEntity pMEnt = null;
				PMNotation pmIN = null;
				boolean doit = false;
				switch ( uo.getType() )
				{
				default:
					break;
				case 1:
					pMIE = (PMElementDecl)uo.getValue();
					if ( pMIE != null )
					{
						sOut = pMIE.elementDeclToString( true );
						doit = true;
					}
					break;
				case 6:
					pMEnt = (PMEntity)uo.getValue();
					if ( pMEnt != null )
					{
						sOut = pMEnt.entityToString();
						doit = true;
					}
					break;
				case 4:
					pmIN = (PMNotation)uo.getValue();
					if ( pmIN != null )
					{
						sOut = pmIN.notationToString();
						doit = true;
					}
					break;
				}
				if ( doit )
				{
					// A failed write stops the walk and goes to the caller, which tells the user.
					out.write( sOut, 0, sOut.length() );
					out.write( lineSep );
				}
				
				// s'il a des enfants
				if ( dmtn.getChildCount() > 0 )
					traverseTree( dmtn, out );
			}
		}
		catch ( RuntimeException e )
		{
			e.printStackTrace();
			return;
		}
		
	}
	
	// ajout d'un nouvel élément
	public void doInsertXmlElement()
	
	{
		doInsertXmlElement(null);
	}

	/**
	 * The name comes from the popup's element box when one is given, else from element-list.
	 */
	void doInsertXmlElement(JComboBox elementBox)
	{
		// Creates an Element under the selected node's element in the document and adds it as the
		// node's last tree child. A "#PCDATA" name creates a text node. The new row is the
		// selection's row plus its child count plus one.
		try {
			// obtient le UserObject
			PMXmlJTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			DefaultMutableTreeNode newMutableTreeNode;
			String sName = "";		// nom de l'élément
			Element parentElem = null;
			int saveCount = 0;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			int rowno = myTree.getRowForPath( treePath );
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
			if ( uo == null )
				return;
			parentElem = (Element)uo.getValue();
			PMObject anObj = pro.pmObjectForId( "element-list" );
			if ( elementBox != null )
				sName = (String) elementBox.getSelectedItem();
			else if ( anObj != null )
			{
				JComboBox cb = (JComboBox) anObj.getObject();
				if ( cb != null )
					sName = cb.getEditor().getItem().toString();
			}
			// le nouveau node avec ou sans enfants
			Document myDoc = this.getDocument();
			Element setIn = null;
			// "#PCDATA" is created with kind and user-object type PCDATA, and every other name with
			// ELEMENT.
			if ( sName.equals( "#PCDATA" ) )
			{
				setIn = myDoc.createElement( parentElem, Element.PCDATA, Name.create( sName ), null );
				newMutableTreeNode = new DefaultMutableTreeNode( sName, true );
				newMutableTreeNode.setUserObject( new PMUserObject( sName, newMutableTreeNode,
				Element.PCDATA, setIn ) );
			}
			else {
				setIn = myDoc.createElement( parentElem, Element.ELEMENT, Name.create( sName ), null );
				newMutableTreeNode = new DefaultMutableTreeNode( sName, true );
				newMutableTreeNode.setUserObject( new PMUserObject( sName, newMutableTreeNode,
				Element.ELEMENT, setIn ) );
			}
			
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			// insertion en fin de liste des enfants
			saveCount = 0;
			saveCount = aMutableTreeNode.getChildCount();
			// Example: a node on row 3 with two collapsed children selects row 6 for the new last
			// child.
			rowno += saveCount + 1;
			model.insertNodeInto( newMutableTreeNode, aMutableTreeNode, saveCount );
			model.reload( aMutableTreeNode );
			myTree.expandPath( treePath );
			myTree.scrollPathToVisible( treePath );
			myTree.setSelectionRow( rowno );
			treePath = myTree.getSelectionPath();
			// met à jour le treePath
			lastTreePath = treePath;
			myTree.makeVisible( treePath );
			myTree.validate();
			myTree.repaint();
			setDirty( XML );
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	void setActiveTab( int i )
	
	{
		activeTab = i;
	}
	
	int getActiveTab()
	
	{
		return activeTab;
	}
	
	
	/**
	 * Fills the XML element page. The name is read-only, and the value is editable only for a text
	 * node (modify true). element-list gets the names elementToIncluded still allows under parent,
	 * or only #PCDATA when no declaration exists. attribute-list gets the declared attributes not
	 * yet present, and element-code the declaration.
	 */
	void setXmlElement(boolean modify, boolean rootElement, String saveElemName, String text, DefaultMutableTreeNode parent) {

		// Local object
		String fullModel = "";

		// Set element value
		setAttributeField("element-name", saveElemName, 12);
		setAttributeEditable("element-name", false, 12);
		setAttributeField("element-value", text, 14);
		if (!modify)
			setAttributeEditable("element-value", false, 14);

		// Element declaration
		PMElementDecl elemDecl = findElementDecl(saveElemName);
		PMContentModel contentModel = null;
		Vector vElemDecl = new Vector();
		Vector vAttDef = null;

		// Copy element code
		if (elemDecl == null) {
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

	/**
	 * Sets a control's content by kind. Kinds 12 and 14 take a String and move the caret to 0, 25
	 * takes a Boolean for a checkbox, and 16 selects a PMListData built from the text. Null gives
	 * empty text or an unchecked box. Unregistered ids and other kinds do nothing.
	 */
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
			case 12:
				JTextField fld = (JTextField)jpmo.getObject();
				// Format
				if (txt == null)
					shText = "";
				else {
					shText = (String)txt;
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
					shText = "";
				else {
					shText = (String)txt;
				}
				// Set it
				ta.setText(shText);
				// Reset position
				ta.setCaretPosition(0);
				break;
			case 25:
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
					shText = "";
				else {
					shText = (String)txt;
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

	/**
	 * Runs both saves; each one does nothing unless its side is dirty.
	 */
	public void doFileSaveAll() {
		doFileSaveDtd();
		doFileSaveXml();
	}

	/**
	 * After the save prompt, opens an existing file whose name ends in XML, chosen in a file
	 * dialog. The name table and element list are reset so fileOpen rebuilds them from the new
	 * document's DTD, and both panes return to their empty pages.
	 */
	public void doFileOpenXml() {
		// Check
		if (xmlDirty) {
			int answer = askSaveXML();
			if (answer == JOptionPane.CANCEL_OPTION)
				return;
			if (answer == JOptionPane.YES_OPTION)
				fileSaveXML();
		}
		
		try {
			// XML open mode
			fileMode = FILE_OPEN;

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
				prepareToLoad(appPath + "xml-nil.xml", "CTPan2");

			} // END if (fr != null)
		} // END try
		catch (Exception e) {
			// Trap it
			e.printStackTrace();
		}
	}

	/**
	 * Moves the selected Selected-list entry up (1) or down (2). The same move is applied to the
	 * content-model tree node and to the PMNode in the element's content model, all at the same
	 * index. The first entry cannot move up and the last cannot move down.
	 */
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
			if (selInd>=size)
				return;
			if (selInd==-1)
				return;

			// Get first node to work it
			// The node comes from lastTreePath, not from the current selection, so lastTreePath
			// must point at the element whose list is shown.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)
					lastTreePath.getLastPathComponent();
			PMUserObject jpmu = (PMUserObject)parent.getUserObject();
			DefaultMutableTreeNode cmNode =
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
					// Example: moving index 2 up removes it and inserts it at 1, swapping it with
					// the entry above.
					model.insertElementAt(data, selInd-1);
					// Reset selection
					lst.setSelectedIndex(selInd-1);
					// Shift up the tree
					DefaultMutableTreeNode nodeUp = (DefaultMutableTreeNode)
						cmNode.getChildAt(selInd);
					// Remove node
					cmNode.remove(selInd);
					// Get model
					DefaultTreeModel treeModel = (DefaultTreeModel)trDTD.getModel();
					// Pass modified
					treeModel.insertNodeInto(nodeUp, cmNode, selInd-1);
					// Redraw
					treeModel.reload(cmNode);
					break;
				case 2:
					// Bottom element
					if ((selInd+1)==size)
						return;
					// Get element name
					data = (String)lst.getSelectedValue();
					// Set it down
					model.removeElementAt(selInd);
					model.insertElementAt(data, selInd+1);
					// Reset selection
					lst.setSelectedIndex(selInd+1);
					// Shift down the tree
					// Get first node
					DefaultMutableTreeNode nodeDown = (DefaultMutableTreeNode)
						cmNode.getChildAt(selInd);
					// Remove node
					cmNode.remove(selInd);
					// Get model
					DefaultTreeModel treeModel2 = (DefaultTreeModel)trDTD.getModel();
					// Pass modified
					treeModel2.insertNodeInto(nodeDown, cmNode, selInd+1);
					// Redraw
					treeModel2.reload(cmNode);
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
							node = contentModel1.elementAt(selInd);
							// Remove and set up
							contentModel1.removeElementAt(selInd);
							contentModel1.insertElementAt(node, selInd-1);
							break;
						case 2:
							// Get it
							node = contentModel1.elementAt(selInd);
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
			setDirty(DTD);
		} catch (Exception e) {
			// Trap it
			e.printStackTrace();
		}
	}

	/**
	 * Shows the about page on the welcome tab. tabSelectionChanged calls it on the first visit to
	 * that tab.
	 */
	public void doHelpAbout() {
		// Check tab
		PMObject pmo = pro.pmObjectForId("TabPane");
		if (pmo==null)
			return;
		JTabbedPane tabPane = (JTabbedPane)pmo.getObject();
		if (tabPane==null)
			return;
		// Switch tab
		tabPane.setSelectedIndex(TAB_WELCOME);
		// open XML
		pro.doXMLAction(appPath + "vis-about.xml", "CTPan0");
	}

	/**
	 * Index of the first child that is not an attribute node (type 102), or the child count when
	 * all are attributes, or 0 when there are none. New attributes are inserted here.
	 */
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
			case TAB_DTD:
				doViewToggleDTD();
				break;
			default:
				break;
		}
	}

	/**
	 * Asks about each dirty side in turn, DTD first. Cancel at either prompt aborts the exit. YES
	 * saves that side, and the process then ends with System.exit.
	 */
	public void doExit() {
		// Test for data validity
		if (getDirty()) {
			// Show dialog
			int answer;

			// Show files
			if (dtdDirty) {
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

	/**
	 * Loads a form page into the named pane and caches the page's root element. The first request
	 * loads the file through pro and stores pro.doc's root. Later requests rebuild the pane from
	 * the stored element through doXMLAction, without reading the file. A request for lastPage
	 * returns at once.
	 */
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
	 * True for the five entity names that XML predefines; the comparison is exact and
	 * case-sensitive.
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
			case TAB_DTD:
				doEditPasteDTD();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Passes the scale factor to pro and resizes all flexible components; the factor is also
	 * printed.
	 */
	public void doSizing(double sizing) {
		System.out.println("Sizing: "+sizing);
		pro.setSizing(sizing);
		// Do it
		pro.flexResizeAll();
	}

	public void doFileOpen() {
		// DTD tab
		if (getActiveTab() == TAB_DTD)
			doFileOpenDtd();
		// XML tab
		if (getActiveTab() == TAB_XML)
			doFileOpenXml();
	}

	/**
	 * Attribute node popup: insert-attribute (a new sibling after this one), the two shifts, cut,
	 * copy, paste and delete.
	 */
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

	/**
	 * Applies the entity panel to the selected DTD node, inserting a new entity after it (mode 1)
	 * or updating it. The name must be non-blank, unused unless unchanged, and valid. Text, a
	 * system id or a public id is also needed. With text the entity is internal, so its ids and
	 * NDATA are cleared. Without text they are kept. Inserts fold into edits as in
	 * doEditNotationDTD.
	 */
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
			String newWord = pro.getDictionaryWord("Dict1", "NewEnt", true, "New Entity");
			String copyPrefix = pro.getDictionaryWord("Dict1", "CopyEnt", true, "Copy of ");

			// Entity name field
			JTextField nameField = null;

			// Get interface
			PMObject jpmo = pro.pmObjectForId("entity-name");
			if (jpmo!=null) {
				JTextField tf = (JTextField)jpmo.getObject();
				if (tf!=null) {
					nameField = tf;
					// All good !
					String newEntName = tf.getText();
					// Does it exists?
					if (newEntName.trim().equals("")) {
						showWarning("Dict1", "MsgEnt1", true, "An entity name is required. Enter a unique name and try again.");
						return;
					} else {
						theName = newEntName.trim();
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
				if ((newWord.compareTo(entName) == 0) ||
					entName.startsWith(copyPrefix))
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
			jpmu.setCaption(theName);

			// Set entity string
			setAttributeField("entity-code", entity.entityToString(), 14);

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
			setDirty(DTD);

		} // END try
		catch (Exception e) {
			// Report it
			e.printStackTrace();
		}
	}

	/**
	 * Stores a copy of the selected declaration in saveObject and a detached node in cutTreeNode,
	 * then deletes the original through doViewShift(3), which asks for confirmation. If the user
	 * declines, the copy stays stored and the original stays in place. Types 3, 5, 7, 8, 9 and 10
	 * cannot be cut.
	 */
	public void doEditCutDTD() {
		// Set from tree
		try {

			// Capture tree
			PMXmlJTreeDTD jt = getTreeDTD();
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
			String tnText = tn.toString();

			// Create new default mutable tree node
			cutTreeNode = new DefaultMutableTreeNode(tnText, true);
			// Marks the stored node as coming from a cut, so a paste keeps its name.
			cutCopyMode = CUT_MODE;

			// Copy
			PMUserObject cutUserObject = new PMUserObject(tnText, cutTreeNode, type, null);

			// Depending on type
			switch (type) {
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
			setDirty(DTD);

		} // END try
		catch (Exception e) {
			// Report it
			e.printStackTrace();
		}
	}


	/**
	 * Creates PMProto for the page and stores the flags. It runs pro.doMain() before visualInit,
	 * which looks up the Tree and TabPane objects through pro, and finally focuses pro's frame.
	 */
	void startMe(
			JApplet applet, 
			PMVisual owner, 
			String aPath, 
			boolean gCase,
			String gUi,
			boolean gDebug,
			boolean gBoss) {
		// Create protocol handler
		pro = new PMProto(applet, owner, aPath, true, gCase, gUi);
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
		if (tp==null) return;
		dtdDoubleClick(tp);
	}
	
	/**
	 * When entering the source tab while the last shown side has changed, the area is cleared and
	 * that side's touch flag lowered, so a later visit keeps the empty area until the next change.
	 */
	void tabSelectionChanged(int newIndex)
	{
		if (newIndex<0)
			return;
		if (newIndex>=NB_TABS)
			return;
		// The about text is shown only on the first visit to the welcome tab.
		if (newIndex==TAB_WELCOME)
		{
			if (!helpShown)
			{
				doHelpAbout();
			}
			helpShown=true;
		}
		if (newIndex==TAB_SOURCE)
		{
			if (lastSource==DTD)
			{
				if (dtdTouch==true)				
				{
					clearSource();
					dtdTouch=false;
				}
			}
			if (lastSource==XML)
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
	
	/**
	 * Popup for the element panel's Selected list. It acts on the list's selected row, and
	 * popupBorder is set so the menu is not reused.
	 */
	public void popCreateContentList(JList list, int x, int y)
	{
		JPopupMenu pop=getPopup();
		popupBorder=true;
		popCreateContent(list, pop, null, PANEL, x, y);
	}


	/**
	 * Returns the user's YES, NO or CANCEL from a dialog naming the XML file, or NO when nothing
	 * is dirty. Unlike askSaveDTD it never saves; callers run fileSaveXML on YES.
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
			return JOptionPane.showConfirmDialog(this,makeDialogMsg(WARNING+"\n"+msg+xmlFull));
		}
		return JOptionPane.NO_OPTION;
	}

	/**
	 * Runs double-click handling on the current XML selection, loading its page again.
	 */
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
		if(po!=null)
		{
			JTextArea xa=(JTextArea)po.getObject();
			xa.setText("");
		}
	}

	public void doEditSelection()
	{
		if (getActiveTab()==TAB_DTD)
			doEditSelectionDTD();
		if (getActiveTab()==TAB_XML)
			doEditSelectionXML();
	}

	/**
	 * Opens a DTD file by pairing it with a placeholder XML file. workingFile is written in the
	 * DTD's directory with a DOCTYPE naming the DTD, then opened through fileOpen, which parses
	 * the DTD along with it. Only existing files ending in .dtd, in any case, are accepted.
	 */
	public void doFileOpenDtd()
	{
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
			fileMode=FILE_OPEN;
			
			Frame f=getFrame();
			if (f==null)
				return;
			String title=pro.getDictionaryWord("Dict1", "OpenDtdTitle", true, "Open DTD");
			fileDialog = new FileDialog(f,title);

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
			if (ss.toUpperCase().endsWith(".DTD")==false)
			{
				showWarning("Dict1","OpenDtd1",true,
					"Choose File Open XML to open a XML or activate the 'XML Document' tab and press the open tool on the toolbar.");
				return;
			}
			
			data.setXmlFile(workingFile);
			data.setXmlDir(lastDir);
			
			data.setDtdFile(ss);
			data.setDtdDir(lastDir);

			if (!data.getDtdDir().equals(""))
			{
				String fileDir=data.getDtdDir();
				if (fileDir.endsWith("\\")==false && fileDir.endsWith("/")==false)
				{
					fileDir+="/";
					data.setDtdDir(fileDir);
				}
			}

	
			createFake();
			vElemAvail=null;
			xmlTreeLoc.dtdElem.clear();
			fileOpen();
			dtdDirty=false;
			dtdTouch=true;

			prepareToLoad(appPath+"vis-nil.xml","CTPan");
			prepareToLoad(appPath+"xml-nil.xml","CTPan2");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the session state to its starting values. The name table is cleared before xmlTreeLoc
	 * is dropped, since the clear needs that object.
	 */
	void initGlobal()
	{
		lastFocus=TREE;
		cutCopyMode=0;
		activeTab=TAB_DTD;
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
		xmlTreeLoc=null;
	}

	public void doFileNew()
	{
		if (getActiveTab()==TAB_DTD)
			doFileNewDtd();
		if (getActiveTab()==TAB_XML)
			doFileNewXml();
	}

	/**
	 * Lists the element text of each content entry in order, matching the content-model node's
	 * children and the Selected list.
	 */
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



	/**
	 * After the save prompt, starts an empty XML tree: the file name is cleared, xmlTreeLoc's XML
	 * tree is rebuilt and shown, and there is no document. xmlItems is set, so Save As opens,
	 * though a save writes nothing until a document exists.
	 */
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
			tr1.setModel(xmlTreeLoc.getXMLTree().getModel());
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
	
	/**
	 * Entity node popup: insert-entity, the two shifts, cut, copy, paste and delete, dispatched by
	 * resetNode on these names.
	 */
	public void popCreateEntity(JPopupMenu popup, String entityName)
	{
		PMDtdPopupListener l=new PMDtdPopupListener(this);
		PMDtdPopupKeyListener lk=new PMDtdPopupKeyListener(this); 
		JMenuItem menuItem1;
		
		String msg="";
		msg=pro.getDictionaryWord("Dict1", "PopInsEnt", true, "Insert Entity");
		menuItem1=new JMenuItem(msg); 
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
	
	/**
	 * Sets appPath from the FormPath word, default "./visual", with '/' and a trailing slash. It
	 * registers the tab listener and seeds lastDir. It then builds the parser-side PMXmlTree with
	 * empty XML and DTD trees, shows their models in the visible trees, adds the mouse, key and
	 * selection listeners to both trees, and finally starts an empty XML document.
	 */
	void visualInit()
	{
		appPath=pro.getDictionaryWord("Dict1", "FormPath", true, "./visual");
		char c=File.separatorChar;
		if (c!='/')
			appPath=appPath.replace(c,'/');
		if (appPath.endsWith("/")==false)
			appPath+="/";
		PMObject po=pro.pmObjectForId("Tree");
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
		// The visible trees use the parser trees' model objects, so a change made through either
		// one shows at once.
		trDtdView.setModel(trNew.getModel());

		JTree trXmlView;
		trXmlView=xrt.getXMLTree();
		trXmlView.setModel(xt.getXMLTree().getModel());
		xmlTreeLoc=xt;


		mouseListener = new PMXmlTreeListener(this);
		trDtdView.addMouseListener(mouseListener);
		trXmlView.addMouseListener(mouseListener);

		keyListener = new PMXmlKeyListener(this);
		trDtdView.addKeyListener(keyListener);
		trXmlView.addKeyListener(keyListener);

		selectionListener = new PMXmlTreeSelectionListener(this);
		trDtdView.addTreeSelectionListener(selectionListener);
		trXmlView.addTreeSelectionListener(selectionListener);
	
		doFileNewXml();
	}

	
	public void doEditElement(int type)
	{
		if (getActiveTab()==TAB_DTD)
			doEditElementDTD(type);
	}

	public void doEditContent(int type)
	{
		if (getActiveTab()==TAB_DTD)
			doEditContentDTD(type);
	}
		
	/**
	 * Fills the element panel. Available lists GroupStart, GroupEnd and #PCDATA, then every
	 * declared element name except "New Element", sorted. That list is built once and cached in
	 * vElemAvail until an element edit drops it. Selected lists the element's content entries. A
	 * node without a declaration gets an EMPTY one.
	 */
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
			// A node with no declaration gets a new one of type EMPTY, stored on the node, so later
			// edits see the same object.
			if(e==null)
			{
				PMElementDecl ex=new PMElementDecl(eName);
				ex.setType(PMElementDecl.EMPTY);
				n.setValue(ex);
				e=ex;
			} 
			s=e.elementDeclToString(true);
			if (vElemAvail==null)
			{
				String title=pro.getDictionaryWord("Dict1", "NewElem", true, "New Element");
				v=loadElementNames("ELEMENT_", title, true);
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

		// Kind 15 is not 16, so loadAttributeList treats these controls as JLists.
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

	/**
	 * Fills the content entry page. Without a PMNode it shows NONE and ONE and an empty name, and
	 * focus goes to the connector combo.
	 */
	void setContent(String el, DefaultMutableTreeNode node)
	{
		String conn="NONE";
		String occ ="ONE";
		PMNode n=null;
		String cont=null;


		PMUserObject ou=(PMUserObject)node.getUserObject();
		if (ou==null)
			return;
		
		n=(PMNode)ou.getValue();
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
	 * Renames references in both views: first in the DTD content models, then in the XML element
	 * nodes.
	 */
	public void replaceContent(String oldName, String newName)
	{
		replaceDTDContent(oldName, newName);
		replaceXMLContent(oldName, newName);
	}

	/**
	 * Returns the DTD text built by traverseTree2, or a short message saying which part was
	 * missing: the Tree object, the DTD tree or its root.
	 */
	String createDTDString()
	{
		StringWriter stringWriter;
		DefaultMutableTreeNode start=null;
		DefaultTreeModel model=null;

		PMObject po=pro.pmObjectForId("Tree");
		if (po==null)
			return "Tree not found";
		PMXmlTree  xrt=(PMXmlTree)po.getObject();
		
		JTree jt=xrt.getDTDTree();
		if (jt==null)
			return "Tree DTD not found";
		model=(DefaultTreeModel)jt.getModel();
		start=(DefaultMutableTreeNode)model.getRoot();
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
	
	/**
	 * Looks up the message in the dictionary, with def as the fallback, turns each '~' into a line
	 * break, and shows one dialog line per line.
	 */
	void showWarning(String sect, String key, boolean isRef, String def)
	{
		String msg="";
		msg=pro.getDictionaryWord(sect, key, isRef, def);
		msg=msg.replace('~','\n');
		JOptionPane.showMessageDialog(PMVisual.this,makeDialogMsg(msg));
	}

	// Number of children of active, plus the children of each expanded non-leaf child; the rows
	// an expanded child shows are skipped, so each child is tested on its own row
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
				{
					res=res+n.getChildCount();
					row=row+n.getChildCount();
				}
		}
		// Example: three children where only the second is expanded and holds two children give 3
		// + 2 = 5.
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
		// Example: children A and B, with A expanded showing three collapsed children, give 2 + 3
		// = 5, so a new last child lands on row crRow + 6.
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
							res=res+n1.getChildCount();
						}
					}
					found=found+n.getChildCount();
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

	/**
	 * Fills the XML attribute page from the declaration named by elemnt. Name, type and presence
	 * are shown read-only. An enumerated attribute shows the values combo and its default, and
	 * hides the free value field; other types do the reverse. attribute-list offers the parent's
	 * declared attributes that are not yet present.
	 */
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

		// typeToString must give exactly "ENUMERATION" for the value list to be shown.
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
	
    /**
     * Copies the element-value area into the selected node's element text and marks the XML side
     * dirty.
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
          elem.setText(area.getText());
          setDirty(XML);
       }
       catch(Exception ex)
       {
          ex.printStackTrace();
       }
   	}   	
   	/**
   	 * Like doEditCutDTD but keeps the original node, and its mode makes a paste name the copy with
   	 * the copy prefix. Types 3, 5, 7, 8, 9 and 10 are refused.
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
            cutCopyMode = COPY_MODE; // copy from DTD
            PMUserObject pmUserCopy = null;       
           	pmUserCopy = new PMUserObject(strText, cutTreeNode, type, null);
            if(type == 4)
            {
	   	  	   PMNotation pmp = (PMNotation)pmUSer.getValue();
	   	  	   saveObject= pmp.notationCopy();
            }
            if(type == 6)
            {
	   	  	   PMEntity pmp = (PMEntity)pmUSer.getValue();
	   	  	   saveObject= pmp.entityCopy();
            }
            if(type == 1)
            {
	   	  	   PMElementDecl pmp = (PMElementDecl)pmUSer.getValue();
	   	  	   saveObject= pmp.elementDeclCopy();
            }
            if(type == 2)
            {
	   	  	   PMAttribute pmp = (PMAttribute)pmUSer.getValue();
	   	  	   saveObject= pmp.attributeCopy();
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
     * Matches the name exactly and case-sensitively against the declaration's attribute
     * definitions; false for a null declaration or an empty list.
     */
    public boolean attributeExist(PMElementDecl elemDecl, 
                                  String attrName)
    {
        if(elemDecl == null) return false;
        Vector vAtts = elemDecl.getAttDefinitions();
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
       
	/**
	 * Applies the named look and feel to pro's root component; a null name does nothing.
	 */
	public void changeUI(String laf)
    {
        Container cp = pro.getRootComponent();
  		if (laf != null)
        {
		   PMLookAndFeelManager.setCurrentLookAndFeelByName(laf, cp);
		}
	}
	/**
	 * Writes the current document as pretty XML to data's XML directory and file. It does nothing
	 * without a document or elements, sends unnamed and working-file saves to Save As, and refuses
	 * http names. An existing file is first renamed when Bak is checked or absent.
	 */
	public void fileSaveXML()	
	{
	   try
	   {
       	 Document doc = getDocument();
         if(doc == null) return;
         if(doc.numElements() == 0)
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
          if(data.getXmlFile().equals(workingFile))
		 {
	         doFileSaveAsXml();
	         return;
		 }		 
	     if(!xmlDir.endsWith("\\") && !xmlDir.endsWith("/"))	
	     {
	        xmlDir += "/";
	        data.setXmlDir(xmlDir);
	     }
	     // A URL open keeps the scheme and host in the directory, so the whole name is tested.
	     String xmlFile =  data.getXmlDir() + data.getXmlFile();		 
		 if(xmlFile.indexOf("HTTP://") != -1  || 
		    xmlFile.indexOf("http://") != -1)
		 {
			 // Nothing is written, so the document stays dirty.
	         showWarning ("Dict1", "WriteHttp1", true, 
	          "Can not write to an URL. Choose File Save As... and save the file on local system.");
	         return;
		 }
		 filename = data.getXmlDir() + data.getXmlFile();
      	 File existing = new File(filename);
      	 if(existing.exists())
      	 {       	    
      	    // The backup name is the file name plus the extension, with an empty one becoming
      	    // ".bak"; for example a.xml becomes a.xml.bak.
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
      	 try (FileOutputStream fos = new FileOutputStream(filename))
      	 {
           doc.setOutputStyle(XMLOutputStream.PRETTY);
   	       XMLOutputStream xos = doc.createOutputStream(fos);
           doc.save(xos);
           xos.flush();
           xos.close();
		   // Cleared only after the whole document is written and closed, so a failed write leaves
		   // the side dirty.
		   xmlDirty = false;
		  }
		 catch(Exception ex)
		 {
		   ex.printStackTrace();
		   showWarning ("Dict1", "WriteFile1", true,
		    "The file could not be written and is not saved. Choose File Save As... to save it elsewhere.");
		 }
        }
		catch(Exception ex)
		{
		   ex.printStackTrace();
		}
	}    
	/**
	 * Moves the selected XML node up (1) or down (2) among its siblings, or deletes it (3) after a
	 * YES confirmation, in both the tree and the document. Deleting an attribute node removes that
	 * attribute from the element it holds. Deleting any other node detaches its element from the
	 * parent.
	 */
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
                // itself has no position in the DOM. Other nodes, elements and text, are also moved
                // in the DOM, next to the sibling they swap with.
                if(type != 102)
                {
                	Element elem = (Element)userObj.getValue();
                	Element elemNext = (Element)objNode.getValue();
                	Element parentElem = elem.getParent();
                	int index2 = 0;
                	// Finds the DOM position of the next sibling itself, element or text.
                	for(int i = 0; i < parentElem.numElements(); i++)
                	{
                		Element child = parentElem.getChild(i);
                		if (child == null) continue;
                		if(child == elemNext)
                		{
                			index2 = i; 
                			break;
                		}
                	}
                	// index2 is computed while elem still stands right before the sibling, so once
                	// elem is removed, index2 is the place right after the sibling.
                	parentElem.removeChild(elem);
                	parentElem.addChild(elem, index2, 0);
                }
                else
                {
                   // An attribute does not move down past an element node (type 0), so attributes
                   // stay ahead of elements.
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
           	    // Every XML tree edit in this class passes XML to setDirty.
           	    setDirty (XML);	     	    
                break;
             }
             case 1: // shift up
             {
                if(index == 0) return;
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parent.getChildAt(index-1);
                PMUserObject objNode = (PMUserObject)childNode.getUserObject();
                int childType = objNode.getType();
                // As in shift down, every node but an attribute (type 102) is also moved in the DOM.
                if(type != 102)
                {
                	// Nothing moves up above an attribute node, so attributes stay ahead of child
                	// nodes.
                	if(childType == 102) return;
                	Element elem = (Element)userObj.getValue();
                	Element elemNext = (Element)objNode.getValue();
                	Element parentElem = elem.getParent();
                	int index2 = 0;
                	for(int i = 0; i < parentElem.numElements(); i++)
                	{
                		Element child = parentElem.getChild(i);
                		if (child == null) continue;
                		if(child == elemNext)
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
           	    setDirty (XML);	     	 	     	 	     	       
                break;
             }
             case 3: // delete
             {
             	String confMsg = pro.getDictionaryWord ("Dict1", "ConfirmDelete", true, "Do you want to delete this item ?");
                if(JOptionPane.showConfirmDialog(this, makeDialogMsg(confMsg)) == JOptionPane.YES_OPTION)
                {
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
           	    	this.noUpdate = false;
                    // Same selection rule as the DTD delete: a middle child leaves its follower on
                    // the row, while the last or only child selects the row above.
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
           	        setDirty (XML);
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
	 * Same walk as traverseTree but into a StringWriter. Notations, elements and entities are
	 * written in tree order, and a failed write skips only that line.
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

	/**
	 * Finds the XML JTree through the Tree object and caches it, like getTreeDTD.
	 */
	PMXmlJTree getTreeXML()
	{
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
	
	/**
	 * Shows the element popup for type 0 nodes and the attribute popup for type 102 nodes. Other
	 * XML node types get no popup. savePath and saveTree are set first, for resetNode.
	 */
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
     * Rebuilds the pane registered under id from a stored page element, without reading the file.
     * Panel kinds (2, 10 and 81) are cleaned, emptied and become pro's lastPanel. Other kinds only
     * become lastComponent. processTag then builds the controls from elem, and lastPanel is laid
     * out again.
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
   	/**
   	 * Notation node popup: insert-notation, the two shifts, cut, copy, paste and delete.
   	 */
   	public void popCreateNotation(JPopupMenu pop, String notationName)
   	{
   		String text = "";
        // Build the notation popup menu
 		text = pro.getDictionaryWord ("Dict1", "PopInsNot", true, "Insert Notation");
 	    PMDtdPopupListener popL = new PMDtdPopupListener(this);
 	    PMDtdPopupKeyListener popKL = new PMDtdPopupKeyListener(this);
 	    JMenuItem item = new JMenuItem(text);
 	    item.setName ("insert-notation");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    pop.addSeparator();
 	    text = pro.getDictionaryWord ("Dict1", "PopShiftUp", true, "Shift Up");
 	    item = new JMenuItem(text);
 	    item.setName("shift-up");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item); 	    
 	    text = pro.getDictionaryWord ("Dict1", "PopShiftDown", true, "Shift Down");
 	    item = new JMenuItem(text);
 	    item.setName ("shift-down");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    pop.addSeparator();
 	    text = pro.getDictionaryWord ("Dict1", "PopCut", true, "Cut");
 	    item = new JMenuItem(text);
 	    item.setName ("cut");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    text = pro.getDictionaryWord ("Dict1", "PopCopy", true, "Copy");
 	    item = new JMenuItem(text);
 	    item.setName ("copy");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    text = pro.getDictionaryWord ("Dict1", "PopPaste", true, "Paste");
 	    item = new JMenuItem(text);
 	    item.setName ("paste");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
 	    text = pro.getDictionaryWord ("Dict1", "PopDelete", true, "Delete");
 	    item = new JMenuItem(text);
 	    item.setName ("delete");
 	    item.addActionListener (popL);
 	    item.addKeyListener(popKL);
 	    pop.add(item);
   	}	
	/**
	 * Splits at CR and LF into dialog lines. A run of line breaks counts as one, so empty lines
	 * disappear. JOptionPane shows each array element on its own line.
	 */
	String[] makeDialogMsg(String msg)
	{
      StringTokenizer st = new StringTokenizer(msg, "\n\r");
      String[] strTemp = new String[st.countTokens()];
      int i = 0;
       while (st.hasMoreTokens())    // one line of the message per token
	   {
		  strTemp[i] = st.nextToken();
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
     // After the save prompt, the name table and DTD tree are rebuilt empty and shown. dtdItems is
     // cleared, so Save As does nothing until the next edit.
     if(dtdDirty == true)
     {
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
/**
 * Like askSaveXML but names the DTD, or Untitled when it has no file. On YES for an unnamed DTD it
 * runs Save As itself and returns NO, so callers do not save a second time.
 */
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
         	msg = WARNING + "\n" + msg + fdir;
                
       		int rslt = JOptionPane.showConfirmDialog(this, makeDialogMsg(msg));
       		if(rslt == JOptionPane.YES_OPTION)
       		{
       			if(fileIsSaved == false)
       			{
       				doFileSaveAsDtd ();
       				return JOptionPane.NO_OPTION;
       			}
       		}
       		return rslt;
    }
    return JOptionPane.NO_OPTION;
}
/**
 * Runs double-click handling on the current DTD selection.
 */
public void doEditSelectionDTD()
{
    TreePath tp = getTreeDTD().getSelectionPath ();
    if(tp == null) return;
    treeDoubleClick(tp);
}

/**
 * True when the name has no space and starts with a letter, '_' or ':'. Other characters are not
 * checked, so "a-b" passes while "1a" and "a b" fail. Callers reject blank names first, since
 * charAt(0) throws on an empty string.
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
