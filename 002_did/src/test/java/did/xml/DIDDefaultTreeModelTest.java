/*
 * Tests DIDDefaultTreeModel against the truth.xml and broken.xml resources beside this class, with
 * saved copies going to a per-test temporary folder. A file is loaded into a tree of DIDNode, each
 * entity gets an ROI carrying its corners and reading-order links, and added ROIs become new
 * entity nodes. The tests check that the tree survives a save and a second load, and that a parse
 * failure yields an error root. The helpers build a fresh model per file, look nodes up by ID, and
 * flatten ROI points, tree values and Vertex children into comparable values.
 */
package did.xml;

import static org.junit.Assert.*;

import did.gui.DIDBaseRoi;
import did.gui.DIDPolyRoi;
import did.gui.DIDRectRoi;

import java.awt.Color;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in the module folder, where the model finds its stub files and trueviz.properties.
 */
public class DIDDefaultTreeModelTest {

    /**
     * A fresh folder per test, removed afterwards; it holds saved files and also supplies a path
     * that does not exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every call starts a separate model; after buildDIDModel the root is either the document node
     * or an error node, so callers must read getRoot rather than keep the node passed in.
     */
    private DIDDefaultTreeModel load(String fileName) {
        DIDDefaultTreeModel model = new DIDDefaultTreeModel(new DefaultMutableTreeNode());
        model.buildDIDModel(fileName);
        return model;
    }

    /**
     * buildDIDModel takes a file path, so the classpath resource is turned into one through its
     * URI; a missing resource gives a NullPointerException here.
     */
    private String resource(String name) throws Exception {
        return new File(getClass().getResource(name).toURI()).getPath();
    }

    /**
     * Only the first match is taken; an absent ID throws NoSuchElementException, failing the test.
     */
    private DIDNode byID(DIDDefaultTreeModel model, String id) {
        return (DIDNode) model.findNodesByID(null, id).nextElement();
    }

    /**
     * Interleaves the points as x0,y0,x1,y1,…, so a four-point rectangle yields eight ints and a
     * three-point line yields six.
     */
    private static int[] corners(DIDBaseRoi roi) {
        int[] c = new int[roi.npoints * 2];
        for (int i = 0; i < roi.npoints; i++) {
            c[2 * i] = roi.xpoints[i];
            c[2 * i + 1] = roi.ypoints[i];
        }
        return c;
    }

    /** every tree node as "name=value", in preorder */
    private static Vector dump(DIDDefaultTreeModel model) {
        Vector v = new Vector();
        for (Enumeration e = ((DIDNode) model.getRoot()).preorderEnumeration(); e.hasMoreElements();) {
            DIDNode n = (DIDNode) e.nextElement();
            v.add(n.getNodeName() + "=" + n.getNodeValue());
        }
        return v;
    }

    /** the x,y values of the Vertex nodes under the entity's Corners node */
    private static String vertexValues(DIDDefaultTreeModel model, DIDNode entity) {
        StringBuffer b = new StringBuffer();
        // The Corners node is named after the entity, e.g. "ZoneCorners" under a Zone.
        DIDNode corners = model.getChild(entity, entity.getNodeName() + "Corners");
        for (Enumeration e = model.findChildren(corners, "Vertex"); e.hasMoreElements();) {
            DIDNode v = (DIDNode) e.nextElement();
            b.append(model.getChild(v, "x").getNodeValue()).append(',')
             .append(model.getChild(v, "y").getNodeValue()).append(' ');
        }
        // Each pair is followed by a space; trim drops the last one, so three vertices read "1,2
        // 3,4 5,7".
        return b.toString().trim();
    }

