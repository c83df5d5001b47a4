/*
 * Turns Latin key presses into the characters held in its tables, one key at a time. keyTyped maps
 * upper-case letters through UpperMap and lower-case ones through UpperMap plus 32. Punctuation
 * found in SpecialKey maps through SpecialMap at the same index, and any other key passes through
 * unchanged. Each such key is committed at once, so after every call getCommittedText holds only
 * that call's output and composingText is empty again. showKeyboard builds an on-screen
 * DIDKeyBDisplay and labels its keys from the same tables.
 */
package did.gui;

public class DIDRussianInputMethod implements DIDInputMethod {

	protected StringBuffer	composingText;
	protected String		committedText;
	protected boolean 		committed	= false;
	public DIDKeyBDisplay	myKeyboard	= null;

	/**
	 * Indexed by a letter's distance from 'A', with 26 entries holding upper-case forms.
	 * Lower-case output is the entry plus 32 ('a' - 'A'), so 'c' gives UpperMap[2] + 32.
	 */
	private char[] UpperMap =
	    {
		Character.toUpperCase('\u0444'), Character.toUpperCase('\u0438'),
		Character.toUpperCase('\u0441'), Character.toUpperCase('\u0432'),
		Character.toUpperCase('\u0443'), Character.toUpperCase('\u0430'),
		Character.toUpperCase('\u043f'), Character.toUpperCase('\u0440'),
		Character.toUpperCase('\u0448'), Character.toUpperCase('\u043e'),
		Character.toUpperCase('\u043b'), Character.toUpperCase('\u0434'),
		Character.toUpperCase('\u044c'), Character.toUpperCase('\u0442'),
		Character.toUpperCase('\u0449'), Character.toUpperCase('\u0437'),
		Character.toUpperCase('\u0439'), Character.toUpperCase('\u043a'),
		Character.toUpperCase('\u044b'), Character.toUpperCase('\u0435'),
		Character.toUpperCase('\u0433'), Character.toUpperCase('\u043c'),
		Character.toUpperCase('\u0446'), Character.toUpperCase('\u0447'),
		Character.toUpperCase('\u043d'), Character.toUpperCase('\u044f')
	  };
	// terminated by '\0', which isSpecialChar uses as end marker
	private char[] SpecialKey = { '{', '}', ':', '"', '<', '>', '?',
								  '[', ']', ';', '\'', ',', '.', '/', '\0'};
	/**
	 * Parallel to SpecialKey, so the key at index i yields SpecialMap[i]; '{' at index 0 yields
	 * the first entry. Each array holds 14 mapped characters.
	 */
	private char[] SpecialMap  = { '\u0425',
								   '\u042a',
			                       '\u0416',
			                       '\u042d',
			                       '\u0411',
			                       '\u042e',
			                       '\u0401',
								   '\u0445',
								   '\u044a',
			                       '\u0436',
			                       '\u044d',
			                       '\u0431',
			                       '\u044e',
			                       '\u0421'};

	public DIDRussianInputMethod(boolean showKeyboard) {
		composingText = new StringBuffer();
		committedText = new String();
		if (showKeyboard) showKeyboard();
	}

	public String getCommittedText() {
		return committedText;
	}

	public String getComposingText() {
		return composingText.toString();
	}

	public DIDKeyBDisplay getKeyBDisplay() {
		return myKeyboard;
	}

	/**
	 * Linear scan that stops at the '\0' sentinel and returns the matching index or -1; '\0'
	 * itself therefore never matches.
	 */
	private int isSpecialChar(char c) {
	  int i = 0;
	  while (SpecialKey[i] != '\0') {
	    if (SpecialKey[i] == c) return i;
	    i++;
	  }
	  return -1;
	}

