/*
 * A JLabel that keeps its initial text and an optional script string, and never grows beyond its
 * preferred size in layouts.
 */
package com.dalvobex.proto;

import java.awt.Dimension;

import javax.swing.JLabel;

public class PMLabel extends JLabel {
    public PMLabel(String s){
      super(s);
      str = s;
    }    
    String str = "";
    
    String script = null;
    
    public PMLabel(String s, String script) {
      super(s);
      str = s;      
      this.script = script;
    }    
    
    /**
     * Returns the constructor text, so later setText calls do not change it.
     */
    public String toString() {
      return str;
    }

    public Dimension getMaximumSize(){
      return getPreferredSize();
    }

    public float getAlignmentX() {
      return (float)0.0;
    }
    
    public String getScript(){
      return script;
    }
}
