/*
 * Runs the editor's jobs end to end on copies of the book and list files in a temporary folder.
 * Covered are opening and saving DTDs and documents, editing elements, content models, attributes,
 * entities and notations, and cut, copy, paste, shift, delete, sort and find, plus the prompts to
 * save changes. Modal dialogs block the calling thread, so answerFile and answer must be called
 * before the action that shows the dialog; their threads wait for it and answer it. node, pick and
 * labels address tree rows by paths of captions, and click finds buttons by their text or name.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The editor's jobs, run through PMVisual as its main starts it on visual/visual.xml (needs a
 * display: run under xvfb-run). File, confirm and input dialogs are answered through the code's
 * own fileDialog field and the option pane's value.
 */
public class PMVisualTest {
	/**
	 * Each test gets a fresh folder, so the saves and backups of one test never meet another's.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A dialog that nobody answers would block forever; the timeout ends such a test after 60
	 * seconds instead.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	PMVisual v;
	File dir;
	/**
	 * said collects the messages of answered option panes in order, and proposed holds the file
	 * name offered by the last answered file dialog.
	 */
	Vector said = new Vector();
	String proposed;

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		for (String f : new String[] {"book.dtd", "book.xml", "list.dtd", "list.xml"})
			Files.copy(new File("src/test/resources/visual/" + f).toPath(), new File(dir, f).toPath());
		v = new PMVisual();
		// The editor object serves as its own owner and runs visual/visual.xml, as its main does.
		v.startMe(null, v, "visual/visual.xml", false, "Metal", false, true);
	}

	@After
	public void tearDown() {
		v.pro.frame.dispose();
	}

	/**
	 * Answers the next file dialog with the given file of the test folder; the name the dialog
	 * proposed goes to proposed.
	 */
	void answerFile(final String file) {
		// The dialog already in the field before the call is remembered, so the thread waits for a
		// new one that is showing rather than answering the old one.
		final Object old = v.fileDialog;
		final Thread caller = Thread.currentThread();
		new Thread() {
			public void run() {
				try {
					while (v.fileDialog == old || !v.fileDialog.isShowing())
						Thread.sleep(50);
					waitIn(caller);
					proposed = v.fileDialog.getFile();
					// Setting directory and file, then hiding the dialog, ends its modal show in
					// the caller with this file chosen.
					v.fileDialog.setDirectory(dir.getPath() + "/");
					v.fileDialog.setFile(file);
					v.fileDialog.setVisible(false);
				}
				catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Answers the next option panes in turn: a String is typed into an input dialog, an Integer
	 * is the button pressed. Their messages go to said.
	 */
	void answer(final Object... replies) {
		final Thread caller = Thread.currentThread();
		new Thread() {
			public void run() {
				try {
					for (Object r : replies) {
						JOptionPane p = null;
						// Polls every 50 ms for a showing JDialog whose first content component is
						// an option pane.
						while (p == null) {
							Thread.sleep(50);
							for (Window w : Window.getWindows())
								if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane)
									p = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
						}
						waitIn(caller);
						Object m = p.getMessage();
						// An array message, such as a warning of several lines, is joined with
						// newlines before it is recorded.
						said.addElement(m instanceof Object[] ? String.join("\n", (String[])m) : String.valueOf(m));
						// For an input dialog the text is set as the input value and OK is
						// pressed; an Integer is set directly as the button chosen.
						if (r instanceof String)
							p.setInputValue(r);
						p.setValue(r instanceof String ? Integer.valueOf(JOptionPane.OK_OPTION) : r);
						// Waiting until this pane is gone keeps the next reply from landing on the
						// same dialog.
						while (p.isShowing())
							Thread.sleep(50);
					}
				}
				catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Waits until the caller waits in the modal dialog it shows and the events of the showing
	 * are done: a dialog answered before then may reset the answer or keep its caller waiting.
	 */
	static void waitIn(Thread caller) throws Exception {
		// WaitDispatchSupport.enter appears in the caller's stack only once it sits in the modal
		// loop; an answer given earlier could be lost.
		while (!java.util.Arrays.toString(caller.getStackTrace()).contains("WaitDispatchSupport.enter"))
			Thread.sleep(50);
		// The empty runnable returns only after the events queued before it, so the dialog's
		// showing events have run.
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	Object get(String id) {
		return v.pro.objectForId(id);
	}

	void text(String id, String s) {
		Object o = get(id);
		// Anything that is neither a text area nor a text field is taken as an editable combo box,
		// and its editor gets the text.
		if (o instanceof JTextArea)
			((JTextArea)o).setText(s);
		else if (o instanceof JTextField)
			((JTextField)o).setText(s);
		else
			((PMJComboBox)o).getEditor().setItem(s);
	}

	/**
	 * Selects the item whose value is s; the empty description plays no part here.
	 */
	void choose(String id, String s) {
		((PMJComboBox)get(id)).setSelectedValue(new PMListData(s, ""), false);
	}

	String text(String id) {
		Object o = get(id);
		// Only text areas and text fields are read this way.
		return o instanceof JTextArea ? ((JTextArea)o).getText() : ((JTextField)o).getText();
	}

	void tab(int i) {
		((JTabbedPane)get("TabPane")).setSelectedIndex(i);
	}

	JTree dtd() {
		return v.getTreeDTD();
	}

	JTree xml() {
		return v.getTreeXML();
	}

	/**
	 * The node reached from the root through the children of these captions.
	 */
	static DefaultMutableTreeNode node(JTree t, String... path) {
		// At each step the first child whose caption equals the string is taken; a caption not
		// found fails with the captions that were there.
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)t.getModel().getRoot();
		for (String s : path) {
			DefaultMutableTreeNode c = null;
			for (int i = 0; i < n.getChildCount(); i++)
				if (c == null && n.getChildAt(i).toString().equals(s))
					c = (DefaultMutableTreeNode)n.getChildAt(i);
			assertTrue(s + " under " + n + ": " + labels(n), c != null);
			n = c;
		}
		return n;
	}

	/**
	 * Selects that node, as a click does.
	 */
	static void pick(JTree t, String... path) {
		t.setSelectionPath(new TreePath(node(t, path).getPath()));
	}

	static String labels(TreeNode n) {
		String s = "";
		for (int i = 0; i < n.getChildCount(); i++)
			s += (i > 0 ? " " : "") + n.getChildAt(i);
		return s;
	}

	static String labels(JTree t, String... path) {
		return labels(node(t, path));
	}

	/**
	 * Opens the tree's popup on its selection, as a right click does, and chooses the item.
	 */
	void popup(JTree t, String item) {
		// Acts as a right click at 5,5 on the current selection; the popup built is kept in
		// savePopup.
		v.treeRightMouse(t, t.getSelectionPath(), 5, 5);
		click(v.savePopup, item);
	}

	/**
	 * Clicks the button inside c whose text or name is s.
	 */
	static void click(java.awt.Container c, String s) {
		AbstractButton b = button(c, s);
		assertTrue(s, b != null);
		b.doClick();
	}

	static AbstractButton button(java.awt.Container c, String s) {
		for (java.awt.Component k : c.getComponents()) {
			// Searches depth first in component order, so the first match wins.
			if (k instanceof AbstractButton && (s.equals(((AbstractButton)k).getText()) || s.equals(k.getName())))
				return (AbstractButton)k;
			if (k instanceof java.awt.Container && button((java.awt.Container)k, s) != null)
				return button((java.awt.Container)k, s);
		}
		return null;
	}

	void apply(String panel, String s) {
		click((java.awt.Container)get(panel), s);
	}

	void openDtd() {
		// The answer is queued before the call, because doFileOpenDtd blocks in the file dialog.
		answerFile("book.dtd");
		v.doFileOpenDtd();
		tab(0);
	}

	@Test
	public void openDtdShowsItsTree() {
		openDtd();
		// The DTD tree always shows its three groups in this order, each with its items below it.
		assertEquals("Notation(s) Entity(ies) Element(s)", labels(dtd()));
		assertEquals("gif", labels(dtd(), "Notation(s)"));
		assertEquals("pub inline", labels(dtd(), "Entity(ies)"));
		assertEquals("book title chapter para em", labels(dtd(), "Element(s)"));
		assertEquals("Content Model lang kind", labels(dtd(), "Element(s)", "book"));
		// The book element's outer group shows up as GroupStart and GroupEnd rows around its
		// items.
		assertEquals("GroupStart title chapter GroupEnd", labels(dtd(), "Element(s)", "book", "Content Model"));
		// selecting an element shows it in the element panel
		pick(dtd(), "Element(s)", "chapter");
		assertEquals("chapter", text("element-name"));
		assertTrue(text("element-code"), text("element-code").startsWith("<!ELEMENT chapter (title,para*)>"));
	}

	@Test
	public void insertAndEditAnElementItsContentAndAttributeAnEntityAndANotation() {
		openDtd();
		// with an element and its content model expanded, the new element is the row selected
		dtd().expandPath(new TreePath(node(dtd(), "Element(s)", "book", "Content Model").getPath()));
		pick(dtd(), "Element(s)");
		// The inserted element is selected and shown in the element panel as New Element until it
		// is renamed.
		popup(dtd(), "insert-elements");
		assertEquals("New Element", dtd().getSelectionPath().getLastPathComponent().toString());
		assertEquals("New Element", text("element-name"));
		text("element-name", "note");
		apply("CTPan", "Apply");
		assertEquals("book title chapter para em note", labels(dtd(), "Element(s)"));
		// content items from the Available list, then edited by the panel and by the list's popup
		JList avail = (JList)get("element-available");
		avail.setSelectedValue("#PCDATA", false);
		apply("CTPan", "Add");
		avail.setSelectedValue("em", false);
		apply("CTPan", "Add");
		assertEquals("<!ELEMENT note (#PCDATA,em)>", text("element-code").trim());
		pick(dtd(), "Element(s)", "note", "Content Model", "em");
		// Setting OR on em turns the comma before it into |, and ZERO_OR_MORE adds *.
		choose("content-connector", "OR");
		choose("content-occurence", "ZERO_OR_MORE");
		apply("CTPan", "Apply");
		pick(dtd(), "Element(s)", "note");
		assertEquals("<!ELEMENT note (#PCDATA|em*)>", text("element-code").trim());
		JList sel = (JList)get("element-selected");
		sel.setSelectedIndex(1);
		// The Selected list's popup: first the occurrence is chosen, then content-modify-2 applies
		// it to the selected item.
		v.popCreateContentList(sel, 5, 5);
		click(v.savePopup, "One or More (+)");
		click(v.savePopup, "content-modify-2");
		assertEquals("<!ELEMENT note (#PCDATA|em+)>", text("element-code").trim());
		// the item's popup on the tree, then shift and remove items
		pick(dtd(), "Element(s)", "note", "Content Model", "em");
		// The content item's popup on the tree works in the same way, applied through
		// content-modify-1.
		v.treeRightMouse(dtd(), dtd().getSelectionPath(), 5, 5);
		click(v.savePopup, "Zero or One (?)");
		click(v.savePopup, "content-modify-1");
		pick(dtd(), "Element(s)", "note");
		assertEquals("<!ELEMENT note (#PCDATA|em?)>", text("element-code").trim());
		sel = (JList)get("element-selected");
		sel.setSelectedIndex(1);
		// Up moves em? before #PCDATA, and the tree's Content Model rows follow the new order.
		apply("CTPan", "Up");
		assertEquals("<!ELEMENT note (em?,#PCDATA)>", text("element-code").trim());
		assertEquals("em #PCDATA", labels(dtd(), "Element(s)", "note", "Content Model"));
		// Remove takes out the selected em?, leaving (#PCDATA) in both the text and the tree.
		apply("CTPan", "Remove");
		assertEquals("<!ELEMENT note (#PCDATA)>", text("element-code").trim());
		assertEquals("#PCDATA", labels(dtd(), "Element(s)", "note", "Content Model"));
		// an attribute, by the element's popup
		popup(dtd(), "insert-attributes");
		// Values are added and removed one at a time. The default is then picked from those left,
		// which gives type (short|long) "long".
		text("attribute-name", "type");
		choose("attribute-atttype", "ENUMERATION");
		choose("attribute-presence", "DEFAULT");
		text("attribute-values", "short");
		apply("CTPan", "Add value");
		text("attribute-values", "long");
		apply("CTPan", "Add value");
		text("attribute-values", "odd");
		apply("CTPan", "Add value");
		choose("attribute-values", "odd");
		apply("CTPan", "Remove value");
		choose("attribute-default", "long");
		apply("CTPan", "Apply");
		assertEquals("type (short|long) \"long\"", text("attribute-code").trim());
		assertEquals("Content Model type", labels(dtd(), "Element(s)", "note"));
		// The new entity goes right after the selected pub, hence the order pub ed inline.
		pick(dtd(), "Entity(ies)", "pub");
		popup(dtd(), "insert-entity");
		text("entity-name", "ed");
		text("entity-text", "Editor");
		apply("CTPan", "Apply");
		assertEquals("<!ENTITY ed \"Editor\">", text("entity-code"));
		pick(dtd(), "Notation(s)");
		popup(dtd(), "insert-notations");
		text("notation-name", "png");
		text("notation-sysid", "image/png");
		apply("CTPan", "Apply");
		assertEquals("<!NOTATION png SYSTEM \"image/png\">", text("notation-code"));
		assertEquals("pub ed inline", labels(dtd(), "Entity(ies)"));
		// Apply adds an item under a new name; Modify changes the selected one, here renamed in the models using it
		pick(dtd(), "Element(s)", "title");
		// Modify renames title to head, and book's content model follows the new name.
		text("element-name", "head");
		choose("element-type", "ANY");
		apply("CTPan", "Modify");
		assertEquals("<!ELEMENT head ANY>", text("element-code").trim());
		assertEquals("book head chapter para em note", labels(dtd(), "Element(s)"));
		assertEquals("GroupStart head chapter GroupEnd", labels(dtd(), "Element(s)", "book", "Content Model"));
		assertEquals("gif png", labels(dtd(), "Notation(s)"));
	}

	@Test
	public void cutCopyPasteShiftDeleteSortAndFind() {
		openDtd();
		pick(dtd(), "Element(s)", "em");
		// Pasting on para puts "Copy of em" after it, because the name em is already taken.
		popup(dtd(), "copy");
		pick(dtd(), "Element(s)", "para");
		popup(dtd(), "paste");
		assertEquals("book title chapter para Copy of em em", labels(dtd(), "Element(s)"));
		assertEquals("Content Model", labels(dtd(), "Element(s)", "Copy of em"));
		pick(dtd(), "Element(s)", "title");
		// Cut asks for confirmation, so a YES is queued first.
		answer(JOptionPane.YES_OPTION);
		popup(dtd(), "cut");
		assertEquals("book chapter para Copy of em em", labels(dtd(), "Element(s)"));
		// Pasting on the Element(s) group appends at its end.
		pick(dtd(), "Element(s)");
		popup(dtd(), "paste");
		assertEquals("book chapter para Copy of em em title", labels(dtd(), "Element(s)"));
		pick(dtd(), "Element(s)", "em");
		// shift-up moves em before Copy of em. doViewShift(2) moves it back down, and
		// doViewShift(3) deletes after confirmation, as the Delete key does.
		popup(dtd(), "shift-up");
		assertEquals("book chapter para em Copy of em title", labels(dtd(), "Element(s)"));
		v.doViewShift(2);
		assertEquals("book chapter para Copy of em em title", labels(dtd(), "Element(s)"));
		pick(dtd(), "Element(s)", "Copy of em");
		answer(JOptionPane.YES_OPTION);
		v.doViewShift(3);
		assertEquals("book chapter para em title", labels(dtd(), "Element(s)"));
		pick(dtd(), "Element(s)");
		// Sort on the group orders its elements by name.
		popup(dtd(), "sort");
		assertEquals("book chapter em para title", labels(dtd(), "Element(s)"));
		// Find asks for the text in an input dialog, then selects the first match and shows it in
		// the panel.
		answer("para");
		v.doEditFind();
		assertEquals("para", dtd().getSelectionPath().getLastPathComponent().toString());
		assertEquals("para", text("element-name"));
	}

	@Test
	public void rightClickActsOnTheRowUnderThePointer() {
		openDtd();
		dtd().expandPath(new TreePath(node(dtd(), "Element(s)").getPath()));
		pick(dtd(), "Element(s)", "para");
		java.awt.Rectangle r = dtd().getPathBounds(new TreePath(node(dtd(), "Element(s)", "em").getPath()));
		// A right-button release over em while para is selected: the popup must act on em, the row
		// under the pointer.
		dtd().dispatchEvent(new java.awt.event.MouseEvent(dtd(), java.awt.event.MouseEvent.MOUSE_RELEASED, 0,
				java.awt.event.InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
		click(v.savePopup, "shift-up");
		assertEquals("book title chapter em para", labels(dtd(), "Element(s)"));
	}

	@Test
	public void saveTheDtdWithBackupAndReadItBack() throws Exception {
		openDtd();
		pick(dtd(), "Element(s)", "em");
		// insert-element on em inserts after it, and a new element is saved with EMPTY content.
		popup(dtd(), "insert-element");
		text("element-name", "note");
		apply("CTPan", "Apply");
		v.doFileSave();
		// Saving keeps the previous file with .bak appended to its name.
		assertTrue(new File(dir, "book.dtd.bak").exists());
		String saved = new String(Files.readAllBytes(new File(dir, "book.dtd").toPath()));
		assertTrue(saved, saved.contains("<!ELEMENT note EMPTY>"));
		// Reopening the saved file reads note back.
		openDtd();
		assertEquals("book title chapter para em note", labels(dtd(), "Element(s)"));
	}

	@Test
	public void insertAnAttributeFromTheMenuOfAnother() throws Exception {
		// A short document whose root has only lang of the DTD's two attributes.
		Files.write(new File(dir, "short.xml").toPath(), "<!DOCTYPE book SYSTEM \"book.dtd\"><book lang=\"en\"><title>Trees</title></book>".getBytes());
		answerFile("short.xml");
		v.doFileOpenXml();
		pick(xml(), "lang");
		// The attribute popup offers the root's other attribute, kind, which is placed after lang.
		popup(xml(), "insert-attribute-xml-1");
		assertEquals("lang kind title", labels(xml()));
	}

	void openXml() {
		answerFile("book.xml");
		v.doFileOpenXml();
	}

	/**
	 * The root's elements in the tree, then in the document's source: each chapter by its id.
	 */
	String order() {
		String s = "";
		TreeNode r = (TreeNode)xml().getModel().getRoot();
		for (int i = 0; i < r.getChildCount(); i++) {
			PMUserObject u = (PMUserObject)((DefaultMutableTreeNode)r.getChildAt(i)).getUserObject();
			if (u.getType() == com.ms.xml.om.Element.ELEMENT) {
				Object id = ((com.ms.xml.om.Element)u.getValue()).getAttribute("id");
				s += (id == null ? "title" : id) + " ";
			}
		}
		// Matches either a chapter id c followed by a digit or the title holding Trees, in the
		// order they occur in the document's text.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("id=\"(c\\d)\"|<(title)>Trees").matcher(v.createXMLString());
		s += "/";
		while (m.find())
			s += " " + (m.group(1) != null ? m.group(1) : m.group(2));
		return s;
	}

	@Test
	public void openXmlWithItsDtdThenShiftDeleteAndFind() {
		openXml();
		// Opening a document switches to the XML tab, index 1.
		assertEquals(1, ((JTabbedPane)get("TabPane")).getSelectedIndex());
		// The root's attributes are listed before its child elements.
		assertEquals("lang kind title chapter chapter chapter", labels(xml()));
		assertEquals("id title para", labels(xml(), "chapter"));
		assertEquals("book title chapter para em", labels(dtd(), "Element(s)"));
		pick(xml(), "lang");
		assertEquals("en", text("attribute-value"));
		pick(xml(), "kind");
		// An enumerated attribute's value is shown as the selection in the attribute-values combo
		// box.
		assertEquals("essay", ((PMJComboBox)get("attribute-values")).getSelectedItem().toString());
		// shift, delete and find in the document; the source keeps the tree's order of the chapters
		pick(xml(), "title");
		v.doViewShift(2);
		assertEquals("lang kind chapter title chapter chapter", labels(xml()));
		assertEquals("c1 title c2 c3 / c1 title c2 c3", order());
		// Row 5 is the last chapter, c3; shifting it up puts it before c2 in both the tree and the
		// source.
		DefaultMutableTreeNode c3 = (DefaultMutableTreeNode)((TreeNode)xml().getModel().getRoot()).getChildAt(5);
		xml().setSelectionPath(new TreePath(c3.getPath()));
		v.doViewShift(1);
		assertEquals("c1 title c3 c2 / c1 title c3 c2", order());
		pick(xml(), "title");
		answer(JOptionPane.YES_OPTION);
		v.doViewShift(3);
		assertEquals("lang kind chapter chapter chapter", labels(xml()));
		assertFalse(v.createXMLString().contains("Trees"));
		answer("para");
		v.doEditFind();
		// Find selects the first para, whose path runs through book and the first chapter.
		assertEquals("[book, chapter, para]", xml().getSelectionPath().toString());
		// back on the DTD tab, the element panel shows the element chosen there
		tab(0);
		pick(dtd(), "Element(s)", "chapter");
		tab(1);
		pick(xml(), "chapter");
		tab(0);
		pick(dtd(), "Element(s)", "title");
		// The element panel is in CTPan again and shows the element picked on the DTD tab.
		assertTrue(((java.awt.Container)get("CTPan")).isAncestorOf((java.awt.Component)get("element-name")));
		assertEquals("title", text("element-name"));
	}

	@Test
	public void openXmlAfterADtdRowAndAnXmlRowShowsTheNewDocument() {
		openXml();
		tab(0);
		pick(dtd(), "Element(s)", "chapter");
		tab(1);
		pick(xml(), "lang");
		// Another document is opened while both trees have a row selected.
		answerFile("list.xml");
		v.doFileOpenXml();
		assertEquals("head item note", labels(xml()));
	}

	@Test
	public void xmlPopupOffersTheElementsOfAGroupThatMayRepeat() {
		answerFile("list.xml");
		v.doFileOpenXml();
		pick(xml());
		v.treeRightMouse(xml(), xml().getSelectionPath(), 5, 5);
		// list is (head,(item,note?)*): head stands once, item and note may come again
		String offered = "";
		for (int i = 0; i < v.cbElement.getItemCount(); i++)
			offered += v.cbElement.getItemAt(i) + " ";
		assertEquals("item note ", offered);
	}

	@Test
	public void saveThatCannotWriteSaysSo() {
		openXml();
		pick(xml(), "title");
		v.doViewShift(2);
		tab(0);
		pick(dtd(), "Element(s)", "em");
		popup(dtd(), "insert-element");
		text("element-name", "note");
		apply("CTPan", "Apply");
		// the folder of the files is gone when they are saved
		for (File f : dir.listFiles())
			f.delete();
		// The folder must be empty before it can be deleted.
		dir.delete();
		// One OK for each of the two warnings.
		answer(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		// Save acts on the file of the tab shown: first the DTD, then, after tab(1), the document.
		v.doFileSave();
		tab(1);
		v.doFileSave();
		// Both failed saves show the same warning.
		String warning = "The file could not be written and is not saved. Choose File Save As... to save it elsewhere.";
		assertEquals("[" + warning + ", " + warning + "]", said.toString());
	}

	/**
	 * The mixed content of the first chapter's para in the tree, then in the document's source.
	 */
	String paraOrder() {
		String s = "";
		TreeNode p = node(xml(), "chapter", "para");
		for (int i = 0; i < p.getChildCount(); i++) {
			// A text node has no tag name, so its text is added as is, while em elements are
			// wrapped in tags to match the source.
			com.ms.xml.om.Element e = (com.ms.xml.om.Element)((PMUserObject)((DefaultMutableTreeNode)p.getChildAt(i)).getUserObject()).getValue();
			s += e.getTagName() == null ? e.getText() : "<em>" + e.getText() + "</em>";
		}
		// The lazy match takes the contents of the first para in the document's text.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<para>(.*?)</para>").matcher(v.createXMLString());
		m.find();
		return s + " / " + m.group(1);
	}

	@Test
	public void shiftBesideTextInMixedContent() {
		openXml();
		pick(xml(), "chapter", "para", "em");
		v.doViewShift(2);
		// Moving em down takes it past the text node " text", giving "Some ", " text", em.
		// Shifting child 1, " text", up then puts it before "Some ".
		assertEquals("Some  text<em>deep</em> / Some  text<em>deep</em>", paraOrder());
		DefaultMutableTreeNode text = (DefaultMutableTreeNode)node(xml(), "chapter", "para").getChildAt(1);
		xml().setSelectionPath(new TreePath(text.getPath()));
		v.doViewShift(1);
		assertEquals(" textSome <em>deep</em> /  textSome <em>deep</em>", paraOrder());
	}

	@Test
	public void openByUrlAfterAnotherDocumentListsTheDtdElements() {
		openXml();
		// the element panel of the document before is not left on the XML tab
		pick(xml(), "title");
		tab(0);
		// The URL is typed into the input dialog that doFileOpenXmlUrl shows.
		answer(new File(dir, "book.xml").toURI().toString());
		v.doFileOpenXmlUrl();
		// Opening by URL leaves CTPan2 empty.
		assertEquals(0, ((java.awt.Container)get("CTPan2")).getComponentCount());
		assertEquals("book title chapter para em", labels(dtd(), "Element(s)"));
		// Save As proposes the name of the file opened
		tab(1);
		answerFile("copy.xml");
		v.doFileSaveAs();
		// Save As proposes the name of the file opened, for the document here and for the DTD
		// below.
		assertEquals("book.xml", proposed);
		answer(new File(dir, "book.dtd").toURI().toString());
		v.doFileOpenDtdUrl();
		assertEquals("book title chapter para em", labels(dtd(), "Element(s)"));
		tab(0);
		answerFile("copy.dtd");
		v.doFileSaveAs();
		assertEquals("book.dtd", proposed);
	}

	@Test
	public void saveAfterOpeningByHttpUrlWarnsAndWritesNothing() throws Exception {
		// A local HTTP server on a free port serves the test folder's files and records each
		// request.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		final Vector asked = new Vector();
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange x) throws java.io.IOException {
				asked.addElement(x.getRequestMethod() + " " + x.getRequestURI());
				byte[] b = Files.readAllBytes(new File(dir, x.getRequestURI().getPath()).toPath());
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
				x.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			answer(url + "book.xml");
			v.doFileOpenXmlUrl();
			pick(xml(), "title");
			v.doViewShift(2);
			answer(JOptionPane.OK_OPTION);
			v.doFileSave();
			tab(0);
			pick(dtd(), "Element(s)", "em");
			popup(dtd(), "insert-element");
			text("element-name", "note");
			apply("CTPan", "Apply");
			answer(JOptionPane.OK_OPTION);
			v.doFileSave();
		}
		finally {
			server.stop(0);
		}
		String warning = "Can not write to an URL. Choose File Save As... and save the file on local system.";
		// The first message is the URL prompt, followed by one warning for each save.
		assertEquals("[Enter a URL, " + warning + ", " + warning + "]", said.toString());
		// Only GETs arrive: opening the document fetched it and its DTD, and neither save sent
		// anything to the server.
		assertEquals("[GET /book.xml, GET /book.dtd]", asked.toString());
		// No local file named after the URL's scheme is created either.
		assertFalse(new File("http:").exists());
		// nothing was saved, so New still asks to save the DTD and the document
		answer(JOptionPane.CANCEL_OPTION, JOptionPane.CANCEL_OPTION);
		v.doFileNew();
		tab(1);
		v.doFileNew();
		// Messages 3 and 4 are New's prompts, the DTD's first; both answers are Cancel, so nothing
		// is thrown away.
		assertTrue(said.get(3).toString(), said.get(3).toString().endsWith("Save changes to: " + url + "book.dtd"));
		assertTrue(said.get(4).toString(), said.get(4).toString().endsWith("Save changes to: " + url + "book.xml"));
	}

	@Test
	public void setRootInsertElementAttributeAndTextModifyAttributeSaveAndReadBack() throws Exception {
		openDtd();
		tab(1);
		pick(xml());
		// Set root on the empty document: book is chosen and applied in CTPan2.
		v.doEditSetRoot();
		choose("root-element", "book");
		apply("CTPan2", "Apply");
		assertEquals("book", xml().getModel().getRoot().toString());
		pick(xml());
		choose("element-list", "title");
		// Insert element adds title under the selected root; Insert attribute then adds lang to
		// it.
		apply("CTPan2", "Insert element");
		pick(xml());
		choose("attribute-list", "lang");
		apply("CTPan2", "Insert attribute");
		pick(xml());
		v.treeRightMouse(xml(), xml().getSelectionPath(), 5, 5);
		// The popup's element combo box chooses which element insert-element-xml adds.
		v.cbElement.setSelectedItem("chapter");
		click(v.savePopup, "insert-element-xml");
		assertEquals("lang title chapter", labels(xml()));
		pick(xml());
		v.treeRightMouse(xml(), xml().getSelectionPath(), 5, 5);
		// insert-attribute-xml-2 adds kind after lang.
		click(v.savePopup, "insert-attribute-xml-2");
		assertEquals("lang kind title chapter", labels(xml()));
		pick(xml(), "title");
		// #PCDATA is inserted under title, and its text is then set to Leaves.
		choose("element-list", "#PCDATA");
		apply("CTPan2", "Insert element");
		pick(xml(), "title", "#PCDATA");
		text("element-value", "Leaves");
		apply("CTPan2", "Set text");
		pick(xml(), "lang");
		text("attribute-value", "fr");
		// Modify changes the selected attribute's value to fr.
		apply("CTPan2", "Modify");
		answerFile("out.xml");
		v.doFileSaveAs();
		assertTrue(new File(dir, "out.xml").exists());
		// saving again keeps the old file under the Extension of the settings
		text("Extension", ".old");
		pick(xml(), "kind");
		choose("attribute-values", "essay");
		apply("CTPan2", "Modify");
		// Saving again keeps the previous out.xml as out.xml.old.
		v.doFileSave();
		assertTrue(new File(dir, "out.xml.old").exists());
		answerFile("out.xml");
		// Reopening must show every change made above.
		v.doFileOpenXml();
		assertEquals("lang kind title chapter", labels(xml()));
		pick(xml(), "lang");
		assertEquals("fr", text("attribute-value"));
		pick(xml(), "kind");
		assertEquals("essay", ((PMJComboBox)get("attribute-values")).getSelectedItem().toString());
		pick(xml(), "title");
		assertEquals("Leaves", text("element-value"));
	}

	@Test
	public void sourceViews() {
		openXml();
		// The source view is tab index 2, with the document's or the DTD's text in source-code.
		v.doViewXMLSource();
		assertEquals(2, ((JTabbedPane)get("TabPane")).getSelectedIndex());
		assertTrue(text("source-code"), text("source-code").contains("<title>Trees</title>"));
		v.doViewDTDSource();
		assertTrue(text("source-code"), text("source-code").contains("<!ELEMENT chapter (title,para*)>"));
	}

	@Test
	public void newOpenAndCloseAskToSaveChanges() {
		openDtd();
		pick(dtd(), "Element(s)", "em");
		popup(dtd(), "insert-element");
		text("element-name", "note");
		apply("CTPan", "Apply");
		answer(JOptionPane.CANCEL_OPTION);
		v.doFileNew();
		// Cancel keeps the DTD unchanged; the prompt ends with the file's full path.
		assertTrue(said.get(0).toString(), said.get(0).toString().endsWith("Save changes to: " + dir.getPath() + "/book.dtd"));
		assertEquals("book title chapter para em note", labels(dtd(), "Element(s)"));
		answer(JOptionPane.NO_OPTION);
		// No discards the changes and clears the elements.
		v.doFileNew();
		assertEquals("", labels(dtd(), "Element(s)"));
		tab(1);
		pick(xml());
		v.doEditSetRoot();
		// The root name is typed into the editable combo box.
		text("root-element", "book");
		apply("CTPan2", "Apply");
		answer(JOptionPane.CANCEL_OPTION);
		v.doFileOpenXml();
		// Opening asks too, as the third message, and Cancel keeps the root book.
		assertEquals(3, said.size());
		assertEquals("book", xml().getModel().getRoot().toString());
		// closing the window asks too; Cancel keeps it open
		answer(JOptionPane.CANCEL_OPTION);
		// Closing the window shows the same prompt, and Cancel keeps the frame showing.
		v.pro.frame.dispatchEvent(new java.awt.event.WindowEvent(v.pro.frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
		assertEquals(4, said.size());
		assertTrue(v.pro.frame.isShowing());
	}

	@Test
	public void refusedNamesLeaveTheTree() {
		openDtd();
		pick(dtd(), "Element(s)", "em");
		popup(dtd(), "insert-element");
		// An empty name, a name starting with a digit, one with a space and one already in use
		// each bring one warning, answered OK. The row stays New Element.
		for (String bad : new String[] {"", "1st", "two words", "title"}) {
			text("element-name", bad);
			answer(JOptionPane.OK_OPTION);
			v.doEditElement(1);
		}
		assertEquals("book title chapter para em New Element", labels(dtd(), "Element(s)"));
		assertEquals(4, said.size());
	}
}
