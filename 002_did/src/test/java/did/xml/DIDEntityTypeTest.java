package did.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DIDEntityTypeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addPlacesTypesByLevel() {
        DIDEntityType t = new DIDEntityType();
        // inserted after the last type at its level; the deeper ones move down a type number
        t.add("Region", 1);
        assertEquals(1, t.getIndex("region"));
        assertEquals("Region", t.typeToName(2));
        assertEquals(3, t.nameToType("Line"));
        assertEquals(5, t.nameToType("Character"));
        // the built-in names stay the four, whatever the list holds
        assertEquals("[Zone, Line, Word, Character]", Collections.list(t.getBuiltInTypeNames()).toString());
        // appended one type below the deepest; a name present in any case is skipped
        t.add("Glyph");
        t.add("ZONE");
        t.add("glyph", 1);
        assertEquals(6, t.length());
        assertEquals(6, t.nameToType("Glyph"));
        assertEquals(DIDEntityType.UNDETERMINED, t.nameToType("Page"));
        assertFalse(t.isValid("Page"));
        // order is nesting: Zone lies above Region, Region above Line; an unknown type above all
        assertTrue(t.ancestor(1, 2));
        assertFalse(t.ancestor(3, 2));
        assertTrue(t.ancestor(99, 1));
        t.clearAll();
        assertEquals("[Zone, Line, Word, Character]", Collections.list(t.getBuiltInTypeNames()).toString());
    }

    private String typesOf(String xml) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(xml);
        w.close();
        new DIDDefaultTreeModel(new DefaultMutableTreeNode()).buildDIDModel(f.getPath());
        return Collections.list(DIDDefaultTreeModel.EntityType.getTypeNames()).toString();
    }

    @Test
    public void buildTypesReadsTheDocumentsEntities() throws Exception {
        // levels count entity ancestors only; Entity is read in any case, other values ignored
        assertEquals("[Zone, Block, Line]", typesOf("<Document><Page><Zone Entity='True'><x><Line Entity='true'/></x>"
            + "</Zone><Block Entity='TRUE'/><Word Entity='False'/></Page></Document>"));
        // without any entity the built-in types come back
        assertEquals("[Zone, Line, Word, Character]", typesOf("<Document><Page/></Document>"));
    }
}
