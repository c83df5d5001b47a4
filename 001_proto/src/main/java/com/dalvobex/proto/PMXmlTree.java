/*
 * Loads an XML document with the com.ms.xml parser and mirrors it as two Swing tree models: one
 * for the element structure, set on the `tree` field, and one for the DTD, set on `treeDTD`. The
 * DTD tree has notations, entities and element declarations, each element with a content-model
 * node and attribute nodes. parse loads the document, builds the document tree by recursing
 * through addNode, addChildren and loadAttrib, then calls doctypeDecl, which reads the `doc` field
 * to build the DTD tree. `dtdElem` records every DTD node under a prefixed name so that
 * dumpElementsFromRoot adds each element only once. It is replaced only by newDtdTree.
 */
package com.dalvobex.proto;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.parser.AttDef;
import com.ms.xml.parser.ContentModel;
import com.ms.xml.parser.DTD;
import com.ms.xml.parser.ElementDecl;
import com.ms.xml.parser.Entity;
import com.ms.xml.parser.EntityEx;
import com.ms.xml.parser.Notation;
import com.ms.xml.parser.NotationEx;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Attribute;
import com.ms.xml.util.Name;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class PMXmlTree {
    
    /**
     * `pro` supplies the localized captions used for tree labels; each getDictionaryWord call
     * passes a key and the fallback text.
     */
    public PMXmlTree(PMProto pro) {
      this.pro=pro;
    }
   

    /**
     * Keys are a kind prefix ("NOTATION_", "ENTITY_" or "ELEMENT_") followed by the declared name,
     * and values are the DTD tree nodes; itemExist looks names up here.
     */
    public Hashtable dtdElem = new Hashtable ();
    PMXmlJTree tree = new PMXmlJTree();
    PMXmlJTreeDTD treeDTD = new PMXmlJTreeDTD();
    /**
     * Local file path set by setURL; parse(boolean) converts it with createFileURL and returns
     * null while it is unset.
     */
    String aURL = null;
    String rootElement;
    String publicId;
    public String getSystemId() {
        return systemId;
    }
    String systemId;
    Document doc = null;
    PMProto pro;
    /**
     * Applied to each new Document before loading, so a change takes effect only on the next
     * parse.
     */
    boolean caseInsensitive = false;
    
    /**
     * For each entity declaration, copies URL, public id, NDATA, replacement text and the
     * parameter flag into a PMEntity and appends a node in declaration order, registering it as
     * "ENTITY_" plus the name.
     */
    public void dumpEntities(DTD dtd, MutableTreeNode parent) {
        
                                                                                // Dump entity declarations.
        for (Enumeration e = dtd.entityDeclarations();
        e.hasMoreElements(); ) {
            Entity ent = (Entity) e.nextElement();
            EntityEx entEx = new EntityEx(ent);
            String name= entEx.getName().toString();
            PMEntity entTmp=new PMEntity(name);
            entTmp.setURL(entEx.getURL());
            entTmp.setPubid(entEx.getPubid());
            entTmp.setNDATA(entEx.getNDATA());
            entTmp.setText(entEx.getText());
            entTmp.setParameter(entEx.getParameter());
            MutableTreeNode child = null;
            child = new DefaultMutableTreeNode(name, true);
            dtdElem.put("ENTITY_"+name,child);
            // Inserting at getChildCount appends, so children keep the order of the enumeration.
            parent.insert(child,parent.getChildCount() );
            child.setUserObject(new PMUserObject(name,child,6,entTmp));
        }
    }
    
    /**
     * Returns null when no path is set, "Error loading document" when there is no root, and
     * otherwise the error report text. That text is empty when parsing succeeded or when errReport
     * is false, in which case the report goes to standard output. A ParseException does not stop
     * the method: the tree is built from whatever root the document has.
     */
    public String parse(boolean errReport) throws Exception {
        String errorString="";

        if (aURL == null) {
            return null;
        };
        
        URL url = null;
        try {
            url = createFileURL(aURL);
        } catch (Exception e) {
            System.err.println("Malformed URL "+aURL);
        }

        Document newdoc = new Document();
        newdoc.setCaseInsensitive(caseInsensitive);
        try {
            newdoc.load(url);
        }catch (ParseException e) {
            if(errReport) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();    
                newdoc.reportError(e, out);
                errorString=out.toString();
            } else {
                newdoc.reportError(e, System.out);
            }       
        }
        
        // `doc` is replaced before the root check, so getDocument returns the new document even
        // when the error string is returned.
        doc = newdoc;
        if(newdoc==null) {
             return "Error loading document";
        }
        Element root = newdoc.getRoot();

        String rootName=null;
        if (root != null) {

            rootName = root.getTagName().toString();
        } else {
                return "Error loading document";
        }
        
        
        // Attributes are added before child elements, so attribute nodes always come first under
        // an element node.
        DefaultMutableTreeNode   treenode =  new
        DefaultMutableTreeNode(root, true);
        treenode.setUserObject(new PMUserObject(rootName,treenode,root.getType(),root));
            loadAttrib(treenode,root);
        addChildren(treenode, root);
        
        DefaultTreeModel treeModel = new DefaultTreeModel(treenode);
        
        tree.setModel(treeModel);
        String dtdurl=doc.getDTDURL();
        // The DTD tree is rebuilt from the same document, with the document id passed as the
        // public id and the DTD URL as the system id.
        doctypeDecl(rootName,doc.getId(),dtdurl);
        return(errorString);
    }

    /**
     * Same steps as parse(boolean), but loads the given URL directly, ignores `aURL`, and never
     * returns null.
     */
    public String parse(URL docU, boolean errReport) throws Exception {
        String errorString="";
        Document newdoc = new Document();
        newdoc.setCaseInsensitive(caseInsensitive);
        try {
            newdoc.load(docU);
        }catch (ParseException e) {
            if(errReport) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();    
                newdoc.reportError(e, out);
                errorString=out.toString();
            } else {
                newdoc.reportError(e, System.out);
            }       
        }
        doc = newdoc;
        if (newdoc==null)
            return "Error loading document";
        Element root = newdoc.getRoot();
        if (root == null)
            return "Error loading document";
        String rootName = root.getTagName().toString();
        
        
        
        DefaultMutableTreeNode   treenode =  new DefaultMutableTreeNode(root, true);
        treenode.setUserObject(new PMUserObject(rootName,treenode,root.getType(),root));
            loadAttrib(treenode,root);
        addChildren(treenode, root);
        DefaultTreeModel treeModel = new DefaultTreeModel(treenode);
        tree.setModel(treeModel);
        String dtdurl=doc.getDTDURL();
        doctypeDecl(rootName,doc.getId(),dtdurl);
        return(errorString);
       }

    
    
    /**
     * Appends one node and one PMAttribute per attribute definition, both added to PMdecl in
     * definition order. Null attdefs adds nothing. Because the loop sits inside the try, any
     * exception is printed and stops the remaining definitions.
     */
    public void dumpAttributes(PMElementDecl PMdecl,Vector attdefs, String name, MutableTreeNode parent) {
        
        MutableTreeNode child = null ;

        try {
            if (attdefs == null) {
                return;
            }
            for (Enumeration e = attdefs.elements();
            e.hasMoreElements(); ) {
                AttDef def = (AttDef) e.nextElement();
                String strDefName =  def.getName().toString();
                int type = def.getType();
                int presence = def.getPresence();
                Object defval = def.getDefault();
                Vector values = def.getValues();
                child = new DefaultMutableTreeNode(strDefName, true);
                parent.insert(child,parent.getChildCount() );
                
                PMAttribute att=new  PMAttribute(strDefName,type,defval,presence,values);
                child.setUserObject(new PMUserObject(strDefName,child,2,att));
                PMdecl.addAttribute(att);
            }
        }
        catch(Exception e ) {
            e.printStackTrace();
        }
    }
    
    // Builds a file: URL from a local path.
    public URL createFileURL(String base) {
        File f=new File(base);
        String fn="";
        try {
            fn=f.getAbsolutePath();
            
            if (File.separatorChar != '/') {
                fn = fn.replace(File.separatorChar, '/');
            }
            if (fn.charAt(0) != '/') {
                fn = "file:///" + fn;
            } else {
                fn = "file://" + fn;
            }
            return new URL(fn);
        } catch    (MalformedURLException e) {
        }
        return null;
    }

    public String getRootElement() {
        return rootElement;
    }

    /**
     * Together with addNode this walks the element tree depth first, keeping the document's child
     * order.
     */
    protected void addChildren(MutableTreeNode parent, Element elm) {
        for (int i = 0; i < elm.numElements(); i++) {
            
            addNode(parent, elm.getChild(i));
        }
    }
    

    public PMXmlJTreeDTD getDTDTree() {
        return(treeDTD);
    }

    public Document getDocument() {
        
        return(doc);
    }

    public void setDocument(Document doc) {
        this.doc = doc;
    }

    /**
     * Strips leading '(' or space and trailing ')' or space from a content-model token, for
     * example "(b" becomes "b". The string must not be empty, since eatFirst reads charAt(0)
     * first.
     */
    String clean(String elem) {
        String el = eatFirst(elem);
        el = eatLast(el);

        return(el);
    }
    
    public String getPublicId() {
        return publicId;
    }
    
    /**
     * Recursive: removes one trailing ')' or space per call until neither remains, for example "b)
     * )" becomes "b".
     */
    String eatLast(String elem) {
        String el=elem;
        
        if ( elem.endsWith(")") || elem.endsWith(" ")) {
            el = elem.substring(0, elem.length()-1);
            return eatLast(el);
        }
        return el;
    }

    /**
     * Builds the DTD tree in three groups in a fixed order: notations, entities, elements.
     * Elements are added first from the root element, depth first through content models, and then
     * from every remaining declaration. Names already present in `dtdElem` are skipped.
     */
    public void doctypeDecl(String rootElement, String publicId, String systemId) {
        
        this.rootElement = rootElement;
        this.publicId = publicId;
        this.systemId = systemId;
        
        MutableTreeNode root = new DefaultMutableTreeNode(rootElement, true);
        PMUserObject obj = new PMUserObject(rootElement,root,10,null);
        root.setUserObject(obj);
        
        MutableTreeNode parent = null;
        
        String caption;
        caption=pro.getDictionaryWord("Dict1" , "DtdNotations" , true,"Notation(s)");
        parent = new DefaultMutableTreeNode(caption, true);
        root.insert(parent,root.getChildCount() );
        parent.setUserObject(new PMUserObject(caption,parent,3,null));
        
        DTD dtd = null;
        try {
            // If `doc` is null or the DTD calls throw, the catch below prints the exception and
            // the model is still set, holding only the groups built so far.
            dtd = doc.getDTD();
            dumpNotations(dtd, parent);
            
            caption=pro.getDictionaryWord("Dict1" , "DtdEntities" , true,"Entity(ies)");
            parent = new DefaultMutableTreeNode(caption, true);
            root.insert(parent,root.getChildCount() );
            parent.setUserObject(new PMUserObject(caption,parent,5,null));
            dumpEntities(dtd, parent);
            
            caption=pro.getDictionaryWord("Dict1" , "DtdElements" , true,"Element(s)");
            
            parent = new DefaultMutableTreeNode(caption, true);
            root.insert(parent,root.getChildCount() );
            parent.setUserObject(new PMUserObject(caption,parent,9,null));
            dumpElementsFromRoot(dtd,parent,rootElement);
            Enumeration e;
            // Declarations already reached from the root are skipped inside dumpElementsFromRoot,
            // so this pass adds only elements the root's content never references.
            for (e = dtd.elementDeclarations();e.hasMoreElements(); ) {
                ElementDecl edecl = (ElementDecl) e.nextElement();
                dumpElementsFromRoot(dtd,parent,edecl.getName().toString());
            }
        }
        catch(Exception  e) {
            e.printStackTrace();
        }
        

        DefaultTreeModel dtdtr = new DefaultTreeModel(root);
        treeDTD.setModel(dtdtr);
    }
    

    public void setCase(boolean caseIn) {
        caseInsensitive = caseIn;
    }
    


    /**
     * Replaces the document tree with a single captioned root; `doc` and the DTD tree are left as
     * they are.
     */
    public void newXmlTree() {
        String rootCaption=pro.getDictionaryWord("Dict1" , "XmlDocument" , true,"Document");
        rootElement=rootCaption;
        MutableTreeNode root = new DefaultMutableTreeNode(rootCaption, true);
        root.setUserObject(new PMUserObject(rootCaption,root,0,null));
        
          
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        
        tree.setModel(treeModel);    
    }
    /**
     * Scans every key and gives the same result as dtdElem.containsKey(type+name), with
     * case-sensitive matching.
     */
    public boolean itemExist(String type, String name) {
       
        for (Enumeration e = dtdElem.keys();
        e.hasMoreElements(); ) {
                        String item=(String) e.nextElement();
                        if(item.equals(type+name)) {
                                return(true);
                        }
        }

                
        return(false);
    }
    /**
     * Removes one leading '(' or space per recursive call, for example "( b" becomes "b".
     */
    String eatFirst(String elem) {
        String el=elem;
        if (elem.charAt(0) == '(' || elem.charAt(0) == ' ') {
            el = elem.substring(1);
            return     eatFirst(el);
        }
        return el;
    }

    /**
     * Chooses a label by node type: the tag name for elements, fixed labels for PCDATA, comments
     * and PIs, and "Item" for the document. CDATA and any unlisted type get no node, and their
     * children are not visited. Only element nodes get attribute children.
     */
    protected void addNode(MutableTreeNode parent, Element node) {

        MutableTreeNode child = null;
        String text = "Item";
        boolean addText=false;
        
        if (node == null) {
            return;
        }
        switch (node.getType()) {
            case Element.CDATA : // CDATA section
                System.out.println("CDATA");
                break;
            case Element.COMMENT : // comment
                System.out.println("COMMENT");
                addText=true;
                text =    "COMMENT";
                break;
            case Element.DOCUMENT : // document
                System.out.println("Document");
                addText=true;
                break;
            case Element.ELEMENT : // element
                addText=true;
                Name nm=node.getTagName();
                if (nm!=null) {
                    text = nm.toString();
                }
                    
                break;
            case Element.PCDATA : // character data
                addText=true;
                text =    "#PCDATA";
                break;
            case Element.PI : // processing instruction
                System.out.println("PI");
                addText=true;
                text =    "PI";
                break;
        }
        
        if (addText) {
            // Reachable only when an element's tag name prints as an empty string; such an element
            // and its subtree are dropped.
            if (text.equals("")) {
                return;
            }
            
                
            child = new DefaultMutableTreeNode(text, true);
            
            child.setUserObject(new PMUserObject(text,child,node.getType(),node));
            parent.insert(child,parent.getChildCount() );
            
            if (node.getType()==Element.ELEMENT) {
                loadAttrib(child,node);
            } 
            addChildren(child, node);
        }
    }
    
    public void setURL(String urlSet) {
        this.aURL = urlSet;
    }
    
    /**
     * For each notation declaration, copies URL and public id into a PMNotation and appends a node
     * registered as "NOTATION_" plus the name.
     */
    public void dumpNotations(DTD dtd,MutableTreeNode parent ) {
        for (Enumeration      e = dtd.notationDeclarations(); e.hasMoreElements(); ) {
            Notation      not = (Notation) e.nextElement();
            NotationEx notEx = new NotationEx(not);
            String name=    notEx.getName().toString();
            PMNotation pmNot=new PMNotation(name);
            pmNot.setUrl(notEx.getUrl());
            
            pmNot.setPubid(notEx.getPubid());
            
            MutableTreeNode child = null;
                child = new DefaultMutableTreeNode(name, true);
                dtdElem.put("NOTATION_"+name,child);
            parent.insert(child,parent.getChildCount() );
                child.setUserObject(new PMUserObject(name,child,4,pmNot));
            }
    }
    protected void getKey() {
        // waits until the user presses the return key
        byte[] ib = new byte[3];
        System.out.println("Press a key...");
        try {
            System.in.read(ib,0,2);
        } catch(IOException   e) {}
        ;
    }



    /**
     * Adds a node for one element declaration, then recurses into every name in its content model.
     * Elements therefore appear in depth-first order of first reference. Returns without adding
     * anything when the name is already registered or has no declaration. Under the element node
     * come a content-model node listing the PMContentModel items, then the attribute nodes.
     */
    public void dumpElementsFromRoot(DTD dtd, MutableTreeNode parent, String elem) {
        
        String elemName=elem;
        String rawContentString="";
        String contentString="";
        
        String tmpElem;
        
        if (itemExist("ELEMENT_",elemName)) {
            return;
        }
        
        
        ElementDecl decl = dtd.findElementDecl(Name.create(elem));
        if (decl==null) {
            return;
        }
        rawContentString = decl.elementDeclToString(true);
        ContentModel cont=decl.getContent();
        int  contType=cont.getTypeInt();
        contentString    = cont.contentToString(decl.getName().getNameSpace());
        String groupStart=pro.getDictionaryWord("Dict1" , "GrpStart" , true,"GroupStart");
        String groupEnd=pro.getDictionaryWord("Dict1" , "GrpEnd" , true,"GroupEnd");
        PMContentModel contentModel=new PMContentModel(contentString,groupStart,groupEnd);
        
        Vector arrayAtts = decl.getAttDefinitions();

        MutableTreeNode child = new DefaultMutableTreeNode(elemName, true);
        // Registering before the recursion below stops self-referencing content models, such as an
        // element containing itself, from recursing forever.
        dtdElem.put("ELEMENT_"+elemName,child);    
        parent.insert(child,parent.getChildCount() );
        PMElementDecl pmDec=new PMElementDecl(elemName,contentModel,contType);
        child.setUserObject(new PMUserObject(elemName,child,1,pmDec));
        MutableTreeNode desc = null;
        String descString;
        descString=pro.getDictionaryWord("Dict1" , "DtdContentModel" , true,"Content Model");
        desc = new DefaultMutableTreeNode(descString, true);
        child.insert(desc,child.getChildCount() );
        PMUserObject userobj=new PMUserObject(descString,desc,7,null);
        desc.setUserObject(userobj);
        userobj.setValue(contentModel);
        
        
        tmpElem = contentString;
        if (!contentString.equals("")) {
                    // The tokenizer here only tests whether the content has any names. The item
                    // nodes themselves come from contentModel.getList().
                    StringTokenizer  token =                                                   new StringTokenizer(contentString, ",) |*?+");
                    if (token.countTokens() >                                                  0) {
                        Vector vec = contentModel.getList();
                        for (int i = 0; i < vec.size(); i ++) {
                          PMNode  myNode = (PMNode) vec.elementAt(i);
                            String item =                                                      myNode.getElement();
                            MutableTreeNode jchild = null;
                            jchild = new DefaultMutableTreeNode(item, true);
                            desc.insert(jchild,desc.getChildCount() );
                            jchild.setUserObject(new PMUserObject(item,jchild,8,myNode));
                        }
            }
        }
        // Attribute nodes are appended after the content-model node, so that node is always the
        // element's first child.
        dumpAttributes(pmDec,arrayAtts, elemName,child);
        
        
        
        ;
        
        if (tmpElem.equals("")) {
            return;
        } else {
            // Example: "(#PCDATA|em)*" splits into "(#PCDATA" and "em"; after clean, "#PCDATA" is
            // skipped and em is visited. "(b,c)" gives b and c.
            StringTokenizer   token =   new StringTokenizer(tmpElem, ",) |*?+");
            if (token.countTokens() > 0) {
                while(token.hasMoreElements()) {
                    String val=  (String) token.nextElement();
                    val = clean(val);
                    if (!val.equalsIgnoreCase("#PCDATA")) {
                        dumpElementsFromRoot(dtd,parent,val);
                    }
                }
            }
        }
    }
    
    /**
     * Resets to an empty DTD: a fresh `dtdElem` and the three empty caption groups. It also clears
     * publicId, systemId and `doc`, so a later doctypeDecl call has no document to read.
     */
    public void newDtdTree() {
        dtdElem = new Hashtable ();

        MutableTreeNode root=null;
        
        String rootCaption=pro.getDictionaryWord("Dict1" , "DtdWord" , true,"DTD");
        rootElement=rootCaption;
        root = new DefaultMutableTreeNode(rootCaption, true);
                    root.setUserObject(                                      new PMUserObject(rootCaption,root,10,null));
        PMUserObject pmUs=(  PMUserObject)((DefaultMutableTreeNode)root).getUserObject();
        pmUs.setValue(rootCaption);

        MutableTreeNode parent=null;
        String caption;
        caption=pro.getDictionaryWord("Dict1" , "DtdNotations" , true,"Notation(s)");
        parent = new DefaultMutableTreeNode(caption, true);
        root.insert(parent,root.getChildCount() );
        parent.setUserObject(new PMUserObject(caption,parent,3,null));
        
            caption=pro.getDictionaryWord("Dict1" , "DtdEntities" , true,"Entity(ies)");
            parent = new DefaultMutableTreeNode(caption, true);
            root.insert(parent,root.getChildCount() );
            parent.setUserObject(new PMUserObject(caption,parent,5,null));
        
        caption=pro.getDictionaryWord("Dict1" , "DtdElements" , true,"Element(s)");
        parent = new DefaultMutableTreeNode(caption, true);
        root.insert(parent,root.getChildCount() );
        parent.setUserObject(new PMUserObject(caption,parent,9,null));
        
        DefaultTreeModel dtdtr = new DefaultTreeModel(root);
        treeDTD.setModel(dtdtr);
        
        publicId=null;
        systemId =null;
        doc =null;
    }    

    
    
    
    public PMXmlJTree getXMLTree() {
        
        return tree;
    }

    /**
     * Adds one node per attribute whose name is not empty, in the element's attribute order; the
     * user object carries the owning element rather than the attribute.
     */
    protected void loadAttrib(MutableTreeNode parent, Element node) {
        Enumeration e = node.getAttributes();
        while (e.hasMoreElements()) {
            Attribute attr = (Attribute) e.nextElement();
            
            String attri = attr.getName().toString();

            if (!attri.equals("")) {
                DefaultMutableTreeNode  child =  new DefaultMutableTreeNode(attri, true);
                child.setUserObject(new PMUserObject(attri,child,102,node));
                parent.insert(child,parent.getChildCount());
            }
        }
    }
    /**
     * Wraps the string in double quotes. '"' becomes &#34; and characters above 127 become numeric
     * references, for example é becomes &#233;. '<' and '&' are left unchanged.
     */
    public String makeLiteral(String str) {
        
        // Works on UTF-16 units, so a character outside the basic plane becomes two numeric
        // references, one per surrogate.
        char ch[] = str.toCharArray();
        int ln = ch.length;
        StringBuffer sb = new StringBuffer();
        
        sb.append('\"');
        for (int i = 0; i < ln; ++i) {
            if (ch[i] == '"') {
                sb.append("&#34;");
            }      else if (ch[i] > 127) {
                sb.append("&#" + (int)ch[i] + ";");
            }      else
                sb.append(ch[i]);
        }
        sb.append('\"');
        return(sb.toString());
    }
    


    /**
     * Reads only the first `size` characters, which must not exceed bufin.length. Newline, tab,
     * carriage return, form feed and backslash become two-character backslash escapes, so a tab
     * becomes backslash followed by t.
     */
    String escape(char[] bufin, int size) {
        StringBuffer buf = new StringBuffer();
        
        for (int i = 0;      i < size; i++) {
            char c = bufin[i];
            switch (c) {
                case '\n':
                    buf.append("\\n");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\f':
                    buf.append("\\f");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                default:
                    buf.append(bufin[i]);
            }
        }
        return(buf.toString());
    }
    
}
