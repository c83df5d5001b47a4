package did.gui;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DIDRussianInputMethodTest {

    /** on the event thread, where the caret follows inserted text */
    private static void type(final DIDMultTextArea area, final String keys) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length(); i++) {
                    area.keyTyped(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, keys.charAt(i)));
                }
            }
        });
    }

    @Test
    public void mapsKeysAndBackspaceCommitsNothing() throws Exception {
        DIDMultTextArea area = new DIDMultTextArea();
        type(area, "ab");
        area.setInputMethod(new DIDRussianInputMethod(false));
        // letters by the Russian layout, case kept; punctuation keys give letters too; others pass
        type(area, "Ghbdtn [],1");
        assertEquals("ab\u041f\u0440\u0438\u0432\u0435\u0442 \u0445\u044a\u04311", area.getText());

        DIDRussianInputMethod im = new DIDRussianInputMethod(false);
        im.keyTyped('Z');
        assertEquals("\u042f", im.getCommittedText());
        // every key is committed at once, so backspace has nothing composing to remove
        im.keyTyped('\b');
        assertEquals("", im.getCommittedText());
        assertEquals("", im.getComposingText());
        type(area, "\b");
        assertEquals(13, area.getText().length());
    }

    @Test
    public void keyboardKeepsWideKeysWide() {
        DIDKeyBDisplay k = new DIDKeyBDisplay();
        k.addNotify();
        k.validate();
        // at the default size the space bar is about seven keys wide, the Tab key one and a half
        assertTrue(k.Row5.getComponent(4).getWidth() > 5 * k.Row5.getComponent(0).getWidth());
        assertTrue(k.Row2.getComponent(1).getWidth() > k.Row2.getComponent(3).getWidth());
        k.dispose();
    }
}
