package did.gui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Needs a display (xvfb-run), as the search box is a frame.
 */
public class DIDFindMsgBoxTest {

    @Test
    public void approxMatchCountsMatchingWindows() {
        DIDFindMsgBox box = new DIDFindMsgBox(null, null);
        assertEquals(1, box.approxMatch("abc", "abc", 0));
        assertEquals(1, box.approxMatch("abc", "xxabcxx", 0));
        assertEquals(0, box.approxMatch("abc", "xxabdxx", 0));
        // one edit allowed: a changed or missing last letter still matches
        assertEquals(1, box.approxMatch("abc", "abd", 1));
        assertEquals(1, box.approxMatch("abc", "ab", 1));
        // every window that matches counts, overlapping ones too
        assertEquals(2, box.approxMatch("ab", "abab", 0));
        assertEquals(3, box.approxMatch("ab", "xaby", 1));
        box.dispose();
    }
}
