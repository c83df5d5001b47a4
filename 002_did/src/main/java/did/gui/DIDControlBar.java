package did.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * <b>DIDControlBar</b> is a JPanel which contains various things for
 * providing feedback from the DIDImageCanvas, such as the
 * current (x,y) location of the mouse, and the image scale.
 * 
 */
public class DIDControlBar extends JPanel implements ActionListener
{
	/** a reference to the containing TrueViz frame */
	private TrueViz myFrame;

	/** DIDImageCanvas reference */
	private DIDImageCanvas myCanvas;

	/** current mouse position */
	private JLabel mousePos = null;

	/** drop-down list for scale settings */
	private JComboBox scaleList;

	/**
	 * Constructor
	 * 
	 * @param myFrame
	 *            parent TrueViz frame
	 * @param myCanvas
	 *            DIDImageCanvas associated with the parent TrueViz frame
	 */
	public DIDControlBar (TrueViz myFrame, DIDImageCanvas myCanvas)
	{
		this.myFrame = myFrame;
		this.myCanvas = myCanvas;

		mousePos = new JLabel ("(0, 0)");

		// setup scaling options
		final String [] items = new String [] {
			"Width", 
			"Height",
			"150%", 
			"125%", 
			"100%", 
			"75%", 
			"50%", 
			"25%"
		};

		// The listener is attached after the items are loaded, so the initial selection of "Width"
		// fires no event and fitWidth is not called at startup.
		scaleList = new JComboBox (items) ;
		scaleList.addActionListener (this);

		((FlowLayout)getLayout()).setAlignment (FlowLayout.LEFT);
		add (new JLabel ("Scale: "));
		add (scaleList);
		add (new JSeparator (SwingConstants.VERTICAL));
		add (new JLabel ("Mouse Postion: "));
		add (mousePos);
	}

	/**
	 * Action Listener to deal with change in scale setting.
	 * 
	 * @param event
	 *            the action event caught
	 */
	public void actionPerformed (ActionEvent event)
	{
		// The combo box fires with the command "comboBoxChanged" on each selection. Any other
		// command is ignored.
		if (event.getActionCommand () == "comboBoxChanged")
		{
			// Each literal tested here must match, character for character, an entry in the items
			// array, or that choice does nothing.
			if (scaleList.getSelectedItem () == "Width")
			{
				// Width and Height are passed to the frame to work out a fit. The percentage
				// entries give the canvas a fixed factor instead.
				myFrame.fitWidth ();
			}
			else if (scaleList.getSelectedItem () == "Height")
			{
				myFrame.fitHeight ();
			}
			else if (scaleList.getSelectedItem () == "150%")
			{
				myCanvas.changeScale (1.50f);
			}
			else if (scaleList.getSelectedItem () == "125%")
			{
				myCanvas.changeScale (1.25f);
			}
			else if (scaleList.getSelectedItem () == "100%")
			{
				myCanvas.changeScale (1.0f);
			}
			else if (scaleList.getSelectedItem () == "75%")
			{
				myCanvas.changeScale (0.75f);
			}
			else if (scaleList.getSelectedItem () == "50%")
			{
				myCanvas.changeScale (0.5f);
			}
			else if (scaleList.getSelectedItem () == "25%")
			{
				myCanvas.changeScale (0.25f);
			}
		}
	}

	/**
	 * Return the current scale setting.
	 * 
	 * @return scale current scale as a string
	 */
	public String getScale ()
	{
		// Returns the label text, such as "Width" or "75%", not a numeric factor.
		return (String) scaleList.getSelectedItem ();
	}

	/**
	 * Update the mouse coordinate display.
	 * 
	 * @param x
	 *            x value
	 * @param y
	 *            y value
	 */
	public void setMousePos (int x, int y)
	{
		// Produces text without parentheses, e.g. x=12, y=7 gives "12, 7".
		mousePos.setText (new String (new StringBuffer (String.valueOf (x)).append (", ").append (y)));
	}

}
