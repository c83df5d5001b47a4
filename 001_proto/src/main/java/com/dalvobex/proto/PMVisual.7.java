package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.util.Name;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
* Le programme principal: tout est géré depuis ici
*/
public class PMVisual extends JPanel {
	static OutputStream out = System.out;
	public PMProto pro;
	PMVisualData data = new PMVisualData();
	int activeTab = 0;		// 0=DTD, 1=XML
	boolean popupBorder = false;
	boolean dirty = false;
	boolean dtdDirty = false;
	boolean dtdItems = false;
	boolean dtdTouch = true;
	boolean xmlDirty = false;
	boolean xmlItems = false;
	boolean xmlTouch = true;
	String appPath = "";
	/**
	 * Line separator used for every file written here.
	 */
	String lineSep = "\r\n";
	PMXmlJTreeDTD trDTD = null;
	TreePath lastTreePath = null;
	ButtonGroup gpOccurence = null;
	ButtonGroup gpConnector = null;
	JComboBox cbAttribute = null;
	PMNode savePMNode = null;
	PMElementDecl savePMElementDecl = null;
	
	/**
	 * Fait surgir le menu-contextuel (popup) pour l'arbre XML,
	 * et ajoute les items si nécessaire
	 */
	public void popCreateXmlAttribute( JPopupMenu myPop, DefaultMutableTreeNode myDMTN )
	
	{
		// Set before any early return, so it stays true even when no menu items are added.
		popupBorder = true;
		boolean insertExists = false;
		// The node must have a parent, because its name selects the element declaration whose
		// attributes are offered.
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) myDMTN.getParent();
		String pNom = pNode.toString();
		PMUserObject uo = (PMUserObject) myDMTN.getUserObject();
		if ( uo== null )
			return;
		String dictKey = "";
		PMDtdPopupListener listener = new PMDtdPopupListener(this);
		PMDtdPopupKeyListener keyListener = new PMDtdPopupKeyListener(this);
		
		// recherche le PDMElementDecl au niveau parent pour avoir les attributs
		PMElementDecl pMIE = findElementDecl( pNom );
		if ( pMIE != null )
		{
			JComboBox m_cb = new JComboBox();
			Vector anAtt = pMIE.getAttDefinitions();
			// adds each attribute not yet present on the parent to the combo box
			for ( int x= 0; x < anAtt.size(); x++ ) 
			{
				String tmp = ((PMAttribute)anAtt.elementAt( x )).getName();
				if ( !attributeIsThere( pNode, tmp ) )
				{
					m_cb.addItem( tmp );
				}
			}
			
			// s'il y a au moins un item créé dans la combobox, insert le insert-pool
			if ( m_cb.getItemCount() > 0 )
			{
				myPop.add( m_cb );
				insertExists = true;
				dictKey = pro.getDictionaryWord( "Dict1", "PopInsAtt", true, "Insert Attribute" );
				JMenuItem mY = new JMenuItem( dictKey );
				mY.setName( "insert-attribute-xml-1" );
				mY.addActionListener( listener );
				mY.addKeyListener( keyListener );
				myPop.add( mY );
				myPop.addSeparator();
			}
		}
		
		// Create the menu options designated
		dictKey = pro.getDictionaryWord( "Dict1", "PopDelete", true, "Delete" );
		JMenuItem mDel = new JMenuItem( dictKey );
		mDel.setName( "delete" );
		mDel.addActionListener( listener );
		mDel.addKeyListener( keyListener );
		myPop.add( mDel );
		
