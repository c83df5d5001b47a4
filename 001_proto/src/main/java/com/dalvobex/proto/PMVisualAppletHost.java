package com.dalvobex.proto;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import javax.swing.JFrame;

/**
 * Example: plays the applet host for PMVisualApplet. It hands the applet a stub whose code base is
 * the working folder and whose parameter "page" is the form file (default visual/visual.xml), puts
 * the applet in a frame and starts it.
 */
public class PMVisualAppletHost implements AppletStub
{
	String page;

	PMVisualAppletHost(String page)
	{
		this.page = page;
	}

	public static void main(String[] args)
	{
		PMVisualApplet applet = new PMVisualApplet();
		applet.setStub(new PMVisualAppletHost(args.length > 0 ? args[0] : "visual/visual.xml"));
		JFrame frame = new JFrame("PMVisualApplet");
		frame.getContentPane().add(applet);
		frame.setSize(200, 80);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase()
	{
		try { return new File(".").getCanonicalFile().toURI().toURL(); }
		catch (Exception e) { return null; }
	}
	public String getParameter(String name) { return name.equalsIgnoreCase("page") ? page : null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }
}
