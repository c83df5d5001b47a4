/*
 * Shows a read-only HTML page in a scrolling panel sized by the width and height passed in, and
 * follows activated hyperlinks inside the same pane. Link loading is deferred to the event queue
 * through PageLoader. PageLoader runs twice: once to load the page, then again to restore the
 * cursor saved before loading.
 */
package com.dalvobex.proto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/** Component for presenting an HTML document. */

public class PMHtmlPanel extends JPanel
    implements HyperlinkListener
{
    PMProto proto;
    JEditorPane html;

    public PMHtmlPanel(PMProto aproto, String url, int w, int h)
    {
        proto=aproto;
	htmlWidth = w;
	htmlHeight = h;
        this.setLayout(new BorderLayout());
        try
	{
	    URL u = null;
	    // Only an HTTP or HTTPS prefix or applet mode uses the string as a URL directly; otherwise
	    // it is treated as a local path and made absolute.
	    if (url.toUpperCase().startsWith("HTTP:") == true || url.toUpperCase().startsWith("HTTPS:") == true)
	      {
		u = new URL (url);
	      }
	    else
	      if (aproto.isApplet() == true)
	      {
                u = new URL (url);
	      }
	      else
	      {
                // A relative path is resolved against the working directory before the file:
                // prefix is added.
                String surl="file:"+(new File(url)).getAbsolutePath(); // chemins absolus
                u = new URL (surl);
              }
	    // If the URL is malformed or cannot be read, the error is printed and the panel is left
	    // without an editor or scroller.
	    html = new JEditorPane(u);
	    html.setEditable(false);
	    html.addHyperlinkListener(this);
            JScrollPane scroller = new JScrollPane() {
                   // Reads the fields on each call, so the preferred size follows later changes to
                   // htmlWidth and htmlHeight.
                   public Dimension getPreferredSize() {
                       return new Dimension(htmlWidth, htmlHeight);
                   }
                   public float getAlignmentX() {return 0.0f;}
             };
	    JViewport vp = scroller.getViewport();
	    vp.add(html);
	    vp.setBackingStoreEnabled(true);
	    this.add(scroller, BorderLayout.CENTER);
	}
        catch (MalformedURLException e)
	    {
                System.out.println("Malformed URL: " + e);
	    }
        catch (IOException e)
	    {
		System.out.println("IOException: " + e);
	    }
    }

    /**
     * Field initializers run before the constructor body, so the values assigned there are not
     * reset to 0, even though this declaration comes later.
     */
    public int htmlWidth=0,htmlHeight=0;

    protected void linkActivated(URL u) {
        // Saves the current cursor so that PageLoader can put it back after the new page has
        // painted.
        Cursor c = html.getCursor();
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        html.setCursor(waitCursor);
        SwingUtilities.invokeLater(new PageLoader(u, c));
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED events trigger navigation; ENTERED and EXITED hover events are ignored.
        if (e.getEventType() ==
            HyperlinkEvent.EventType.ACTIVATED) {
            linkActivated(e.getURL());
        }
    }

    class PageLoader implements Runnable {

        PageLoader(URL u, Cursor c) {
            url = u;
            this.cursor = c;
        }

        public void run() {

            if (url == null) {
                // restore the original cursor
                html.setCursor(cursor);

                Container parent = html.getParent();
                parent.repaint();
            }
            else {
                Document doc = html.getDocument();
                try {
                    html.setPage(url);
                }
                catch (IOException ioe) {
                    // On a failed load the previous document is put back and a beep signals the
                    // error.
                    html.setDocument(doc);
                    getToolkit().beep();
                } finally {
                    // schedule the cursor to revert after
                    // the paint has happened.
                    url = null;
                    SwingUtilities.invokeLater(this);
                }
            }
        }

        URL url;
        Cursor cursor;
    }
}
