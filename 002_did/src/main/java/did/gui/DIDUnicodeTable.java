/*
 * Shows a 256-character window of the 16-bit Unicode range as a 16-by-16 table and lets the user
 * compose a string from it. The frame holds the window start in initVal plus the clicked row and
 * column, and the table model reads initVal on each cell request, so changePage only updates it
 * and repaints. Page buttons, the Go field and the language combo move the window through
 * changePage, and selection listeners keep the hex code field in step with the clicked cell.
 * Select adds a character to the text field, and Insert copies that text into the JTextArea given
 * to the constructor.
 */
package did.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DIDUnicodeTable extends JFrame {
 
 /**
  * Serves as both the row count and the column count of the table, and as the base used to parse
  * and combine codes: cell (r, c) is initVal + r*16 + c.
  */
 public static final int RADIX=16;
 /**
  * Code point of the top-left cell; changePage keeps it within 0x0000..0xFFFF, but it need not be
  * a multiple of 256.
  */
 protected int initVal = 0x0000;
 protected int selectedRow, selectedCol;
 private JTextArea myArea =  null;
 
 private JPanel tablePanel;
 private JPanel topPanel, bottomPanel;
 private JPanel inputPanel, codePanel, buttonPanel;
 private JTextField textString, textCode;
 JTextField textPage;
 private JLabel labString, labCode;
 private JButton btnSelect, btnInsert, btnClose, btnClear;
 JComboBox cmbLang;
 private JButton btnUp, btnDown, btnGo;
 
 
 public DIDUnicodeTable(JTextArea text) {
  super("Unicode Table");
  
  myArea = text;
  setSize(400, 200);
  setLocation(100, 100);
  
  
  tablePanel = new JPanel();
  topPanel = new JPanel();
  bottomPanel = new JPanel();
  bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
  getContentPane().setLayout( new BorderLayout());
  getContentPane().add(topPanel, BorderLayout.NORTH);
  getContentPane().add(tablePanel, BorderLayout.CENTER);
  getContentPane().add(bottomPanel, BorderLayout.SOUTH);
  
  cmbLang = new JComboBox();
  cmbLang.addItem("English");
  cmbLang.addItem("Japanese");
  cmbLang.addItem("Korean");
  cmbLang.addItem("Russian");
  cmbLang.addItemListener(new ComboListener());
  
  btnDown = new JButton("Previous");
  btnDown.addActionListener(new ButtonListener());
  textPage = new JTextField();
  textPage.setText(getHexStr(initVal));
  textPage.setColumns(4);
  btnUp = new JButton("Next");
  btnUp.addActionListener(new ButtonListener());
  btnGo = new JButton("Go");
  btnGo.addActionListener(new ButtonListener());
  
  topPanel.add(cmbLang);
  topPanel.add(btnDown);
  topPanel.add(textPage);
  topPanel.add(btnUp);
  topPanel.add(btnGo);
  
  tablePanel.add(createTable());
  
  textString = new JTextField();
  // The composed text uses a font half again as large as the default, e.g. 12 points becomes 18
  // after truncation to int.
  int fontSize = (int)((double)textString.getFont().getSize() * 1.50D);
  Font font = new Font(textString.getFont().getName(), textString.getFont().getStyle(), fontSize);
  textString.setFont(font);
  textString.setColumns(20);
  textCode = new JTextField();
  textCode.setColumns(4);
  
  labString = new JLabel(" Text: ");
  labCode = new JLabel(" Unicode: ");
  
  btnSelect = new JButton("Select");
  btnSelect.addActionListener(new ButtonListener());
  btnInsert = new JButton("Insert");
  btnInsert.addActionListener(new ButtonListener());
  btnClear = new JButton("Clear");
  btnClear.addActionListener(new ButtonListener());
  btnClose = new JButton("Close");
  btnClose.addActionListener(new ButtonListener());
  
  Container labelPanel = new JPanel();
  Container fieldPanel = new JPanel();
  
  labelPanel.setLayout(new GridLayout(2, 1));
  fieldPanel.setLayout(new GridLayout(2, 1));
  
  labelPanel.add(labString);
  labelPanel.add(labCode);
  fieldPanel.add(textString);
  fieldPanel.add(textCode);
  
  inputPanel = new JPanel();
  inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));
  inputPanel.add(labelPanel);
  inputPanel.add(fieldPanel);
  
  buttonPanel = new JPanel();
  buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
  buttonPanel.add(btnSelect);
  buttonPanel.add(btnInsert);
  buttonPanel.add(btnClear);
  buttonPanel.add(btnClose);
  
  bottomPanel.add(inputPanel);
  bottomPanel.add(buttonPanel);
  
  pack();
 }
 
 /**
  * Returns false and leaves everything unchanged when code is outside 0x0000..0xFFFF; otherwise it
  * refreshes both hex fields, and the repaint makes the table pull new values from the model.
  */
 public boolean changePage(int code) {
  if (code >= 0x0000 && code <= 0xFFFF) {
   initVal = code;
   textCode.setText(getHexStr(getCurrCode()));
   textPage.setText(getHexStr(initVal));
   repaint();
   return true;
  }
  else {
   // code is out of range
   return false;
  }
 }
 
 public JTable createTable() {
  UnicodeTableModel model = new UnicodeTableModel(this);
  JTable table = new JTable(model);
  // Turn column and row selection off
  table.setColumnSelectionAllowed(false);
  table.setRowSelectionAllowed(false);
  // Default Preferred Column Size
  for (int i = 0; i < model.getColumnCount(); i ++) {
   table.getColumnModel().getColumn(i).setPreferredWidth(20);
  }
  
  // Row listener
  table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
   public void valueChanged(ListSelectionEvent e) {
    // Skips intermediate events while the mouse is dragging, so the field updates once per
    // selection.
    if (e.getValueIsAdjusting()) {
     return;
    }
    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    // An empty selection keeps the previous row, so the code field still shows the last chosen
    // cell.
    if (!lsm.isSelectionEmpty()) {
     selectedRow = lsm.getMinSelectionIndex();
    }
    textCode.setText(getHexStr(getCurrCode()));
   }
  });
  
  // Column listener
  table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
   public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) {
     return;
    }
    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    if (!lsm.isSelectionEmpty()) {
     selectedCol = lsm.getMinSelectionIndex();
    }
    textCode.setText(getHexStr(getCurrCode()));
   }
  });
  
  repaint();
  return table;
 }
 
 public Character getCurrChar() {
  // Example: initVal 0x3040, row 2, column 5 gives 0x3040 + 32 + 5 = 0x3065.
  int code = initVal + selectedRow * RADIX + selectedCol;
  return new Character((char)code);
 }
 
 public int getCurrCode() {
  return initVal + selectedRow * RADIX + selectedCol;
 }

 /**
  * Left-pads with zeros and keeps the last four hex digits: 0x41 gives "0041" and 0x3040 gives
  * "3040".
  */
 public String getHexStr(int number) {
  String zeros = "0000";
  String temp = zeros + Integer.toHexString(number);
  return temp.substring(temp.length() - zeros.length(), temp.length());
 }
 
 public void insertCurrCharacter() {
  String temp;
  
  try {
   // A code typed in the field takes precedence over the selected cell; a value above 0xFFFF is
   // cut to its low 16 bits by the char cast.
   int code = Integer.parseInt(textCode.getText(), RADIX);
   temp = new Character((char)code).toString();
  } catch (NumberFormatException e) {
   // Unparseable text falls back to the selected cell and rewrites the field with that cell's
   // code.
   temp = getCurrChar().toString();
   textCode.setText(getHexStr(getCurrCode()));
   textCode.setText(getHexStr(getCurrCode()));
  }
  
  int position = textString.getCaretPosition();
  String key = textString.getText();
  // Splices the character in at the caret and then moves the caret just past it, so repeated
  // Select presses build the text left to right.
  key = key.substring(0, position) + temp;
  key = key + textString.getText().substring(position);
  textString.setText(key);
  textString.setCaretPosition(position + 1);
 }

 public void pageDown() {
  // One step is 256, exactly one full 16x16 table; near either end the target falls outside the
  // range and changePage leaves the page where it is.
  changePage(initVal - 256);
 }
 
 public void pageUp() {
  changePage(initVal + 256);
 }
 
 
 /**
  * One listener class serves every button and tells them apart by comparing the event source with
  * each button field.
  */
 class ButtonListener implements ActionListener {

  public void actionPerformed(ActionEvent e) {
   JComponent c = (JComponent) e.getSource();
   if ( c == btnSelect ) {
    insertCurrCharacter();
   }
   else if ( c == btnInsert ) {
    int position = myArea.getCaretPosition();
    myArea.insert(textString.getText(), position);
   }    
   else if ( c == btnClear ) {
    textString.setText("");
   }
   else if ( c == btnClose ) {
    dispose();
   }    
   else if (c == btnUp) {
    pageUp();
   }
   else if (c == btnDown) {
    pageDown();
   }
   else if (c == btnGo) {
    // Invalid hex or an out-of-range value restores the page field to the current window start.
    try {
     int code = Integer.parseInt(textPage.getText(), RADIX);
     if (!changePage(code))
      textPage.setText(getHexStr(initVal));
    } catch (NumberFormatException ex) {
     textPage.setText(getHexStr(initVal));
    }
    
   }
  }
 }
 
 class ComboListener implements ItemListener {

  public void itemStateChanged(ItemEvent e) {
   JComponent c = (JComponent) e.getSource();
   // Each language name maps to the start of one block of code points shown in the table.
   if (c == cmbLang) {
    String key = (String)e.getItem();
    if (key.equals("English")) {
     changePage(0x0000);
    }
    else if (key.equals("Japanese")) {
     changePage(0x3040);
    }
    else if (key.equals("Korean")) {
     changePage(0xAC00);
    }
    else if (key.equals("Russian")) {
     changePage(0x0400);
    }
   }
  }
 }
}
