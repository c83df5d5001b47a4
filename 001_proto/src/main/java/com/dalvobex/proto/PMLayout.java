/*
 * Collects layout objects under consecutive Integer keys, holding back a PANEL object until
 * setPanel stores it once, after the objects added before.
 */
package com.dalvobex.proto;

import java.util.Hashtable;

class PMLayout {
  public PMLayout() {
    objs = new Hashtable();
    panelSet = false;
  }
  public Hashtable objs;
  public PMLayoutObject waiting = null;
  public int count = 0;
  public boolean panelSet = false;
  
  public PMLayoutObject get(Integer i) {
    return(PMLayoutObject)objs.get(i);
  }
  
  public void add(PMLayoutObject o) {
    if (o.type == o.PANEL) {
      waiting = o;
      return;
    }
    objs.put(new Integer(count++),o);
  }
  
  /**
   * Later calls do nothing, even if add has since put another panel in waiting.
   */
  public void setPanel() {
    if (panelSet)
      return;
    objs.put(new Integer(count++),waiting);
    panelSet = true;
  }
}
