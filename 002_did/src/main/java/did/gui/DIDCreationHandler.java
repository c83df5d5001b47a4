package did.gui;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDNode;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * <b>DIDCreationHandler</b> handles all events that persist during the creation
 * of an ROI when the user has selected any drawing mode.
 * 
 */
public class DIDCreationHandler implements MouseInputListener, KeyListener
{
	/** parent DIDImageCanvas */
	private DIDImageCanvas myCanvas = null;

	/** start coordinates and image bounds */
	private int xOrigin = 0, yOrigin = 0, xMax = 0, yMax = 0; 

	/**
	 * Constructor
	 * 
	 * @param myCanvas
	 *            associated DIDImageCanvas parent
	 */
	public DIDCreationHandler (DIDImageCanvas myCanvas)
	{
		this.myCanvas = myCanvas;
	}

	/**
	 * Add the new ROI to myROIs and the DIDTree.
	 */
	private void addRoi ()
	{
		// The ROI goes into both canvas lists before its tree node is created.
		myCanvas.myROIs.add (myCanvas.activeRoi);
		myCanvas.myRoiChildren.add (myCanvas.activeRoi);

		// add ROI to tree
		DIDNode parentNode = null;
		int numberOfSides = myCanvas.activeRoi.getVertexCount ();

		// With no parent ROI, addROI receives a null parent node.
		if (myCanvas.parentRoi != null)
		{
			parentNode = myCanvas.parentRoi.getAnchorNode ();
		}

		DIDNode newRoiNode = myCanvas.myModel.addROI (
			numberOfSides, 
			parentNode, 
			DIDDefaultTreeModel.EntityType.typeToName (myCanvas.myView));

		// The ROI and its tree node are linked both ways before syncData runs last.
		myCanvas.activeRoi.setAnchorNode (newRoiNode);
		newRoiNode.setRoi (myCanvas.activeRoi);
		myCanvas.activeRoi.syncData ();
	}

	/**
	 * Not used, here to make the compiler happy.
	 * 
	 * @param event
	 *            the keyboard event to handle
	 */
	public void keyPressed (KeyEvent event)
	{}

	/**
	 * Not used, here to make the compiler happy.
	 * 
	 * @param event
	 *            the keyboard event to handle
	 */
	public void keyReleased (KeyEvent event)
	{}

	/**
	 * Not used, here to make the compiler happy.
	 * 
	 * @param event
	 *            the keyboard event to handle
	 */
	public void keyTyped (KeyEvent event)
	{}