    @Test
    public void buildsTreeRoisAndLinks() throws Exception {
        // The first model is thrown away; loading twice lets the count of five ROIs below show
        // that nothing remains from the earlier load.
        load(resource("truth.xml"));
        DIDDefaultTreeModel model = load(resource("truth.xml"));

        DIDNode root = (DIDNode) model.getRoot();
        assertEquals("#document", root.getNodeName());
        assertEquals("Document", ((DIDNode) root.getChildAt(0)).getNodeName());
        DIDNode z1 = byID(model, "z1"), z2 = byID(model, "z2"), l1 = byID(model, "l1");
        DIDNode b1 = byID(model, "b1"), p1 = byID(model, "p1");
        // A non-ASCII value and one holding an ampersand come back as plain text.
        assertEquals("\u0414\u0430", model.getAttribute(z2, "GT_Text"));
        assertEquals("Hello & bye", model.getAttribute(z1, "GT_Text"));
        assertEquals("Block", b1.getDataType());

        // one ROI per entity (none left from the first load), with its own corners only
        assertEquals(5, model.getROIs().size());
        // Every ROI's anchor node must point back to that same ROI.
        for (Enumeration e = model.getROIs().elements(); e.hasMoreElements();) {
            DIDBaseRoi roi = (DIDBaseRoi) e.nextElement();
            assertSame(roi, roi.getAnchorNode().getRoi());
        }
        assertArrayEquals(new int[] {0, 0, 300, 0, 300, 200, 0, 200}, corners((DIDBaseRoi) p1.getRoi()));
        assertArrayEquals(new int[] {10, 10, 150, 10, 150, 90, 10, 90}, corners((DIDBaseRoi) z1.getRoi()));
        assertArrayEquals(new int[] {12, 12, 140, 12, 140, 30}, corners((DIDBaseRoi) l1.getRoi()));
        assertEquals(DIDRectRoi.NORMAL, z1.getRoi().getStatus());
        assertEquals(2, b1.getRoi().getNodeType());
        assertEquals(new Color(0x00a000), z1.getRoi().getNoFocusColor());

        // reading order: z1 -> z2; "nil" and "" give no link
        assertSame(z2.getRoi(), z1.getRoi().getNextRoi());
        assertSame(z1.getRoi(), z2.getRoi().getPrevRoi());
        assertNull(z2.getRoi().getNextRoi());
        assertNull(l1.getRoi().getNextRoi());
        assertNull(b1.getRoi().getNextRoi());

        // a Next value edited in the tree relinks the ROIs
        DIDNode next = model.getChild(model.getChild(model.getChild(z2, "ZoneAttributes"), "ZoneNext"), "Value");
        // Setting z2's Next to z1 makes a loop, since z1 already leads to z2.
        model.valueForPathChanged(new TreePath(next.getPath()), "z1");
        assertSame(z1.getRoi(), z2.getRoi().getNextRoi());
        next = model.getChild(model.getChild(model.getChild(z1, "ZoneAttributes"), "ZoneNext"), "Value");
        // Clearing z1's Next removes only that link; z1 keeps z2 as its previous ROI from the edit
        // above.
        model.valueForPathChanged(new TreePath(next.getPath()), "nil");
        assertNull(z1.getRoi().getNextRoi());
        assertSame(z2.getRoi(), z1.getRoi().getPrevRoi());
    }

