package did.gui;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDNode;
import did.xml.DIDTree;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <b>DIDImageCanvas</b> draws the page image and the ROIs over it at the
 * current scale. In mode 0 its mouse events go to the selection and edit
 * handlers, in mode 1 to the creation handler. It follows the selection of
 * the DIDTree, and the selection handler sets the tree's selection in turn;
 * values edited in the tree are drawn again.
 * 
 */
public class DIDImageCanvas extends JComponent implements TreeSelectionListener, TreeModelListener
{
	/** the ROI being selected, edited or drawn */
	public DIDRoiIFC activeRoi = null;

	/** the ROI a new ROI is added under, null for the last page */
	public DIDRoiIFC parentRoi = null;

	/** every ROI of the document (the model's list) */
	public Vector myROIs = DIDDefaultTreeModel.myROIs;

	/** the ROIs of the current view, the ones a click selects */
	public Vector myRoiChildren = new Vector ();

	/** the model and tree the ROIs belong to */
	public DIDDefaultTreeModel myModel = null;
	public DIDTree myTree = null;

	/** 0 edit and select, 1 drawing */
	public int myMode = 0;

	/** 0 page, else an entity type number */
	public int myView = DIDRoiIFC.PAGE;

	/** the selection handler links the active ROI to the next one clicked */
	public boolean isSetNext = false;

	/** feedback of the mouse position and the info panel, set by the frame */
	DIDControlBar myControlBar = null;
	JTextArea myInfoPanel = null;

	private float myScale = 1.0f;
	private BufferedImage myImage = null;
	private DIDSelectionHandler mySelectionHandler = new DIDSelectionHandler (this);
	private DIDEditHandler myEditHandler = new DIDEditHandler (this);
	private DIDCreationHandler myCreationHandler = new DIDCreationHandler (this);

	/**
	 * Constructor
	 * 
	 * @param myModel
	 *            the tree model holding the ROIs
	 * @param myTree
	 *            the tree showing the model
	 */
	public DIDImageCanvas (DIDDefaultTreeModel myModel, DIDTree myTree)
	{
		this.myModel = myModel;
		this.myTree = myTree;
		setOpaque (true);
		setBackground (Color.white);
		setMode (0);
		myModel.addTreeModelListener (this);
	}

	/**
	 * Change the image scale.
	 * 
	 * @param scale
	 *            the new scale factor
	 */
	public void changeScale (float scale)
	{
		myScale = scale;
		Dimension d = getPageSize ();
		myCreationHandler.setImageMax (d.width, d.height);
		setPreferredSize (new Dimension ((int) (d.width * scale), (int) (d.height * scale)));
		revalidate ();
		repaint ();
	}

	/**
	 * The size of the page: the image, or without one the extent of the ROIs.
	 * 
	 * @return the unscaled page size
	 */
	public Dimension getPageSize ()
	{
		if (myImage != null)
		{
			return new Dimension (myImage.getWidth (), myImage.getHeight ());
		}
		Rectangle r = new Rectangle ();
		for (Enumeration e = myROIs.elements (); e.hasMoreElements (); )
		{
			r.add (((DIDRoiIFC) e.nextElement ()).getBounds ());
		}
		return new Dimension (r.x + r.width, r.y + r.height);
	}

	public float getScale ()
	{
		return myScale;
	}

