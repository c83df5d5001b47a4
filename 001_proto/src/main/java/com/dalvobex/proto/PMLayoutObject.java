/*
 * Pairs a Swing component with its kind, one of MENU, TOOLBAR or PANEL, and a position string;
 * PMLayout treats PANEL specially.
 */
package com.dalvobex.proto;

import javax.swing.JComponent;

class PMLayoutObject {
  public JComponent comp;
  public int type;
  public static final int MENU = 1;
  public static final int TOOLBAR = 2;
  public static final int PANEL = 3;
  public String position;
  
  public PMLayoutObject(JComponent obj, int type, String position) {
    comp = obj;
    this.type = type;
    this.position = position;
  }
  
  public JComponent getComponent() {
    return comp;
  }
}
