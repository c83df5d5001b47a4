/*
 * Keeps a registry of entity type names, each with a numeric type code and a nesting level, in
 * three parallel arrays where only the first length slots count. buildTypes walks a DOM document
 * and registers each element whose Entity attribute is "True", at a level given by how many entity
 * elements enclose it. If none is found, it falls back to the four built-in names. The lookup
 * methods map between name, type code and index, matching names without regard to case, and return
 * UNDETERMINED or null on a miss.
 */
package did.xml;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DIDEntityType{
    /**
     * Returned by the lookups on a miss; it is below 0, so it can never be mistaken for a real
     * index.
     */
    public static final int UNDETERMINED = -2;
    public static final int UNSPECIFIED = -1;
    public static final int PAGE = 0;
    public static final String PAGENAME = "Page";
    public static final String OTHER = "Other";
    /**
     * Number of built-in names that restoreBuiltIn re-adds and getBuiltInTypeNames lists.
     */
    private static final int builtInNum = 4;

    public String[] BuiltInEntityTypeNames
        = {"Zone", "Line",  "Word",  "Character"};
    public int[] BuiltInEntityTypes
        = { 1,      2,      3,        4 };
    public int[] BuiltInEntityLevels
        = { 1,      2,      3,        4 };
    /**
     * Live list: slot i of EntityTypeNames, EntityTypes and EntityLevels describes one type, and
     * both add methods replace all three arrays together.
     */
    public String[] EntityTypeNames
        = {"Zone",  "Line",  "Word",  "Character"};
    public int[] EntityTypes
        = { 1,      2,      3,        4 };
    public int[] EntityLevels
        = { 1,      2,      3,        4 };
    protected int length = 4;

    /**
     * Set by processNode when a marked element is seen, and read by buildTypes to decide whether
     * to restore the built-ins.
     */
    private boolean entityExist = false;

    /**
     * Appends at the end, with a type code one above the largest code and a level one above the
     * deepest level; a case-insensitive duplicate leaves everything unchanged. Example: on the
     * initial list, add("Block") puts Block at index 4 with type 5 and level 5; after clearAll it
     * would get index 0, type 1, level 1.
     */
    public void add(String newTypeName) {
        String[] newTypeNames = new String[length+1];
        int[] newTypes = new int[length+1];
        int[] newEntityLevels = new int[length+1];
        int curMaxType = 0;
        int curMaxLevel = 0;
        int i;
        for (i = 0; i < length; i++) {
                if (EntityTypeNames[i].equalsIgnoreCase(newTypeName)) {
                        // The duplicate test runs inside the copy loop, so a match drops the
                        // half-filled new arrays and leaves the state as it was.
                        return;
                }
                curMaxLevel = Math.max(curMaxLevel, EntityLevels[i]);
                newTypeNames[i] = EntityTypeNames[i];
                newTypes[i] = EntityTypes[i];
                newEntityLevels[i] = EntityLevels[i];
                if (EntityTypes[i] > curMaxType) {
                        curMaxType = EntityTypes[i];
                }
        }
        newTypeNames[i] = newTypeName;
        newTypes[i] = curMaxType + 1;
        newEntityLevels[i] = curMaxLevel + 1;
        length++;
        EntityTypeNames = newTypeNames;
        EntityTypes = newTypes;
        EntityLevels = newEntityLevels;
    }
    /**
     * Inserts after the last entry whose level is at most curEntityLevel, and shifts every later
     * entry right, raising its type code by one. Example: on Zone1, Line2, Word3, Character4
     * (levels 1 to 4), add("Block", 2) finds curPos 2 and curMaxType 2. Block gets index 2 and
     * type 3, Word becomes type 4 and Character type 5. A code fetched before the insert may now
     * name a different entry.
     */
    public void add(String newTypeName, int curEntityLevel) {
        String[] newTypeNames = new String[length+1];
        int[] newTypes = new int[length+1];
        int[] newEntityLevels = new int[length+1];
        int curMaxType = 0;
        int curPos = 0;
        int i;
        for (i = 0; i < length; i++) {
                if (EntityTypeNames[i].equalsIgnoreCase(newTypeName)) {
                        return;
                }
                if (EntityLevels[i] <= curEntityLevel) {
                        curPos = i+1;
                        if (EntityTypes[i] > curMaxType) {
                                curMaxType = EntityTypes[i];
                        }
                }
        }

        // length grows before the copy loops, so the shift loop below runs up to the new size.
        length ++;
        for (i = 0; i < curPos; i++) {
                newTypeNames[i] = EntityTypeNames[i];
                newTypes[i] = EntityTypes[i];
                newEntityLevels[i] = EntityLevels[i];
        }

        newTypeNames[curPos] = newTypeName;
        newTypes[curPos] = curMaxType +1;
        newEntityLevels[curPos] = curEntityLevel;

        for (i = curPos+1; i < length; i++) {
            newTypeNames[i] = EntityTypeNames[i-1];
            newTypes[i] = EntityTypes[i-1] + 1;
                newEntityLevels[i] = EntityLevels[i-1];
        }

        EntityTypeNames = newTypeNames;
        EntityTypes = newTypes;
        EntityLevels = newEntityLevels;
    }
    /**
     * Compares positions in the list, not levels. An unknown type gives UNDETERMINED (-2), which
     * is below any index, so an unknown type1 against a known type2 yields true.
     */
    public boolean ancestor(int type1, int type2) {
        if (getIndex(type1) < getIndex(type2)) {
            return true;
        }
        return false;
    }
    /**
     * Does not clear the list first, so marked names are added to what is already there. Each
     * top-level child starts at level 1.
     */
    public void buildTypes(Document doc) {
        Node current;
        int rootLen = 0;

        NodeList roots = doc.getChildNodes();
        rootLen = (roots != null)? roots.getLength(): 0;
        // Reset so that the result of a previous document cannot stop the built-ins from being
        // restored.
        entityExist = false;
        System.out.println(">>Begin extract entity structure");
        for (int i = 0; i < rootLen; i++) {
            current = roots.item(i);
            processNode(current, 1);
        }
        if (!entityExist)
        {
            restoreBuiltIn();
        }
        System.out.println("**End extract entity structure");
    }
    /**
     * Lookups then find nothing, and the next add starts a fresh list at type 1.
     */
    public void clearAll() {
        EntityTypeNames = null;
        EntityTypes = null;
        length = 0;
    }
    /**
     * The four built-in names, whatever the live list holds.
     */
    public Enumeration getBuiltInTypeNames() {
        Vector a = new Vector();
        for (int i=0; i< builtInNum; i++) {
            a.add(BuiltInEntityTypeNames[i]);
        }
        return a.elements();
    }
    public int getIndex(int type) {
        for (int i=0; i<length; i++) {
            if (EntityTypes[i] == type) {
                return i;
            }
        }
        return UNDETERMINED;
    }
    public int getIndex(String typeName) {
        for (int i=0; i<length; i++) {
            if (EntityTypeNames[i].equalsIgnoreCase(typeName)) {
                return i;
            }
        }
        return UNDETERMINED;
    }

    public String getName(int index) {
        if (index>=0 && index<length)
            return EntityTypeNames[index];
        else
            return null;
    }
    public int getType(int index) {
        if (index>=0 && index<length)
            return EntityTypes[index];
        else
            return UNDETERMINED;
    }
    public Enumeration getTypeNames() {
        Vector a = new Vector();
        for (int i=0; i< length; i++) {
            a.add(EntityTypeNames[i]);
        }
        return a.elements();
    }
    public boolean isValid(String enName) {
        for (int i=0; i< length; i++) {
            if (EntityTypeNames[i].equalsIgnoreCase(enName)) {
                    return true;
            }
        }
        return false;
    }
    public int length() {
        return length;
    }
    public int nameToType(String enName) {
        for (int i=0; i< length; i++) {
            if (EntityTypeNames[i].equalsIgnoreCase(enName)) {
                    return EntityTypes[i];
            }
        }
        return UNDETERMINED;
    }
    /**
     * Registers a marked element at the current level and hands its children level + 1, so the
     * depth counts only entity ancestors. Example: Page(Entity=True) containing Block(Entity=True)
     * gives Page level 1 and Block level 2. Unmarked elements pass their level through unchanged,
     * and non-element nodes are ignored.
     */
    private void processNode(Node nd, int level) {
        Node current;
        int nodeType;
        int childrenLevel;
        childrenLevel = level;

        nodeType = nd.getNodeType();
        if (Node.ELEMENT_NODE == nodeType) {
            NamedNodeMap attrs = nd.getAttributes();
            Node attrsNd = attrs.getNamedItem("Entity");
            String value = null;

            if (attrsNd != null) {
                value = attrsNd.getNodeValue();
            }
            // The constant comes first, so a missing attribute (null value) simply fails the test.
            if  ("True".equalsIgnoreCase(value)) {
                childrenLevel++;
                add( nd.getNodeName(), level);
                entityExist = true;
            }

            NodeList children = nd.getChildNodes();
            int chLen = (children != null)? children.getLength(): 0;
            for (int i = 0; i < chLen; i++) {
                current = children.item(i);
                if (current.getNodeType() != Node.TEXT_NODE) {
                    processNode(current, childrenLevel);
                }
            }
        }
    }
    /**
     * add skips names that are already present, so after clearAll this rebuilds Zone, Line, Word
     * and Character with types 1 to 4 and levels 1 to 4.
     */
    public void restoreBuiltIn() {
        for (int i=0; i< builtInNum; i++) {
            add( BuiltInEntityTypeNames[i]);
        }
    }
    public String typeToName(int curType) {
        for (int i=0; i< length; i++) {
            if (EntityTypes[i] == curType) {
                    return EntityTypeNames[i];
            }
        }
        return null;
    }
}
