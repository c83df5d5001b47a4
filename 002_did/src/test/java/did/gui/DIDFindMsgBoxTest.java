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
        // a pattern shorter than the edit distance (one letter, the default 2) is searched too
        assertEquals(6, box.approxMatch("o", "Hello", 2));
        assertEquals(6, box.approxMatch("", "Hello", 2));
        // two edits: skip the leading b, insert an a; the cell where both skips cost less than
        // the diagonal keeps their cost
        box.initApproxMatch("abaca", "babca", 2);
        assertTrue(box.subApproxMatch("abaca", "babca"));
        box.dispose();
    }
}