		// Need to add an Etched border to the menu
		if ( insertExists )
			myPop.setBorder( new CompoundBorder( new EtchedBorder(), new EmptyBorder( 5, 5, 5, 5 ) ) );
		
		
	}
	
	/**
	 * Edite le occurence et le connector
	 * @param whichTree = 1=DTD, 2=XML
	 */
	public void doEditContentPopupDTD( int whichTree )
	
	{
		try {
			int myConn, myOcc;
			Enumeration btns;
			AbstractButton btn;
			
			// Computes the connector depending upon which Button is pressed
			myConn = -1;
			myOcc = 1;
			if ( gpConnector != null )
			{
				btns = gpConnector.getElements();
				int i = 0;
				while ( btns.hasMoreElements() )
				{
					btn = (AbstractButton) btns.nextElement();
					if ( btn.isSelected() )
						break;
					i++;
				}
				
				// Maps button position to connector code: position 0 gives -1, position 1 gives 2
				// and position 2 gives 1.
				switch ( i )
				{
				default:
					break;
				case 0:
					myConn = -1;
					break;
				case 1:
					myConn = 2;
					break;
				case 2:
					myConn = 1;
					break;
				}
			}
			
			// Computes the occurence depending upon which Button is pressed.
			if ( gpOccurence != null )
			{
				btns = gpOccurence.getElements();
				int i = 0;
				while ( btns.hasMoreElements() )
				{
					btn = (AbstractButton) btns.nextElement();
					if ( btn.isSelected() )
						break;
					i++;
				}
				
				// Maps button position to occurrence code: 0 gives 1, 1 gives 4, 2 gives 2 and 3
				// gives 3.
				switch ( i )
				{
				default:
					break;
				case 0:
					myOcc = 1;
					break;
				case 1:
					myOcc = 4;
					break;
				case 2:
					myOcc = 2;
					break;
				case 3:
					myOcc = 3;
					break;
				}
			}
			
			// passe le occurence aux éléments
			if ( whichTree == 1 )			// arbre DTD
			{
				TreePath treePath = trDTD.getSelectionPath();
				if ( treePath == null )
					return;
				DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
				if ( aMutableTreeNode == null )
					return;
				PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
				if ( uo == null )
					return;
				PMNode pMNode = (PMNode)uo.getValue();
				if ( pMNode == null )
					return;
				pMNode.setOccurence( myOcc );
				pMNode.setConnector( myConn );
				this.setDirty( 1 );
			}
			// arbre XML dans ce cas il y a le tout à refaire
			else
			{
				// Relies on savePMNode and savePMElementDecl having been set before this call. The
				// element-code field is then rebuilt so it shows the new occurrence and connector.
				savePMNode.setOccurence( myOcc );
				savePMNode.setConnector( myConn );
				this.setAttributeField( "element-code", savePMElementDecl.elementDeclToString( true ), 14 );
				this.setAttributeEditable( "element-code", false, 14 );
				this.setDirty( 1 );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Recherche dans l'arbre un élément identique à un texte et l'affiche
	 */
	public void doEditFindDTD()
	
	{
		int myType;
		
		String sName = JOptionPane.showInputDialog( this, "Enter a Name to search" );
		if ( sName == null )
			return;
		if ( sName.trim().equals("") )
			return;
		// obtient le UserObject
		JTree myTree = getTreeDTD();
		if ( myTree == null )
			return;
		// obtient le path sur la dernière sélection
		TreePath treePath = myTree.getSelectionPath();
		if ( treePath == null )
			return;
		int rowno = myTree.getRowForPath( treePath );
		DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
		if ( aMutableTreeNode == null )
			return;
		PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
		if ( uo == null )
			return;
		myType = uo.getType();
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode)aMutableTreeNode.getParent();
		
		// obtient les nodes topmost de la racine
		DefaultMutableTreeNode topMutableNode = (DefaultMutableTreeNode) ( (DefaultTreeModel)myTree.getModel() ).getRoot();
		if ( topMutableNode == null )
			return;
		// iRow counts top-level children from 1, so it is the row of each group while the groups
		// before it stay collapsed. The child's row is then iRow + index + 1; for example, a group
		// on row 2 with the match at index 0 gives row 3.
		int iRow = 0;
		boolean doit = false;
		Enumeration e = topMutableNode.children();
		while ( e.hasMoreElements() )
		{
			DefaultMutableTreeNode myNode = (DefaultMutableTreeNode)e.nextElement();
			uo = (PMUserObject)myNode.getUserObject();
			iRow++;
			doit = false;
			switch ( uo.getType() )
			{
			default:
				break;
			case 3:
			case 5:
			case 9:
				doit = true;
				// collapse la ligne pour ne pas interférer
				if ( myTree.isExpanded( iRow ) )
					myTree.collapseRow( iRow );
				break;
			}
			if ( doit )
			{
				if ( myNode.getChildCount() > 0 )
				{
					Enumeration children = myNode.children();
					while ( children.hasMoreElements() )
					{
						DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)children.nextElement();
						uo = (PMUserObject)mNode.getUserObject();
						doit = false;
						switch ( uo.getType() )
						{
						case 1:
						case 4:
						case 6:
							doit = true;
							break;
						}
						if ( !doit )
							continue;
						// Exact, case-sensitive match on the caption. Each match replaces the
						// selection, so the last match in tree order stays selected.
						if ( uo.getCaption().equals( sName ) )
						{
							// la ligne de l'enfant suit celle du groupe déplié
							int iOffset = myNode.getIndex( mNode );
							if ( myTree.isCollapsed( iRow ) )		// si réduit
							{
								myTree.expandRow( iRow );
							}
							myTree.setSelectionPath( myTree.getPathForRow( iRow + iOffset + 1 ) );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Insert l'attribut dans l'arbre
	 */
	void doEditAttributeXMLInsert( int Level )
	
	{
		try {
			
			PMXmlJTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			DefaultMutableTreeNode pNode, newMutableTreeNode;
			String sName1 = "";		// nom de l'attribut
			Element doc= null;
			int saveCount= 0;
			String sValue = null;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			int rowno = myTree.getRowForPath( treePath );
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			// With Level 1 or 4 the selected node is a child of the element, so the attribute goes
			// into its parent and iLevel keeps the child's index.
			int iLevel = 0;
			// insère à un AL
			if ( Level == 1 || Level == 4 )
			{
				pNode = (DefaultMutableTreeNode) aMutableTreeNode.getParent();
				if ( pNode == null )
					return;
				iLevel = pNode.getIndex( aMutableTreeNode );
			}
			
			else
				pNode = aMutableTreeNode;
			PMUserObject uo = (PMUserObject)pNode.getUserObject();
			if ( uo == null )
				return;
			doc = (Element)uo.getValue();
			// obtient le nom de l'attribut, depuis cbAttribute ou la liste "attribute-list"
			if ( Level > 3 )
			{
				if ( cbAttribute != null )
					sName1 = (String) cbAttribute.getEditor().getItem();
			}
			else
			{
				PMObject anObj = pro.pmObjectForId( "attribute-list" );
				if ( anObj != null )
				{
					JComboBox cb = (JComboBox) anObj.getObject();
					if ( cb != null )
						sName1 = (String) cb.getEditor().getItem();
				}
			}
			if ( sName1.trim().equals("") )
			{
				this.showWarning( "Dict1", "MsgAtt3", true, "An attribute name is required. " +
					"Enter a name and try again." );
				return;
			}
			// recherche la valeur par défaut
			PMElementDecl pMIE = this.findElementDecl( uo.getCaption() );
			PMAttribute pmA;
			if ( pMIE != null )
			{
				// obtient la description de l'élément
				pmA = pMIE.findAttribute( sName1 );
				if ( pmA != null )
				{
					int iAttType = pmA.getType();
					Object oDefault = pmA.getDefault();
					// A declared default is used only when it is a String or a Name. Any other
					// default, or no declaration, gives an empty value.
					if ( oDefault instanceof String )
						sValue = (String) oDefault;
					if ( oDefault instanceof com.ms.xml.util.Name )
						sValue = oDefault.toString();
				}
			}
			
			if ( sValue == null )
				sValue = "";
			doc.setAttribute( Name.create( sName1 ), sValue );
			newMutableTreeNode = new DefaultMutableTreeNode( sName1, true );
			// le user object doit avoir un type spécial!
			newMutableTreeNode.setUserObject( new PMUserObject( sName1, newMutableTreeNode,
			102,	doc ) );
			
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			
			// ajout au parent, modification de l'arbre visuel
			saveCount = 0;
			// insertion nécessaire dans le parent
			int iPos = findPos( pNode );
			// For Level 1, rowno - iLevel - 1 is the parent's row when the earlier siblings take
			// one row each. For example, a child at index 2 on row 8 gives a parent row of 5, and
			// with iPos 3 the new node is on row 9.
			if ( Level == 1 )
				saveCount = rowno - iLevel - 1;
			else
			saveCount = rowno;
			rowno = saveCount + iPos + 1;
			model.insertNodeInto( newMutableTreeNode, pNode, iPos );
			model.reload( pNode );
			myTree.expandPath( treePath );
			myTree.scrollPathToVisible( treePath );
			myTree.setSelectionRow( rowno );
			treePath = myTree.getSelectionPath();
			// met à jour le treePath
			lastTreePath = treePath;
			myTree.makeVisible( treePath );
			myTree.validate();
			myTree.repaint();
			this.setDirty( 2 );
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Nouvelle racine
	 */
	public void doEditSetRoot()
	
	{
		try {
			// Works only on the XML tab and only when the selected node has no parent, that is,
			// when it is the tree root.
			if ( this.getActiveTab() != 1 )
				return;
			JTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			PMUserObject uo;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			DefaultMutableTreeNode pNode2 = (DefaultMutableTreeNode) aMutableTreeNode.getParent();
			if ( pNode2 != null )
				return;
			String sValue = aMutableTreeNode.toString();
			if ( sValue == null )
				return;
			uo = (PMUserObject)aMutableTreeNode.getUserObject();
			// le recréer complètement l'apèrence de l'arbre selon le foldertab sélectionné
			prepareToLoad( appPath + "xml-root.xml", "CTPan2" );
			this.setRoot( sValue );
			pro.validate();
			pro.repaint();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Dump attributes
	 */
	void dumpAttributes( PMElementDecl aMIE, DefaultMutableTreeNode mutNode )
	
	{
		
		try {
			Vector _Vec = aMIE.getAttDefinitions();
			if ( _Vec == null )
				return;
			DefaultMutableTreeNode dMutTN;
			Enumeration en = _Vec.elements();
			String tmp;
			if ( en == null )
				return;
			while ( en.hasMoreElements() )
			{
				PMAttribute pMA = (PMAttribute)en.nextElement();
				tmp = pMA.getName();
				dMutTN = new DefaultMutableTreeNode( tmp, true );
				// Appended at the end, so the children keep the order of the attribute
				// declarations.
				mutNode.insert( dMutTN, mutNode.getChildCount() );
				dMutTN.setUserObject( new PMUserObject( tmp,
				dMutTN, 2, pMA ) );
			}
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Charge les valeurs dans la combo box ou la liste, selon le type de donnée
	 * 
	 * @param  myNameOfObj identifiant du contrôle
	 * @param  daValue valeurs, en chaîne séparée par "|" ou en Vector
	 * @param  dataType 16 pour une combo box, sinon une liste
	 */
	void loadAttributeList( String myNameOfObj, Object daValue, int dataType )
	
	{
		String sCombo, tmp;
		JList lLV = null;
		PMJComboBox cb = null;
		Vector vValues = null;
		if ( daValue instanceof String )
		{
			sCombo = (String) daValue;
			if ( sCombo == null || sCombo.equals("") )
				return;
			// A value in parentheses has its first and last characters removed before splitting:
			// "(a|b)" becomes "a|b".
			if ( sCombo.charAt(0) == '(' )
			{
				sCombo = sCombo.substring( 1 );
				sCombo = sCombo.substring( 0, sCombo.length() - 1 );
				vValues = pro.getListValues( sCombo, "|" );
			}
			else
			{
				vValues = pro.getListValues( sCombo, "|" );
				if ( vValues == null )
					return;
			}
		}
		else
		{
			// Any non-String value is treated as a Vector. A null value leaves the control cleared
			// and empty.
			vValues = (Vector) daValue;
		}
		PMObject anObj = pro.pmObjectForId( myNameOfObj );
		if ( anObj != null )
		{
			// insertion selon le type de contrôle
			if ( dataType == 16 )
			{
				cb = (PMJComboBox) anObj.getObject();
				cb.removeAllItems();
			}
			else
			{
				lLV = (JList) anObj.getObject();
				( (DefaultListModel) lLV.getModel() ).clear();
			}
			if ( vValues != null )
			{
				// Every element must be a Name or a String. In a combo box each text is paired
				// with its index as a string, "0", "1" and so on.
				for ( int tt = 0; tt < vValues.size(); tt++ )
				{
					if ( vValues.elementAt( tt ) instanceof com.ms.xml.util.Name )
						tmp = ( ( Name )vValues.elementAt( tt ) ).toString();
					else
						tmp = ( ( String )vValues.elementAt( tt ) ).toString();
					String tmp2 = String.valueOf( tt );
					if ( dataType == 16 )
						cb.addElement( new PMListData( tmp, tmp2 ) );
					else
						( (DefaultListModel) lLV.getModel() ).addElement( tmp );	// model
				}
			}
		}
	}
	
	/**
	 * Marque les données comme modifiées
	 */
	void setDirty( int context )
	
	{
		// Context 1 marks the DTD side and 2 the XML side. Any other value only enables the save
		// controls.
		if ( context == 1 )
		{
			dtdDirty = true;
			dtdItems = true;
			dtdTouch = true;
		}
		if ( context == 2 )
		{
			xmlDirty = true;
			xmlItems = true;
			xmlTouch = true;
		}
		// The save controls are enabled only on the first change. Later calls update the flags
		// alone.
		if ( dirty )
			return;
		// attention il y a plusieurs fileSave, TFileSave et MFileSave
		PMObject anObj = pro.pmObjectForId( "MFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		anObj = pro.pmObjectForId( "TFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		anObj = pro.pmObjectForId( "MFileSaveAs" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( true );
		}
		dirty = true;
	}
	
	boolean getDirty()
	
	{
		return dirty;
	}
	
	/**
	 * Disables only MFileSave and TFileSave, so MFileSaveAs stays enabled. The per-tree dtd and
	 * xml flags are not cleared.
	 */
	void resetDirty()
	
	{
		if ( !dirty )
			return;
		PMObject anObj = pro.pmObjectForId( "MFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( false );
		}
		anObj = pro.pmObjectForId( "TFileSave" );
		if ( anObj != null )
		{
			( (AbstractButton) anObj.getObject() ).setEnabled( false );
		}
		dirty = false;
	}
	
	/**
	 *  Crée un fichier XML minimal, avec un élément vide, qui référence la DTD
	 */
	void createFake()
	
	{
		try {
			// Overwrites any existing file. The DOCTYPE name matches the single empty root
			// element, so the file refers to the DTD without needing its content.
			File aPath = new File( data.getXmlDir(), data.getXmlFile() );
			String tmp = data.getDtdFile();
			FileWriter out = new FileWriter( aPath );
			String tmp2 = "<?XML VERSION=\"1.0\"?>";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			tmp2 = "<!DOCTYPE __empty__ SYSTEM \"" + tmp + "\">";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			tmp2 = "<__empty__></__empty__>";
			out.write( tmp2, 0, tmp2.length() );
			out.write( lineSep );
			out.flush();
			out.close();
		} catch ( IOException e )
		{
			System.err.println( "FileStreamsTest: " + e );
			e.printStackTrace();
		}
	}
	
	/**
	 *  Visual is always ready to close
	 *
	 * @return  true
	 */
	public boolean childCanClose()
	
	{
		return true;
	}
	
	/**
	 * @param args Arguments de la ligne de commande
	 */
	public static void main( String[] args )
	
	{
		String userInterface = "Basic";
		String inputFileName = "";
		boolean runSplash = true;
		boolean runDebug = false;
		boolean checkPW = false;
		// Without arguments the usage is printed and the program exits with status 0.
		if ( args.length == 0 )
		{
			System.out.println( "!!!ERROR: Proto must be run with a XML file name argument!!!" );
			printUsage();
			System.exit( 0 );
		}
		for ( int i = 0; i < args.length; i++ )
		{
			// "-s" is matched in either case only through its two listed forms, while the other
			// options use equalsIgnoreCase. Any other argument becomes the input file, and the
			// last one wins.
			if ( args[ i ].equals( "-s" ) || args[ i ].equals( "-S" ) )
			{
				runSplash = false;
			}
			else if ( args[ i ].equalsIgnoreCase( "-UI" ) )
			{
				i++;
				// The value after -UI is stored in upper case.
				userInterface = args[ i ].toUpperCase();
			}
			else if ( args[ i ].equalsIgnoreCase( "-D" ) )
			{
				runDebug = true;
			}
			else if ( args[ i ].equalsIgnoreCase( "-PWD" ) )
			{
				i++;
				// The value after -PWD is compared in upper case.
				if ( args[ i ].toUpperCase().equals( "CHANGE_ME" ) )
					checkPW = true;
			}
			else
				inputFileName = args[ i ];
		}
		
		if ( System.getProperty( "java.version" ).compareTo( "1.1" ) < 0 )
		{
			System.out.println( "!!!Attention: Visual XML must be run with a 1.1 or higher version VM!!!" );
		}
		PMVisual p = new PMVisual();
		p.startMe( null, p, inputFileName, runSplash, userInterface, runDebug, true );
	}
	
	/**
	 * Parcour l'arbre pour écriture
	 */
	void traverseTree( DefaultMutableTreeNode aMutableTreeNode, FileWriter out )
	
	{
		String sOut = "";
		try {
			// Pre-order walk: a node's declaration is written before its children's. Nodes of
			// other types are not written but are still descended into.
			for ( Enumeration e = aMutableTreeNode.children() ; e.hasMoreElements() ; )
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.nextElement();
				PMUserObject uo = (PMUserObject)dmtn.getUserObject();
				PMElementDecl pMIE = null;
				PMEntity pMEnt = null;
				PMNotation pmIN = null;
				boolean doit = false;
				switch ( uo.getType() )
				{
				default:
					break;
				case 1:
					pMIE = (PMElementDecl)uo.getValue();
					if ( pMIE != null )
					{
						sOut = pMIE.elementDeclToString( true );
						doit = true;
					}
					break;
				case 6:
					pMEnt = (PMEntity)uo.getValue();
					if ( pMEnt != null )
					{
						sOut = pMEnt.entityToString();
						doit = true;
					}
					break;
				case 4:
					pmIN = (PMNotation)uo.getValue();
					if ( pmIN != null )
					{
						sOut = pmIN.notationToString();
						doit = true;
					}
					break;
				}
				if ( doit )
				{
					// A failed write loses only that line, and the walk continues.
					try {
						out.write( sOut, 0, sOut.length() );
						out.write( lineSep );
					} catch ( IOException ioe ) {
						ioe.printStackTrace();
					}
				}
				
				// s'il a des enfants
				if ( dmtn.getChildCount() > 0 )
					traverseTree( dmtn, out );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
		
	}
	
	// ajout d'un nouvel élément
	public void doInsertXmlElement()
	
	{
		try {
			// obtient le UserObject
			PMXmlJTree myTree = getTreeXML();
			if ( myTree == null )
				return;
			DefaultMutableTreeNode newMutableTreeNode;
			String sName = "";		// nom de l'élément
			Element doc = null;
			int saveCount = 0;
			// obtient le path sur la dernière sélection
			TreePath treePath = myTree.getSelectionPath();
			if ( treePath == null )
				return;
			int rowno = myTree.getRowForPath( treePath );
			DefaultMutableTreeNode aMutableTreeNode = ( DefaultMutableTreeNode ) treePath.getLastPathComponent();
			if ( aMutableTreeNode == null )
				return;
			PMUserObject uo = (PMUserObject)aMutableTreeNode.getUserObject();
			if ( uo == null )
				return;
			doc = (Element)uo.getValue();
			PMObject anObj = pro.pmObjectForId( "element-list" );
			if ( anObj != null )
			{
				JComboBox cb = (JComboBox) anObj.getObject();
				if ( cb != null )
					sName = (String) cb.getEditor().getItem();
			}
			// le nouveau node avec ou sans enfants
			Document myDoc = this.getDocument();
			Element setIn = null;
			// "#PCDATA" is created with kind 1 and user-object type 1, and every other name with
			// 0.
			if ( sName.equals( "#PCDATA" ) )
			{
				setIn = myDoc.createElement( doc, 1, Name.create( sName ), null );
				newMutableTreeNode = new DefaultMutableTreeNode( sName, true );
				newMutableTreeNode.setUserObject( new PMUserObject( sName, newMutableTreeNode,
				1, setIn ) );
			}
			else {
				setIn = myDoc.createElement( doc, 0, Name.create( sName ), null );
				newMutableTreeNode = new DefaultMutableTreeNode( sName, true );
				newMutableTreeNode.setUserObject( new PMUserObject( sName, newMutableTreeNode,
				0, setIn ) );
			}
			
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			// insertion en fin de liste des enfants
			saveCount = 0;
			// Appends as the last child. The new row is the selected row plus the child count plus
			// 1, which holds while existing children take one row each; row 4 with 2 children
			// gives row 7.
			saveCount = aMutableTreeNode.getChildCount();
			rowno += saveCount + 1;
			model.insertNodeInto( newMutableTreeNode, aMutableTreeNode, saveCount );
			model.reload( aMutableTreeNode );
			myTree.expandPath( treePath );
			myTree.scrollPathToVisible( treePath );
			myTree.setSelectionRow( rowno );
			treePath = myTree.getSelectionPath();
			// met à jour le treePath
			lastTreePath = treePath;
			myTree.makeVisible( treePath );
			myTree.validate();
			myTree.repaint();
			setDirty( 2 );
			return;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
	}
	
	void setActiveTab( int i )
	
	{
		activeTab = i;
	}
	
	int getActiveTab()
	
	{
		return activeTab;
	}
}
