package did.gui;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Enumeration;

/**
 * Base of the rectangle and polygon ROIs: the points live in the Polygon, the tree values in the
 * anchor node's <Type>Corners/Vertex children.
 */
public abstract class DIDBaseRoi extends Polygon implements DIDRoiIFC {

    protected static final int CORNER_WIDTH  = 6;
    protected static final int CORNER_HEIGHT = 6;
    protected static final int X_OFFSET      = -CORNER_WIDTH / 2;
    protected static final int Y_OFFSET      = -CORNER_HEIGHT / 2;
    /** how far (in image pixels) from a vertex a click still picks it */
    protected static final int PICK_DISTANCE = 8;

    public static Font myFont = new Font("SansSerif", Font.PLAIN, 10);

    protected PathIterator pi = null;
    protected AffineTransform at = new AffineTransform();

    protected boolean focus = false;
    protected boolean selected = false;
    protected boolean showCoordinates = false;
    protected boolean myDrawArrow = false;
    protected int myStatus = WAITING;
    protected int myActiveVertex = 0;

    protected Color myFocusColor = Color.red;
    protected Color myNoFocusColor = Color.blue;
    protected Color myVertexColor = Color.green;
    protected Color myActiveVertexColor = Color.magenta;
    protected Color myFontColor = Color.black;
    protected Color myFillColor = null;

    protected DIDNode myAnchorNode = null;
    protected DIDBaseRoi myNextRoi = null;
    protected DIDBaseRoi myPrevRoi = null;

    public DIDBaseRoi() {
	super();
    }

    public DIDBaseRoi(int n) {
	super(new int[n], new int[n], n);
    }

    public DIDBaseRoi(int[] xpoints, int[] ypoints, int npoints) {
	super(xpoints, ypoints, npoints);
    }

    /**
     * Sets vertex i, also one past npoints (removeLastPoint clears that slot).
     */
    protected void modifyPoint(int i, int x, int y) {
	xpoints[i] = x;
	ypoints[i] = y;
	invalidate();
    }

    /**
     * Draws an arrow from the centre of this ROI to the centre of the next one.
     */
    protected void drawArrow(Graphics2D g2, float scalef) {
	if (myNextRoi == null)
	    return;
	Rectangle a = getBounds();
	Rectangle b = myNextRoi.getBounds();
	int x1 = (int)(a.getCenterX() * scalef), y1 = (int)(a.getCenterY() * scalef);
	int x2 = (int)(b.getCenterX() * scalef), y2 = (int)(b.getCenterY() * scalef);
	g2.setColor(myFocusColor);
	g2.drawLine(x1, y1, x2, y2);
	double angle = Math.atan2(y2 - y1, x2 - x1);
	for (int side = -1; side <= 1; side += 2) {
	    double w = angle + Math.PI + side * Math.PI / 7;
	    g2.drawLine(x2, y2, x2 + (int)(10 * Math.cos(w)), y2 + (int)(10 * Math.sin(w)));
	}
    }

    public void rotate(double rot_angle) {
	Rectangle r = getBounds();
	AffineTransform t = AffineTransform.getRotateInstance(rot_angle, r.getCenterX(), r.getCenterY());
	for (int i = 0; i < npoints; i++) {
	    Point2D p = t.transform(new Point2D.Double(xpoints[i], ypoints[i]), null);
	    modifyPoint(i, (int)Math.round(p.getX()), (int)Math.round(p.getY()));
	}
    }

    /**
     * The entity type of the anchor node (Page is 0), UNSPECIFIED without one.
     */
    public int getNodeType() {
	if (myAnchorNode == null)
	    return UNSPECIFIED;
	if (myAnchorNode.getNodeName().equals(DIDNode.PAGE))
	    return PAGE;
	return DIDDefaultTreeModel.EntityType.nameToType(myAnchorNode.getNodeName());
    }

    /**
     * Moves the whole ROI so that its active vertex lands on (x, y).
     */
    public void setTranslation(int x, int y) {
	if (npoints > 0)
	    translate(x - xpoints[myActiveVertex], y - ypoints[myActiveVertex]);
    }

    public void setActiveVertexCoord(int x, int y) {
	if (npoints > 0)
	    modifyPoint(myActiveVertex, x, y);
    }

    /**
     * Makes the vertex nearest to (x, y) active if it lies within PICK_DISTANCE.
     */
    public boolean setActiveVertex(int x, int y) {
	int best = -1;
	double bestDist = PICK_DISTANCE;
	for (int i = 0; i < npoints; i++) {
	    double d = Point2D.distance(x, y, xpoints[i], ypoints[i]);
	    if (d <= bestDist) {
		best = i;
		bestDist = d;
	    }
	}
	if (best < 0)
	    return false;
	myActiveVertex = best;
	return true;
    }

    /**
     * Brings the cached bounds in line with points set directly.
     */
    public void finalizeROI() {
	invalidate();
    }

    /**
     * Writes the points into the x and y values of the anchor node's <Type>Corners/Vertex nodes,
     * in order.
     */
    public void syncData() {
	if (myAnchorNode == null)
	    return;
	DIDDefaultTreeModel model = myAnchorNode.getModel();
	DIDNode corners = model.getChild(myAnchorNode, myAnchorNode.getNodeName() + "Corners");
	if (corners == null)
	    return;
	int i = 0;
	for (Enumeration e = model.findChildren(corners, "Vertex"); e.hasMoreElements() && i < npoints; i++) {
	    DIDNode vertex = (DIDNode) e.nextElement();
	    model.getChild(vertex, "x").setNodeValue(String.valueOf(xpoints[i]));
	    model.getChild(vertex, "y").setNodeValue(String.valueOf(ypoints[i]));
	}
    }

    public void setAnchorNode(DIDNode aNode) {
	myAnchorNode = aNode;
    }

    /**
     * Also takes the outline colour from the entity's Color value (e.g. "#00a000" or "0x00a000");
     * an empty or unreadable value keeps the default.
     */
    public void setAnchorNode(DIDNode aNode, String colorValue) {
	myAnchorNode = aNode;
	try {
	    if (colorValue != null)
		myNoFocusColor = Color.decode(colorValue.trim());
	} catch (NumberFormatException e) {
	}
    }

    public DIDNode getAnchorNode() {
	return myAnchorNode;
    }

    public int getVertexCount() {
	return npoints;
    }

    public void setStatus(int status) {
	myStatus = status;
    }

    public int getStatus() {
	return myStatus;
    }

    public void setFocus(boolean b) {
	focus = b;
    }

    public boolean hasFocus() {
	return focus;
    }

    public void setSelected(boolean bool) {
	selected = bool;
    }

    public void setCoordDisp(boolean b) {
	showCoordinates = b;
    }

    public void setDrawArrow(boolean b) {
	myDrawArrow = b;
    }

    public void setNextRoi(DIDBaseRoi aRoi) {
	myNextRoi = aRoi;
    }

    public DIDBaseRoi getNextRoi() {
	return myNextRoi;
    }

    public void setPrevRoi(DIDBaseRoi aRoi) {
	myPrevRoi = aRoi;
    }

    public DIDBaseRoi getPrevRoi() {
	return myPrevRoi;
    }

    public Color getFocusColor() {
	return myFocusColor;
    }

    public void setFocusColor(Color c) {
	myFocusColor = c;
    }

    public Color getNoFocusColor() {
	return myNoFocusColor;
    }

    public void setNoFocusColor(Color c) {
	myNoFocusColor = c;
    }

    public Color getFillColor() {
	return myFillColor;
    }

    public void setFillColor(Color c) {
	myFillColor = c;
    }
}
