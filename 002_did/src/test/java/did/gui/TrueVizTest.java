/*
 * Tests the editor end to end by starting it through main with a test ground-truth file and a
 * blank 400x300 PNG, then picking out the live frame. Input goes through dispatched mouse events,
 * given in page coordinates and scaled by the canvas's current scale, and through actionPerformed
 * with the same command strings the menus use. Results are checked on the model's nodes, through
 * their IDs and Vertex values, on the canvas's ROIs, on the tree selection, and on pixels painted
 * into an offscreen image. After each test both frames are disposed.
 */
package did.gui;

import static org.junit.Assert.*;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs TrueViz as main starts it (in the module folder, under a display) on a small ground-truth
 * file and a generated 400x300 page image, and works it through the canvas's mouse handlers.
 */
public class TrueVizTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TrueViz frame;
    private DIDImageCanvas canvas;
    private DIDDefaultTreeModel model;

    @Before
    public void start() throws Exception {
        // The image is blank, and only its 400x300 size matters to the page-size and scaling
        // checks.
        File png = tmp.newFile("page.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        TrueViz.main(new String[] {new File(getClass().getResource("page.xml").toURI()).getPath(), png.getPath()});
        // Frames from earlier tests stay in getFrames after dispose but are no longer displayable,
        // so only this test's frame matches.
        for (Frame f : Frame.getFrames())
            if (f instanceof TrueViz && f.isDisplayable()) frame = (TrueViz) f;
        canvas = frame.myCanvas;
        model = frame.myModel;
    }

    @After
    public void stop() {
        // The search box is a frame of its own, so it has to be disposed separately.
        frame.myFindBox.dispose();
        frame.dispose();
    }

    private void mouse(int id, int x, int y, int mods, int button) {
        float s = canvas.getScale();
        // For example, at scale 0.5 the page point 200,50 is sent as pixel 100,25, so tests can
        // use page coordinates whatever the zoom.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, mods, (int) (x * s), (int) (y * s), 1, false, button));
    }

    private void click(int x, int y) {
        // Only the press carries the button-down mask; the release and click carry none, as a real
        // click does.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, MouseEvent.BUTTON1);
    }

    private void command(String c) {
        frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, c));
    }

    private DIDNode byID(String id) {
        // Only the first node with that ID is taken.
        return (DIDNode) model.findNodesByID(null, id).nextElement();
    }

    private DIDNode selected() {
        return (DIDNode) frame.myTree.getSelectionPath().getLastPathComponent();
    }

    /** the canvas drawn on the event thread, as the screen draws it, so no repaint runs at once */
    private BufferedImage paint() throws Exception {
        final BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Painting runs on the event thread and waits for it, so the pixels are read after
                // it has finished.
                canvas.paint(img.getGraphics());
            }
        });
        return img;
    }

    private void select(DIDNode node) {
        frame.myTree.setSelectionPath(new TreePath(node.getPath()));
    }

    private static int type(String name) {
        return DIDDefaultTreeModel.EntityType.nameToType(name);
    }

    /** the x,y values of the entity's Vertex nodes */
    private String corners(DIDNode entity) {
        StringBuffer b = new StringBuffer();
        // The corners node is named after the entity, for example "WordCorners" under a Word.
        DIDNode c = model.getChild(entity, entity.getNodeName() + "Corners");
        for (Enumeration e = model.findChildren(c, "Vertex"); e.hasMoreElements();) {
            DIDNode v = (DIDNode) e.nextElement();
            b.append(model.getChild(v, "x").getNodeValue()).append(',').append(model.getChild(v, "y").getNodeValue()).append(' ');
        }
        return b.toString().trim();
    }

    /** the component of the given class (and text, for buttons) under c */
    private static Component find(Container c, Class k, String text) {
        for (Component child : c.getComponents()) {
            // When text is given, a match is cast to AbstractButton, so text should only be used
            // with button classes.
            if (k.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, k, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void opensFileAndImageWithEveryRoi() {
        // Six ROIs in the test file, and the canvas holds the model's list itself, not a copy of
        // it.
        assertEquals(6, canvas.myROIs.size());
        assertSame(canvas.myROIs, model.getROIs());
        assertNotNull(byID("w2").getRoi());
        assertEquals(400, canvas.getPageSize().width);
        assertEquals(300, canvas.getPageSize().height);
        // the View menu lists the page and the document's levels
        assertEquals(4, frame.getJMenuBar().getMenu(1).getItemCount());
    }

    @Test
    public void scaleListScalesAndFits() {
        JComboBox list = (JComboBox) find(frame.myControlBar, JComboBox.class, null);
        list.setSelectedItem("50%");
        assertEquals(0.5f, canvas.getScale(), 0f);
        // At 50%, the 400-pixel page is 200 pixels wide on the canvas.
        assertEquals(200, canvas.getPreferredSize().width);
        list.setSelectedItem("Width");
        int w = frame.myCanvasScroll.getViewport().getExtentSize().width;
        // a scroll bar may come or go with the new size
        assertEquals(w / 400f, canvas.getScale(), 20 / 400f);
        list.setSelectedItem("Height");
        int h = frame.myCanvasScroll.getViewport().getExtentSize().height;
        assertEquals(h / 300f, canvas.getScale(), 20 / 300f);
    }

    @Test
    public void clickSelectsAndTreeFollowsAndBack() throws Exception {
        canvas.changeScale(1f);
        // the page view selects nothing by click
        click(200, 50);
        assertNull(canvas.activeRoi);
        command("view " + type("Word"));
        click(200, 50);
        assertSame(byID("w2").getRoi(), canvas.activeRoi);
        assertSame(byID("w2"), selected());
        assertTrue(frame.myInfoPanel.getText().contains("w2"));
        // the active ROI's outline is drawn in the focus colour
        BufferedImage img = paint();
        // This pixel lies on w2's outline at scale 1, and it must be in the focus colour after the
        // click made w2 active.
        assertEquals(java.awt.Color.red.getRGB(), img.getRGB(240, 35));
        // a tree node below an entity makes that entity's ROI the active one
        select(model.getChild(byID("z2"), "GT_Text"));
        assertSame(byID("z2").getRoi(), canvas.activeRoi);
        assertTrue(canvas.activeRoi.hasFocus());
    }

    @Test
    public void drawnRectangleAndPolygonJoinTheTree() {
        canvas.changeScale(1f);
        DIDNode line = byID("l1");
        select(line);
        command("rect " + type("Word"));
        assertEquals(1, canvas.myMode);
        // Dragging from 310,38 to 360,64 gives the four corners clockwise from the top left, and
        // the mode drops back to 0 once the rectangle is done.
        mouse(MouseEvent.MOUSE_PRESSED, 310, 38, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_DRAGGED, 360, 64, InputEvent.BUTTON1_DOWN_MASK, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 360, 64, 0, MouseEvent.BUTTON1);
        assertEquals(0, canvas.myMode);
        DIDNode word = selected();
        assertEquals("Word", word.getNodeName());
        assertSame(line, word.getParent());
        assertEquals("310,38 360,38 360,64 310,64", corners(word));
        assertTrue(canvas.myRoiChildren.contains(word.getRoi()));

        // the toolbar's polygon draws at the level of the view; without a parent it goes under the page
        command("view " + type("Zone"));
        command("poly");
        // Three left clicks place the vertices, and the right click closes the polygon without
        // adding its own point, so only three corners are written.
        click(200, 150);
        mouse(MouseEvent.MOUSE_MOVED, 260, 160, 0, 0);
        click(260, 160);
        click(240, 200);
        mouse(MouseEvent.MOUSE_CLICKED, 220, 210, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
        DIDNode zone = selected();
        assertEquals("Zone", zone.getNodeName());
        assertEquals("Page", ((DIDNode) zone.getParent()).getNodeName());
        assertEquals("200,150 260,160 240,200", corners(zone));
        // Eight ROIs: the six from the file plus the rectangle and the polygon.
        assertEquals(8, canvas.myROIs.size());
    }

    @Test
    public void editMovesVertexAndRoiAndCornersFollow() {
        canvas.changeScale(1f);
        DIDNode w1 = byID("w1");
        select(w1);
        // ctrl-click picks the vertex near the click, alt moves it
        mouse(MouseEvent.MOUSE_CLICKED, 148, 37, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_PRESSED, 160, 30, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals("40,35 160,30 150,65 40,65", corners(w1));
        // shift moves the whole ROI so its active vertex follows the mouse
        mouse(MouseEvent.MOUSE_DRAGGED, 170, 40, InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 0);
        assertEquals("50,45 170,40 160,75 50,75", corners(w1));
        assertTrue(w1.getRoi().contains(55, 50));
    }

    @Test
    public void setNextWritesNextValue() {
        canvas.changeScale(1f);
        command("view " + type("Word"));
        click(200, 50);
        command("next");
        assertTrue(canvas.isSetNext);
        // With w2 active and Set Next armed, clicking w1 writes w1 into w2's WordNext, links both
        // ROIs both ways and disarms Set Next.
        click(60, 50);
        assertFalse(canvas.isSetNext);
        assertEquals("w1", model.getAttribute(byID("w2"), "WordNext"));
        assertSame(byID("w1").getRoi(), byID("w2").getRoi().getNextRoi());
        assertSame(byID("w2").getRoi(), byID("w1").getRoi().getPrevRoi());
        assertTrue(frame.myInfoPanel.getText().contains("Next: w1"));
        // a Next value edited in the tree unlinks them again and the info panel follows
        DIDNode value = model.getChild(model.getChild(model.getChild(byID("w2"), "WordAttributes"), "WordNext"), "Value");
        // The edit goes through the model, so the tree-model listener's relink runs and the info
        // panel is refreshed, as a real tree edit would do.
        model.valueForPathChanged(new TreePath(value.getPath()), "nil");
        assertNull(byID("w2").getRoi().getNextRoi());
        assertTrue(frame.myInfoPanel.getText().contains("Next: nil"));
    }

    @Test
    public void searchHighlightsMatchingRoiAndResetClears() {
        command("search");
        assertTrue(frame.myFindBox.isVisible());
        ((DIDMultTextArea) find(frame.myFindBox.getContentPane(), DIDMultTextArea.class, null)).setText("Secnd");
        ((AbstractButton) find(frame.myFindBox.getContentPane(), AbstractButton.class, "Search")).doClick();
        // Only z2 is marked selected, and it also becomes the tree selection and the active ROI.
        DIDBaseRoi z2 = (DIDBaseRoi) byID("z2").getRoi();
        assertTrue(z2.selected);
        assertFalse(((DIDBaseRoi) byID("z1").getRoi()).selected);
        assertSame(byID("z2"), selected());
        assertSame(z2, canvas.activeRoi);
        ((AbstractButton) find(frame.myFindBox.getContentPane(), AbstractButton.class, "Reset")).doClick();
        assertFalse(z2.selected);
    }

    @Test
    public void fillColoursOnAndOff() throws Exception {
        AbstractButton fill = (AbstractButton) find(frame.getJMenuBar().getMenu(2).getPopupMenu(), AbstractButton.class, "Fill Colours");
        fill.doClick();
        DIDRoiIFC z1 = byID("z1").getRoi();
        // Turning fill on gives each ROI the fill colour of its type; turning it off sets it back
        // to null.
        assertEquals(new java.awt.Color(0x00a000), z1.getFillColor());
        // a filled ROI keeps the focus colour of its outline
        canvas.changeScale(1f);
        select(byID("z1"));
        BufferedImage img = paint();
        // This pixel lies on z1's outline, which keeps the focus colour even though its inside is
        // filled.
        assertEquals(java.awt.Color.red.getRGB(), img.getRGB(200, 20));
        fill.doClick();
        assertNull(z1.getFillColor());
    }

    @Test
    public void saveAndReadBack() throws Exception {
        canvas.changeScale(1f);
        // With a file name set, "save" writes straight to it and no dialog opens.
        frame.myFileName = tmp.newFile("saved.xml").getPath();
        select(byID("z2"));
        command("rect " + type("Line"));
        mouse(MouseEvent.MOUSE_PRESSED, 30, 170, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_DRAGGED, 200, 190, InputEvent.BUTTON1_DOWN_MASK, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 200, 190, 0, MouseEvent.BUTTON1);
        command("save");

        frame.openFile(frame.myFileName);
        // Seven ROIs after reopening: the six from the file plus the saved Line, and opening
        // clears the active ROI.
        assertEquals(7, canvas.myROIs.size());
        assertNull(canvas.activeRoi);
        DIDNode line = (DIDNode) model.findChildren(byID("z2"), "Line").nextElement();
        assertEquals("30,170 200,170 200,190 30,190", corners(line));
        // A value with a character beyond ASCII reads back unchanged after the save.
        assertEquals("w\u00f6rld", model.getAttribute(byID("w2"), "GT_Text"));
    }
}