	/**
	 * If a line is being drawn and <right> + <click> is activated then that
	 * marks the end of the line and creation is complete.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseClicked (MouseEvent event)
	{
		// Screen pixels are divided by the scale and truncated to image coordinates. At scale 1.5,
		// x=100 gives 66, and at 0.5, x=101 gives 202.
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// drawing mode
		if (myCanvas.myMode == 1)
		{
			// Only polygons react to clicks. For other types this handler just repaints.
			switch (myCanvas.activeRoi.getType ())
			{
				// polygon: draw the point and then fix the last point to complete
				case DIDRoiIFC.POLYGON:
					DIDPolyRoi poly = (DIDPolyRoi) myCanvas.activeRoi;

					// add first point for a new DIDPolyRoi
					if (poly.getStatus () == DIDRoiIFC.WAITING)
					{
						// The first click adds two points at the same spot: a fixed vertex and a
						// trailing point that mouseMoved drags while status is CONSTRUCTING.
						poly.addPoint (x, y);
						// add trailing point that rubber bands until a line is
						// complete
						poly.addPoint (x, y);
						poly.setStatus (DIDRoiIFC.CONSTRUCTING);
						break;
					}

					// finish a line when right button is clicked
					if ((event.getModifiers () & InputEvent.BUTTON3_MASK) != 0)
					{
						// The status check comes first, so a right click on a new polygon starts
						// it rather than finishing it. When finishing, the trailing point is
						// dropped, so the right-clicked spot adds no vertex.
						poly.removeLastPoint ();
						poly.setStatus (DIDRoiIFC.NORMAL);

						addRoi ();
						myCanvas.setMode (0);
						myCanvas.setCursor (Cursor.getDefaultCursor ());
						break;
					}

					// mouse was not right clicked, so fix the last point at
					// this vertex and start a new region of rubberbanded points
					poly.setLastVertex (x, y);
					// A left click pins the trailing point at the click and appends a fresh
					// trailing point there.
					poly.addPoint (x, y);
					break;

			}

			myCanvas.repaint ();
		}
	}

	/**
	 * Handle mouse dragged events. Generally used to reshape an ROI before its
	 * finalized.
	 * 
	 * Called during: rectangle
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseDragged (MouseEvent event)
	{
		// get cursor coordinates based on scale
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());
		myCanvas.setMouseCoordinate (x, y);

		// drawing mode
		if (myCanvas.myMode == 1)
		{
			switch (myCanvas.activeRoi.getType ())
			{
				// rectangle
				case DIDRoiIFC.RECTANGLE:
					DIDRectRoi rect = (DIDRectRoi) myCanvas.activeRoi;

					// define bounds for x and y
					int x1 = x;
					int y1 = y;

					// Clamps to [0, xMax] and [0, yMax]. For example, x=-5 becomes 0, and with
					// xMax 640, x=700 becomes 640.
					if (x1 < 0) x1 = 0;
					if (y1 < 0) y1 = 0;
					if (x1 >= xMax) x1 = xMax;
					if (y1 >= yMax) y1 = yMax;

					// Using the minimum corner and absolute size keeps the size positive when
					// dragging up or left. With origin (50,40) and drag to (20,60), this gives
					// location (20,40) and size 30x20.
					rect.setLocation (
						Math.min (x1, xOrigin), 
						Math.min (y1, yOrigin));

					rect.setSize (
						Math.abs (x1 - xOrigin), 
						Math.abs (y1 - yOrigin));
					break;
			}

			myCanvas.repaint ();
		}
	}

	/**
	 * Not used.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseEntered (MouseEvent event)
	{}

	/**
	 * Not used.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseExited (MouseEvent event)
	{}

	/**
	 * Moves the trailing point of a pending polygon along with the mouse.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseMoved (MouseEvent event)
	{
		// get cursor coordinates based on scale
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());
		myCanvas.setMouseCoordinate (x, y);

		// drawing mode
		if (myCanvas.myMode == 1)
		{
			switch (myCanvas.activeRoi.getType ())
			{
				// polygon: when the mouse moves move the last point along with the mouse
				case DIDRoiIFC.POLYGON:
					DIDPolyRoi poly = (DIDPolyRoi) myCanvas.activeRoi;

					// pending
					if (poly.getStatus () == DIDRoiIFC.CONSTRUCTING)
					{
						// define bounds for x and y
						int x1 = x;
						int y1 = y;

						// The rubber-band point is clamped to the image only while the polygon is
						// pending (status CONSTRUCTING).
						if (x1 < 0) x1 = 0;
						if (y1 < 0) y1 = 0;
						if (x1 > xMax) x1 = xMax;
						if (y1 > yMax) y1 = yMax;

						poly.setLastVertex (x1, y1);
						myCanvas.repaint ();
					}
					break;
			}
		}
	}

	/**
	 * Handle mouse pressed events exclusively for beginning new rectangle
	 * regions.
	 * 
	 * Called during: rectangle
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mousePressed (MouseEvent event)
	{
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// drawing mode
		if (myCanvas.myMode == 1)
		{
			myCanvas.resetFocus ();

			switch (myCanvas.activeRoi.getType ())
			{
				// rectangle: note initial coordinates for the rectangle
				case DIDRoiIFC.RECTANGLE:

					// define bounds for x and y
					int x1 = x;
					int y1 = y;

					// The rectangle origin is stored already clamped, so later drags measure from
					// a point inside the image.
					if (x1 < 0) x1 = 0;
					if (y1 < 0) y1 = 0;
					if (x1 > xMax) x1 = xMax;
					if (y1 > yMax) y1 = yMax;

					xOrigin = x1;
					yOrigin = y1;
					break;
			}

			myCanvas.repaint ();
		}
	}

	/**
	 * Handle mouse released events exclusively for ending rectangle regions.
	 * 
	 * Called during: rectangle
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseReleased (MouseEvent event)
	{
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// drawing mode
		if (myCanvas.myMode == 1)
		{
			switch (myCanvas.activeRoi.getType ())
			{
				// rectangle: mark complete and switch back to edit mode
				case DIDRoiIFC.RECTANGLE:
					// Releasing always completes the rectangle, adds it to the lists and tree, and
					// returns to mode 0.
					myCanvas.activeRoi.setStatus (DIDRoiIFC.NORMAL);
					addRoi ();
					myCanvas.setMode (0);
					myCanvas.setCursor (Cursor.getDefaultCursor ());
					break;
			}

			myCanvas.repaint ();
		}
	}

	/**
	 * Set the image bounds that new ROI coordinates are clamped to.
	 * 
	 * @param xMax
	 *            maximum x value
	 * @param yMax
	 *            maximum y value
	 */
	public void setImageMax (int xMax, int yMax)
	{
		// Until this is called both bounds are 0, so every clamped point becomes (0,0).
		this.xMax = xMax;
		this.yMax = yMax;
	}
}
