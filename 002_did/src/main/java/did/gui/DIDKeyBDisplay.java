/*
 * Draws a keyboard window of five rows of KeyCap panels, each able to paint three labels: an
 * original character, a current mapping and a shifted mapping. The constructor builds the rows
 * through init, which labels the character keys from the fixed orgRow arrays. Callers later fill
 * the public currRow and shiftRow arrays and call setCurrs or setShifts to push those characters
 * into the keys. Each KeyCap keeps its own label strings and size, and repaints itself when any of
 * them changes.
 */
package did.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

  /* Class: DIDKeyBDisplay
     Desc:  Frame showing a keyboard with the original, current and
            shifted label of each key.
     */

public class DIDKeyBDisplay extends JFrame
{
		//Instance Variables
		//Private internal variables needed for the implementation of
		//panels.
		protected static final int WID = 40;
    		/**
    		 * Key height used by every key init builds; KeyCap.paintComponent derives its font
    		 * sizes and label offsets from it, so all keys share one label layout.
    		 */
    		protected static final int HGT = 40;
		/**
		 * Outer panel that stacks Row1 to Row5; it is the only component init adds to the content
		 * pane.
		 */
		JPanel panel = new JPanel();
		JPanel Row1 = new JPanel();
		JPanel Row2 = new JPanel();
		JPanel Row3 = new JPanel();
		JPanel Row4 = new JPanel();
		JPanel Row5 = new JPanel();
		
		/**
		 * Labels for row one, left to right; setOrgs reads all 14 entries, so the length must stay
		 * 14.
		 */
		public char [] orgRow1 = {'`','1','2','3','4','5','6',
                                         '7','8','9','0','-','=',
					 '\\'};
		/**
		 * Entries 0 to 11 go to row2Keys 1 to 12, which leaves the wide keys at both ends of the
		 * row blank.
		 */
		public char [] orgRow2 = {'Q','W','E','R','T','Y','U',
                                         'I','O','P','[',']'};
		/**
		 * Eleven entries are read, into row3Keys 1 to 11.
		 */
		public char [] orgRow3 = {'A','S','D','F','G','H','J',
                                         'K','L',';','\''}; 
		/**
		 * Ten entries are read, into row4Keys 1 to 10.
		 */
		public char [] orgRow4 = {'Z','X','C','V','B','N','M',
                                         ',','.','/'};
		/**
		 * Null until a caller fills it; setCurrs reads 14, 12, 11 and 10 chars from rows one to
		 * four, so each array must be set to at least that length first, or setCurrs throws.
		 */
		public char [] currRow1 = null;
		public char [] currRow2 = null;
		public char [] currRow3 = null;
		public char [] currRow4 = null;
		/**
		 * The same lengths apply here for setShifts; a null array makes it throw a
		 * NullPointerException.
		 */
		public char [] shiftRow1 = null;
		public char [] shiftRow2 = null;
		public char [] shiftRow3 = null;
		public char [] shiftRow4 = null;

		//Array of objects representing the keys
		private KeyCap[] row1Keys = new KeyCap[14];
		/**
		 * Sizes match the keys init creates per row: 14, 14, 13, 12 and 7; the end slots of rows
		 * two to four and all of row five get no character labels.
		 */
		private KeyCap[] row2Keys = new KeyCap[14];
		private KeyCap[] row3Keys = new KeyCap[13];
		private KeyCap[] row4Keys = new KeyCap[12];
		private	KeyCap[] row5Keys = new KeyCap[7];

		/* Method: DIDKeyBDisplay
   		   Arg:	   None
  		   Return: None
   		   Desc:  Constructor*/
  		//Initialize the GUI			
  		public DIDKeyBDisplay() { 
			super("Keyboard Mapping");
			// Fixed frame size in pixels; the frame is not packed to the rows' preferred sizes.
			this.setSize(580,220);
			// init must run here, because setOrgs, setCurrs and setShifts dereference the key
			// arrays it fills.
			this.init();
		}    		

