/*
 * Turns an XML form document into Swing components and then drives them. doMain or doXMLAction
 * loads a file, processTag hands each child of the root to build, which recurses through nested
 * elements, wraps each component in a PMObject through reg and attaches it to its parent with
 * place. Components are then found by id through htObject or by component through htByObject, and
 * cleanUp prunes both before a panel is rebuilt. Buttons, menu items and closable frames all end
 * in doEvent, which runs the first event of the element through runScript.
 */
package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.parser.ParseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds Swing windows from XML form files (tags and attributes in the README) and runs the
 * events of their buttons and menu items: a "java" script calls a method of the owner, any other
 * script is a form file loaded into the panel named by the event's target.
 */
public class PMProto {
	/**
	 * The document most recently loaded by doMain or doXMLAction; each load replaces it.
	 */
	public Document doc;
	/**
	 * The first FRAME built; doMain packs and shows it, and validate, repaint and getRootComponent
	 * all use it.
	 */
	public JFrame frame;
	/**
	 * The panel that processTag fills: null for a whole form, whose FRAME builds itself, or the
	 * panel being replaced by doXMLAction.
	 */
	public JPanel lastPanel;
	public JComponent lastComponent;
	public int lastType;
	// id to component, component to PMObject
	public Hashtable htObject = new Hashtable();
	public Hashtable htByObject = new Hashtable();
	// dictionary id to (key to word)
	Hashtable dictionaries = new Hashtable();
	Hashtable groups = new Hashtable();

	JApplet applet;
	/**
	 * The object whose methods a "java" script calls by reflection.
	 */
	Object owner;
	String formFile;
	boolean verify;
	/**
	 * Name of a look and feel, applied to the frame by doMain when not null.
	 */
	String ui;
	boolean bigBoss = false;
	boolean debug = false;
	/**
	 * Factor applied to every WIDTH and HEIGHT read from a form; 1.0 keeps form sizes.
	 */
	double sizing = 1.0;
	/**
	 * Counter behind genId, so ids are "PMID1", "PMID2" and so on.
	 */
	int idCount = 0;

