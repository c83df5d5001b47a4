package did.gui;

/**
 * Turns typed keys into text for DIDMultTextArea; the search box and the Unicode editor switch it.
 */
public interface DIDInputMethod {

	public void keyTyped(char c);

	public String getComposingText();

	public String getCommittedText();

	public void showKeyboard();

	public DIDKeyBDisplay getKeyBDisplay();
}
