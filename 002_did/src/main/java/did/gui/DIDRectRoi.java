/*
 * Draws a four-vertex rectangle region of interest from DIDBaseRoi's vertex arrays, with vertex
 * markers, optional coordinate labels and an outline that is always closed. The scaled draw also
 * fills with XOR against the parent region's fill colour, outlines a selected region in orange and
 * can add an arrow. setLocation and setSize reshape the rectangle by moving its vertices relative
 * to vertex 0.
 */
package did.gui;

import did.xml.DIDNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class DIDRectRoi extends DIDBaseRoi {
    public DIDRectRoi() {
	// Reserves four vertices, one per corner.
	super(4);
    }

    public DIDRectRoi(int[] xpoints, int[] ypoints, int npoints) {
	super(xpoints, ypoints, npoints);
    }

    public void draw(Graphics2D g2) { 
	int i = 0;
	// Slot npoints receives a copy of vertex 0 to close the outline.
	int[] p1  = new int[npoints+1];
	int[] p2  = new int[npoints+1];

	g2.setFont(DIDBaseRoi.myFont);
	pi = getPathIterator(at);
	double[] coords = null;
	while(!pi.isDone())
	{
	    coords = new double[6];
	    if(i == myActiveVertex)
		g2.setColor(myActiveVertexColor);
	    else
		g2.setColor(myVertexColor); 
 
	    switch(pi.currentSegment(coords))
	    {
		case PathIterator.SEG_MOVETO:
		    // fall through
		case PathIterator.SEG_LINETO:
		    if(focus)
			g2.fillRect(((int)coords[0] + X_OFFSET), ((int)coords[1] + Y_OFFSET), CORNER_WIDTH, CORNER_HEIGHT);
		    p1[i] = (int)coords[0];
		    p2[i] = (int)coords[1];
		    break;
	    }

	    // Labels in this variant show raw coordinates; only the scaled draw divides by scalef.
	    if(showCoordinates && focus && i < npoints)
	    {
		String coordsStr = (int)coords[0] + ", " + (int)coords[1];
		g2.setColor(myFontColor);
		g2.drawString(coordsStr, (int)coords[0], (int)coords[1]);
	    }	    

	    i++;
	    pi.next();
	}

	if(focus)
	    g2.setColor(myFocusColor); 
	else
	    g2.setColor(myNoFocusColor); 

	// There is no CONSTRUCTING check here, so the rectangle is drawn closed in every status.
	p1[npoints] = p1[0];
	p2[npoints] = p2[0];
	g2.drawPolyline(p1, p2, npoints+1);
    } 

    public void draw(Graphics2D g2, float scalef) { 
        int i = 0;
	int[] p1  = new int[npoints+1];
	int[] p2  = new int[npoints+1];

	g2.setFont(DIDBaseRoi.myFont);
	// This local transform shadows the inherited at, so the scaling does not change that field.
	AffineTransform at = AffineTransform.getScaleInstance(scalef, scalef); 
	pi = getPathIterator(at);
	double[] coords = null;
	while(!pi.isDone())
	{
	    coords = new double[6];
	    if(i == myActiveVertex)
		g2.setColor(myActiveVertexColor);
	    else
		g2.setColor(myVertexColor); 
 
	    switch(pi.currentSegment(coords))
	    {
		case PathIterator.SEG_MOVETO:
		    // fall through
		case PathIterator.SEG_LINETO:
		    if(focus)
			g2.fillRect((int)coords[0] + X_OFFSET, (int)coords[1] + Y_OFFSET,
                                    CORNER_WIDTH, CORNER_HEIGHT);
		    p1[i] = (int)coords[0];
		    p2[i] = (int)coords[1];
		    break;
	    }

	    if(showCoordinates && focus && i < npoints)
	    {
		// Labels show unscaled coordinates: at scalef 0.5, a corner drawn at (50, 25) is labelled
		// "100, 50".
		String coordsStr = (int)(coords[0] / scalef) + ", " + (int)(coords[1] / scalef);
		g2.setColor(myFontColor);
		g2.drawString(coordsStr, (int)coords[0], (int)coords[1]);
	    }	    

	    i++;
	    pi.next();
	}
	    
	if(focus)
	    g2.setColor(myFocusColor); 
	else if (selected)
	    g2.setColor(Color.orange);
	else
	    g2.setColor(myNoFocusColor); 

	p1[npoints] = p1[0];
	p2[npoints] = p2[0];
        if (myFillColor != null) {
            Color outline_color = g2.getColor();
            if (myFillColor != null) {
		Color fill_color = Color.white;
		DIDNode parent = (DIDNode)getAnchorNode().getParent();
		DIDRoiIFC p_roi = null;
                if ((parent != null) && ( (p_roi = parent.getRoi()) != null) &&
                    (p_roi.getFillColor() != null))
                    fill_color = p_roi.getFillColor();
		// Pixels already in the parent's fill colour (white if it has none) become myFillColor, so
		// the fill shows its own colour over the parent.
		g2.setXORMode(fill_color);
		g2.setColor(myFillColor);
		g2.fillPolygon(p1, p2, npoints+1);
            }
            // Restored before the outline is drawn, so the outline is painted normally rather than
            // XORed.
            g2.setPaintMode();
            g2.setColor(outline_color);
            g2.drawPolyline(p1, p2, npoints+1);
        } else {
            g2.drawPolyline(p1, p2, npoints+1);
        }

	if(this.myDrawArrow)
	{
	    drawArrow(g2, scalef);
	}
    } 

    /**
     * Return the type code of a rectangle region.
     *
     * @return the rectangle type code
     */
    public int getType() {
	// Rectangle regions report RECTANGLE; polygon regions report POLYGON.
	return RECTANGLE;
    }

    public void setLocation(int x, int y) {
	// Moves all four corners by the offset that brings vertex 0 to (x, y); vertex 0 at (10, 20)
	// with setLocation(15, 20) gives dx 5 and dy 0.
	int dx = x - xpoints[0];
	int dy = y - ypoints[0];

	translate(dx, dy);
    }

    public void setSize(int w, int h) {
	// Keeps vertex 0 fixed and places the others clockwise on screen; with vertex 0 at (10, 20), w
	// 30 and h 5, vertices 1 to 3 become (40, 20), (40, 25) and (10, 25).
	modifyPoint(1, xpoints[0] + w, ypoints[0]);
	modifyPoint(2, xpoints[0] + w, ypoints[0] + h);
	modifyPoint(3, xpoints[0], ypoints[0] + h);
    }
}