	/**
	 * One shared listener for every button and menu item; doEvent tells them apart by their
	 * source.
	 */
	ActionListener actions = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doEvent(e.getSource());
		}
	};

	/**
	 * Both callers pass true as the fourth argument; nothing reads it.
	 */
	public PMProto(JApplet applet, Object owner, String formFile, boolean b, boolean verify, String ui) {
		this.applet = applet;
		this.owner = owner;
		this.formFile = formFile;
		this.verify = verify;
		this.ui = ui;
	}

	public boolean isApplet() {
		return applet != null;
	}

	public void setBigBoss(boolean b) {
		bigBoss = b;
	}

	public void setDebugMode(boolean b) {
		debug = b;
	}

	public void setSizing(double s) {
		sizing = s;
	}

	/**
	 * Loads the form file, builds it, sets the look and feel and shows the first frame.
	 */
	public void doMain() {
		// A file that fails to load leaves doc, frame and the screen as they were.
		Document d = load(formFile);
		if (d == null)
			return;
		doc = d;
		// With no target panel, processTag places nothing itself; a FRAME element puts its
		// children into the frame.
		lastPanel = null;
		processTag(doc.getRoot());
		if (frame == null)
			return;
		if (ui != null)
			PMLookAndFeelManager.setCurrentLookAndFeelByName(ui, frame);
		// A frame with WIDTH and HEIGHT was sized by reg; pack only sizes a frame that had no size
		// given.
		if (pmObjectFor(frame).getRect() == null)
			frame.pack();
		frame.setVisible(true);
	}

	Document load(String file) {
		Document d = new Document();
		d.setCaseInsensitive(true);
		try {
			// In an applet the file is a path relative to the code base; otherwise it is a path on
			// the local disk.
			d.load(applet != null ? new URL(applet.getCodeBase(), file) : new File(file).toURI().toURL());
			if (debug)
				System.out.println("PMProto: loaded " + file);
			return d;
		}
		catch (ParseException e) {
			// Both failure paths print to standard output and fall through to return null, so
			// callers only need to test for null.
			d.reportError(e, System.out);
		}
		catch (Exception e) {
			System.out.println("PMProto: cannot load " + file + ": " + e);
		}
		return null;
	}

	/**
	 * Loads a form file and builds its root's children into the panel of the given id, in place
	 * of what the panel held.
	 */
	public void doXMLAction(String file, String panelId) {
		PMObject p = pmObjectForId(panelId);
		if (p == null || !(p.getObject() instanceof JPanel)) {
			System.out.println("PMProto: no panel " + panelId);
			return;
		}
		Document d = load(file);
		if (d == null)
			return;
		doc = d;
		lastPanel = (JPanel)p.getObject();
		lastComponent = lastPanel;
		lastType = p.getType();
		// Registrations are dropped before removeAll, while the old components are still reachable
		// through the panel; otherwise ids from the old form would keep resolving to components no
		// longer shown.
		cleanUp(lastPanel);
		lastPanel.removeAll();
		processTag(doc.getRoot());
		lastPanel.revalidate();
		lastPanel.repaint();
	}

	/**
	 * Builds the children of e into lastPanel (frames and dictionaries need none).
	 */
	public void processTag(Element e) {
		for (int i = 0; i < e.numElements(); i++) {
			Element c = e.getChild(i);
			// A child that is no component (FRAME, DICTIONARY, text) returns null and is not
			// placed.
			Component k = build(c, lastPanel);
			if (k != null && lastPanel != null)
				place(lastPanel, k, c);
		}
	}

	/**
	 * Drops the registrations of every component inside c.
	 */
	public void cleanUp(Container c) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// Recurses into every container, so ids of components nested at any depth are freed as
			// well.
			PMObject p = (PMObject)htByObject.remove(cs[i]);
			if (p != null)
				htObject.remove(p.id);
			if (cs[i] instanceof Container)
				cleanUp((Container)cs[i]);
		}
	}

	static String tag(Element e) {
		// Text and other non-element nodes give "", which no tag test in build matches, so build
		// returns null for them.
		if (e.getType() != Element.ELEMENT || e.getTagName() == null)
			return "";
		return e.getTagName().toString().toUpperCase();
	}

	/**
	 * Forms are loaded case-insensitive, so attribute names are upper case.
	 */
	static String attr(Element e, String name, String def) {
		Object v = e.getAttribute(name);
		return v == null ? def : v.toString();
	}

	static int num(Element e, String name, int def) {
		// A non-numeric value makes Integer.parseInt throw NumberFormatException; an absent
		// attribute parses the default.
		return Integer.parseInt(attr(e, name, String.valueOf(def)).trim());
	}

	static boolean flag(Element e, String name) {
		// Only the text "true", in any case, counts; an absent or other value is false.
		return attr(e, name, "").equalsIgnoreCase("true");
	}

	/**
	 * Builds the component an element describes, registered and with its children, or returns
	 * null for an element that is no component.
	 */
	Component build(Element el, Container parent) {
		String t = tag(el);
		String text = attr(el, "TEXT", "");
		if (debug && !t.equals(""))
			System.out.println("PMProto: build " + t + " " + attr(el, "ID", ""));
		if (t.equals("FRAME")) {
			buildFrame(el, text);
			return null;
		}
		if (t.equals("DICTIONARY")) {
			String id = attr(el, "ID", "").toUpperCase();
			// A second DICTIONARY with the same id adds its words to the first; a repeated key
			// keeps the later value.
			Hashtable d = (Hashtable)dictionaries.get(id);
			if (d == null)
				dictionaries.put(id, d = new Hashtable());
			for (int i = 0; i < el.numElements(); i++)
				if (tag(el.getChild(i)).equals("WORD"))
					d.put(attr(el.getChild(i), "KEY", "").toUpperCase(), attr(el.getChild(i), "VALUE", ""));
			return null;
		}
		if (t.equals("MENUBAR"))
			return children(el, (Container)reg(el, new JMenuBar(), 3));
		if (t.equals("MENU"))
			return children(el, (Container)reg(el, new JMenu(text), 4));
		if (t.equals("MENUITEM"))
			return button(el, new JMenuItem(text), 41);
		if (t.equals("TOOLBAR")) {
			JToolBar b = new JToolBar();
			String pos = position(el, "North");
			// position capitalises the value, so "west" and "WEST" also give a vertical bar.
			if (pos.equals("West") || pos.equals("East"))
				b.setOrientation(JToolBar.VERTICAL);
			return children(el, (Container)reg(el, b, 5));
		}
		if (t.equals("PANEL") || t.equals("TAB")) {
			JPanel p = new JPanel();
			String l = attr(el, "LAYOUT", "FLOW").toUpperCase();
			// FLOW or any unknown layout makes no setLayout call, so the panel keeps the
			// FlowLayout a new JPanel has.
			if (l.equals("BORDER"))
				p.setLayout(new BorderLayout());
			else if (l.equals("X"))
				p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			else if (l.equals("Y"))
				p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			else if (l.equals("GRID"))
				p.setLayout(new GridLayout(num(el, "ROWS", 0), num(el, "COLUMNS", 1), 4, 4));
			// GRID defaults to 0 rows and 1 column, which stacks the children in a single column,
			// with 4-pixel gaps.
			return children(el, (Container)reg(el, p, t.equals("TAB") ? 10 : 2));
		}
		if (t.equals("TABPANE"))
			return children(el, (Container)reg(el, new JTabbedPane(), 6));
		if (t.equals("LABEL"))
			return (Component)reg(el, new PMLabel(text), 11);
		if (t.equals("TEXTFIELD")) {
			JTextField f = new JTextField(text, num(el, "COLUMNS", 0));
			// A text field is editable unless EDITABLE is "false", whereas a COMBO below is
			// editable only when EDITABLE is "true".
			f.setEditable(!attr(el, "EDITABLE", "").equalsIgnoreCase("false"));
			return (Component)reg(el, f, 12);
		}
		if (t.equals("TEXTAREA")) {
			JTextArea a = new JTextArea(text, num(el, "ROWS", 0), num(el, "COLUMNS", 0));
			a.setEditable(!attr(el, "EDITABLE", "").equalsIgnoreCase("false"));
			return scroll(el, a, 14);
		}
		if (t.equals("LIST")) {
			DefaultListModel m = new DefaultListModel();
			for (int i = 0; i < el.numElements(); i++)
				if (tag(el.getChild(i)).equals("ITEM"))
					m.addElement(attr(el.getChild(i), "TEXT", ""));
			return scroll(el, new JList(m), 15);
		}
		if (t.equals("COMBO")) {
			PMJComboBox c = new PMJComboBox();
			c.setEditable(flag(el, "EDITABLE"));
			// String.valueOf(n++) is evaluated for every ITEM, even one with a VALUE, so n counts
			// ITEM children: a third ITEM with no VALUE gets "2".
			for (int i = 0, n = 0; i < el.numElements(); i++)
				if (tag(el.getChild(i)).equals("ITEM"))
					c.addElement(new PMListData(attr(el.getChild(i), "TEXT", ""), attr(el.getChild(i), "VALUE", String.valueOf(n++))));
			return (Component)reg(el, c, 16);
		}
		if (t.equals("CHECKBOX"))
			return button(el, new JCheckBox(text, flag(el, "SELECTED")), 25);
		if (t.equals("RADIO")) {
			JRadioButton r = new JRadioButton(text, flag(el, "SELECTED"));
			String g = attr(el, "GROUP", "");
			// groups outlives a single load, so radios with the same GROUP name in a later form
			// join the earlier group, and radios with no GROUP all share the group named "".
			if (groups.get(g) == null)
				groups.put(g, new ButtonGroup());
			((ButtonGroup)groups.get(g)).add(r);
			return button(el, r, 26);
		}
		if (t.equals("BUTTON"))
			return button(el, new JButton(text), parent instanceof JToolBar ? 51 : 27);
		if (t.equals("DTDTREE") || t.equals("XMLTREE")) {
			String id = attr(el, "TREE", "Tree");
			// A DTDTREE and an XMLTREE with the same TREE id look up one holder, so both views
			// show one PMXmlTree; only when none is found is a new one made with both trees.
			PMObject p = pmObjectForId(id);
			if (p == null) {
				PMXmlTree x = new PMXmlTree(this);
				x.newXmlTree();
				x.newDtdTree();
				p = new PMObject(this, x, id, 60, el);
			}
			PMXmlTree x = (PMXmlTree)p.getObject();
			if (t.equals("DTDTREE"))
				return scroll(el, x.getDTDTree(), 61);
			return scroll(el, x.getXMLTree(), 62);
		}
		if (t.equals("TABLE")) {
			PMJDBCAdapter a = new PMJDBCAdapter(attr(el, "DRIVER", ""), attr(el, "URL", ""), attr(el, "USER", ""), attr(el, "PASSWORD", ""));
			a.setTableName(attr(el, "TABLENAME", ""));
			a.setIndexes(getListValues(attr(el, "INDEX", null), ","));
			a.executeQuery(attr(el, "QUERY", ""));
			Vector h = getListValues(attr(el, "HEADERS", null), ",");
			// Without HEADERS the column headers are the database column names, in column order.
			if (h == null) {
				h = new Vector();
				for (int i = 0; i < a.getColumnCount(); i++)
					h.addElement(a.getDBColumnName(i));
			}
			a.setColumnHeaders(h);
			return scroll(el, new JTable(a), 70);
		}
		if (t.equals("OUTLINE")) {
			PMDefaultMutableTreeNode top = new PMDefaultMutableTreeNode(text);
			PMOutlineJTree o = new PMOutlineJTree(attr(el, "DRIVER", ""), attr(el, "URL", ""), attr(el, "USER", ""), attr(el, "PASSWORD", ""), top);
			o.traverseTree(attr(el, "TABLE", ""), attr(el, "KEY", ""), attr(el, "PARENT", ""), attr(el, "FIELD", ""),
					attr(el, "CONDITION", ""), attr(el, "ORDER", ""), attr(el, "SCRIPT", ""));
			JTree tr = new JTree(top);
			// The root is shown only when the OUTLINE has a TEXT caption.
			tr.setRootVisible(!text.equals(""));
			tr.setShowsRootHandles(true);
			// Copied into final locals so the anonymous listener can use them.
			final String language = attr(el, "LANGUAGE", "");
			final String target = attr(el, "TARGET", "");
			tr.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					Object u = ((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getUserObject();
					// isAddedPath skips the deselection half of a selection change, so only a
					// newly chosen row runs its label's script.
					if (e.isAddedPath() && u instanceof PMLabel)
						runScript(((PMLabel)u).getScript(), language, target);
				}
			});
			return scroll(el, tr, 71);
		}
		if (t.equals("HTML"))
			return (Component)reg(el, new PMHtmlPanel(this, attr(el, "SRC", ""), num(el, "WIDTH", 0), num(el, "HEIGHT", 0)), 81);
		return null;
	}

	void buildFrame(Element el, String text) {
		JFrame f = new JFrame(text);
		// Only the first frame is kept in frame and shown by doMain; a later FRAME is built and
		// registered but not shown here.
		if (frame == null)
			frame = f;
		// The lookup relies on finding the PMObject that reg made for f; its event list below
		// decides how closing works.
		PMObject pf = pmObjectFor(reg(el, f, 1));
		PMLayout lay = new PMLayout();
		for (int i = 0; i < el.numElements(); i++) {
			Element c = el.getChild(i);
			Component k = build(c, f);
			if (k instanceof JMenuBar)
				lay.add(new PMLayoutObject((JComponent)k, PMLayoutObject.MENU, null));
			else if (k instanceof JToolBar)
				lay.add(new PMLayoutObject((JComponent)k, PMLayoutObject.TOOLBAR, position(c, "North")));
			else if (k != null)
				lay.add(new PMLayoutObject((JComponent)k, PMLayoutObject.PANEL, position(c, "Center")));
		}
		if (lay.waiting != null)
			lay.setPanel();
		// Components are taken in index order from 0 to count-1; the menu bar goes to setJMenuBar,
		// every other one into the content pane at its position.
		for (int i = 0; i < lay.count; i++) {
			PMLayoutObject o = lay.get(new Integer(i));
			if (o.type == PMLayoutObject.MENU)
				f.setJMenuBar((JMenuBar)o.getComponent());
			else
				f.getContentPane().add(o.getComponent(), o.position);
		}
		// A frame with an EVENT swallows the close and runs that event instead; without one it is
		// disposed in an applet or ends the program otherwise.
		if (pf.getPMEvent(0) != null) {
			f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					doEvent(e.getWindow());
				}
			});
		}
		else
			f.setDefaultCloseOperation(isApplet() ? JFrame.DISPOSE_ON_CLOSE : JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * North, South, East, West or Center, as BorderLayout spells them.
	 */
	static String position(Element e, String def) {
		String p = attr(e, "POSITION", def);
		// For example "SOUTH" or "south" gives "South", the spelling BorderLayout requires.
		return p.substring(0, 1).toUpperCase() + p.substring(1).toLowerCase();
	}

	Component children(Element el, Container c) {
		for (int i = 0; i < el.numElements(); i++) {
			Element ch = el.getChild(i);
			Component k = build(ch, c);
			if (k != null)
				place(c, k, ch);
		}
		return c;
	}

	static void place(Container parent, Component c, Element el) {
		// A tab pane takes the child's TEXT as the tab title; a BorderLayout parent takes its
		// POSITION, defaulting to Center.
		if (parent instanceof JTabbedPane)
			((JTabbedPane)parent).addTab(attr(el, "TEXT", ""), c);
		else if (parent.getLayout() instanceof BorderLayout)
			parent.add(c, position(el, "Center"));
		else
			parent.add(c);
	}

	Component button(Element el, AbstractButton b, int type) {
		reg(el, b, type);
		b.addActionListener(actions);
		return b;
	}

	Component scroll(Element el, JComponent c, int type) {
		// The inner component is registered, not the scroll pane, so ids and events refer to the
		// list, table or tree itself; resize climbs back to the scroll pane to size it.
		JScrollPane s = new JScrollPane(c);
		reg(el, c, type);
		return s;
	}

	/**
	 * Registers o under the element's id, with its events, size and enabled state.
	 */
	Object reg(Element el, Object o, int type) {
		PMObject p = new PMObject(this, o, attr(el, "ID", null), type, el);
		for (int i = 0; i < el.numElements(); i++) {
			Element c = el.getChild(i);
			// PMObject hands these on to PMEvent as (name, script, language, target)
			if (tag(c).equals("EVENT"))
				p.addScript(attr(c, "SCRIPT", ""), 0, attr(c, "NAME", ""), attr(c, "LANGUAGE", ""), attr(c, "TARGET", ""));
		}
		// A size needs both WIDTH and HEIGHT; with only one the component keeps its natural size.
		if (attr(el, "WIDTH", null) != null && attr(el, "HEIGHT", null) != null) {
			p.setRect(new Rectangle(0, 0, num(el, "WIDTH", 0), num(el, "HEIGHT", 0)));
			resize(p);
		}
		if (attr(el, "ENABLED", "").equalsIgnoreCase("false") && o instanceof Component)
			((Component)o).setEnabled(false);
		return o;
	}

	/**
	 * Only the first event of a component is ever run; a source with no registration or no event
	 * does nothing.
	 */
	void doEvent(Object src) {
		PMObject p = (PMObject)htByObject.get(src);
		if (p == null || p.getPMEvent(0) == null)
			return;
		PMEvent e = p.getPMEvent(0);
		runScript(e.getScript(), e.getLanguage(), e.getTarget());
	}

	/**
	 * Language "java": calls the owner's method named by the script, with one int, double or
	 * String argument when written name(arg). Otherwise loads the script's form file into the
	 * panel named by target.
	 */
	void runScript(String script, String language, String target) {
		if (debug)
			System.out.println("PMProto: run " + language + " " + script + " " + target);
		if (script == null || script.equals(""))
			return;
		if (!"java".equalsIgnoreCase(language)) {
			doXMLAction(script, target);
			return;
		}
		String name = script.trim();
		String arg = null;
		// For "open(3)" name is "open" and arg "3"; "open()" leaves arg null and so matches only
		// methods without parameters.
		int i = name.indexOf('(');
		if (i > 0) {
			arg = name.substring(i + 1, name.lastIndexOf(')')).trim();
			name = name.substring(0, i).trim();
			if (arg.equals(""))
				arg = null;
		}
		Vector ms = new Vector();
		// Declared methods come first so private ones of the owner's class are found; getMethods
		// adds the public ones, inherited ones included, so some methods are listed twice.
		Method[] m = owner.getClass().getDeclaredMethods();
		for (i = 0; i < m.length; i++)
			ms.addElement(m[i]);
		m = owner.getClass().getMethods();
		for (i = 0; i < m.length; i++)
			ms.addElement(m[i]);
		Class[] kinds = {int.class, double.class, String.class};
		// The outer loop tries int, then double, then String. For "zoom(2.5)" an int method fails
		// to parse and is skipped, then a double method gets 2.5; "go(abc)" reaches a String
		// method. Without an argument the first method of that name with no parameters is called.
		for (int k = 0; k < kinds.length; k++) {
			for (i = 0; i < ms.size(); i++) {
				Method me = (Method)ms.elementAt(i);
				Class[] pt = me.getParameterTypes();
				if (!me.getName().equals(name) || pt.length != (arg == null ? 0 : 1) || (arg != null && pt[0] != kinds[k]))
					continue;
				try {
					Object[] a = new Object[pt.length];
					if (arg != null)
						a[0] = k == 0 ? (Object)Integer.valueOf(arg) : k == 1 ? (Object)Double.valueOf(arg) : arg;
					// Non-public methods must be made accessible before invoke, or it throws
					// IllegalAccessException.
					if (!Modifier.isPublic(me.getModifiers()))
						me.setAccessible(true);
					me.invoke(owner, a);
					return;
				}
				catch (NumberFormatException e) {
				}
				catch (InvocationTargetException e) {
					// An exception thrown inside the called method is printed by its cause and
					// ends the search; no other method is tried.
					e.getCause().printStackTrace();
					return;
				}
				catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
		System.out.println("PMProto: no method " + script);
	}

	public String genId() {
		return "PMID" + (++idCount);
	}

	public PMObject pmObjectForId(String id) {
		Object o = objectForId(id);
		return o == null ? null : (PMObject)htByObject.get(o);
	}

	public Object objectForId(String id) {
		// Ids are looked up in upper case, so "mainPanel" and "MAINPANEL" find the same entry.
		return htObject.get(id.toUpperCase());
	}

	PMObject pmObjectFor(Object o) {
		return (PMObject)htByObject.get(o);
	}

	/**
	 * The word of the dictionary of that id, or def when the dictionary or the word is absent.
	 */
	public String getDictionaryWord(String section, String key, boolean isRef, String def) {
		// Both the dictionary id and the key are upper-cased, matching how build stored them.
		Hashtable d = (Hashtable)dictionaries.get(section.toUpperCase());
		if (d == null || d.get(key.toUpperCase()) == null)
			return def;
		return (String)d.get(key.toUpperCase());
	}

	/**
	 * The tokens of text between the separators, trimmed; null for no text.
	 */
	public Vector getListValues(String text, String sep) {
		if (text == null)
			return null;
		Vector v = new Vector();
		// StringTokenizer skips empty tokens, so " a ,, b " gives [a, b]; an empty text gives an
		// empty Vector rather than null.
		for (StringTokenizer st = new StringTokenizer(text, sep); st.hasMoreTokens(); )
			v.addElement(st.nextToken().trim());
		return v;
	}

	public Container getRootComponent() {
		return frame;
	}

	/**
	 * Both validate and repaint need a frame; before doMain has built one they throw
	 * NullPointerException.
	 */
	public void validate() {
		frame.validate();
	}

	public void repaint() {
		frame.repaint();
	}

	void resize(PMObject p) {
		Rectangle r = p.getRect();
		if (r == null || r.width <= 0 || r.height <= 0)
			return;
		// For a form width of 333 and a sizing of 1.5 the width becomes 499, since the cast
		// truncates 499.5.
		Dimension d = new Dimension((int)(r.width * sizing), (int)(r.height * sizing));
		Object o = p.getObject();
		if (o instanceof Window)
			((Window)o).setSize(d);
		// A frame is a Window but not a JComponent, so it stops after setSize.
		if (!(o instanceof JComponent))
			return;
		JComponent c = (JComponent)o;
		// A component inside a scroll pane sits in a JViewport; the size goes to the scroll pane,
		// the viewport's parent.
		if (c.getParent() instanceof JViewport)
			c = (JComponent)c.getParent().getParent();
		// Setting the maximum as well stops BoxLayout panels from stretching the component past
		// its given size.
		c.setPreferredSize(d);
		c.setMaximumSize(d);
	}

	/**
	 * Rescales every registered component from its form size by the sizing factor.
	 */
	public void flexResizeAll() {
		// Each size is computed from the form size kept in the PMObject, so calling this again
		// after setSizing replaces the earlier scaling rather than compounding it.
		for (Enumeration e = htByObject.elements(); e.hasMoreElements(); )
			resize((PMObject)e.nextElement());
		if (frame != null) {
			frame.getContentPane().invalidate();
			frame.validate();
			frame.repaint();
		}
	}
}
