package com.dalvobex.proto;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model over one JDBC query result. Cell edits, deletes and inserts are written back to
 * tableName, and the WHERE clause uses the index columns given to setIndexes.
 */
public class PMJDBCAdapter extends DefaultTableModel {
    //Statement used to query the database
    Statement st; 
    //Resultset from the query
    ResultSet rs; 
    // Array for the databasecolumn names
    String[] dbColumnNames = {};
    //Array for column headers
    String[] columnNames = {};
    //Array for column classes
    Class[] types = {};
    //Vector for the table data (vector of vectors)
    Vector rowData = new Vector();
    //Database meta data
    ResultSetMetaData metaData;
    //Name of database table
    String tableName;
    //Vector of strings containing the names of the index columns of table
    Vector indexNameVector;
    //boolean vector indicating which columns are editable
    Vector cellEditableVector;

    public PMJDBCAdapter() {
    }

    /**
     * Errors are only printed. If createStatement fails, st stays null and executeQuery then just
     * prints the resulting exception.
     */
    public PMJDBCAdapter(Connection conn) {
        connection = conn;
        try {
            //create statement for database queries
            st = connection.createStatement();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    public PMJDBCAdapter(String drvr, String url, String userID, String password) {
        connect(drvr,url,userID,password);
    }

    public void connect(String drvr, String url, String userID, String password){
        try { 
            //Load JDBC driver
            Class.forName(drvr); 
            //Get a connection
            connection = DriverManager.getConnection(url,userID, password); 
            //create statement for database queries
            st = connection.createStatement();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * columnIndex is a zero-based position in the column list of the last executeQuery.
     */
    public String getDBColumnName(int columnIndex){
        if (dbColumnNames[columnIndex] != null)
            return dbColumnNames[columnIndex];
        else
            return "";
    }


    /**
     * Needs a prior executeQuery, because rs is only assigned there. Closes the result set, then
     * the statement, then the connection.
     */
    public void close() throws SQLException {
        rs.close();
        st.close();
        connection.close();
    }

    /**
     * Deletes the row in the database using every index column, a null one by IS NULL. The row
     * leaves the model only after executeUpdate returns. With no index list, or no key value at
     * all, neither the database nor the model changes.
     */
    public void removeRow(int rowNo){
        int noKeySet = 0;
        try {
            if (indexNameVector == null)
                return;

            //create sql query
            String m = "delete from " + tableName + " where ";
            Vector keyColumns = new Vector();
            for (int i=0;i<indexNameVector.size();i++){
                String indexName = (String)indexNameVector.elementAt(i);

                if (indexName.equals(""))
                    continue;

                if (i != 0)
                    m += " and ";

                // get column position of index
                int colPos = getColPos(indexName);

                // dbRepresentation only tests here whether the key has a value. The value itself
                // is bound as a parameter below; a null key is matched with IS NULL.
                String s = dbRepresentation(colPos,getValueAt(rowNo,colPos));
                if (s != null && !s.equals("")){
                    noKeySet = 1;
                    m += indexName + (s.equals("null") ? " is null" : " = ?");
                    // keyColumns follows the order of the "?" markers, so k+1 below is the marker
                    // position. Example: keys id and code give "where id = ? and code = ?", bound
                    // as 1 and 2.
                    if (!s.equals("null"))
                        keyColumns.addElement(new Integer(colPos));
                }
            }
            if (noKeySet == 0)
                return;
            try (PreparedStatement whereStatement = connection.prepareStatement(m)) {
                for (int k=0;k<keyColumns.size();k++){
                    int colPos = ((Integer)keyColumns.elementAt(k)).intValue();
                    setParameter(whereStatement,k+1,colPos,getValueAt(rowNo,colPos));
                }
                whereStatement.executeUpdate();
            }
            //update GUI if update was successful
            rowData.removeElementAt(rowNo);
            fireTableRowsDeleted(rowNo,rowNo);
        }
        catch(SQLException e) { e.printStackTrace();}
    }

    public int getRowCount() {
        // DefaultTableModel's constructor asks for the row count before rowData is set.
        return rowData == null ? 0 : rowData.size();
    }


    /**
     * Replaces dbColumnNames and rowData with the result of Q. columnNames is not reset here, so
     * headers from setColumnHeaders must cover every column of the new result.
     */
    public void executeQuery(String Q) 
    {
        try {
            rs = st.executeQuery(Q);
            // metaData is kept for getColumnClass, dbRepresentation and setParameter. They map
            // model column c to JDBC column c+1.
            metaData = rs.getMetaData();//get the column headers
            int columns = metaData.getColumnCount();
            dbColumnNames = new String[columns];
            for (int col = 0; col < columns; col++)
                dbColumnNames[col] = metaData.getColumnLabel(col+1);
            //get the data of the result set
            rowData = new Vector();
            while (rs.next()) { 
                Vector o = new Vector();
                // getColumnCount already reflects the resized dbColumnNames, so each row vector
                // holds one entry per result column.
                for (int col = 1; col <= getColumnCount(); col++) 
                    o.addElement(rs.getObject(col)); 
                rowData.addElement(o);
            }

            // JTable treats a null event as a structure change and rebuilds its columns.
            fireTableChanged(null);//notify everyone that we have a new table.
        }
        catch (Exception e) {e.printStackTrace();}
    } 

    /**
     * Matches result column labels ignoring case. Returns 0, the first column, when no label
     * matches.
     */
    public int getColPos(String colName) {
        for (int i=0;i<dbColumnNames.length;i++)
            if (dbColumnNames[i].equalsIgnoreCase(colName))
                return i;
        return(0);
    }

    public int getColumnCount() {
        return dbColumnNames.length; 
    }

    public void setTableName(String tabName) {
        tableName = tabName;
    }
    
    public String getTableName() {
        return tableName;
    }

    public String getColumnName(int index) { 
        if (columnNames[index] != null)
            return columnNames[index];
        else
            return "";
    }

    /**
     * With no editable list, every cell is editable. Otherwise the list needs one Boolean per
     * column index.
     */
    public boolean isCellEditable(int row,int column) {
        if (cellEditableVector == null)
            return (true);
        else
            return (((Boolean)cellEditableVector.elementAt(column)).booleanValue());
    }

    public void setIndexes(Vector list) {
        indexNameVector = list;
    }

    /**
     * Writes the model row to tableName, binding every result column in order. Returns without
     * writing unless an index list is set and at least one key has a value. Adds nothing to the
     * model; insertRow does that.
     */
    public void insertDBRow(int rowNo) {
        int noKeySet = 0;

        try {
            if (indexNameVector == null)
                return;

            //first create sql query
            String m = "insert into " + tableName + " ( ";   
            String n ="";

            // Example: columns id and name give "insert into T ( id, name ) values ( ?, ? )".
            for (int i=0;i<getColumnCount();i++){
                m += dbColumnNames[i];

                //the data is bound as a parameter
                n += "?";

                if (i < getColumnCount()-1){
                    m += ", ";
                    n += ", ";
                }
            }
            m += " ) values ( " + n + " )";

            for (int i=0;i<indexNameVector.size();i++) {
                String indexName = (String)indexNameVector.elementAt(i);

                if (indexName.equals(""))
                    continue;

                int colPos = getColPos(indexName);

                String s = dbRepresentation(colPos,getValueAt(rowNo,colPos));
                if (s != null && !s.equals("")) {
                    noKeySet = 1;
                }
            }
            if (noKeySet == 0)
                return;
            try (PreparedStatement insertStatement = connection.prepareStatement(m)) {
                for (int i=0;i<getColumnCount();i++){
                    setParameter(insertStatement,i+1,i,getValueAt(rowNo,i));
                }
                insertStatement.executeUpdate();
            }
        } 
        catch(SQLException e) { e.printStackTrace();}
    }


    public Object getValueAt(int rowIndex, int columnIndex){
        return ((Vector)rowData.elementAt(rowIndex)).elementAt(columnIndex );
    }

    /**
     * The model cell changes and the event fires before the database write. The table therefore
     * shows the new value even when no key is set or the update throws.
     */
    public void setValueAt(Object value,int rowNo,int columnNo){
        int noKeySet = 0;

        try {
            if (indexNameVector == null)
                return;

            //get column name
            String colName = getDBColumnName(columnNo);

            //first create sql query
            String m = "update " + tableName + " set " + colName + " = ?";

            m += " where ";

            Vector keyColumns = new Vector();
            Vector keyValues = new Vector();
            for (int i=0;i<indexNameVector.size();i++){
                String indexName = (String)indexNameVector.elementAt(i);
                if (indexName.equals("")) continue;

                if (i != 0) m += " and ";

                //get column pos of indexName
                int colPos = getColPos(indexName);

                // get data param..
                Object keyValue = ((Vector)rowData.elementAt(rowNo)).elementAt(colPos);
                String s = dbRepresentation(colPos,keyValue);
                // A null key is matched with IS NULL and takes no marker. Only keys with values
                // count as a key set.
                if (s == null || s.equals("null")) {
                    m += indexName + " is null";
                    continue;
                }
                else
                    noKeySet = 1;

                // add to string
                m += indexName + " = ?";
                keyColumns.addElement(new Integer(colPos));
                // Key values are captured before the cell is overwritten below. Editing a key
                // column therefore matches the row by its old key.
                keyValues.addElement(keyValue);
            }
            //update vector
            ((Vector)rowData.elementAt(rowNo)).setElementAt(value,columnNo);
            fireTableCellUpdated(rowNo,columnNo);
            if (noKeySet == 0) return;

            try (PreparedStatement whereStatement = connection.prepareStatement(m)) {
                // Marker 1 is the SET value. Key markers follow from 2, in keyColumns order.
                setParameter(whereStatement,1,columnNo,value);
                for (int k=0;k<keyColumns.size();k++){
                    setParameter(whereStatement,k+2,((Integer)keyColumns.elementAt(k)).intValue(),keyValues.elementAt(k));
                }
                whereStatement.executeUpdate();
            }
        }
        catch (SQLException e) {e.printStackTrace();}  
    }

    /**
     * Header i labels result column i and is returned by getColumnName. Every element must be a
     * String.
     */
    public void setColumnHeaders(Vector headers){
        //set column names

        int len = headers.size();
        columnNames = new String[len];
        for (int i=0;i<len;i++) {
            columnNames[i] = (String)headers.elementAt(i);
        }
    }

    //
    // Set up a reasonable data and class for the columns.
    //

    public Class getColumnClass(int c) {
        // Maps the JDBC type of metadata column c+1 to a class, so JTable can pick a renderer and
        // editor. Each class is looked up once and then cached in a static field. If the metadata
        // throws, the superclass answer, Object, is used.
        try {
            int type = metaData.getColumnType(c+1);
            switch(type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                if (stringClass != null)
                    return stringClass;
                stringClass =
                    classForName("java.lang.String");
                return (stringClass);

            case Types.BIT:
                if (booleanClass != null)
                    return booleanClass;
                booleanClass =  classForName("java.lang.Boolean");
                return (booleanClass);

            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                if (integerClass != null)
                    return integerClass;
                integerClass =  classForName("java.lang.Integer");
                return (integerClass);

            case Types.BIGINT:
                if (longClass != null)
                    return longClass;
                longClass =  classForName("java.lang.Long");
                return (longClass);

            case Types.FLOAT:
            case Types.DOUBLE:
                if (doubleClass != null)
                    return doubleClass;
                doubleClass =  classForName("java.lang.Double");
                return (doubleClass);

            case Types.DATE:
                if (sqlDateClass != null)
                    return sqlDateClass;
                sqlDateClass =  classForName("java.sql.Date");
                return (sqlDateClass);

            default:
                if (objectClass != null)
                    return objectClass;
                objectClass =  classForName("java.lang.Object");
                return (objectClass);
            }
        } catch (SQLException e) {
        }
        return super.getColumnClass(c);
    }

    /**
     * Adds a row to the model only, with "" in every column. Nothing reaches the database until
     * insertDBRow is called for it.
     */
    public void insertRow(int rowNo){
       Vector rowVector = new Vector();
       for (int col = 1; col <= getColumnCount(); col++){
         rowVector.addElement("");
       }
       rowData.insertElementAt(rowVector,rowNo);
       fireTableRowsInserted(rowNo,rowNo);
    }

    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Returns SQL literal text. Null gives "null", BIT gives "1" or "0", and numbers appear as is,
     * with "" becoming "null". Everything else is quoted with inner quotes doubled, so O'Neil
     * becomes 'O''Neil'.
     */
    public String dbRepresentation(int columnIndex, Object value){
        if (value == null){
            return "null";
        }
        else {
            int type;
            try{
                type = metaData.getColumnType(columnIndex+1);
            }
            catch(SQLException e) {return value.toString();}

            switch(type) {
            case Types.DATE:
                return value.toString();
            case Types.BIT:
                Boolean b = (Boolean)value;
                if (b.booleanValue()) return "1";
                else return "0";
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.DOUBLE:
                String s = value.toString();
                if (s.equals(""))
                    s = "null";
                return(s);
            default:
                //return string as default, with embedded quotes doubled
                return "'" + value.toString().replace("'", "''") + "'";
            }
        }
    }
     
    /**
     * Binds value by the column's JDBC type. If the type lookup fails, the value is bound as
     * VARCHAR text. Null becomes SQL NULL of that type.
     */
    private void setParameter(PreparedStatement ps, int parameterIndex, int columnIndex, Object value) throws SQLException {
        int type;
        try{
            type = metaData.getColumnType(columnIndex+1);
        }
        catch(SQLException e) {type = Types.VARCHAR;}

        if (value == null){
            ps.setNull(parameterIndex, type);
            return;
        }
        switch(type) {
        case Types.DATE:
            ps.setObject(parameterIndex, value);
            return;
        case Types.BIT:
            // Empty text, as left by insertRow, is bound as NULL, as for a number below.
            if (value.toString().equals("")) {
                ps.setNull(parameterIndex, type);
                return;
            }
            Boolean b = (Boolean)value;
            ps.setInt(parameterIndex, b.booleanValue() ? 1 : 0);
            return;
        case Types.INTEGER:
        case Types.FLOAT:
        case Types.DOUBLE:
            // Empty numeric text, as left by insertRow, is bound as NULL rather than converted.
            if (value.toString().equals(""))
                ps.setNull(parameterIndex, type);
            else
                ps.setObject(parameterIndex, value);
            return;
        default:
            ps.setString(parameterIndex, value.toString());
        }
    }

    public void setColumnEditable(Vector list){
        cellEditableVector = list;
    } 

    // Hook in a Connection
    public void connect(Connection conn){
        connection = conn;
        try {
            //create statement for database queries
            st = connection.createStatement();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    /*
    * Loads a class by name, turning a missing class into an Error.
    */
    static Class classForName(String name) {
        try {
            return (Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    Connection connection;

    /**
     * Filled lazily by getColumnClass and shared by all instances.
     */
    static Class stringClass;
    static Class booleanClass;
    static Class integerClass;
    static Class longClass;
    static Class doubleClass;
    static Class sqlDateClass;
    static Class objectClass;

}
