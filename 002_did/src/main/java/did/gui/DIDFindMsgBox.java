/*
 * Provides a search window that finds tree entities whose text value approximately matches a typed
 * string, measured by edit distance. Pressing Search tries entity types from the last index down,
 * calling levelSearch for each. levelSearch walks the tree in preorder, pairs each GT_Text's next
 * Value node with the nearest preceding entity node, and scores the value with approxMatch.
 * approxMatch slides windows over the text and tests each with subApproxMatch. initApproxMatch
 * must run before subApproxMatch, because subApproxMatch reads the shared matrix D and threshold
 * fields that it sets. The Keyboard and View menus switch the search field's input method or open
 * a Unicode table.
 */
package did.gui;

import did.xml.DIDDefaultTreeModel;
import did.xml.DIDNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * The frame is built hidden, and Close hides it rather than disposing it, so one instance and its
 * fields are reused across searches.
 */
public class DIDFindMsgBox extends JFrame implements ActionListener {
	protected DIDDefaultTreeModel myModel = null;
    protected DIDImageCanvas myCanvas = null;

        private JPanel          panel;
        private JPanel          textPanel;
        private JPanel          thresoldPanel;
        private JPanel          buttonPanel;
        private DIDMultTextArea textSearchStr;
        private JTextField      textThresold;
        private JLabel          labSearch;
        private JLabel          labThresold;
        private JButton         btnSearch;
        private JButton         btnClear;
        private JButton         btnReset;
        private JButton         btnClose;

	// for approximate search
        private int D[][];
        /**
         * Scratch state set by initApproxMatch and read by subApproxMatch. In D, row j is a
         * pattern prefix length and column i is a window prefix length.
         */
        private int threshold;
        private String text;
        private String pattern;
	
	// for keyboard input
	private DIDUnicodeTable myUnicodeTable = null;
	/**
	 * Null means plain keyboard input; only the Russian menu choice assigns an input method here.
	 */
	private DIDInputMethod myInputMethod = null;
	
	// for menu bar
	private JMenuBar myMenuBar = new JMenuBar();
	
	// constants for menus
	private static final String KEYBOARD = "Keyboard";
	private static final String KEYBOARDTAB = "Unicode Table";
	private static final String KEYBOARDENG = "English";
	private static final String KEYBOARDJAP = "Japanese";
	private static final String KEYBOARDRUS = "Russian";
	private static final String KEYBOARDKOR = "Korean";
	private static final String VIEW = "View";
	private static final String VIEWKEYB = "View Keyboard";

	// for menus
	private JMenu mnuKeyboard;
	private JMenu mnuView;
	private JMenuItem mniKeyboardTab;
	private JRadioButtonMenuItem mniKeyboardEng;
	private JRadioButtonMenuItem mniKeyboardJap;
	private JRadioButtonMenuItem mniKeyboardKor;	
	private JRadioButtonMenuItem mniKeyboardRus;	
	private JMenuItem	mniViewKeyB;

    public DIDFindMsgBox(DIDImageCanvas myCanvas, DIDDefaultTreeModel myModel) {
        super("Search");
        this.myCanvas = myCanvas;
		this.myModel = myModel;
        setLocation(100,100);   
		
		setJMenuBar(buildMenuBar());

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        textSearchStr = new DIDMultTextArea();
		
		textSearchStr.setBorder(BorderFactory.createLineBorder(Color.darkGray, 1));
		// The search field's font is enlarged by half, e.g. size 12 becomes 18 after the int cast.
		int newFontSize = (int)(textSearchStr.getFont().getSize()*1.5);
		textSearchStr.setFont(new Font(textSearchStr.getFont().getName(), 
		                               textSearchStr.getFont().getStyle(), 
									   newFontSize));
		textSearchStr.setColumns(20);
		
        labSearch = new JLabel("Search String:");
        // Default edit-distance threshold is 2; levelSearch reparses this text as an int on every
        // search.
        textThresold  = new JTextField("2");
        textThresold.setColumns(5);
        labThresold = new JLabel("Edit Distance:");
        btnSearch = new JButton("Search");
        btnSearch.addActionListener(new ButtonListener());
        btnClear = new JButton("Clear");	
        btnClear.addActionListener(new ButtonListener());

        btnReset = new JButton("Reset");	
        btnReset.addActionListener(new ButtonListener());

        btnClose = new JButton("Close");	
        btnClose.addActionListener(new ButtonListener());

        textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
		{
			textPanel.add(Box.createRigidArea(new Dimension(8, 1)));
            textPanel.add(labSearch);
			textPanel.add(Box.createRigidArea(new Dimension(30, 1)));
            textPanel.add(textSearchStr);
        }
        thresoldPanel = new JPanel();
        thresoldPanel.setLayout(new BoxLayout(thresoldPanel, BoxLayout.X_AXIS));
		{
			thresoldPanel.add(Box.createRigidArea(new Dimension(8, 1)));
            thresoldPanel.add(labThresold);
			thresoldPanel.add(Box.createRigidArea(new Dimension(30, 1)));
            thresoldPanel.add(textThresold);
        }
		
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		{
			buttonPanel.add(btnSearch);
            buttonPanel.add(btnClear);
            buttonPanel.add(btnReset);
            buttonPanel.add(btnClose);
        }
		
        panel.add(textPanel);
        panel.add(thresoldPanel);
        panel.add(buttonPanel);
        
        getContentPane().add(panel);
        pack();
        hide();
    }
	