		/*
		Method: init
		Arg: None
		Ret: None
		Desc:
		Builds the keyboard: creates the key caps of the five rows,
		labels them with the original keys and adds the rows to the
		frame's content pane.
		*/
	    	public void init() {
			
			//Rows are stacked vertically, keys within a row horizontally.
			this.panel.setLayout(new BoxLayout(this.panel,
					   BoxLayout.Y_AXIS));
						
			// Each row lays its keys left to right, starting from the preferred size each key sets
			// through setSizes.
			this.Row1.setLayout (new BoxLayout(Row1, BoxLayout.X_AXIS));
			this.Row2.setLayout (new BoxLayout(Row2, BoxLayout.X_AXIS));
			this.Row3.setLayout (new BoxLayout(Row3, BoxLayout.X_AXIS));
			this.Row4.setLayout (new BoxLayout(Row4, BoxLayout.X_AXIS));
			this.Row5.setLayout (new BoxLayout(Row5, BoxLayout.X_AXIS));	

			//Add main keys
			for (int i = 0; i < 14; i++) {			
				row1Keys[i] = new KeyCap(this);
				// A 2 by 2 rigid area before every key leaves a 2 pixel gap, so a 40 pixel key
				// plus its gap takes 42 pixels.
				Row1.add(Box.createRigidArea(new Dimension(2, 2)));
				Row1.add(row1Keys[i]);
			}

			//Add and set the dimensions of the TAB key 
			row2Keys[0] = new KeyCap(this);
                        // The darker background marks a key that gets no character label; every
                        // end key and every row-five key except the wide middle one uses it.
                        row2Keys[0].setBackground(row2Keys[0].getBackground().darker());
			// Widened to 60 pixels; the height stays HGT, so the label layout inside the key is
			// unchanged.
			row2Keys[0].setSizes(60, HGT); 
			Row2.add(Box.createRigidArea(new Dimension(3,2)));
			Row2.add(row2Keys[0]);
			// Indices 1 to 12 are the character keys; the label setters fill them from row entries
			// 0 to 11, offset by one for the wide key.
			for (int i = 1; i < 13; i++) {			
				row2Keys[i] = new KeyCap(this);
				Row2.add(Box.createRigidArea(new Dimension(2, 2)));
				Row2.add(row2Keys[i]);
			}
			row2Keys[13] = new KeyCap(this);
			row2Keys[13].setBackground(row2Keys[13].getBackground().darker());
			Row2.add(Box.createRigidArea(new Dimension(4,2)));
			Row2.add(row2Keys[13]);
			
			row3Keys[0] = new KeyCap(this);
			row3Keys[0].setBackground(row3Keys[0].getBackground().darker());
                        row3Keys[0].setSizes(60,HGT);
			Row3.add(Box.createRigidArea(new Dimension(3,2)));
			Row3.add(row3Keys[0]);
			for (int i = 1; i < 12; i++) {			
				row3Keys[i] = new KeyCap(this);
				Row3.add(Box.createRigidArea(new Dimension(2, 2)));
				Row3.add(row3Keys[i]);
			}
			row3Keys[12] = new KeyCap(this);
			row3Keys[12].setBackground(row3Keys[12].getBackground().darker());
                        // The right end key is 80 pixels wide, as in row four, while row two's
                        // right end key keeps the default 40.
                        row3Keys[12].setSizes(80,HGT);
			Row3.add(Box.createRigidArea(new Dimension(4,2)));
			Row3.add(row3Keys[12]);

			row4Keys[0] = new KeyCap(this);
                        row4Keys[0].setBackground(row4Keys[0].getBackground().darker());
			row4Keys[0].setSizes(60,HGT);
			Row4.add(Box.createRigidArea(new Dimension(3,2)));
			Row4.add(row4Keys[0]);
			for (int i = 1; i < 11; i++) {			
				row4Keys[i] = new KeyCap(this);
				Row4.add(Box.createRigidArea(new Dimension(2, 2)));
				Row4.add(row4Keys[i]);
			}
			row4Keys[11] = new KeyCap(this);
			row4Keys[11].setBackground(row4Keys[11].getBackground().darker());
			row4Keys[11].setSizes(80,HGT);
			Row4.add(Box.createRigidArea(new Dimension(4,2)));
			Row4.add(row4Keys[11]);
				
			// Row five is three dark keys, a 280 pixel wide key, then three more dark keys; the
			// first three get no gaps between them, the last three a 1 pixel gap each.
			for (int i = 0; i < 3; i++) {
				row5Keys[i] = new KeyCap(this);
				row5Keys[i].setBackground(row5Keys[i].getBackground().darker());
				Row5.add(row5Keys[i]);
			}

			row5Keys[3] = new KeyCap(this);
			row5Keys[3].setSizes(280,HGT);
			Row5.add(Box.createRigidArea(new Dimension(14,2)));
			Row5.add(row5Keys[3]);

			for (int i = 4; i < 7; i++) {
				row5Keys[i] = new KeyCap(this);
				row5Keys[i].setBackground(row5Keys[i].getBackground().darker());
				Row5.add(Box.createRigidArea(new Dimension(1,2)));
				Row5.add(row5Keys[i]);
			}

			// Must run after every key above exists, since setOrgs calls setOrg on the keys
			// directly.
			setOrgs();

			//ADD THE PANELS TO THE MAINPAGE PANEL
			this.panel.add(Row1);
			this.panel.add(Row2);
			this.panel.add(Row3);
			this.panel.add(Row4);
			this.panel.add(Row5);
			// Rows are added in order, so the Y-axis BoxLayout puts Row1 at the top.
			this.getContentPane().add(this.panel);

			//Force the Frame to repaint itself.
			this.repaint();        	        
          	}
		
