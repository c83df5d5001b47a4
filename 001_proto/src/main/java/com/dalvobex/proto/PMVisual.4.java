package com.dalvobex.proto;
import com.ms.xml.om.Element;
import com.ms.xml.util.Name;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class PMVisual extends JPanel {
    PMXmlTree xmlTreeLoc;

    Vector vElemAvail = null;		//Hold Available element name for insert (VISUAL MODE)

    TreePath lastTreePath = null;	//Last tree path selected
    DefaultMutableTreeNode masterNode = null;

	public PMProto pro;
	/**
	 * True only between an insert and the next element or attribute apply; while it is set, that
	 * apply edits the new node instead of inserting another.
	 */
	boolean setFirstPass = false;
	/**
	 * Focus goes back to this component after an apply.
	 */
	JComponent lastComponent = null;

    //->XML Attribute input
    void doEditAttributeXMLModify() {
        JTree treeXML;
        DefaultMutableTreeNode nodeParent;
        PMUserObject userParent;
        PMElementDecl ed;
        PMAttribute attr;
        int n;
        String value ="";
        int type=0;

        try {
            treeXML = getTreeXML();
            if (treeXML == null) return;
            TreePath p = treeXML.getSelectionPath();
            if (p == null) return;
            n = treeXML.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            Element elem = (Element) u.getValue();

            nodeParent = (DefaultMutableTreeNode)node.getParent();
            if (nodeParent == null) return;
            userParent = (PMUserObject)nodeParent.getUserObject();
            if (userParent == null) return;

            // The declaration is looked up by the parent node's caption and the attribute by the
            // node's own caption.
            ed = findElementDecl(userParent.getCaption());
            if (ed != null) {
                attr = ed.findAttribute(u.getCaption());
                if (attr != null) type = attr.getType();
            }

        	// Type 9 is an attribute with a value list. The editor text is read, not the selected
        	// item, so typed text is accepted. Type stays 0 when no declaration or attribute is
        	// found, and then the text field is used.
        	if (type==9) { //Attribute with a value list
        		PMObject o=pro.pmObjectForId("attribute-values");
        		if (o!=null) {
        			JComboBox cb = (JComboBox)o.getObject();
        			if (cb!=null) {
        				value=(String)(cb.getEditor().getItem());
        			}
                }
            }
			else {
        		PMObject o=pro.pmObjectForId("attribute-value");
        		JTextField f=null;
        		if (o!=null) {
        			f=(JTextField)o.getObject();
        			if (f!=null) {
        					value = f.getText();
        			}
        		}
        	}
        	elem.setAttribute( Name.create(u.getCaption()), value );

            // XML edits mark dirty with 2; the DTD edits here use 1.
            setDirty(2);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    Vector loadElementNames(String baseName, String curName) {
        //return Vector of element names retreived from xmlTreeLoc.dtdElem
        //exclude the string curName from the element list

        return loadElementNames(baseName,curName,false);
    }

    /**
	 * Transform a string to a value
	 * Value are: ANY, EMPTY, ELEMENTS
	 *
	 */
	public int stringToContentType(String s) {
		// Matching ignores case. Any other text falls back to 1, the same as EMPTY, and a null
		// string throws.
		s=s.toUpperCase();
		if (s.equals("ANY")) return 2;
		if (s.equals("EMPTY")) return 1;
		if (s.equals("ELEMENTS")) return 4;
		return 1;
	}

    Vector loadElementNames(String baseName, String curName, boolean bSorted ) {
        //return Vector of element names retreived from xmlTreeLoc.dtdElem
        //exclude the string curName from the element list
        //if bSorted is true enumerate elements in alpha seq

        String name;
        int baselen;
        boolean bSame;
        Vector v;

        if (xmlTreeLoc == null) return null;
        v = new Vector();
        baselen = baseName.length();

        // Returns null, not an empty Vector, when there is no tree or no dtdElem table. Callers
        // must check for null.
        if (xmlTreeLoc.dtdElem == null) return null;
        Enumeration ee = xmlTreeLoc.dtdElem.keys();
        while (ee.hasMoreElements()) {
            name = (String)ee.nextElement();
            // Only keys with the prefix count, and the prefix is cut off. Example: "ELEMENT_para"
            // with baseName "ELEMENT_" gives "para". curName is compared after the cut.
            if (!name.startsWith(baseName)) continue;
            name = name.substring(baselen);
            if (curName!=null) {
                if (name.compareTo(curName)==0) continue;
            }
            //Check Before insert
            if (!bSorted) {
                v.addElement(name);
            }
            else {
                //Insert in order
                if (v==null) {
                    v.addElement(name);
                }
                else if (v.size()==0) {
                    v.addElement(name);
                }
                else {
                    bSame=false;
                    // Sorted insert: append when greater than the last entry, otherwise place
                    // before the first greater entry. An equal name lands after its equals, so
                    // duplicates are kept. Example: "b" into [a,b,c] gives [a,b,b,c].
                    if (name.compareTo((String)v.lastElement())>0) {
                        v.addElement(name);
                    }
                    else {
                        for (int i=0;i<v.size();i++) {
                            if (name.compareTo((String)v.elementAt(i))<0) {
                                v.insertElementAt(name,i);
                                bSame=true;
                                break;
                            }
                        }
                        if (!bSame) v.addElement(name);
                    }
                } //else
            }
        } //while
        return v;
    }

    public void doDumpDTD() {
    }

    public void doEditRootDTD(int inser) {
        JTextField te;

        try {
            JTree treeDTD = getTreeDTD();
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            PMUserObject u = (PMUserObject) node.getUserObject();

            PMObject o=pro.pmObjectForId("element-name");
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
	                String s = te.getText();
    	            // A blank root name is rejected before anything changes. The trimmed name
    	            // becomes both caption and value.
    	            if (s.trim().equals("")) {
	            		showWarning("Dict1","MsgRoot1",true,
	            					"A root name is required. Enter the name of an element "+
	            					"as the root name and try again.");
    	        		return;
	            	}
    	            s = s.trim();
	            	u.setCaption(s);
    	            u.setValue(s);
            	}
            }

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            setDirty(1);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void doEditElementDTD(int inser) {
        //insert also edit
        //If inser==1 insert else edit
        PMElementDecl ed;
        String name,oldName;
        String
	        s,cap,np;
        JComboBox cb ;
        int n,t;
	     JTextField te;

        try {
            PMXmlJTreeDTD treeDTD = getTreeDTD();

            if (treeDTD == null) return;
            oldName = "";
            name = "";
            t= 0;
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            n = treeDTD.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;

            ed = (PMElementDecl) u.getValue();
            if (ed!=null) oldName = u.getCaption();
            else {
                // A node with no PMElementDecl can only be edited, and its display string is used
                // as the old name.
                inser = 2;
                oldName = u.toString();
            }

            //Get Default values for inser
            np = pro.getDictionaryWord("Dict1","NewElem",true,"New Element");
            cap = pro.getDictionaryWord("Dict1","CopyEle",true,"Copy of ");

            PMObject o=pro.pmObjectForId("element-name");
            //Process flds
            te =null;
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
               		s=te.getText();
               		if (s.trim().equals("")) {
	               	 	showWarning("Dict1","MsgEle1",true,
	               	 				"An element name is required. Enter a unique name and try again.");
   		     			return;
               		}
	                s=s.trim();
                	// The uniqueness check is skipped only when editing without a change of name.
                	// A name that passes it clears vElemAvail so the list of names offered for
                	// insert is built again.
                	if (s.equals(oldName) && inser!=1) ;
	                else if (xmlTreeLoc.itemExist("ELEMENT_", s)) {
   	             	    showWarning("Dict1","MsgEle2",true,
   	             	    			"This element is already define. Choose another element name and try again.");
    	                return;
                    }
                    else vElemAvail=null; //Force Build of Available element name
    	            if (!validName(s)) {
    	            	showWarning("Dict1","MsgName1",true,
    	            				"Enter a valid name.\nA name must start with a letter or ':' or '_'.");
        	            return;
    	            }
        	        name = s;
        	    }
    	    }
    	    o=pro.pmObjectForId("element-type");
    	    if (o!=null) {
    	    	cb=(JComboBox)o.getObject();
    	    	if (cb!=null) {
   	             	s = ((PMListData)cb.getSelectedItem()).getText().trim();
					// t stays 0 when the type combo is missing or blank, and setType(t) below
					// still writes it.
					if (!s.equals("")) {
	    	            t=stringToContentType(s);
	                }
    	        }
    	   }

    	   // An insert request turns into an edit of the selected node when its caption is the
    	   // default new-element word or starts with the copy prefix, or when the previous call
    	   // just inserted a node. Repeated applies therefore rename the fresh node instead of
    	   // adding one sibling per click.
    	   if (inser==1) {
        	    if ((np.compareTo(oldName)==0) || (oldName.startsWith(cap))) {
            		inser = 2;
            	}
            	else if (setFirstPass) {
            		inser=2;
            	}
            }
            // Cleared on every call and set again only after an insert, so only the call right
            // after an insert is turned into an edit.
            setFirstPass = false;

            int selected = -1;

            DefaultMutableTreeNode newNode = null;
            DefaultTreeModel tm;
            if (inser == 1) {
                //INSERT in tree
                ed    = new PMElementDecl(name);
                newNode   = new DefaultMutableTreeNode (name,true);
                u = new PMUserObject(name,newNode,1,null);
                newNode.setUserObject(u);
                tm   = (DefaultTreeModel) treeDTD.getModel();
                // The new element goes right after the selected node under masterNode. getIndex
                // gives -1 when the node is not a direct child, so ref becomes 0 and the node goes
                // first.
                int ref = masterNode.getIndex(node)+1;
                tm.insertNodeInto(newNode,masterNode,ref);
                selected = 1;

                // The key carries the "ELEMENT_" prefix that loadElementNames strips again with
                // its baseName.
                xmlTreeLoc.dtdElem.put( ("ELEMENT_"+name), newNode );
                u.setValue(ed);
                u.setCaption(name);
                vElemAvail = null;
                setFirstPass = true;
		        // Add a child node for the Content model

        		s = pro.getDictionaryWord("Dict1","DtdContentModel",true,"Content Model");
        		DefaultMutableTreeNode cmNode = new DefaultMutableTreeNode(s,true);
        		newNode.insert( cmNode, newNode.getChildCount() );
				u = new PMUserObject(s,cmNode,7,null);cmNode.setUserObject(u);

 				// A new element starts with a content-model child (user object type 7) whose model
 				// is EMPTY.
 				np = "EMPTY"; //Default Node_Empty
 				String gStart=pro.getDictionaryWord("Dict1","GrpStart",true,"GroupStart");
 				String gEnd  =pro.getDictionaryWord("Dict1","GrpEnd",true,"GroupEnd");
 				PMContentModel cm = new PMContentModel(np,gStart,gEnd);
                u.setValue(cm);
	 			ed.setContent(cm);
	 			u.setCaption(s);
 			}
            else {
                //UPDATE
                if (ed==null) { ed = new PMElementDecl(name);u.setValue(ed); }
                insertNewNode("ELEMENT_", name,oldName,node);

                replaceContent(oldName,name);
                ed.setName(name);
                vElemAvail = null;
                u.setCaption(name);
            }
            ed.setType(t);
            //Save new def in attribut fields : element-code
            setAttributeField("element-code",ed.elementDeclToString(true),14);
            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            te.selectAll(); te.setCaretPosition(0);
            // Row n+1 is the row just below the old selection. It is the new sibling only while
            // the selected node shows no expanded children; otherwise it is the first child.
            if (selected==1) treeDTD.setSelectionRow(n+1);

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            lastTreePath =  treeDTD.getSelectionPath();
            treeDTD.makeVisible(lastTreePath);
            treeDTD.validate();
            treeDTD.repaint();
            //
            setDirty(1);
            return;
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }

    public void doEditAttributeDTD(int inser) {
        //insert also edit
        //If inser==1 insert else edit
        PMElementDecl ed;
         PMAttribute attr;
        String ls,name,caption,np,newName;

        int n,t,valeur;
        Name defValeur;
        Vector vVal;
        JTextField te;
        PMUserObject parent;

        try {
           PMXmlJTreeDTD treeDTD = getTreeDTD();

            if (treeDTD == null) return;
            name ="";
            caption="";
            t= 0;
            defValeur=null;vVal=null;
            valeur=0;
            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            n = treeDTD.getRowForPath(p);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            PMUserObject u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            attr = (PMAttribute) u.getValue();

            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
            if (parentNode == null) return;
            parent = (PMUserObject)parentNode.getUserObject();
            if (parent == null) return;
            ed = (PMElementDecl) parent.getValue();

            if (attr!=null) caption=u.getCaption();
            else {
                caption = u.toString();inser=2;
            }

            //Get Default values for inser
            np = pro.getDictionaryWord("Dict1","NewAttr",true,"New Attribute");
            newName = pro.getDictionaryWord("Dict1","CopyAttr",true,"Copy of ");

            PMObject o=pro.pmObjectForId("attribute-name");
            //Process flds
            te =null;
            if (o!=null) {
            	te=(JTextField)o.getObject();
            	if (te!=null) {
               		ls=te.getText(); //Name
               		if (ls.trim().equals("")) {
               		    showWarning("Dict1","MsgAtt1",true,
               		    			"An attribute name is required. Enter a unique name and try again.");
	                	return;
	            	}
               		ls=ls.trim();
               		// As for elements, a duplicate is rejected unless an edit keeps the same name;
               		// a valid name is still required in both cases.
               		if (ls.equals(caption) && inser!=1) ;
               		else if (attributeExist(ed,ls)) {
	               		    showWarning("Dict1","MsgAtt2",true,
	               		    	"This attribute is already define. Choose another attribute name and try again.");
	                    	return;
                	}
                	if (!validName(ls)) {
	                	showWarning("Dict1","MsgName1",true,
	                		"Enter a valid name. A name must start with a letter or ':' or '_'.");
    	            	return;
	              	}
                	name = ls;
               }
            }

           //Process other flds
            o=pro.pmObjectForId("attribute-atttype");
            if (o!=null) {
            	JComboBox cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		ls=((PMListData)cb.getSelectedItem()).getText();
               		if (!ls.trim().equals("")) {
	                	t=PMAttribute.stringToAttributeType(ls);
	            	}
    	        }
    	    }
    	    o=pro.pmObjectForId("attribute-presence");
    	    if (o!=null) {
            	JComboBox cb = (JComboBox)o.getObject();
    	    	if (cb!=null) {
            		ls=((PMListData)cb.getSelectedItem()).getText();
            		if (!ls.trim().equals("")) valeur =PMAttribute.stringToPresence(ls);
            	}
            }

  			o=pro.pmObjectForId("attribute-values");
            if (o!=null) {
    			JComboBox cb = (JComboBox)o.getObject();
    			if (cb!=null) {
                	if (cb.getItemCount()>0) {
                    	//Fill vVal
                        int n2=cb.getItemCount();
     	               vVal = new Vector();
    	                for (int i=0;i<n2;i++) {
    		                ls = ((PMListData)cb.getItemAt(i)).getText();
                       	// Blank items are dropped and the rest are trimmed, so vVal may end up
                       	// empty but not null once the combo has items.
                       	if (!ls.trim().equals(""))
                       	vVal.addElement(Name.create(ls.trim()));
                	   }
            	    }
            	    else {
					ls = (String)(cb.getEditor().getItem());
   	        		if (ls!=null) ls=ls.trim();
   	        		else ls="";
   	        		defValeur = Name.create(ls);
   	        	}
    	    	}
    	    }
			o=pro.pmObjectForId("attribute-default");
    	    if (o!=null) {
   	             	JComboBox cb =( JComboBox) o.getObject();
    	    	if (cb!=null) {
   	             	ls = (String)(cb.getEditor().getItem());
   	        		if (ls!=null) defValeur = Name.create(ls.trim());
    	        }
    	    }

        	if (inser==1) {
            	// Same insert-to-edit rule as for elements, using the attribute defaults and
            	// setFirstPass.
            	if ((np.compareTo(caption)==0) || caption.startsWith(newName)) {
            		inser = 2;
            	}
            	else if (setFirstPass) {
            		inser=2;
            	}
        	}
        	setFirstPass = false;


            int selected = -1;
            DefaultTreeModel tm;

            if (inser == 1) {
                attr    = new PMAttribute(name,t);
                MutableTreeNode newNode   = new DefaultMutableTreeNode (name,true);
                u = new PMUserObject(name,newNode,2,null);
                newNode.setUserObject(u);
                tm =   (DefaultTreeModel) treeDTD.getModel();
                // The new attribute goes right after the selected one under the same parent.
                tm.insertNodeInto(newNode,parentNode,parentNode.getIndex(node)+1);
                selected = 1;
                // ed is null when the parent node holds no PMElementDecl; the attribute is then
                // kept only on its tree node.
                if (ed!=null) ed.addAttribute(attr);
                treeDTD.expandPath(p);
       	        u.setValue(attr);
            	setFirstPass = true;
            }
            else {
               //UPDATE
                if (attr==null) {
                    attr = new PMAttribute(name,t);
                    u.setValue(attr);
                    if (ed!=null) ed.addAttribute(attr);
                }
                attr.setName(name);
                attr.setType(t);
            }

            // Presence, values and default are written on both insert and edit, so a missing combo
            // resets them to 0 or null.
            attr.setPresence(valeur);
            attr.setValues(vVal);attr.setDefault(defValeur);
            u.setCaption(name);

            //Save new def in attribut fields : attribute-code
            setAttributeField("attribute-code",attr.attDefToString(null),14);
            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            te.selectAll(); te.setCaretPosition(0);
            if (selected==1) treeDTD.setSelectionRow(n+1);

            ((DefaultTreeModel) treeDTD.getModel()).reload(node);
            lastTreePath =  treeDTD.getSelectionPath();
            treeDTD.makeVisible(lastTreePath);
            treeDTD.validate();
            treeDTD.repaint();
            //
            setDirty(1);
            return;
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }

	/**
	 * Set Content Model Node
	 */
	public void doEditContentDTD(int inser) {
	        JTree treeDTD ;
			JComboBox cb;

   		    PMNode cm;
			PMUserObject u;

			String s;
			int contentType,op;
        try {
            treeDTD = getTreeDTD();
            if (treeDTD == null) return;

            TreePath p = treeDTD.getSelectionPath();
            if (p==null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            if (node == null) return;
            u = (PMUserObject) node.getUserObject();
            if (u == null) return;
            cm = (PMNode) u.getValue();
            if (cm==null) return;

    		contentType = 0;op=0;
   	    	PMObject o=pro.pmObjectForId("content-connector");
        	if (o!=null) {
            	cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		s=((PMListData)cb.getSelectedItem()).getText();
               		if (!s.trim().equals("")) {
						contentType = cm.stringToConnector(s);
                	}
    	        }
    	    }

   	    	o=pro.pmObjectForId("content-occurence");
        	if (o!=null) {
            	cb = (JComboBox)o.getObject();
            	if (cb!=null) {
               		s=((PMListData)cb.getSelectedItem()).getText();
               		if (!s.trim().equals("")) {
						op = cm.stringToOccurence(s);
                	}
    	        }
    	    }
            // Both values default to 0 and are always written, so a missing or blank combo resets
            // connector or occurrence to 0.
            cm.setOccurence(op);
			cm.setConnector(contentType);

            //Restore focus to last field in rhs pane
            if (lastComponent!=null) lastComponent.requestFocus();
            setDirty(1);
        }
        catch (Exception e) {
             e.printStackTrace();
             return;
        }

	}

	/**
	 * Only tab 0 handles inserts; other tabs do nothing.
	 */
	public void doEditInsert(int inser) {
		switch (getActiveTab()) {
			case 0:
	  			doEditInsertDTD(inser);
	  			break;
	  		default:
	  			break;
	  	}
	}

}
