/*
 * Contract for an editable region drawn over a page image. As a Shape it can be hit-tested and
 * bounded. It also covers drawing with an optional alpha, rotation, vertex editing, focus and fill
 * colours, a link to a DIDNode, and previous and next links to other regions. The int constants
 * name editing states, region kinds and document levels.
 */
package did.gui;

import did.xml.DIDNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.Serializable;

public interface DIDRoiIFC extends Shape, Serializable {

    /**
     * Editing states passed to setStatus and read back by getStatus.
     */
    static final int WAITING       = -1;
    static final int CONSTRUCTING  = 0;
    static final int MOVING        = 1;
    static final int RESIZING      = 2;
    static final int ROTATING      = 3;
    static final int NORMAL        = 4;

    public void draw(Graphics2D g);

    public void draw(Graphics2D g, float alpha);

    public void rotate(double rot_angle);

    public int getNodeType();

    public void setDrawArrow(boolean b);

    public Color getNoFocusColor();

    public void setTranslation(int x, int y);

    public void setStatus(int status);

    public DIDBaseRoi getPrevRoi();

    /**
     * Region kinds reuse the values of the level constants below; for example, RECTANGLE and ZONE
     * are both 1, so an int alone does not say which group it came from.
     */
    static final int BASE          = 0;
    static final int RECTANGLE     = 1;
    static final int POLYGON       = 2;

    /**
     * Document levels from page down to character; the selection handler compares the canvas view
     * against PAGE.
     */
    static final int UNDETERMINED  = -2;
    static final int UNSPECIFIED   = -1;
    static final int PAGE          = 0;
    static final int ZONE          = 1;
    static final int LINE          = 2;
    static final int WORD          = 3;
    static final int CHARACTER     = 4;

    public Color getFocusColor();

    public int getType();

    public void setPrevRoi(DIDBaseRoi aRoi);

    public void setFocusColor(Color c);

    public void syncData();
    
    public void setAnchorNode(DIDNode aNode);

    public void setCoordDisp(boolean b);

    public void setFocus(boolean b);

    public int getStatus();
    
    public void setNoFocusColor(Color c);

    public int getVertexCount();

    public void setNextRoi(DIDBaseRoi aRoi);

    public void setAnchorNode(DIDNode aNode, String colorValue);

    public void setSelected(boolean bool);

    public void setFillColor(Color c);

    public boolean setActiveVertex(int x, int y);

    public void finalizeROI();

    public void setActiveVertexCoord(int x, int y);

    public Color getFillColor();

    public DIDNode getAnchorNode();

    public String toString();
    
    public boolean hasFocus();
    
    public DIDBaseRoi getNextRoi();
    
}
