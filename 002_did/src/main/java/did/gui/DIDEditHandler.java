package did.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * <b>DIDEditHandler</b> handles events that are generated while editing the
 * current ROI. For instance, ROIs are editable in edit mode in that a user
 * using the GUI can navigate and move points within the ROI.
 * 
 */
public class DIDEditHandler implements MouseInputListener, KeyListener
{
	/** parent DIDImageCanvas */
	private DIDImageCanvas myCanvas = null;

	/**
	 * Constructor
	 * 
	 * @param myCanvas
	 *            parent DIDImageCanvas
	 */
	public DIDEditHandler (DIDImageCanvas myCanvas)
	{
		this.myCanvas = myCanvas;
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
	 * If an ROI is being edited, the <control>+<left> + <click> will enter the
	 * point nearest to the mouse click as the active point to edit by moving
	 * the mouse.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseClicked (MouseEvent event)
	{
		// Image coordinates come from dividing by the scale and truncating, the same as in the
		// creation handler.
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// not in drawing mode
		if (myCanvas.myMode != 1 && event.isControlDown ())
		{
			// Control-click outside drawing mode is ignored when no ROI is active.
			if (myCanvas.activeRoi == null) return;

			// force active points list to be sync'd before applying any
			// changes.
			myCanvas.activeRoi.finalizeROI ();

			// select the vertex at the click as the active vertex
			if (myCanvas.activeRoi.setActiveVertex (x, y))
			{
				// Repaint only when setActiveVertex reports that a vertex was selected at the
				// click.
				myCanvas.repaint ();
			}
		}
	}

	/**
	 * Handle mouse dragged events. Generally used to manipulate the location of
	 * the ROI, both as a whole and as individual edit points.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseDragged (MouseEvent event)
	{
		// get cursor coordinates based on scale
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// store the coordinates of the current mouse coordinates for use in
		// display
		myCanvas.setMouseCoordinate (x, y);

		// not in drawing mode
		if (myCanvas.myMode != 1 && myCanvas.activeRoi != null)
		{
			// force active points list to be sync'd before applying any
			// changes.
			myCanvas.activeRoi.finalizeROI ();

			// manipulate and update the model
			// Alt takes precedence over Shift when both are held. A drag with neither modifier still
			// runs syncData but moves nothing.
			if (event.isAltDown ())
			{
				// move the active vertex with the mouse
				myCanvas.activeRoi.setActiveVertexCoord (x, y);
			}
			else if (event.isShiftDown ())
			{
				// move the entire ROI with the mouse
				myCanvas.activeRoi.setTranslation (x, y);
			}

			// for standard (non-drawing) mode update the complete ROI shape
			myCanvas.activeRoi.syncData ();
		}

		// Repaint runs on every drag, even in drawing mode or with no active ROI, because it sits
		// outside the guard.
		myCanvas.repaint ();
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
	 * displays cursor coordinates in pixels by outputting to the status text.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseMoved (MouseEvent event)
	{
		// get cursor coordinates based on scale
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());
		// The coordinate display updates in every mode, because nothing here checks the mode.
		myCanvas.setMouseCoordinate (x, y);
	}

	/**
	 * Moves the active vertex (alt) or the whole ROI (shift) to the pressed
	 * location.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mousePressed (MouseEvent event)
	{
		// The press applies the same Alt and Shift moves as a drag, so the vertex or ROI jumps to
		// the press point before any drag event arrives.
		int x = (int) (event.getX () / myCanvas.getScale ());
		int y = (int) (event.getY () / myCanvas.getScale ());

		// if there is an active ROI, capture coordinates start mouse click
		if (myCanvas.myMode != 1 && myCanvas.activeRoi != null)
		{
			// force active points list to be sync'd before applying any
			// changes.
			myCanvas.activeRoi.finalizeROI ();

			// manipulate and update the model
			if (event.isAltDown ())
			{
				// if an alt modifier is detected we are manipulating the shape
				// of the ROI by adjusting the active point.
				myCanvas.activeRoi.setActiveVertexCoord (x, y);
			}
			else if (event.isShiftDown ())
			{
				// if a shift modifier is detected, we are moving the entire ROI
				// with this mouse adjustment.
				myCanvas.activeRoi.setTranslation (x, y);
			}

			// for non-drawing mode, make sure to update the whole ROI in one 
			// complete stroke.
			myCanvas.activeRoi.syncData ();
		}

		// Repaint runs on every press, whether or not an ROI was changed.
		myCanvas.repaint ();
	}

	/**
	 * Not used.
	 * 
	 * @param event
	 *            the mouse event to handle
	 */
	public void mouseReleased (MouseEvent event)
	{
	}
}