		/**
		 * Copies the currRow characters into the character keys with the same index offsets as
		 * setOrgs; unlabeled keys are skipped, and the arrays are not checked for null or length.
		 */
		public void setCurrs () {
			for (int i = 0; i < 14; i++) {
                                row1Keys[i].setCurr(currRow1[i]);
                        }
			for (int i = 1; i < 13; i++) {
                                // Key i shows currRow2[i-1], so for example currRow2[0] lands on
                                // row2Keys[1], just right of the wide left key.
                                row2Keys[i].setCurr(currRow2[i-1]);
                        }
			for (int i = 1; i < 12; i++) {
                                row3Keys[i].setCurr(currRow3[i-1]);
                        }
			for (int i = 1; i < 11; i++) {
                                row4Keys[i].setCurr(currRow4[i-1]);
                        }			
		}

		/**
		 * Applies the orgRow labels; init calls it once, and a caller can call it again after
		 * editing the public orgRow arrays.
		 */
		public void setOrgs () {
			for (int i = 0; i < 14; i++) {
				row1Keys[i].setOrg(orgRow1[i]);
			}
			for (int i = 1; i < 13; i++) {
				row2Keys[i].setOrg(orgRow2[i-1]);
			}
			for (int i = 1; i < 12; i++) {
				row3Keys[i].setOrg(orgRow3[i-1]);
			}
			for (int i = 1; i < 11; i++) {
				row4Keys[i].setOrg(orgRow4[i-1]);
			}
		}

		/**
		 * Same pattern for the shifted labels, which KeyCap draws in blue at the top right of each
		 * key.
		 */
		public void setShifts () {
			for (int i = 0; i < 14; i++) {
                                row1Keys[i].setShift(shiftRow1[i]);
                        }
			for (int i = 1; i < 13; i++) {
                                row2Keys[i].setShift(shiftRow2[i-1]);
                        }
			for (int i = 1; i < 12; i++) {
                                row3Keys[i].setShift(shiftRow3[i-1]);
                        }
			for (int i = 1; i < 11; i++) {
                                row4Keys[i].setShift(shiftRow4[i-1]);
                        }
		}
		
		/**
		 * A key (or a keycap) on the keyboard.
		 *
		 */
		static class KeyCap extends JPanel {
	    		// Labels shown on the key: original, current and shifted.
	    			protected String orgKey;
	    			/**
	    			 * Each label is an empty string until a char setter turns it into a
	    			 * one-character string, so a key with nothing assigned paints no text.
	    			 */
	    			protected String currKey;
	    			protected String shiftKey;
	    			/**
	    			 * Size last passed to setSizes; paintComponent reads only capHgt, so the 280
	    			 * pixel key places its labels like a 40 pixel key.
	    			 */
	    			int capWid, capHgt;
				private final DIDKeyBDisplay display;
				
