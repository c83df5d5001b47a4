/*
 * Feeds the 16-by-16 table: each cell's value is computed on demand from the frame's current
 * initVal, so a page change needs no model update.
 */
package did.gui;

import javax.swing.table.AbstractTableModel;

final class UnicodeTableModel extends AbstractTableModel {    
 private final DIDUnicodeTable myUT;
 
 UnicodeTableModel(DIDUnicodeTable parent) {
  this.myUT = parent;
 }

 public Class getColumnClass(int column) {
  // Row 0 decides the class, which is always Character.
  return getValueAt(0, column).getClass();
 }
 
 public int getColumnCount() { 
  return DIDUnicodeTable.RADIX; 
 }
 
 public String getColumnName(int column) {
  return (new Integer(column)).toString(); 
 }

 public int getRowCount() { 
  return DIDUnicodeTable.RADIX; 
 } 
 
 public Object getValueAt(int row, int column) { 
  int code = myUT.initVal + row * DIDUnicodeTable.RADIX +column;
  return new Character((char)code);
 }
}
