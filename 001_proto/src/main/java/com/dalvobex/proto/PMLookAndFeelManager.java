/*
 * Switches the Swing look and feel for the application and refreshes a given component tree,
 * selected by number or by case-insensitive name. Both entry points record the chosen number in
 * shared static state and call a private setter, which installs the look and feel through
 * UIManager, refreshes the tree with updateComponentTreeUI and, only on success, records the
 * display name. Failures are printed and swallowed, so the recorded number and name can disagree
 * after an error.
 */
package com.dalvobex.proto;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PMLookAndFeelManager {
    /**
     * Numbers accepted by setCurrentLookAndFeel; each pairs with a _TXT name below that
     * setCurrentLookAndFeelByName matches.
     */
    public final static int BASIC = 1;
    public final static int METAL = 2;
    public final static int MOTIF = 3;
    public final static int WINDOWS = 4;
    public final static int SANTAFE = 5;
    public final static int VANCOUVER = 6;
    public final static int DALLAS = 7;
    public final static int MACINTOSH = 8;
    public final static int METAL_CONTRAST = 9;
    public final static int METAL_GREEN = 10;

    public final static String BASIC_TXT = "Basic";
    public final static String METAL_TXT = "Metal";
    public final static String MOTIF_TXT = "Motif";
    public final static String WINDOWS_TXT = "Windows";
    public final static String SANTAFE_TXT = "SantaFe";
    public final static String VANCOUVER_TXT = "Vancouver";
    public final static String DALLAS_TXT = "Dallas";
    public final static String MACINTOSH_TXT = "Macintosh";
    public final static String METAL_CONTRAST_TXT = "MetalContrast";
    public final static String METAL_GREEN_TXT = "MetalGreen";

    /**
     * Number of the last requested look and feel; it is set before the setter runs, so it holds
     * even when installing fails.
     */
    private static int currentLookAndFeel;
    /**
     * Display name of the look and feel last installed successfully; null until one succeeds.
     */
    private static String currentUIName;
    
    public static String getCurrentLookAndFeelName() {
        return currentUIName;
    }
      
    private static void setMacintosh(Component rootPane) {
      try {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel"); 
        // Re-creates the UI delegates of components already built under rootPane; without it they
        // keep the previous look until rebuilt.
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = MACINTOSH_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * The theme is set before setLookAndFeel so the new Metal defaults are built from it;
     * resetting to the default theme undoes a theme left by an earlier switch, since the current
     * Metal theme is static.
     */
    private static void setMetal(Component rootPane) {
      try {
        MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = METAL_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Same steps as setMetal, installing PMContrastMetalTheme as the Metal theme first.
     */
    private static void setMetalContrast(Component rootPane) {
      try {
        MetalLookAndFeel.setCurrentTheme(new PMContrastMetalTheme());
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = METAL_CONTRAST_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
   }

   private static void setMetalGreen(Component rootPane) {
      try {
        MetalLookAndFeel.setCurrentTheme(new PMGreenMetalTheme());
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = METAL_GREEN_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }

    private static void setJSantaFe(Component rootPane) {
    }

    private static void setMotif(Component rootPane) {
      try {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel"); 
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = MOTIF_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }

    private static void setJVancouver(Component rootPane) {
    }

    /**
     * Basic maps to the platform's system look and feel rather than a fixed class, so its
     * appearance depends on the host.
     */
    private static void setBasic(Component rootPane) {
      try {       
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = BASIC_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }

    private static void setJDallas(Component rootPane) {
    }

    /**
     * Selects by number; rootPane is the tree refreshed after the switch.
     */
    public static void setCurrentLookAndFeel(int i,Component rootPane) {
        // Kept so an unknown number can leave the recorded value unchanged.
        int oldLookAndFeel = currentLookAndFeel;
        currentLookAndFeel = i;
        switch (i) {
            case BASIC         : PMLookAndFeelManager.setBasic(rootPane);
                                 return;
            case METAL         : PMLookAndFeelManager.setMetal(rootPane);
                                 return;
            case MOTIF         : PMLookAndFeelManager.setMotif(rootPane);
                                 return;
            case SANTAFE       : PMLookAndFeelManager.setJSantaFe(rootPane);
                                 return;
            case VANCOUVER     : PMLookAndFeelManager.setJVancouver(rootPane);
                                 return;
            case DALLAS        : PMLookAndFeelManager.setJDallas(rootPane);
                                 return;
            case MACINTOSH     : PMLookAndFeelManager.setMacintosh(rootPane);
                                 return;
            case METAL_CONTRAST: PMLookAndFeelManager.setMetalContrast(rootPane);
                                 return;
            case METAL_GREEN   : PMLookAndFeelManager.setMetalGreen(rootPane);
                                 return;
            case WINDOWS       : PMLookAndFeelManager.setWindows(rootPane);
                                 return;
        }
        // Reached only when i matches no case: for example 42 restores the old number and changes
        // nothing else.
        currentLookAndFeel = oldLookAndFeel;
    }

    public static int getCurrentLookAndFeel() {
        return currentLookAndFeel;
    }

    private static void setWindows(Component rootPane) {
      try {
        // The class is loaded by name; on a runtime without it the exception is printed and the
        // previous look and feel stays installed.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        SwingUtilities.updateComponentTreeUI(rootPane);
        currentUIName = WINDOWS_TXT;
      }
      catch (Exception ex) {ex.printStackTrace();}
    }
    
    /**
     * Matching ignores case, so "metalgreen" selects METAL_GREEN; the number is recorded before
     * the setter is called.
     */
    public static void setCurrentLookAndFeelByName(String s,Component rootPane) {
      if (s.toUpperCase().equalsIgnoreCase(BASIC_TXT)) {
        currentLookAndFeel = BASIC;
        PMLookAndFeelManager.setBasic(rootPane);
       
      } else if (s.toUpperCase().equalsIgnoreCase(METAL_TXT)) {
        currentLookAndFeel = METAL;
        PMLookAndFeelManager.setMetal(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(MOTIF_TXT)) {
        currentLookAndFeel = MOTIF;
        PMLookAndFeelManager.setMotif(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(WINDOWS_TXT)) {
        currentLookAndFeel = WINDOWS;
        PMLookAndFeelManager.setWindows(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(SANTAFE_TXT)) {
        currentLookAndFeel = SANTAFE;
        PMLookAndFeelManager.setJSantaFe(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(VANCOUVER_TXT)) {
        currentLookAndFeel = VANCOUVER;
        PMLookAndFeelManager.setJVancouver(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(DALLAS_TXT)) {
        currentLookAndFeel = DALLAS;
        PMLookAndFeelManager.setJDallas(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(MACINTOSH_TXT)) {
        currentLookAndFeel = MACINTOSH;
        PMLookAndFeelManager.setMacintosh(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(METAL_CONTRAST_TXT)) {
        currentLookAndFeel = METAL_CONTRAST;
        PMLookAndFeelManager.setMetalContrast(rootPane);
      }
      else if (s.toUpperCase().equalsIgnoreCase(METAL_GREEN_TXT)) {
        currentLookAndFeel = METAL_GREEN;
        PMLookAndFeelManager.setMetalGreen(rootPane);
      }
      else { 
        // Any other name, including an empty one, falls back to BASIC rather than leaving the
        // current look and feel.
        currentLookAndFeel = BASIC;
        PMLookAndFeelManager.setBasic(rootPane);
      }
    }
}
