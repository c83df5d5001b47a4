/*
 * Runs the forms in src/test/resources/proto through PMProto, with this test object as the owner
 * whose methods form events call. It checks the components built with their ids and type numbers,
 * calls back into the owner, loading a form into a panel, dictionary lookups, and a database table
 * and outline tree. start builds and shows a form, and tearDown disposes its frame so windows do
 * not pile up from one test to the next.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * Forms run through PMProto as PMMain starts it (needs a display: run under xvfb-run).
 */
public class PMProtoTest {
	static final String DIR = "src/test/resources/proto/";
	PMProto pro;
	String got = "";

	/**
	 * The took overloads are the owner methods named by form events. Each records in got which
	 * overload ran and with what argument, so a test can tell int, double, String and no-argument
	 * calls apart.
	 */
	public void took(int i) { got = "int " + i; }
	public void took(double d) { got = "double " + d; }
	public void took(String s) { got = s; }
	public void took() { got = "none"; }

	PMProto start(String form) {
		// Debug mode is switched off before doMain builds and shows the form.
		pro = new PMProto(null, this, DIR + form, true, true, "Basic");
		pro.setDebugMode(false);
		pro.doMain();
		return pro;
	}

	@After
	public void tearDown() {
		// pro stays null if a test never calls start, as the HTML panel test does, hence the
		// check.
		if (pro != null && pro.frame != null)
			pro.frame.dispose();
	}

	int type(String id) {
		return pro.pmObjectForId(id).getType();
	}