	    			/**
	    			 * Starts with empty labels, the default 40 by 40 size and a raised bevel
	    			 * border.
	    			 */
	    			public KeyCap(DIDKeyBDisplay display) {
					this.display = display;

					this.orgKey = new String();
					this.currKey = new String();
					this.shiftKey = new String();

                                	this.capWid = WID;
                                	this.capHgt = HGT;
					this.setBorder(BorderFactory.createRaisedBevelBorder());  
					this.setSizes(capWid, capHgt);		      
				}
	    			
				/**
				 * Builds like the one-argument form, then stores the given labels as they are;
				 * they must not be null, since paintComponent passes them straight to drawString.
				 */
				public KeyCap(DIDKeyBDisplay display,
						String orgKey, 
						String currKey,
						String shiftKey) {
					this.display = display;

					this.orgKey = new String();
					this.currKey = new String();
					this.shiftKey = new String();

                                	this.capWid = WID;
                                	this.capHgt = HGT;
					this.setBorder(BorderFactory.createRaisedBevelBorder());  
					this.setSizes(capWid, capHgt);
					this.orgKey = orgKey;		
					this.currKey = currKey;
					this.shiftKey = shiftKey;		
	    			}
	    			
	    			/**
	    			 * Draws the original label small and black at the top left, then the shifted
	    			 * and current labels larger and in blue; for capHgt 40 the offset capHgt/2 is
	    			 * 20, so shifted text starts at (23, 16) and current text at (23, 36).
	    			 */
	    			public void paintComponent(Graphics g) {
		    			int TEXT_ORIGIN_X = 3;  
		    			int TEXT_ORIGIN_Y = 16; 
		    	      		super.paintComponent(g);  
		    	 
		    			Graphics2D g2 = (Graphics2D)g;
                		    	g2.setColor(Color.black);
                                	// The labels are drawn in the component font at capHgt/4 and then
                                	// (2*capHgt)/5 points, which is 10 and then 16 for a 40-pixel key.
                                	g2.setFont(getFont().deriveFont((float)(capHgt / 4)));
		    			g2.drawString(orgKey,TEXT_ORIGIN_X,TEXT_ORIGIN_Y);
                		    	g2.setColor(Color.blue);
                                        g2.setFont(getFont().deriveFont((float)((2 * capHgt) / 5)));
                                	g2.drawString(shiftKey,TEXT_ORIGIN_X+(capHgt/2),TEXT_ORIGIN_Y);
                                	g2.drawString(currKey,TEXT_ORIGIN_X+(capHgt/2),TEXT_ORIGIN_Y+(capHgt/2));
		    		}
		    		
				/**
				 * Replaces only the current label; the other two stay.
				 */
				public void setCurr(char key) {
		    			this.currKey = new Character(key).toString();
		    			this.repaint();
		    		}
                                
				/**
				 * paintComponent derives its fonts from this one with sizes computed from capHgt,
				 * so only the name and style set here reach the drawn labels.
				 */
				public void setFontSize (int size) {
					this.setFont (new Font(this.getFont().getName(),this.getFont().getStyle(),size));
				}

				/**
				 * Sets all three labels with a single repaint.
				 */
				public void setMapping(char orgKey, 
                                                        char currKey,
                                                        char shiftKey) {
                                        this.orgKey = new Character(orgKey).toString();
                                        this.currKey = new Character(currKey).toString();
                                        this.shiftKey = new Character(shiftKey).toString();
                                        this.repaint();
                                }
                                /**
                                 * Sets only the original label and clears the other two to empty
                                 * strings.
                                 */
                                public void setMapping(String orgKey) {
                                        this.orgKey = orgKey;
					this.currKey = "";
					this.shiftKey = "";
                                        this.repaint();
                                }

				public void setOrg(char key) {
					this.orgKey = new Character(key).toString();
                                        this.repaint();
				}

				public void setShift(char key) {
                                        this.shiftKey = new Character(key).toString();
                                        this.repaint();
                                }

                                /**
                                 * This records the size used for label placement and sets it as the
                                 * preferred size, which the row layouts start from.
                                 */
                                public void setSizes(int Width, int Height) {
                                        capWid = Width;
                                        capHgt = Height;
					// The preferred size is what the row BoxLayouts start from when sizing this
					// key.
					setPreferredSize(new Dimension(capWid,capHgt));
                                        this.repaint();
                                }
		}
}