	public void actionPerformed(ActionEvent e)
	{
	    // Menu items use their label constants as action commands. The Unicode table is created
	    // once, on first request, bound to the search field, and reused afterwards.
	    if (e.getActionCommand() == KEYBOARDTAB) {
		    if (myUnicodeTable == null) myUnicodeTable = new DIDUnicodeTable(textSearchStr);
		    myUnicodeTable.show();
		}
		else
	    if (e.getActionCommand() == KEYBOARDENG) {
		    // Choosing English removes any input method from the search field.
		    myInputMethod = null;
			textSearchStr.setInputMethod(myInputMethod);              
		} else if (e.getActionCommand() == KEYBOARDJAP ||
		           e.getActionCommand() == KEYBOARDKOR) {
		    // no input method for these languages
		} else if (e.getActionCommand() == KEYBOARDRUS) {
            myInputMethod = new DIDRussianInputMethod(false);
			textSearchStr.setInputMethod(myInputMethod);              
		} else if (e.getActionCommand() == VIEWKEYB) {
			// Only shows a keyboard when an input method (currently only Russian) is active.
			if (myInputMethod != null)
			    myInputMethod.showKeyboard();
		}
	}

    /**
     * Use Approximate String Matching to match two strings, the text and
     * the pattern, and find the approximate locations of the
     * pattern in the text.
     *
     * @param pattern  a pattern
     * @param text     a text to be compared with the pattern
     * @param threshold the threshold value
     * @return the number of approximate matches found
     */
    public int approxMatch( String pattern, String text, int threshold) {
	// Returns a count of matching windows and suffixes, not distinct locations. One region of the
	// text can be counted by several overlapping windows.
	int n_found = 0;
        initApproxMatch( pattern, text, threshold );

        // Full windows have length pattern+threshold. E.g. pattern length 3, threshold 2, text
        // length 10: starts 0..5, each substring 5 characters long.
        for ( int i= 0; i <= text.length() - pattern.length() - threshold; ++i ) {
            if ( subApproxMatch(pattern, text.substring(i, i+pattern.length()+threshold)) ) {
		n_found++;
	    }
        }
				
        // remaining suffixes of the text that are shorter than a full window
        int i = text.length() - pattern.length() - threshold + 1;
        // Clamped when the text is shorter than pattern+threshold-1, so the suffix scan then
        // starts at the whole text.
        if (i < 0) 
            i = 0;
        
        // Continuing the example, suffixes start at 6 through min(10, 9) = 9, giving lengths 4, 3,
        // 2 and 1. No suffix is longer than pattern+threshold, so it fits the columns of D.
        while (i <= Math.min(text.length(), text.length() - pattern.length() + threshold)) {
            if ( subApproxMatch(pattern, text.substring(i, text.length())) ) {
                n_found++;
            }
            i++;
        }
        return n_found;		
    }
	
    public void initApproxMatch( String pattern, String text, int threshold) {
		this.pattern = pattern;
        this.text    = text;
        // Columns are sized pattern+threshold+1 because approxMatch never passes subApproxMatch a
        // substring longer than pattern+threshold.
        this.D       = new int[pattern.length()+1][pattern.length()+threshold+1];
        this.threshold = threshold;
    }
	