	@Test
	public void formBuildsComponentsUnderTheirIdsAndTypes() {
		start("form.xml");
		assertSame(pro.frame, pro.objectForId("main"));
		assertEquals("Test", pro.frame.getTitle());
		assertTrue(pro.frame.isVisible());
		// Expected type numbers, matched by position with the ids below.
		int[] types = {1, 41, 51, 10, 11, 12, 14, 15, 16, 25, 27, 2, 61, 62};
		String[] ids = {"Main", "Quit", "Tool", "Page", "Caption", "Name", "Notes", "Items", "Kind", "Case", "Int", "Content", "DtdView", "XmlView"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], types[i], type(ids[i]));
		assertEquals("Ann", ((JTextField)pro.objectForId("Name")).getText());
		assertEquals(2, ((JList)pro.objectForId("Items")).getModel().getSize());
		assertEquals("7", ((PMJComboBox)pro.objectForId("Kind")).getElementAt(1).value);
		assertEquals("Trees", ((JTabbedPane)pro.objectForId("TabPane")).getTitleAt(1));
		PMXmlTree tree = (PMXmlTree)pro.objectForId("Tree");
		// The PMXmlTree's two Swing trees are registered under their own ids, so objectForId must
		// return those very objects.
		assertSame(tree.getDTDTree(), pro.objectForId("DtdView"));
		assertSame(tree.getXMLTree(), pro.objectForId("XmlView"));
		// sizing rescales a component from its form size
		pro.setSizing(2);
		// After sizing factor 2, flexResizeAll gives the Name field a preferred width of 240.
		pro.flexResizeAll();
		assertEquals(240, ((JTextField)pro.objectForId("Name")).getPreferredSize().width);
	}

	@Test
	public void comboClearSelectionLeavesNoValue() {
		start("form.xml");
		PMJComboBox kind = (PMJComboBox)pro.objectForId("Kind");
		kind.setSelectedValue(new PMListData("y", ""), false);
		// After a value has been selected, clearSelection must leave no selected value at all.
		kind.clearSelection();
		assertNull(kind.getSelectedValue());
	}

	@Test
	public void htmlPanelFetchesAnHttpsSourceFromItsHost() throws Exception {
		// Port 0 lets the system choose a free port. The thread only records that a connection
		// arrived, so the test shows that the panel contacts the host of an https source, not that
		// a page loads.
		final ServerSocket host = new ServerSocket(0);
		final boolean[] reached = {false};
		Thread t = new Thread() {
			public void run() {
				try {
					host.accept().close();
					reached[0] = true;
				}
				catch (IOException e) {
				}
			}
		};
		t.start();
		new PMHtmlPanel(new PMProto(null, this, null, true, true, null), "https://localhost:" + host.getLocalPort() + "/page.html", 100, 100);
		// If no connection came, closing the socket ends accept with an exception, so join cannot
		// hang; reached then stays false.
		host.close();
		t.join();
		assertTrue(reached[0]);
	}

	@Test
	public void eventsCallTheOwnersMethodByArgumentKind() {
		start("form.xml");
		String[] ids = {"Int", "Dbl", "None", "Quit"};
		// Int passes an int, Dbl a double and None no argument, and Quit leaves got as the string
		// quit.
		String[] want = {"int 7", "double 2.5", "none", "quit"};
		for (int i = 0; i < ids.length; i++) {
			((AbstractButton)pro.objectForId(ids[i])).doClick();
			assertEquals(want[i], got);
		}
	}

	@Test
	public void eventLoadsAFormIntoAPanelAndTheOldIdsGo() {
		start("form.xml");
		JPanel content = (JPanel)pro.objectForId("Content");
		((AbstractButton)pro.objectForId("Load")).doClick();
		// Loading a form replaces what the panel held, so the id of the old component is no longer
		// found.
		assertNull(pro.objectForId("Old"));
		JTextArea loaded = (JTextArea)pro.objectForId("Loaded");
		assertEquals("new", loaded.getText());
		// The loaded area sits three parents below Content, Content holds a single component, and
		// it becomes lastPanel.
		assertSame(content, loaded.getParent().getParent().getParent());
		assertEquals(1, content.getComponentCount());
		assertSame(content, pro.lastPanel);
	}

	@Test
	public void dictionaryWordAndDefault() {
		start("form.xml");
		assertEquals("Hello", pro.getDictionaryWord("Words", "Greeting", true, "x"));
		assertEquals("x", pro.getDictionaryWord("Words", "Absent", true, "x"));
		// A lookup in Dict1 falls back to the default y.
		assertEquals("y", pro.getDictionaryWord("Dict1", "Greeting", true, "y"));
	}

	@Test
	public void tableShowsAnH2TableAndOutlineRunsTheChosenScript() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database open for the connection the form
		// makes on its own.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:protoform;DB_CLOSE_DELAY=-1", "sa", "");
		Statement st = conn.createStatement();
		st.execute("create table person (id integer primary key, name varchar(40))");
		st.execute("insert into person values (1, 'Ann'), (2, 'Bob')");
		st.execute("create table topic (nodekey integer, up integer, label varchar(20), act varchar(20))");
		// The act column holds the call a node runs when it is selected; selecting A1 runs
		// took(a1), so got becomes a1.
		st.execute("insert into topic values (1, 0, 'Top', 'took(top)'), (2, 1, 'A', 'took(a)'), (3, 1, 'B', 'took(b)'), (4, 2, 'A1', 'took(a1)')");
		try {
			start("db.xml");
			JTable table = (JTable)pro.objectForId("People");
			assertEquals(70, type("People"));
			assertEquals(2, table.getRowCount());
			assertEquals("NAME", table.getColumnName(1));
			// Editing a table cell writes through to the database, which is read back by id.
			table.setValueAt("Bert", 1, 1);
			ResultSet rs = st.executeQuery("select name from person where id = 2");
			rs.next();
			assertEquals("Bert", rs.getString(1));

			JTree tree = (JTree)pro.objectForId("Topics");
			// The tree's root is not the Top row; Top is its first child.
			DefaultMutableTreeNode top = (DefaultMutableTreeNode)((TreeNode)tree.getModel().getRoot()).getChildAt(0);
			assertEquals("Top", top.getUserObject().toString());
			assertEquals(2, top.getChildCount());
			// The order of A and B under Top is not fixed, so A is found by its caption.
			DefaultMutableTreeNode a = (DefaultMutableTreeNode)top.getChildAt(top.getChildAt(0).toString().equals("A") ? 0 : 1);
			DefaultMutableTreeNode a1 = (DefaultMutableTreeNode)a.getChildAt(0);
			assertEquals("A1", a1.toString());
			tree.setSelectionPath(new TreePath(a1.getPath()));
			assertEquals("a1", got);
		} finally {
			st.execute("drop all objects");
			conn.close();
		}
	}
}