    @Test
    public void parseErrorGivesErrorRoot() throws Exception {
        // A malformed file and a nonexistent path must both yield the same error root.
        String[] files = {resource("broken.xml"), new File(tmp.getRoot(), "missing.xml").getPath()};
        for (int i = 0; i < files.length; i++) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) load(files[i]).getRoot();
            assertFalse(root instanceof DIDNode);
            assertEquals("An error occured while parsing the XML.", root.getUserObject());
            assertEquals(1, root.getChildCount());
            // The single child carries a non-empty description of the failure.
            assertTrue(root.getChildAt(0).toString().length() > 0);
        }
    }

    @Test
    public void addROIAddsEntityWithOneVertexPerPoint() throws Exception {
        DIDDefaultTreeModel model = load(resource("truth.xml"));
        DIDNode page = byID(model, "p1");
        // Recorded so that exactly one added child can be checked.
        int pageChildren = page.getChildCount();

        // a rectangle drawn as a built-in Zone, added under the last page
        DIDRectRoi rect = new DIDRectRoi();
        rect.setLocation(20, 30);
        rect.setSize(40, 50);
        // With a null parent the new Zone goes under the last page, p1 here, and gets its
        // attribute nodes including ZoneNext.
        DIDNode zone = model.addROI(rect.getVertexCount(), null, DIDNode.ZONE);
        assertEquals("Zone", zone.getNodeName());
        assertSame(page, zone.getParent());
        assertEquals(pageChildren + 1, page.getChildCount());
        assertNotNull(model.getChild(model.getChild(zone, "ZoneAttributes"), "ZoneNext"));
        // The ROI must be tied to its node before syncData can write the corners: location 20,30
        // plus size 40,50 gives 60,80 at the far corner.
        rect.setAnchorNode(zone);
        zone.setRoi(rect);
        rect.syncData();
        assertEquals("20,30 60,30 60,80 20,80", vertexValues(model, zone));

        // a polygon of the document's own type Block, through Default.xml, under the Zone
        DIDPolyRoi poly = new DIDPolyRoi();
        poly.addPoint(1, 2);
        poly.addPoint(3, 4);
        poly.addPoint(5, 7);
        // A type the document defines rather than a built-in one, placed under the given Zone.
        DIDNode block = model.addROI(poly.getVertexCount(), zone, "Block");
        assertEquals("Block", block.getNodeName());
        assertSame(zone, block.getParent());
        assertNotNull(model.getChild(model.getChild(block, "BlockAttributes"), "BlockID"));
        poly.setAnchorNode(block);
        poly.syncData();
        assertEquals("1,2 3,4 5,7", vertexValues(model, block));

        // the edit handler's moves write through syncData too
        poly.setActiveVertex(4, 4);
        poly.setActiveVertexCoord(9, 9);
        poly.syncData();
        assertEquals("1,2 9,9 5,7", vertexValues(model, block));
        // From the active vertex at 9,9 to 10,10 is a shift of +1,+1, applied to all three points.
        poly.setTranslation(10, 10);
        poly.syncData();
        assertEquals("2,3 10,10 6,8", vertexValues(model, block));
        // No vertex lies near 100,100, so nothing is selected.
        assertFalse(poly.setActiveVertex(100, 100));

        // saved and loaded again, the new entities come back with their corners
        File saved = tmp.newFile("added.xml");
        model.saveModel(saved.getPath());
        DIDDefaultTreeModel again = load(saved.getPath());
        // Comparing the preorder name=value lists checks every node of both trees at once.
        assertEquals(dump(model), dump(again));
        // The added Zone is p1's last child and the Block is the Zone's last child, so both are
        // found by position.
        DIDNode zone2 = (DIDNode) byID(again, "p1").getLastChild();
        DIDNode block2 = (DIDNode) zone2.getLastChild();
        assertEquals("Block", block2.getNodeName());
        assertArrayEquals(new int[] {2, 3, 10, 10, 6, 8}, corners((DIDBaseRoi) block2.getRoi()));
    }

    @Test
    public void saveModelRoundTrips() throws Exception {
        DIDDefaultTreeModel model = load(resource("truth.xml"));
        DIDNode z1 = byID(model, "z1");
        // what the Unicode editor writes: real characters, not escapes
        DIDNode text = model.getChild(model.getChild(z1, "GT_Text"), "Value");
        // The value mixes non-ASCII characters with <, & and a quote, which saving must escape and
        // loading must restore.
        text.setNodeValue("\u041f\u0440\u0438\u0432\u0435\u0442 <&> \"\u00e9\u20ac\"");

        File saved = tmp.newFile("saved.xml");
        model.saveModel(saved.getPath());
        DIDDefaultTreeModel again = load(saved.getPath());
        assertEquals(dump(model), dump(again));
        assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442 <&> \"\u00e9\u20ac\"",
                     again.getAttribute(byID(again, "z1"), "GT_Text"));
        // The reading-order link from z1 to z2 must also be rebuilt on reload.
        assertSame(byID(again, "z2").getRoi(), byID(again, "z1").getRoi().getNextRoi());
    }
}
