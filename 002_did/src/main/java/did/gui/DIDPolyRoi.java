/*
 * Draws a polygon region of interest from the vertices held by DIDBaseRoi, with vertex markers,
 * optional coordinate labels and an outline left open while the status is CONSTRUCTING. The scaled
 * draw also fills with XOR against the parent region's fill colour, outlines a selected region in
 * orange and can add an arrow. removeLastPoint and setLastVertex edit the end of the vertex list.
 */
package did.gui;

import did.xml.DIDNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class DIDPolyRoi extends DIDBaseRoi {
    public DIDPolyRoi()
    {
    }

    public DIDPolyRoi(int[] xpoints, int[] ypoints, int npoints) {
	super(xpoints, ypoints, npoints);
    }


    public void draw(Graphics2D g2) { 
	int i = 0;
	// The extra slot at the end receives a copy of the first vertex, so the closed outline returns
	// to its start.
	int[] p1  = new int[npoints+1];
	int[] p2  = new int[npoints+1];

	g2.setFont(DIDBaseRoi.myFont);
	// The unscaled variant iterates with the inherited transform at, and its labels show raw
	// coordinates.
	pi = getPathIterator(at);
	double[] coords = null;
	while(!pi.isDone())
	{
	    coords = new double[6];
	    if(i == myActiveVertex)
		g2.setColor(myActiveVertexColor);
	    else
		g2.setColor(myVertexColor); 
 
	    // Only move-to and line-to segments store a vertex; any other segment still advances i but
	    // leaves its slot untouched.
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

	    // i < npoints limits labels to the stored vertices.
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

	// Any status but CONSTRUCTING draws the closed outline. CONSTRUCTING draws only the npoints
	// placed so far, left open, while the polygon is being built.
	if(this.myStatus != CONSTRUCTING) 
	{
	    // With npoints 3, slot 3 repeats vertex 0, and the four-point polyline draws three edges.
	    p1[npoints] = p1[0];
	    p2[npoints] = p2[0];
	    g2.drawPolyline(p1, p2, npoints+1);
	}
	else
	{
	    // used for rubber banding
	    g2.drawPolyline(p1, p2, npoints);
	}
    } 

    public void draw(Graphics2D g2, float scalef)
    { 
	int i = 0;
	int[] p1  = new int[npoints+1];
	int[] p2  = new int[npoints+1];

	g2.setFont(DIDBaseRoi.myFont);
	// This local transform shadows the inherited at, so the pass draws at scalef without changing
	// that field.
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
			g2.fillRect((int)(coords[0] + X_OFFSET), (int)(coords[1] + Y_OFFSET), CORNER_WIDTH, CORNER_HEIGHT);
		    p1[i] = (int)coords[0];
		    p2[i] = (int)coords[1];
		    break;
	    }

	    if(showCoordinates && focus && i < npoints)
	    {
		// Labels show unscaled coordinates: at scalef 2, a vertex drawn at (200, 100) is labelled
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

	if(this.myStatus != CONSTRUCTING) 
	{
	    p1[npoints] = p1[0];
	    p2[npoints] = p2[0];
            if (myFillColor != null) {
		Color outline_color = g2.getColor();
		Color fill_color = Color.white;
		DIDNode parent = (DIDNode)getAnchorNode().getParent();
		DIDRoiIFC p_roi = null;
                if ((parent != null) &&
                    ( (p_roi = parent.getRoi()) != null) &&
                    (p_roi.getFillColor() != null))
                    fill_color = p_roi.getFillColor();
		// In XOR mode, pixels already in fill_color become myFillColor, so the fill shows its own
		// colour over a parent filled in fill_color; with no parent fill colour, white is used.
		g2.setXORMode(fill_color);
		g2.setColor(myFillColor);
		g2.fillPolygon(p1, p2, npoints+1);
            // Paint mode and the outline colour are restored first, or the outline would also be
            // XORed.
            g2.setPaintMode();
            g2.setColor(outline_color);
            }
            g2.drawPolyline(p1, p2, npoints+1);
	}
	else
	{
	    // used for rubber banding
	    g2.drawPolyline(p1, p2, npoints);
	}

	if(this.myDrawArrow)
	{
	    drawArrow(g2, scalef);
	}
    } 

    /**
     * Return the type code of a polygon region.
     *
     * @return the polygon type code
     */
    public int getType() {
	// Polygon regions report POLYGON; rectangle regions report RECTANGLE.
	return POLYGON;
    }

    public void removeLastPoint() {
	// Drops the last vertex and zeroes its old slot; npoints must be at least 1 beforehand.
	npoints--;
	modifyPoint(npoints, 0, 0);		
    }

    public void setLastVertex(int x, int y)
    {
	// Moves the last stored vertex, which is the open end of the outline drawn during
	// CONSTRUCTING.
	modifyPoint(npoints-1, x, y);
    }
}