	private JMenuBar buildMenuBar() {
	    mnuKeyboard = new JMenu( KEYBOARD );
		    mniKeyboardTab = new JMenuItem( KEYBOARDTAB );
		    mniKeyboardTab.addActionListener( this );
		    mnuKeyboard.add( mniKeyboardTab );
			mnuKeyboard.addSeparator();
		    mniKeyboardEng = new JRadioButtonMenuItem( KEYBOARDENG );
		    mniKeyboardEng.addActionListener( this );
		    mnuKeyboard.add( mniKeyboardEng );
		    mniKeyboardJap = new JRadioButtonMenuItem( KEYBOARDJAP );
		    mniKeyboardJap.addActionListener( this );
		    mnuKeyboard.add( mniKeyboardJap );
		    mniKeyboardKor = new JRadioButtonMenuItem( KEYBOARDKOR );
		    mniKeyboardKor.addActionListener( this );
		    mnuKeyboard.add( mniKeyboardKor );
			mniKeyboardRus = new JRadioButtonMenuItem( KEYBOARDRUS );
			mniKeyboardRus.addActionListener( this );
			mnuKeyboard.add( mniKeyboardRus );
		    ButtonGroup group = new ButtonGroup();
		    group.add(mniKeyboardEng);
		    group.add(mniKeyboardJap);
		    group.add(mniKeyboardKor);
			group.add(mniKeyboardRus);
		    // English is preselected. The ButtonGroup keeps exactly one keyboard choice selected.
		    mniKeyboardEng.setSelected(true);//as default
			// Japanese and Korean are disabled, matching the empty branch for them in
			// actionPerformed.
			mniKeyboardJap.setEnabled(false);//need to implement
			mniKeyboardKor.setEnabled(false);//need to implement
	    myMenuBar.add( mnuKeyboard );
		    mnuView = new JMenu( VIEW );
			mniViewKeyB= new JMenuItem( VIEWKEYB );
			mniViewKeyB.addActionListener( this );
			mnuView.add( mniViewKeyB );			
		myMenuBar.add( mnuView );
	
		return myMenuBar;
	}
	
   /**
     * Searches the text values of all entities of the given type for an
     * approximate match of the search string, and selects the matching
     * entities.
     *
     * @param myEntityType the entity type to search
     * @return true if at least one match was found
     */
    public boolean levelSearch( String myEntityType)  {
		int n_found = 0;
        DIDNode myEntityNode = null, myNode = null;	
		// Parsing happens before the try block, so non-numeric threshold text raises
		// NumberFormatException to the caller.
		int threshold = Integer.parseInt( textThresold.getText() );  
    	try {
			Enumeration myEntityEnum = ((DIDNode)myModel.getRoot()).preorderEnumeration();
    		while ( myEntityEnum.hasMoreElements() ) {
   				myNode = (DIDNode)myEntityEnum.nextElement();  
   				// A node whose data type equals its own name is treated as an entity. The most
   				// recent one in preorder becomes the owner of any text found after it.
   				if (myNode.getDataType().equals(myNode.getNodeName())) {
  					myEntityNode = myNode;
         		}
   				if (myNode.getNodeName().equals("GT_Text")) {
					// Advances the shared enumeration to the first following node named Value. If
					// none exists, nextElement throws, and the catch below returns false.
					myNode = (DIDNode)myEntityEnum.nextElement();
  					while (!myNode.getNodeName().equals("Value")) {  
   						myNode = (DIDNode)myEntityEnum.nextElement();
             		}
			        // A match needs an approximate hit in the value text and an owning entity of
			        // the requested type. Entities of other types are skipped even when their text
			        // matches.
			        if ( (myNode.getNodeName().equals("Value") ) 
					     && ( approxMatch( textSearchStr.getText(), myNode.getNodeValue(), threshold )>0 )
					     && ( myEntityNode.getDataType().equals(myEntityType) ) ) {
						//increase n_found
						n_found++;
						//highlight the region and select it
        				myEntityNode.getRoi().setSelected(true);
						// Every match marks its region selected, but each call replaces the tree
						// selection, so the tree ends on the last match.
						myCanvas.myTree.setSelectionPath(new TreePath(myEntityNode.getPath()));
						if (myEntityNode != null) System.out.print("Found "+ textSearchStr.getText() +" in Entity: "+myEntityNode.getNodeName());
						System.out.println( " Text: "+ myNode.getNodeValue() );
             	    }
    		    }
			}//end while

			if (n_found > 0)
				return true;
			else
				System.out.println("found "+ n_found);
				return false;
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}//end try/catch
    	return false;
	}//end levelSearch