	/**
	 * Branch order matters: letters are tested first, then SpecialKey, then backspace, and
	 * anything else, such as '5', is appended as is. Backspace only shortens composingText and
	 * leaves committed false, so that call ends with committedText empty.
	 */
	public void keyTyped(char c) {
		int i = -1;
		if(c>='A'&&c<='Z'){
			composingText.append(UpperMap[c - 'A']);
			committed = true;
		}
		else if(c>='a'&&c<='z'){
			composingText.append((char)(UpperMap[c - 'a'] + ('a' - 'A')));
			committed = true;
		}
        else if ((i = isSpecialChar(c)) >= 0) {
			composingText.append(SpecialMap[i]);
			committed = true;
		}
		else if(c=='\b'){
			int len = composingText.length();
			if(len>0){
				composingText.setLength(len-1);
			}
		}
		else {
			composingText.append(c);
			committed = true;
		}

		// Committing copies the buffer into committedText and empties it, and clearing the flag
		// makes the next call start fresh.
		if(committed){
			committedText = composingText.toString();
			composingText.delete(0, composingText.length());
			committed = false;
		}
		else {
			committedText = new String();
		}
	}

	/**
	 * Each call makes a new display and replaces myKeyboard. Rows 2 to 4 are labelled over 12, 11
	 * and 10 positions of the orgRow arrays. A letter key gets the lower form on the plain row and
	 * the upper form on the shift row. A SpecialKey key gets its SpecialMap entry on the plain row
	 * and that entry minus 32 on the shift row. Any other key stays '\0'.
	 */
	public void showKeyboard() {
		myKeyboard = new DIDKeyBDisplay();

		char[] orgRow1 = myKeyboard.orgRow1;
		char[] orgRow2 = myKeyboard.orgRow2;
		char[] orgRow3 = myKeyboard.orgRow3;
		char[] orgRow4 = myKeyboard.orgRow4;
		
	    myKeyboard.currRow1 = new char[14];
	    myKeyboard.currRow2 = new char[12];
	    myKeyboard.currRow3 = new char[11];
	    myKeyboard.currRow4 = new char[10];
	    
	    myKeyboard.shiftRow1 = new char[14];
	    myKeyboard.shiftRow2 = new char[12];
	    myKeyboard.shiftRow3 = new char[11];
	    myKeyboard.shiftRow4 = new char[10];

		for(int i=0; i<12; i++){
			int index;
		    if((orgRow2[i]>='A')&&(orgRow2[i]<='Z')) {
			  myKeyboard.shiftRow2[i] = UpperMap[orgRow2[i] - 'A'];
			  myKeyboard.currRow2[i] = (char)(UpperMap[orgRow2[i] - 'A'] + ('a' - 'A'));
		    }
		    else if ((index = isSpecialChar(orgRow2[i])) >= 0) {
			  myKeyboard.currRow2[i] = SpecialMap[index];
			  myKeyboard.shiftRow2[i] = (char)(SpecialMap[index] - ('a' - 'A'));
		    }
		}

		for(int i=0; i<11; i++){
			int index;
		    if((orgRow3[i]>='A')&&(orgRow3[i]<='Z')) {
			  myKeyboard.shiftRow3[i] = UpperMap[orgRow3[i] - 'A'];
			  myKeyboard.currRow3[i] = (char)(UpperMap[orgRow3[i] - 'A'] + ('a' - 'A'));
		    }
		    else if ((index = isSpecialChar(orgRow3[i])) >= 0) {
			  myKeyboard.currRow3[i] = SpecialMap[index];
			  myKeyboard.shiftRow3[i] = (char)(SpecialMap[index] - ('a' - 'A'));
		    }
		}

		for(int i=0; i<10; i++){
			int index;
		    if((orgRow4[i]>='A')&&(orgRow4[i]<='Z')) {
			  myKeyboard.shiftRow4[i] = UpperMap[orgRow4[i] - 'A'];
			  myKeyboard.currRow4[i] = (char)(UpperMap[orgRow4[i] - 'A'] + ('a' - 'A'));
		    }
		    else if ((index = isSpecialChar(orgRow4[i])) >= 0) {
			  myKeyboard.currRow4[i] = SpecialMap[index];
			  myKeyboard.shiftRow4[i] = (char)(SpecialMap[index] - ('a' - 'A'));
		    }
		}

        myKeyboard.setCurrs();
        myKeyboard.setShifts();
	
		myKeyboard.show();
	}
}
