/*
 * Builds the ground-truth editor's window and turns every menu, toolbar and radio action into a
 * call on the shared tree model, tree or image canvas. Each control carries a string command, and
 * actionPerformed dispatches on it; entity-type commands carry the type number after a
 * five-character prefix such as "view " or "rect ". Opening a ground-truth file clears the
 * canvas's ROIs, rebuilds the model, refills the View and New menus from the document's entity
 * types, and fits the page again. Opening an image replaces the canvas image and fits it the same
 * way. main opens the file before the image when both are given.
 */
package did.gui;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * <b>TrueViz</b> is the ground-truth editor's frame: the entity tree, the
 * page image with its ROIs, the control bar, the OCR canvas, the info panel,
 * and the menus and toolbar for files, views, drawing, reading order, fill
 * colours and search.
 * 
 * Usage: TrueViz [ground-truth.xml [page-image]]
 */
public class TrueViz extends JFrame implements ActionListener
{
	/** the model, the tree and the canvas showing it */
	DIDDefaultTreeModel myModel = new DIDDefaultTreeModel (null, "Document");
	/**
	 * The tree, canvas and search box all work on this one model, so an edit made through any of
	 * them shows in the others.
	 */
	DIDTree myTree = new DIDTree (myModel);
	DIDImageCanvas myCanvas = new DIDImageCanvas (myModel, myTree);
	/**
	 * The control bar is built with the canvas, so the canvas only gets its reference to the bar
	 * after construction, in the constructor below.
	 */
	DIDControlBar myControlBar = new DIDControlBar (this, myCanvas);
	DIDOcrCanvas myOcrCanvas = new DIDOcrCanvas ();
	DIDFindMsgBox myFindBox = new DIDFindMsgBox (myCanvas, myModel);
	JScrollPane myCanvasScroll = new JScrollPane (myCanvas);
	JTextArea myInfoPanel = new JTextArea (6, 20);

	/** the ground-truth file open, null for none */
	String myFileName = null;

	/**
	 * These are fields, not locals, because buildEntityMenus empties and refills them every time a
	 * file is opened.
	 */
	private JMenu mnuView = new JMenu ("View");
	private JMenu mnuRect = new JMenu ("New Rectangle");
	private JMenu mnuPoly = new JMenu ("New Polygon");
	private JCheckBoxMenuItem mniFill = new JCheckBoxMenuItem ("Fill Colours");

	public TrueViz ()
	{
		super ("TrueViz");
		setDefaultCloseOperation (EXIT_ON_CLOSE);
		// These are plain field assignments that must run before any file is opened, since the
		// canvas writes to the info panel and reads the control bar.
		myCanvas.myControlBar = myControlBar;
		myCanvas.myInfoPanel = myInfoPanel;
		myInfoPanel.setEditable (false);
		// Selecting a node in the tree tells the canvas, which makes that entity's ROI the active
		// one.
		myTree.addTreeSelectionListener (myCanvas);
		myOcrCanvas.setPreferredSize (new Dimension (600, 260));
		// a fitted width stays fitted when the page gets taller than the view
		myCanvasScroll.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JMenuBar bar = new JMenuBar ();
		JMenu mnuFile = new JMenu ("File");
		addItem (mnuFile, "Open Ground Truth...", "open");
		addItem (mnuFile, "Open Image...", "image");
		addItem (mnuFile, "Save", "save");
		addItem (mnuFile, "Save As...", "saveas");
		mnuFile.addSeparator ();
		addItem (mnuFile, "Exit", "exit");
		bar.add (mnuFile);
		bar.add (mnuView);
		JMenu mnuEdit = new JMenu ("Edit");
		mnuEdit.add (mnuRect);
		mnuEdit.add (mnuPoly);
		addItem (mnuEdit, "Set Next", "next");
		mniFill.setActionCommand ("fill");
		mniFill.addActionListener (this);
		mnuEdit.add (mniFill);
		addItem (mnuEdit, "Search...", "search");
		bar.add (mnuEdit);
		setJMenuBar (bar);
		// The first build runs before any file is loaded, so the menus list whatever entity types
		// the model has at that point; openFile builds them again.
		buildEntityMenus ();

		JToolBar tools = new JToolBar ();
		addItem (tools, "Open", "open");
		addItem (tools, "Image", "image");
		addItem (tools, "Save", "save");
		tools.addSeparator ();
		addItem (tools, "Rectangle", "rect");
		addItem (tools, "Polygon", "poly");
		addItem (tools, "Set Next", "next");
		addItem (tools, "Search", "search");

		JSplitPane left = new JSplitPane (JSplitPane.VERTICAL_SPLIT, 
			new JScrollPane (myTree), new JScrollPane (myInfoPanel));
		left.setResizeWeight (1.0);
		JSplitPane right = new JSplitPane (JSplitPane.VERTICAL_SPLIT, 
			myCanvasScroll, new JScrollPane (myOcrCanvas));
		right.setResizeWeight (0.8);
		// About 560 pixels go to the page and the rest to the OCR canvas; the 0.8 resize weight
		// then gives most later growth to the page.
		right.setDividerLocation (560);
		JSplitPane main = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, left, right);
		main.setDividerLocation (300);