	/**
	 * Start drawing a new ROI. The active ROI becomes its parent when it is of
	 * a level above the new one.
	 * 
	 * @param shape
	 *            DIDRoiIFC.RECTANGLE or DIDRoiIFC.POLYGON
	 * @param type
	 *            the entity type number of the new ROI
	 */
	public void newRoi (int shape, int type)
	{
		parentRoi = null;
		if (activeRoi != null && activeRoi.getStatus () == DIDRoiIFC.NORMAL 
			&& DIDDefaultTreeModel.EntityType.ancestor (activeRoi.getNodeType (), type))
		{
			parentRoi = activeRoi;
		}
		setView (type);
		if (shape == DIDRoiIFC.POLYGON)
		{
			activeRoi = new DIDPolyRoi ();
		}
		else
		{
			activeRoi = new DIDRectRoi ();
		}
		activeRoi.setStatus (DIDRoiIFC.WAITING);
		setMode (1);
		setCursor (Cursor.getPredefinedCursor (Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Draw the image and the ROIs of the current view (every ROI in the page
	 * view).
	 * 
	 * @param g
	 *            the graphics to draw in
	 */
	protected void paintComponent (Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor (getBackground ());
		g2.fillRect (0, 0, getWidth (), getHeight ());
		if (myImage != null)
		{
			g2.drawImage (myImage, 0, 0, (int) (myImage.getWidth () * myScale), 
				(int) (myImage.getHeight () * myScale), this);
		}
		Vector rois = (myView == DIDRoiIFC.PAGE) ? myROIs : myRoiChildren;
		for (Enumeration e = rois.elements (); e.hasMoreElements (); )
		{
			((DIDRoiIFC) e.nextElement ()).draw (g2, myScale);
		}
		if (activeRoi != null && !rois.contains (activeRoi))
		{
			activeRoi.draw (g2, myScale);
		}
	}

	/**
	 * Take the focus and the search highlight off every ROI.
	 */
	public void resetFocus ()
	{
		for (Enumeration e = myROIs.elements (); e.hasMoreElements (); )
		{
			DIDRoiIFC roi = (DIDRoiIFC) e.nextElement ();
			roi.setFocus (false);
			roi.setSelected (false);
		}
		if (activeRoi != null)
		{
			activeRoi.setFocus (false);
		}
	}

	/**
	 * Turn the fill colours of all ROIs on or off.
	 * 
	 * @param on
	 *            true to fill each ROI with its colour (its Color value)
	 */
	public void setFillColors (boolean on)
	{
		for (Enumeration e = myROIs.elements (); e.hasMoreElements (); )
		{
			DIDRoiIFC roi = (DIDRoiIFC) e.nextElement ();
			roi.setFillColor (on ? roi.getNoFocusColor () : null);
		}
		repaint ();
	}

	/**
	 * Set the page image.
	 * 
	 * @param image
	 *            the image, or null for none
	 */
	public void setImage (BufferedImage image)
	{
		myImage = image;
		changeScale (myScale);
	}

	/**
	 * Switch between mode 0 (select and edit) and mode 1 (drawing) by swapping
	 * the mouse handlers. On leaving mode 1 the new ROI is selected in the tree.
	 * 
	 * @param mode
	 *            the new mode
	 */
	public void setMode (int mode)
	{
		removeHandler (mySelectionHandler);
		removeHandler (myEditHandler);
		removeHandler (myCreationHandler);
		if (mode == 1)
		{
			addHandler (myCreationHandler);
		}
		else
		{
			addHandler (mySelectionHandler);
			addHandler (myEditHandler);
		}
		int oldMode = myMode;
		myMode = mode;
		if (oldMode == 1 && mode != 1 && activeRoi != null)
		{
			if (activeRoi.getAnchorNode () == null)
			{
				activeRoi = null;
			}
			else
			{
				TreePath path = new TreePath (activeRoi.getAnchorNode ().getPath ());
				myTree.setSelectionPath (path);
				myTree.scrollPathToVisible (path);
			}
		}
	}

	private void addHandler (Object h)
	{
		addMouseListener ((java.awt.event.MouseListener) h);
		addMouseMotionListener ((java.awt.event.MouseMotionListener) h);
		addKeyListener ((java.awt.event.KeyListener) h);
	}

	private void removeHandler (Object h)
	{
		removeMouseListener ((java.awt.event.MouseListener) h);
		removeMouseMotionListener ((java.awt.event.MouseMotionListener) h);
		removeKeyListener ((java.awt.event.KeyListener) h);
	}

	public void setMouseCoordinate (int x, int y)
	{
		if (myControlBar != null)
		{
			myControlBar.setMousePos (x, y);
		}
	}

	/**
	 * Link the active ROI to the next one in reading order and write the ID of
	 * the next one into its Next value.
	 * 
	 * @param nextRoi
	 *            the ROI that follows the active one
	 */
	public void setNext (DIDRoiIFC nextRoi)
	{
		activeRoi.setNextRoi ((DIDBaseRoi) nextRoi);
		nextRoi.setPrevRoi ((DIDBaseRoi) activeRoi);
		activeRoi.setDrawArrow (true);
		DIDNode node = activeRoi.getAnchorNode ();
		String name = node.getNodeName ();
		String id = myModel.getAttribute (nextRoi.getAnchorNode (), nextRoi.getAnchorNode ().getNodeName () + "ID");
		DIDNode value = myModel.getChild (node, name + "Attributes");
		if (value != null) value = myModel.getChild (value, name + "Next");
		if (value != null) value = myModel.getChild (value, "Value");
		if (value != null && id != null)
		{
			value.setNodeValue (id);
		}
		showInfopanel ();
		repaint ();
	}

	/**
	 * Show the entity, ID, next, text and corner count of the active ROI.
	 */
	public void showInfopanel ()
	{
		if (myInfoPanel == null || activeRoi == null || activeRoi.getAnchorNode () == null) return;
		DIDNode node = activeRoi.getAnchorNode ();
		String name = node.getNodeName ();
		myInfoPanel.setText (new StringBuffer (name)
			.append ("\nID: ").append (myModel.getAttribute (node, name + "ID"))
			.append ("\nNext: ").append (myModel.getAttribute (node, name + "Next"))
			.append ("\nText: ").append (myModel.getAttribute (node, "GT_Text"))
			.append ("\nCorners: ").append (activeRoi.getVertexCount ()).toString ());
	}

	/**
	 * Show one entity level: a click selects among its ROIs, and their
	 * reading order arrows are drawn. View 0 shows every ROI.
	 * 
	 * @param view
	 *            0 for the page, else an entity type number
	 */
	public void setView (int view)
	{
		myView = view;
		myRoiChildren.removeAllElements ();
		String name = DIDDefaultTreeModel.EntityType.typeToName (view);
		for (Enumeration e = myROIs.elements (); e.hasMoreElements (); )
		{
			DIDRoiIFC roi = (DIDRoiIFC) e.nextElement ();
			boolean inView = view != DIDRoiIFC.PAGE && roi.getAnchorNode ().getDataType ().equals (name);
			if (inView)
			{
				myRoiChildren.add (roi);
			}
			roi.setDrawArrow (inView);
		}
		mySelectionHandler.resetSelection ();
		repaint ();
	}

	/**
	 * The canvas follows the tree: the ROI of the selected node, or of its
	 * nearest entity above it, becomes the active ROI.
	 * 
	 * @param event
	 *            the tree selection event
	 */
	public void valueChanged (TreeSelectionEvent event)
	{
		TreePath path = event.getNewLeadSelectionPath ();
		if (path == null || myMode == 1) return;
		for (Object o = path.getLastPathComponent (); o instanceof DIDNode; o = ((DIDNode) o).getParent ())
		{
			DIDRoiIFC roi = ((DIDNode) o).getRoi ();
			if (roi != null)
			{
				if (activeRoi != null)
				{
					activeRoi.setFocus (false);
				}
				activeRoi = roi;
				activeRoi.setFocus (true);
				Rectangle r = roi.getBounds ();
				scrollRectToVisible (new Rectangle ((int) (r.x * myScale), (int) (r.y * myScale), 
					(int) (r.width * myScale) + 1, (int) (r.height * myScale) + 1));
				showInfopanel ();
				repaint ();
				return;
			}
		}
	}

	public void treeNodesChanged (TreeModelEvent event)
	{
		showInfopanel ();
		repaint ();
	}

	public void treeNodesInserted (TreeModelEvent event)
	{
		repaint ();
	}

	public void treeNodesRemoved (TreeModelEvent event)
	{
		repaint ();
	}

	public void treeStructureChanged (TreeModelEvent event)
	{
		repaint ();
	}
}
