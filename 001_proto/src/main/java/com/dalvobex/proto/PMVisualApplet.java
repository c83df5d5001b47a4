package com.dalvobex.proto;

import javax.swing.JApplet;

/**
 * Starts the editor as an applet; its parameter "page" names the form file, e.g. visual/visual.xml.
 */
public class PMVisualApplet extends JApplet
{
	public void init()
	{
		new PMVisual(this, getParameter("page"));
	}
}