		JPanel content = new JPanel (new BorderLayout ());
		content.add (tools, BorderLayout.NORTH);
		content.add (main, BorderLayout.CENTER);
		content.add (myControlBar, BorderLayout.SOUTH);
		setContentPane (content);
		setSize (1100, 800);
	}

	private void addItem (java.awt.Container menu, String label, String command)
	{
		// Toolbar entries become buttons and menu entries become menu items, both wired to
		// actionPerformed by the same command string.
		AbstractButton b = (menu instanceof JToolBar) ? new JButton (label) : new JMenuItem (label);
		b.setActionCommand (command);
		b.addActionListener (this);
		menu.add (b);
	}

	/**
	 * Fill the View and New menus with the page and the entity types of the
	 * document.
	 */
	private void buildEntityMenus ()
	{
		mnuView.removeAll ();
		mnuRect.removeAll ();
		mnuPoly.removeAll ();
		// A fresh group on every rebuild keeps exactly one view selected, with Page selected to
		// start.
		ButtonGroup group = new ButtonGroup ();
		JRadioButtonMenuItem page = new JRadioButtonMenuItem ("Page", true);
		page.setActionCommand ("view 0");
		page.addActionListener (this);
		group.add (page);
		mnuView.add (page);
		for (int i = 0; i < DIDDefaultTreeModel.EntityType.length (); i++)
		{
			int type = DIDDefaultTreeModel.EntityType.getType (i);
			String name = DIDDefaultTreeModel.EntityType.getName (i);
			JRadioButtonMenuItem view = new JRadioButtonMenuItem (name);
			// The command carries the numeric type, for example "view 3", which actionPerformed
			// parses back after the five-character prefix.
			view.setActionCommand ("view " + type);
			view.addActionListener (this);
			group.add (view);
			mnuView.add (view);
			addItem (mnuRect, name, "rect " + type);
			addItem (mnuPoly, name, "poly " + type);
		}
	}

	public void actionPerformed (ActionEvent event)
	{
		String command = event.getActionCommand ();
		if (command.equals ("open"))
		{
			File f = chooseFile (false);
			if (f != null) openFile (f.getPath ());
		}
		else if (command.equals ("image"))
		{
			File f = chooseFile (false);
			if (f != null) openImage (f.getPath ());
		}
		else if (command.equals ("save") && myFileName != null)
		{
			myModel.saveModel (myFileName);
		}
		else if (command.equals ("save") || command.equals ("saveas"))
		{
			File f = chooseFile (true);
			if (f != null)
			{
				myFileName = f.getPath ();
				myModel.saveModel (myFileName);
				setTitle ("TrueViz - " + myFileName);
			}
		}
		else if (command.equals ("exit"))
		{
			System.exit (0);
		}
		else if (command.startsWith ("view "))
		{
			myCanvas.setView (Integer.parseInt (command.substring (5)));
		}
		else if (command.startsWith ("rect") || command.startsWith ("poly"))
		{
			// the toolbar draws at the level of the view, the first level in the page view
			int type = (command.length () > 5) ? Integer.parseInt (command.substring (5)) : myCanvas.myView;
			// Drawing from the page view would give a page-level ROI, so the first entity type is
			// used instead.
			if (type == DIDRoiIFC.PAGE) type = DIDDefaultTreeModel.EntityType.getType (0);
			myCanvas.newRoi (command.startsWith ("rect") ? DIDRoiIFC.RECTANGLE : DIDRoiIFC.POLYGON, type);
		}
		else if (command.equals ("next"))
		{
			// Set Next is armed only while an ROI is active, since the next click links from that
			// ROI.
			myCanvas.isSetNext = (myCanvas.activeRoi != null);
		}
		else if (command.equals ("fill"))
		{
			myCanvas.setFillColors (mniFill.isSelected ());
		}
		else if (command.equals ("search"))
		{
			myFindBox.show ();
		}
	}

	private File chooseFile (boolean save)
	{
		// The dialog starts at the open ground-truth file, or at the working directory when none
		// is open.
		JFileChooser chooser = new JFileChooser (myFileName == null ? new File (".") : new File (myFileName));
		int result = save ? chooser.showSaveDialog (this) : chooser.showOpenDialog (this);
		return (result == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile () : null;
	}

	/**
	 * Scale the page to the width of the view.
	 */
	public void fitWidth ()
	{
		Dimension d = myCanvas.getPageSize ();
		int w = myCanvasScroll.getViewport ().getExtentSize ().width;
		// Both sizes must be positive, which skips a page with no image and a view not yet laid
		// out. For example, a 400-wide page in an 800-wide view gives a scale of 2.0.
		if (d.width > 0 && w > 0) myCanvas.changeScale ((float) w / d.width);
	}

	/**
	 * Scale the page to the height of the view.
	 */
	public void fitHeight ()
	{
		Dimension d = myCanvas.getPageSize ();
		int h = myCanvasScroll.getViewport ().getExtentSize ().height;
		if (d.height > 0 && h > 0) myCanvas.changeScale ((float) h / d.height);
	}

	/**
	 * Fit the page again after it changed, as the scale list says.
	 */
	private void rescale ()
	{
		if (myControlBar.getScale ().equals ("Width")) fitWidth ();
		else if (myControlBar.getScale ().equals ("Height")) fitHeight ();
		else myCanvas.changeScale (myCanvas.getScale ());
	}

	/**
	 * Open a ground-truth file: its tree, ROIs and entity types.
	 * 
	 * @param fileName
	 *            the XML file
	 */
	public void openFile (String fileName)
	{
		// Old ROIs and the active and parent ROIs are dropped before the new model is built, so
		// nothing from the previous file stays selectable.
		myCanvas.myROIs.removeAllElements ();
		myCanvas.activeRoi = myCanvas.parentRoi = null;
		myModel.buildDIDModel (fileName);
		myFileName = fileName;
		setTitle ("TrueViz - " + fileName);
		buildEntityMenus ();
		myCanvas.setMode (0);
		myCanvas.setView (DIDRoiIFC.PAGE);
		// Expanding a row adds rows below it, so the count is checked again on each pass; at most
		// the first three rows are opened.
		for (int i = 0; i < myTree.getRowCount () && i < 3; i++)
		{
			myTree.expandRow (i);
		}
		rescale ();
	}

	/**
	 * Open the page image (PNG, JPEG, GIF or BMP).
	 * 
	 * @param fileName
	 *            the image file
	 */
	public void openImage (String fileName)
	{
		try
		{
			java.awt.image.BufferedImage image = ImageIO.read (new File (fileName));
			// ImageIO.read returns null when no reader knows the format, and that case is turned
			// into the same error dialog as a read failure.
			if (image == null) throw new IOException ("not an image: " + fileName);
			myCanvas.setImage (image);
			rescale ();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog (this, e.toString (), "Open Image", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main (String [] args)
	{
		TrueViz frame = new TrueViz ();
		frame.setVisible (true);
		// The file is opened before the image, so the image is fitted against the new model's
		// page.
		if (args.length > 0) frame.openFile (args [0]);
		if (args.length > 1) frame.openImage (args [1]);
	}
}
