/*
 * Reads a self-referencing table over JDBC, where each row names its parent by key, and replays it
 * depth first. It calls addNode once per row with that row's depth and number of children. The
 * base addNode only prints an indented line, and subclasses override it. A connection and a shared
 * statement must be set up by a constructor, connect or setConnection before traverseTree runs,
 * and finalize closes both. SQL failures are printed through SQLErr rather than thrown.
 */
package com.dalvobex.proto;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class PMOutline {
	Connection connection;	
	Statement statement;
	
	public PMOutline() {
		
	}
	
	String scriptColumn = null;
	
	public PMOutline(Connection con) 
	{ 
		connection = con;

		try
		{
			statement = connection.createStatement(); 
		}
		catch(Exception e_) 
		{
			e_.printStackTrace();
		} 
	}
	
	
	public PMOutline(String driver, String url, String username, String password) 
	{
		connect(driver, url, username, password);
	}
	
	/**
	 * Reads the rows of a table and passes each one to addNode, depth first,
	 * together with its level and its number of children.
	 * 
	 * @param table
	 * @param key
	 * @param parent
	 * @param field
	 * @param condition
	 * @param orderby
	 * @param script
	 */
	public void traverseTree(String table, String key, String parent, String field, String condition, String orderby, String script) 
	{
		if (! script.equals(""))
		{
		  scriptColumn = script;
		}
		
		// The condition and orderby strings are appended verbatim, so callers supply their own
		// WHERE or ORDER BY keywords. For example, table T with key id, parent pid and field name
		// yields SELECT pid, name, id FROM T.
		String query = "SELECT " + parent + ", " + field + ", " + key;
		if (! script.equals(""))
		{
			query += ", " + script;
		}
		query += " FROM " + table;
		if (! condition.equals(""))
		{
			query += " " + condition;
		}
		if (! orderby.equals(""))	
		{
			query += " "+ orderby;
		}
		
		try 
		{
			ResultSet rs = statement.executeQuery(query);
			
			int			level		= 0;
			int			topLevelId	= 0;
			boolean		gotTopLevel = false;
			Hashtable	map			= new Hashtable();
			
			while (rs.next()) 
			{
				Hashtable	row = new Hashtable();

				int parentValue = rs.getInt(parent);
				row.put(parent, new Integer(parentValue));
				
				String vf = rs.getString(field);
				row.put(field, vf);
				
				if (! script.equals(""))
				{
					String vs = rs.getString(script);
					row.put(script, vs);
				}
				
				int keyValue = rs.getInt(key);
				// Rows are stored by key, so if a key repeats, only the last row read is kept.
				map.put(new Integer(keyValue), row);
				
				
				// When several rows have parent 0, the last one read becomes the root; the others
				// are reached only as children of a row whose key is 0.
				if (parentValue == 0) {
					topLevelId = keyValue; // the top level row is the one whose parent column is 0
					gotTopLevel = true;
				}
			}
			
			if (!gotTopLevel) 
			{
				throw new Exception("Could not locate a top level row.");
			}
			
			level++;

			//search through and add each node
			Hashtable levels = new Hashtable();
			// The levels table holds rows that have been found but not yet emitted, mapped to
			// their depth. The walk moves one level down after emitting a node, moves one level up
			// when nothing is pending at the current level, and ends at level 0. For rows 1
			// (parent 0), 2 (parent 1) and 3 (parent 2), the calls are addNode(1,1), addNode(2,1)
			// and addNode(3,0), after which the level falls from 4 back to 0. Siblings are emitted
			// in Hashtable key order rather than query order.
			levels.put(new Integer(topLevelId), new Integer(1));
			int currentId = topLevelId;
			while (level > 0) {
				// find the next current node at this level
				boolean	wentDeeper = false;
				Enumeration e = levels.keys();
				while (e.hasMoreElements()) {
					Integer	keyInt	= (Integer)e.nextElement();
					int	v	= ((Integer)levels.get(keyInt)).intValue();
					if (v == level) {
						currentId	= keyInt.intValue();
						wentDeeper	= true;
						break;
					}
				}

				if (wentDeeper) {
					Hashtable row = (Hashtable)map.get(new Integer(currentId));

					String fieldValue = (String)row.get(field);
					String scriptValue = (String)row.get(script);
					levels.remove(new Integer(currentId));
					
					
					// now find any children and set their levels appropriately
					int	parentValue = 0;
					int	numChildren = 0;
					Enumeration e1 = map.keys();
					while (e1.hasMoreElements()) {
						Integer	v	= (Integer)e1.nextElement();
						Hashtable	row1 = (Hashtable)map.get(v);
						parentValue	= ((Integer)row1.get(parent)).intValue();
						if (parentValue == currentId) {
							levels.put(v, new Integer(level + 1));
							++numChildren;
						}
					}
					
					String name = fieldValue.trim();
					addNode(level, numChildren, name, scriptValue);
					
					// go on with the children of this node
					++level;
				} else {
					--level;
				}
			}
		} 
		catch (SQLException se) 
		{		
		  SQLErr(se);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Walks the chain of linked SQL exceptions through getNextException, printing the state,
	 * message and vendor code of each.
	 */
	public void SQLErr(SQLException se) {
	  
	 while (se != null)
		{
			System.out.println("SQLState: " + se.getSQLState());
			System.out.println("Message:  " + se.getMessage());
			System.out.println("Vendor:   " + se.getErrorCode());
      se.printStackTrace();
			se = se.getNextException();
			System.out.println("");
		}	    
  }
	/**
	 * Prints the field indented by two spaces per level, so a level 2 node starts with four
	 * spaces. The child count and script are not used here.
	 */
	void addNode(int level, int numChildren, String    field, String script) {
		String tabs = "";
		for (int i = 0; i < level; i++)
		{
			tabs += "  ";
		}
		
		String display = tabs + field;
		
		System.out.println(display);
	}

	/**
	 * Sets the connection and creates a statement on it.
	 */
	public void setConnection(Connection con)
	{
		connection = con;
		try
		{
			statement = connection.createStatement();
		}
		catch(Exception e_) 
		{
			e_.printStackTrace();
		} 
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() throws Throwable 
	{
		try
		{
			statement.close();
			connection.close();
		}
		catch(SQLException se) 
		{
			SQLErr(se);
 		}
    catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		super.finalize();
	}
	
	
	public void connect(String driver, String url, String username, String password) {
		try 
		{
			// Loading the driver class lets it register with DriverManager. Any failure is
			// printed, and the connection and statement keep their previous values.
			Class.forName(driver);
			connection = DriverManager.getConnection(url, username, password);
			statement = connection.createStatement();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
}
