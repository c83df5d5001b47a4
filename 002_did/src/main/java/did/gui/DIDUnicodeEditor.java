/*
 * Window for editing the text value of a DIDNode, which the constructor copies into a
 * DIDMultTextArea. Update writes the text back to the node, and Cancel restores the value from
 * opening time and writes that back. Close disposes the window along with any keyboard or Unicode
 * table it opened. The Keyboard menu sets the text area's input method, where English means none
 * and Russian means a DIDRussianInputMethod. View Keyboard asks that method for its on-screen
 * keyboard, and readInput separately reads a whole file in a given encoding.
 */
package did.gui;

import did.xml.DIDNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class DIDUnicodeEditor extends JFrame implements ActionListener {

	/**
	 * Node value at opening; Cancel restores it, and nothing else changes it.
	 */
	private String				originalText;
	private JScrollPane			scrollPane;
	private JPanel 				buttonPanel;
	private DIDMultTextArea		readText;
	private JButton				btnUpdate;
	private JButton				btnCancel;
	private JButton				btnClose;
	private DIDNode				myNode;
	private DIDUnicodeTable 	myUnicodeTable		= null;
	/**
	 * Null means plain typing; View Keyboard and Close both read it.
	 */
	private DIDInputMethod		myInputMethod		= null;
	private JMenuBar			myMenuBar			= new JMenuBar();

	private static final String KEYBOARD		= "Keyboard";
	private static final String KEYBOARDTAB		= "Unicode Table";
	private static final String KEYBOARDENG		= "English";
	private static final String KEYBOARDJAP		= "Japanese";
	private static final String KEYBOARDRUS		= "Russian";
	private static final String KEYBOARDKOR		= "Korean";
	private static final String VIEW		    = "View";
	private static final String VIEWKEYB	    = "View Keyboard";
	
	private JMenu mnuKeyboard;
	private JMenu mnuView;

	private JMenuItem mniKeyboardTab;
	private JRadioButtonMenuItem mniKeyboardEng;
	private JRadioButtonMenuItem mniKeyboardJap;
	private JRadioButtonMenuItem mniKeyboardKor;
	private JRadioButtonMenuItem mniKeyboardRus;
	private JMenuItem mniViewKeyB;

	/**
	 * The menu bar is built first so its items get this frame as listener, and show comes last so
	 * the frame appears with all parts added.
	 */
	public DIDUnicodeEditor(DIDNode myNode) {
		super("Ground Truth Text Editor");
		setSize(400,400);
		setJMenuBar(buildMenuBar());
		String fileContent;
		String tmp;

		this.myNode = myNode;
		originalText = myNode.getNodeValue();
		String utf16=myNode.getNodeValue();
		tmp = new String();
		// A node without a value opens with empty text.
		fileContent=(utf16 == null) ? tmp : (tmp+utf16);
		readText = new DIDMultTextArea(fileContent);
		scrollPane = new JScrollPane(readText);

		btnUpdate = new JButton("Update");
		btnUpdate.addActionListener(new ButtonListener());
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ButtonListener());
		btnClose  = new JButton("Close");
		btnClose.addActionListener(new ButtonListener());
		buttonPanel = new JPanel();
		buttonPanel.add(btnUpdate);
		buttonPanel.add(btnCancel);
		buttonPanel.add(btnClose);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		show();
	}

	public void actionPerformed(ActionEvent event){
		// The == tests match because a menu item with no action command set reports its text,
		// which is the same constant String it was built with. The Japanese and Korean items are
		// disabled in buildMenuBar and do nothing here.
		if(event.getActionCommand() == KEYBOARDTAB){
			// Made once, bound to readText, and reused on later picks.
			if(myUnicodeTable == null) myUnicodeTable = new DIDUnicodeTable(readText);
			myUnicodeTable.show();
		}
		else if(event.getActionCommand() == KEYBOARDENG){
			myInputMethod = null;
			readText.setInputMethod(myInputMethod);
		}
		else if(event.getActionCommand() == KEYBOARDJAP){
		}
		else if(event.getActionCommand() == KEYBOARDKOR){
		}
		else if(event.getActionCommand() == KEYBOARDRUS){
			// A new method is made on each pick, and false means no keyboard window appears until
			// View Keyboard is chosen.
			myInputMethod = new DIDRussianInputMethod(false);
			readText.setInputMethod(myInputMethod);
		}
		else if(event.getActionCommand() == VIEWKEYB){
			// Does nothing while English is chosen.
			if(myInputMethod!=null) myInputMethod.showKeyboard();
		}
	}

	private JMenuBar buildMenuBar(){
		mnuKeyboard = new JMenu(KEYBOARD);
		mniKeyboardTab = new JMenuItem(KEYBOARDTAB);
		mniKeyboardTab.addActionListener(this);
		mnuKeyboard.add(mniKeyboardTab);
		mnuKeyboard.addSeparator();
		mniKeyboardEng = new JRadioButtonMenuItem(KEYBOARDENG);
		mniKeyboardEng.addActionListener(this);
		mnuKeyboard.add(mniKeyboardEng);
		mniKeyboardJap = new JRadioButtonMenuItem(KEYBOARDJAP);
		mniKeyboardJap.addActionListener(this);
		mnuKeyboard.add(mniKeyboardJap);
		mniKeyboardKor = new JRadioButtonMenuItem(KEYBOARDKOR);
		mniKeyboardKor.addActionListener(this);
		mnuKeyboard.add(mniKeyboardKor);
		mniKeyboardRus = new JRadioButtonMenuItem(KEYBOARDRUS);
		mniKeyboardRus.addActionListener(this);
		mnuKeyboard.add(mniKeyboardRus);
		// Makes the four input-method items exclusive; English starts selected, matching the null
		// myInputMethod.
		ButtonGroup mnuInputMethod = new ButtonGroup();
		mnuInputMethod.add(mniKeyboardEng);
		mnuInputMethod.add(mniKeyboardJap);
		mnuInputMethod.add(mniKeyboardKor);
		mnuInputMethod.add(mniKeyboardRus);
		mniKeyboardEng.setSelected(true);
		mniKeyboardJap.setEnabled(false);
		mniKeyboardKor.setEnabled(false);
        myMenuBar.add(mnuKeyboard);

		mnuView = new JMenu(VIEW);
		mniViewKeyB = new JMenuItem(VIEWKEYB);
		mniViewKeyB.addActionListener(this);
		mnuView.add(mniViewKeyB);
		myMenuBar.add(mnuView);

		return myMenuBar;
	}

	/**
	 * Reads the file char by char until read returns -1 and returns it whole. On any IOException,
	 * an unknown encoding included, it prints the trace, closes the stream and returns null.
	 */
	static String readInput(String inputFile, String encoding) {
		FileInputStream fis = null;
		InputStreamReader isr;
		Reader br;
		int inchar;
		StringBuffer fcb = new StringBuffer();
	
		try {
			fis = new FileInputStream(inputFile);
			isr = new InputStreamReader(fis, encoding);
			isr.getEncoding();
			br = new BufferedReader(isr);
			while ((inchar = br.read()) > -1) {
				fcb.append((char) inchar);
			}
			br.close();
			return fcb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			try { if (fis != null) fis.close(); } catch (IOException e2) { }
			return null;
		}
	}

	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			JComponent buttonPressed = (JComponent) event.getSource();
			if (buttonPressed == btnUpdate) {
				myNode.setNodeValue(readText.getText());
			}
			else if (buttonPressed == btnCancel) {
				// Writing the original value back also undoes any earlier Update.
				readText.setText(originalText);
				myNode.setNodeValue(readText.getText());
			}
			else if (buttonPressed == btnClose) {
				// Helper windows are disposed before the frame itself.
				if(myInputMethod!=null){
					if(myInputMethod.getKeyBDisplay()!=null) myInputMethod.getKeyBDisplay().dispose();
				}
				if(myUnicodeTable!=null) myUnicodeTable.dispose();
				dispose();
			}
		}
	}
}
