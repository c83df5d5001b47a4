/*
 * Prints a table as an indented outline through PMOutline.traverseTree, capturing System.out to
 * read the lines. The top row is indented two spaces, each deeper level adds two more, and
 * children follow their parent depth first.
 */
package com.dalvobex.proto;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PMOutlineTest {
	/**
	 * The key argument names the row's own key column and the parent argument the column of its
	 * parent's key (0 for the top row).
	 */
	@Test
	public void traverseTreePrintsTheOutlineDepthFirst() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:outline", "sa", "");
		Statement st = conn.createStatement();
		st.execute("create table node (nodekey integer, up integer, label varchar(20), act varchar(20))");
		// Stray names parent 9, which no row has as its key, so it is never reached and only four
		// lines print.
		st.execute("insert into node values (1, 0, 'Root', ''), (2, 1, 'A', ''), (3, 1, 'B', ''), (4, 2, 'A1', ''), (5, 9, 'Stray', '')");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is restored in finally, so a failing call cannot leave later tests printing
		// into this buffer.
		System.setOut(new PrintStream(buf, true));
		try {
			new PMOutline(conn).traverseTree("node", "nodekey", "up", "label", "where label <> 'x'", "order by nodekey", "act");
		} finally {
			System.setOut(old);
		}
		List lines = Arrays.asList(buf.toString().split("\\r?\\n"));
		assertEquals(4, lines.size());
		assertEquals("  Root", lines.get(0));
		// Siblings A and B may come in either order, so the test only asserts that A1 comes
		// directly after A.
		int a = lines.indexOf("    A");
		assertEquals("      A1", lines.get(a + 1));
		assertEquals(true, lines.contains("    B"));
		conn.close();
	}
}
