package did.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

/**
 * A plain text area that handles its own typed keys and can pass them
 * to a DIDInputMethod for composing text.
 */
public class DIDMultTextArea extends JTextArea implements
						KeyListener {
	DIDInputMethod myInputMethod = null;

	public DIDMultTextArea() {
		super();
		this.setVisible(true);
		this.setEnabled(true);
		this.addKeyListener(this);
		this.enableInputMethods(true);
	}

	public DIDMultTextArea(String s) {
		super(s);
		this.setVisible(true);
		this.setEnabled(true);
		this.addKeyListener(this);
		this.enableInputMethods(true);
	}

        //KeyListener interfaces
        public void keyTyped(KeyEvent ke) {
		int keyCode = ke.getKeyChar();

		// Without an input method, backspace, newline and DEL are not inserted. With one,
		// backspace is passed to it and only newline and DEL are skipped.
		if(myInputMethod == null && keyCode != '\b' && keyCode != '\n' && keyCode != '\177') {
			//there is no input method, so just insert the keycode
			this.replaceRange("", this.getSelectionStart(), this.getSelectionEnd());
			this.insert(new Character((char)keyCode).toString(), this.getCaretPosition());
		} else if (myInputMethod != null && keyCode != '\n' && keyCode != '\177') {
			//remove the highlighted text
			this.replaceRange("", this.getSelectionStart(), this.getSelectionEnd());

			//There is an input method, so pass the event to it
			myInputMethod.keyTyped((char)keyCode);

			//Ask the input method if it has composing text, since we display that
			String composingText = myInputMethod.getComposingText();
			if(composingText != null && composingText.length() > 0) {
				//Highlight the composing text
				//The composing text is the text that can still be
				//affected when the next keypress comes
				int sel1 = this.getCaretPosition();
				this.insert(composingText, this.getCaretPosition());
				int sel2 = this.getCaretPosition();
				this.setSelectionStart(sel1);
				this.setSelectionEnd(sel2);
			} else {
				//Text is committed, so just insert it as normal
				this.insert(myInputMethod.getCommittedText(), this.getCaretPosition());
			}
		}
		// Every typed event is consumed, skipped keys included, so the text area's own typed-key
		// handling does not insert the character again.
		ke.consume();

		this.repaint();
	}

	public void keyPressed(KeyEvent ke) {

	}

	public void keyReleased(KeyEvent ke) {

	}

	public void setInputMethod(DIDInputMethod inputMethod) {
		myInputMethod = inputMethod;
	}
}
