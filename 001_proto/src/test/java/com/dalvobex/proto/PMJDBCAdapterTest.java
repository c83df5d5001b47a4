/*
 * Drives PMJDBCAdapter, a table model over a query result, against an in-memory H2 database. setUp
 * opens its own connection first, with DB_CLOSE_DELAY=-1 keeping the named database alive, so the
 * adapter's separate connection sees the same tables. It sets the table name and key columns
 * before running the query, since edits and removals are written back by matching those keys.
 * tearDown drops everything, so each test starts from the same two rows.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PMJDBCAdapterTest {
	Connection conn;
	PMJDBCAdapter adapter;

	@Before
	public void setUp() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:adapter;DB_CLOSE_DELAY=-1", "sa", "");
		Statement st = conn.createStatement();
		st.execute("create table person (id integer primary key, name varchar(40))");
		st.execute("insert into person values (1, 'Ann'), (2, 'Bob')");
		adapter = new PMJDBCAdapter("org.h2.Driver", "jdbc:h2:mem:adapter", "sa", "");
		adapter.setTableName("person");
		Vector keys = new Vector();
		// Key column names are given in upper case, as H2 reports them, for example NAME for
		// column 1.
		keys.addElement("ID");
		adapter.setIndexes(keys);
		adapter.executeQuery("select id, name from person order by id");
	}

	@After
	public void tearDown() throws Exception {
		conn.createStatement().execute("drop all objects");
		conn.close();
	}

	String nameOf(int id) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select name from person where id = " + id);
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void queryFillsTheModel() {
		assertEquals(2, adapter.getRowCount());
		assertEquals(2, adapter.getColumnCount());
		assertEquals("NAME", adapter.getDBColumnName(1));
		assertEquals("Bob", adapter.getValueAt(1, 1));
	}

	@Test
	public void cellEditIsWrittenBackByKey() throws Exception {
		// The new value contains a single quote; it must reach the database exactly as typed, and
		// only the row with id 2 may change.
		adapter.setValueAt("O'Neil", 1, 1);
		assertEquals("O'Neil", adapter.getValueAt(1, 1));
		assertEquals("O'Neil", nameOf(2));
		assertEquals("Ann", nameOf(1));
	}

	@Test
	public void cellEditMatchesANullKeyColumnWithIsNull() throws Exception {
		conn.createStatement().execute("create table pair (a integer, b varchar(10), name varchar(20))");
		conn.createStatement().execute("insert into pair values (1, null, 'x'), (1, 'k', 'y')");
		adapter.setTableName("pair");
		Vector keys = new Vector();
		keys.addElement("A");
		keys.addElement("B");
		adapter.setIndexes(keys);
		// Row 0 is the one whose b is null, so its update has to find b with IS NULL. The other
		// row shares a = 1 and must keep its name y.
		adapter.executeQuery("select a, b, name from pair order by b nulls first");
		adapter.setValueAt("z", 0, 2);
		ResultSet rs = conn.createStatement().executeQuery("select b, name from pair order by b nulls first");
		rs.next();
		assertEquals("z", rs.getString(2));
		rs.next();
		assertEquals("y", rs.getString(2));
	}

	@Test
	public void insertedRowReachesTheDatabase() throws Exception {
		// A new row is first filled in the model and reaches the database only through
		// insertDBRow.
		adapter.insertRow(2);
		adapter.setValueAt(new Integer(3), 2, 0);
		adapter.setValueAt("Cy", 2, 1);
		adapter.insertDBRow(2);
		assertEquals("Cy", nameOf(3));
	}

	@Test
	public void removeRowDeletesOnlyThatRow() throws Exception {
		adapter.removeRow(0);
		assertEquals(1, adapter.getRowCount());
		assertEquals(null, nameOf(1));
		assertEquals("Bob", nameOf(2));
	}

	@Test
	public void withoutIndexesNothingIsWritten() throws Exception {
		// With no key columns set, neither the removal nor the edit reaches the database, and the
		// row also stays in the model.
		adapter.setIndexes(null);
		adapter.removeRow(0);
		adapter.setValueAt("Zed", 0, 1);
		assertEquals(2, adapter.getRowCount());
		assertEquals("Ann", nameOf(1));
	}
}