   /**
     * Computes the edit distance matrix between the pattern and the text
     * and checks whether the pattern matches the end part of the text
     * within the threshold.
     *
     * @param pattern  a pattern
     * @param text     a text to be compared with the pattern
     * @return true if the pattern matches within the threshold
     */
    public boolean  subApproxMatch( String pattern, String text) {
        int i,j, m,u,v;

        // Initialize matrix, fill out the boundary
        for (i=0; i <= pattern.length(); ++i)
            this.D[i][0] = i ;

        // Column 0 of each row costs its index, so skipped leading window characters are charged.
        // The start of the window is anchored, not free.
        for (j=0; j <= text.length(); ++j)
            this.D[0][j] = j ;

        // Fill in values in normal matrix order
        for (i=1; i <= text.length(); ++i)
            for (j=1; j <= pattern.length(); ++j)
            {
                // Standard edit-distance step. m is the substitution cost, u skips a window
                // character, v skips a pattern character, and the diagonal keeps or substitutes.
                m = pattern.charAt(j-1) == text.charAt(i-1) ? 0 : 1;
                u = this.D[j][i-1] + 1;
                v = this.D[j-1][i] + 1;
                int min_dist =  this.D[j-1][i-1] + m ;

                // These branches select the smallest of u, v and min_dist, with ties falling to
                // the later choices.
                if ( u < min_dist && u <= v )
                    this.D[j][i]=u ;
                else if ( v < u && v < min_dist )
                    this.D[j][i]=v ;
                else
                    this.D[j][i]=min_dist ;
            }

        // Takes the best distance over window prefixes of length len-2*threshold to len. E.g.
        // pattern "ab", window "xab", threshold 1: columns 1..3 hold 2, 2, 1, so the minimum 1
        // passes.
        i = text.length() - 2*threshold;
        if ( i <= 0 ) i = 0;
		
        int ibest = i;
        // Find minimum value in a column of matrix
        for (; i <= text.length(); ++i)
            if (this.D[pattern.length()][i] < this.D[pattern.length()][ibest] )
                ibest = i;
        // Compares against the field set by initApproxMatch, not a parameter, so approxMatch's
        // threshold governs.
        if ( this.D[pattern.length()][ibest] <= this.threshold)
            return true;
        else
            return false;
    }
	
        /**
         * One listener class serves all four buttons and tells them apart by comparing the event
         * source with the button fields.
         */
        class ButtonListener implements ActionListener {
          public void actionPerformed(ActionEvent e)
          {
            JComponent parentClick = (JComponent)e.getSource();

            if (parentClick == btnSearch) {
              // Clears earlier highlighting and switches the canvas to page view before searching.
              // The following loop stops at the first type, counting down, for which levelSearch
              // reports a match, so lower-index types are not searched after that.
              myCanvas.resetFocus();
              myCanvas.setMode(0);
              myCanvas.setView(DIDRoiIFC.PAGE);
              myCanvas.setFillColors(false);
              myCanvas.repaint();
              // search the entity types from the last one down until one has a match
              int e_type = DIDDefaultTreeModel.EntityType.length()-1;
			  while (e_type >= 0 && !levelSearch(DIDDefaultTreeModel.EntityType.getName(e_type))) --e_type;
            }
			else if (parentClick == btnClear) {
			  // Clear only empties the search string; the threshold and canvas selection are left
			  // unchanged.
			  textSearchStr.setText("");
			}
			else if (parentClick == btnReset) {
			  myCanvas.resetFocus();
              myCanvas.repaint();
			}
			else if (parentClick == btnClose) {
			  // Closing disposes any open keyboard display and Unicode table and clears canvas
			  // focus before hiding the frame.
			  if ( (myInputMethod != null) && 
  			     (myInputMethod.getKeyBDisplay() != null) ) {
					 myInputMethod.getKeyBDisplay().dispose();
				}
				if (myUnicodeTable != null)
					myUnicodeTable.dispose();
            myCanvas.resetFocus();
			myCanvas.repaint();
            hide();
			}
          }
        }
}
