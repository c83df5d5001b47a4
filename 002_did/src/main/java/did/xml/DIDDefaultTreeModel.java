package did.xml;

import com.ibm.xml.parsers.DOMParser;

import did.gui.DIDBaseRoi;
import did.gui.DIDPolyRoi;
import did.gui.DIDProperties;
import did.gui.DIDRoiIFC;
import did.io.DOMWriter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DIDDefaultTreeModel extends DefaultTreeModel {
  
  private String myParseError = null;
  private DOMParser myParser = new DOMParser();
  private Document myDocument = null;
  private Document myPageStub = null;
  private Document myZoneStub = null;
  private Document myLineStub = null;
  private Document myWordStub = null;
  private Document myCharacterStub = null;
  private Document myVertexStub = null;
  private Document myDefaultStub = null;
  
  /**
   * Static and shared by all models; buildDIDModel clears it and rebuilds it from each newly
   * parsed document.
   */
  public static DIDEntityType EntityType = new DIDEntityType();
  
  private DIDTreeModelListener myListener = new DIDTreeModelListener();
  
  // The following is used to init and manage the Vector that contains
  // all the ROIs in the tree
  private static final int INIT_CAPACITY = 23;
  private static final int INCREMENT_NUM = 3;
  /**
   * Static, so every model instance shares this one list; buildROI appends each new ROI to it and
   * getROIs hands out this same Vector.
   */
  public static Vector myROIs = new Vector(INIT_CAPACITY, INCREMENT_NUM);
  
  public DIDDefaultTreeModel (TreeNode root)
  {
    super (root);
    init();
  }

  public DIDDefaultTreeModel (TreeNode root, String rootNodeLabel)
  {
    // The passed root is replaced at once by a node wrapping a fresh element in its own document,
    // separate from myDocument.
    super(root);
    com.ibm.xml.dom.DocumentImpl doc = new com.ibm.xml.dom.DocumentImpl ();
    Element ele = new com.ibm.xml.dom.ElementImpl(doc, rootNodeLabel);
    DIDNode node = new DIDNode (ele, this);
    setRoot(node);
    init();
  }
  
  /**
   * Adds an ROI to the tree and adds a vertex stub for each of its sides
   * @param numberOfSides number of vertices to add
   * @param parentNode node to add the ROI under, or null for the last page
   * @param nodeType type of the ROI to add
   * @return the newly added node
   */
  public DIDNode addROI (int numberOfSides, DIDNode parentNode, String nodeType) {
    
    boolean isDefaultNode = false;
    
    // If parent node is empty - assign it to a Page node - this is used
    // when adding a ROI from the toolbar
    if (parentNode == null) {
      // Only the last page in breadth-first order is kept. If the tree has no page, parentNode
      // stays null.
      Enumeration pages =
      this.findNodes(null, DIDNode.PAGE);
      while (pages.hasMoreElements() ) {
        parentNode = (DIDNode) pages.nextElement();
      }
    } 
    
    // set stub to node type
    Document stub  = null;
    // Fixed types use their own stub. Any other type that EntityType accepts uses the Default stub
    // with renaming. A type matching neither leaves stub null.
    if (nodeType.equals(DIDNode.ZONE)) {
      stub = myZoneStub;
      
    } else if (nodeType.equals(DIDNode.LINE)) {
      stub = myLineStub;
      
    } else if (nodeType.equals(DIDNode.WORD)) {
      stub = myWordStub;
      
    } else if (nodeType.equals(DIDNode.CHARACTER)) {
      stub = myCharacterStub;      
    } else if (EntityType.isValid(nodeType)) {
      stub = myDefaultStub;
      isDefaultNode = true;
    }
    
    NodeList domNodes = stub.getChildNodes();
    int numOfNodes = (domNodes != null) ? domNodes.getLength() : 0;

    // Pull stuff out of stub and add it into the tree
    for (int i=0; i<numOfNodes; i++) {
      Node node = domNodes.item(i);
      if (isDefaultNode) {
        // Default-stub elements are renamed so the "Default" prefix becomes nodeType. For example,
        // "DefaultCorners" becomes nodeType + "Corners", which the Corners search below then
        // finds.
        changeName(node, parentNode.getDomNode(), parentNode, "Default", nodeType);
      } else {
        processDomNode(node, parentNode.getDomNode(), parentNode);
      }
    }
    
    //=====================================================
    // Now take the vertex stub and insert a new vertex in
    // the "Corners" node (finds the last child node of the
    // parent node and searches it for a node called <nodeType>Corners
    //=====================================================
    Document vertexStub  = myVertexStub;    
    // insertNode always appends, so the subtree just built from the stub is the parent's last
    // child.
    DIDNode parentCornersNode = (DIDNode)parentNode.getChildAt(parentNode.getChildCount()-1);
    // Breadth-first search under the new node for elements named nodeType + "Corners", e.g.
    // "WordCorners" when nodeType is "Word".
    for (Enumeration cornerNodes = findNodes(parentCornersNode,
    nodeType + "Corners"); cornerNodes.hasMoreElements();) {
      DIDNode parent = (DIDNode) cornerNodes.nextElement();  
      // Add one vertex per side
      for (int j=0;j<numberOfSides;j++) {
        // processDomNode builds new elements in myDocument and leaves the stub unchanged, so the
        // same stub can be copied again on each pass.
        NodeList vertexNodeList = vertexStub.getChildNodes();
        int numOfVertexNodes = (vertexNodeList != null) ? vertexNodeList.getLength() : 0;
        for (int k=0;k<numOfVertexNodes;k++){
          Node node = vertexNodeList.item(k);
          processDomNode(node, parent.getDomNode(), parent);
        }
      }
    }
    // returns to caller so display of nodes in tree can be "centered" to
    // our freshly added node.
    return parentCornersNode;
  }
  
  /**
   * Will parse a document and set the results as the root of this model
   */
  public void buildDIDModel (String xmlFileName)
  {
    boolean parseOK = getDocument(xmlFileName);

    //  Set a root node and process only if parser did not fail
    if (parseOK) {
      
      // Initialize all private data structures
      EntityType.clearAll();
      myROIs.clear();
      
      DIDNode myRootNode ;
      
      // First - build types to make sure we can
      // add a tree node OK
      EntityType.buildTypes(myDocument);
        
      // open document
      myRootNode = new DIDNode(myDocument, this);
      
      // Recursively add all children nodes
      NodeList domNodes = myDocument.getChildNodes();
      int numOfNodes = (domNodes != null) ? domNodes.getLength() : 0;
      System.out.println (">>Begin processNode");
      for (int i=0; i<numOfNodes; i++) {
        processNode(domNodes.item(i), myRootNode);
      }
      System.out.println ("**End processNode");
      
      // make sure we "re-assign" the root node after the document is built
      setRoot(myRootNode);
      
      //*************************************************
      System.out.println (">>Begin Create Rois");

      // Set all graphic entities (ROIs) for this data tree
      for (Enumeration e = findNodesHaving(null,"Corners");
            e.hasMoreElements(); ) {
        DIDNode n = (DIDNode)e.nextElement();
        buildROI (n,n.getNodeName());
      }

      System.out.println ("**End Create Rois");
      //*************************************************
      
      System.out.println (">>Begin build logical links");
      
      buildLogicalLinks(myRootNode);
      
      System.out.println ("**End build logical links");   


    } else {  // Document did NOT parse
      
      // build a fake node to print out error information in the tree
      DefaultMutableTreeNode myRootNode =
      new DefaultMutableTreeNode ("An error occured while parsing the XML.");
      myRootNode.add(new DefaultMutableTreeNode(myParseError));
      
      // Set a new root
      setRoot(myRootNode);
    }
  } 
  
  public void buildLogicalLinks(DIDNode node) {
    // Set all next and previous linkage for each individual entity
    for (Enumeration e2 = findNodesHaving(null,"Next");
          e2.hasMoreElements(); ) {
      DIDNode n2 = (DIDNode)e2.nextElement();
      
      // Use the string of the attribute ID to find the corresponding Roi
      // Steps:
      //   - Get Next Attribute from node and get its string value
      //   - find node in tree that has this ID
      //   - if found - setNextRoi() to the roi found.
      String nextVal = getAttribute(n2, n2.getNodeName()+"Next");
      // The successor is looked up only under n2's parent. A missing Next attribute gives null,
      // which matches no ID, so nextNode is null and the check below stops before nextVal.equals
      // is reached.
      DIDNode nextNode = getNodeByID((DIDNode)n2.getParent(),nextVal);
      // "nil" and "" mean no successor. Links are made only when both nodes already carry ROIs, so
      // this must run after buildROI.
      if (nextNode != null && !nextVal.equals("nil") && !nextVal.equals("") &&
         n2.getRoi() != null && nextNode.getRoi() != null) {
        
        // set the next roi for the current roi
        n2.getRoi().setNextRoi ((DIDBaseRoi)nextNode.getRoi());
        
        // set the prev roi for the next roi
        nextNode.getRoi().setPrevRoi ((DIDBaseRoi)n2.getRoi());
      }
    } 
  }
  
  /**
   * Builds the ROI graphically tied to the node of the tree.  The ROI
   * gets its attribute information from the node to be able to 
   * display and display colors the correct way.  The ROI also becomes
   * attached to the node so it can take advantage of its friendly
   * funcs to get at corner and attribute info
   */
  public void buildROI (DIDNode node, String rootName)
  {
    // Init a Vector for ROI data points
    // When Vector gets all x,y points for the roi - convert them
    // to int[] and use them in constructor
    Vector xPoints = new Vector();
    Vector yPoints = new Vector();
    
    // build arrays of x values
    int numberOfSides = 0;
    // Breadth-first over the node's subtree. Only "Vertex" nodes whose parent is named rootName +
    // "Corners" count, so corners belonging to nested entities with other names are left out.
    for (Enumeration cornerList = node.breadthFirstEnumeration();
          cornerList.hasMoreElements(); ) {
      DIDNode n = (DIDNode) cornerList.nextElement();
      DIDNode n2 = (DIDNode) n.getParent();
    
      // Pull the corners stuff - vertex info actually
      if (n.getNodeName().equals("Vertex") &&
           n2.getNodeName().equals(rootName + "Corners")) {
        for (Enumeration vertexChildList = n.children();
              vertexChildList.hasMoreElements(); ) {
          n2 = (DIDNode) vertexChildList.nextElement();
          if (n2.getNodeName().equals("x")) {
            // The node value must parse as an int, or Integer throws NumberFormatException.
            xPoints.add (new Integer(n2.getNodeValue()));
          }else if (n2.getNodeName().equals("y")) {
            yPoints.add (new Integer(n2.getNodeValue()));
          }
        }
        // Increment number of sides after they have all been set
        numberOfSides++;
      }     
    }

    // build the graphic ROI for this node based on all the corners 
    // set above and passed into constructor
    DIDBaseRoi roi = new DIDPolyRoi(vectorToInt(xPoints),
                                    vectorToInt(yPoints),
                                    numberOfSides);

    // turn on or off coordinates
    Properties p = DIDProperties.getInstance();
    // The key is rootName + "Coordinates". A missing property or any value other than "true" (case
    // ignored) turns coordinates off.
    roi.setCoordDisp (new Boolean(p.getProperty(rootName+"Coordinates")).booleanValue()); 

    // put the node into the roi in case we need to latter
    roi.setAnchorNode(node, getAttribute(node, "Color"));
    
    // setStatus
    roi.setStatus(DIDRoiIFC.NORMAL);

    // set the roi into the node - this is used to retrive the
    // roi from the tree and adjust it.
    node.setRoi(roi);
    // Add the ROI to the Vector containing all the roi in this data tree
    myROIs.add(roi);
  }

  /**
   * Handles the insertion of a sub-Document into the tree, replacing
   * the oldName prefix of element names with newName
   */
  private void changeName (Node node, Node parentNode, DIDNode parentDIDNode,
                           String oldName, String newName) {
    
    DIDNode t;
    Element ele;
    
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      // source node = node
      // parent node = stubRoot 
      
      // create new name
      String strName = node.getNodeName();
      // Only a leading oldName is replaced. startsWith has already checked it, so startIdx equals
      // oldName.length(). For example, with oldName "Default" and newName "Line", "DefaultVertex"
      // becomes "LineVertex". Names without the prefix are copied unchanged.
      if (node.getNodeName().startsWith(oldName)) {
        int startIdx = node.getNodeName().indexOf(oldName) + oldName.length();
        strName = newName + node.getNodeName().substring(startIdx);
      }
      
      // create an elements first so we can get elements down
      // the tree via elements.(add children or attributes)
      t = null;
      ele = null;
      try {
        // Elements are created in the loaded myDocument and never in the stub, so the stub stays
        // reusable.
        ele = myDocument.createElement(strName);
        // append or insert into stubRoot node.
        t = new DIDNode(parentNode.appendChild(ele), this);
        
      } catch (DOMException dome) {

        System.out.println("Exception in changeName() - Processing Element " + dome);
        
      }        

      // insert this node into the tree
      if (t != null) {          
        insertNode(t, parentDIDNode);
      }
      
      //************************************************
      // now we loop all the attributes and do the same sort of stuff
      NamedNodeMap nodeAttrs = node.getAttributes();
      int numOfAttrs = (nodeAttrs != null) ? nodeAttrs.getLength() : 0;
      
      // Create attributes and add them
      for (int j=0; j<numOfAttrs; j++) {
        Attr attr = null;
        Node attrNode = nodeAttrs.item(j);
        DIDNode attrDIDNode = null;
        try {
          // Only the attribute's name is taken from the stub. The value of the stub attribute is
          // not copied.
          attr = myDocument.createAttribute(attrNode.getNodeName());
          ele.setAttributeNode(attr);
          attrDIDNode = new DIDNode (attr, this);
          
        } catch (DOMException dome) {

          System.out.println("Exception in changeName() - Processing Attribute " + dome);

        } 
        
        // insert this node into the tree - if it is a valid non null DIDNode
        if (attrDIDNode != null) {
          insertNode(attrDIDNode, t);  
        }
      }
      
      
      // Now lets add the children of this node
      NodeList domNodes = node.getChildNodes();
      int numOfNodes = (domNodes != null) ? domNodes.getLength() : 0;
      for (int i=0; i<numOfNodes; i++) {
        Node domNode = domNodes.item(i);
        
        // Do not process this node if nothing to add (Example TEXT nodes)
        if (domNode.getNodeType() != Node.TEXT_NODE) {
          changeName(domNode, ele,t, oldName, newName);
        }
      }      
    }
  }
  
  public Enumeration findChildren (DIDNode node, String name) {
    Vector nodeList = new Vector();
    
    // If node is NULL use root node
    if (node == null) {
      node = (DIDNode)getRoot();
    }
    
    // Loop all children of node given and
    // find those that contain name
    for (Enumeration e=node.children(); e.hasMoreElements(); ) {
      DIDNode n =(DIDNode)e.nextElement();
      // Only direct children are checked, and names must match exactly.
      if (n.getNodeName().equals(name)) {
      nodeList.add(n);
      }
    }
    return nodeList.elements();
  }  
  
  public Enumeration findNodes (DIDNode node, String name) {
    Vector nodeList = new Vector();
    
    // If node is NULL use root node
    if (node == null) {
      node = (DIDNode)getRoot();
    }
    
    // Loop all nodes under given node and
    // find those that contain name
    for (Enumeration e=node.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      // Breadth-first, and the start node itself is included.
      DIDNode n =(DIDNode)e.nextElement();
      if (n.getNodeName().equals(name)) {
      nodeList.add(n);
      }
    }
    return nodeList.elements();
  }
  
  public Enumeration findNodesByID (DIDNode node, String id) {
    Vector nodeList = new Vector();
    String idAttr = null;
    
    // If node is NULL use root node
    if (node == null) {
      node = (DIDNode)getRoot();
    }
    
    // Loop all nodes under given node and
    // find those that contain id
    for (Enumeration e=node.breadthFirstEnumeration(); e.hasMoreElements();) {
      DIDNode n =(DIDNode)e.nextElement();
      // The ID attribute is the node name + "ID", e.g. "PageID" on a "Page" node.
      idAttr = getAttribute(n, n.getNodeName()+"ID");
      if (idAttr != null && idAttr.equals(id)) {
        nodeList.add(n);
      }
    }
    return nodeList.elements();
  }
  
  public Enumeration findNodesHaving (DIDNode node, String look4Node) {
    Vector nodeList = new Vector();
    
    // If node is NULL use root node
    if (node == null) {
      node = (DIDNode)getRoot();
    }
    
    // Loop all nodes under given node and
    // find those that contain look4Node value
    for (Enumeration e=node.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DIDNode n =(DIDNode)e.nextElement();
      
      // See if node name ends with root node name - so
      //in this case a "Value" is included in the name
      if (n.getNodeName().endsWith(look4Node)) {
        DIDNode n2 = (DIDNode)n.getParent();
        if (n2 != null) {
          if (n.getNodeName().equals(n2.getNodeName()+look4Node)) {
            nodeList.add(n2);
          }
        }
      }
      
      // See if under Attributes node - so
      //in this case - "Attributes" are included in the name
      DIDNode n3 = (DIDNode)n.getParent();
      if (n3 != null) {
        if (n.getNodeName().equals(n3.getNodeName()+"Attributes")) {
           // findChildren looks only one level below the Attributes node.
           if (findChildren(n, n3.getNodeName() + look4Node).hasMoreElements()) {
              nodeList.add(n3);
           }
        }
      }
    }
    return nodeList.elements();
  }
  
  
  public String getAttribute (DIDNode shellNode, String attrName) 
  {
    // If node is NULL use root node
    if (shellNode == null) {
      shellNode = (DIDNode)getRoot();
    }
    
    // there needs to be a structure added to the the TreeModel that will
    // contain all the attributes of a node.  For this case we'll call
    // that structure Attributes -  so we need to only search 1 level
    // to find the correct node.
    String attrStr = shellNode.getNodeName()+"Attributes";
    DIDNode n2, n3;
    for (Enumeration e2 = shellNode.children(); e2.hasMoreElements(); ) {
      n2 = (DIDNode)e2.nextElement();
      if (n2.getNodeName().equals(attrStr)) {
        
        // No we drill down
        // n2 will be the ObjectClassID to which the user passes in
        n2 = getChild(n2, attrName);
        if (n2 != null) {
          // Found the node with the "attrName" we're looking for now
          // look for the value and store of the string in a DIDNode
          n3 = getChild (n2, "Value");
          if (n3 != null) {
            return n3.getNodeValue();
          }
        }  
      } else if (n2.getNodeName().equals(attrName)) {
          n3 = getChild (n2, "Value");
          if (n3 != null) {
            return n3.getNodeValue();
          }
      }
    }
    return null;
  }
  
  public DIDNode getChild (DIDNode parent, String childName) {
    // If node is NULL use root node
    if (parent == null) {
      parent = (DIDNode)getRoot();
    }
    
    // see if it has a child with nodeName of childName
     for (Enumeration e=parent.children(); e.hasMoreElements(); ) {
       DIDNode n =(DIDNode)e.nextElement();
       // Returns the first child with that exact name, in child order.
       if (n.getNodeName().equals(childName)) {
       return n;
       }
     }
     return null;
  }

  private boolean getDocument (String xmlFileName) { 

    FileInputStream is = null;
    try {

      // Open input stream
      is = new FileInputStream (xmlFileName);
      InputSource in = new InputSource(is);

      // Parse the file
      myParser.setNodeExpansion(0);
      myParser.setContinueAfterFatalError(true);
      myParser.setAllowJavaEncodingName(true);
      myParser.parse(in);

      // Build the DOM
      myDocument = myParser.getDocument();

      // close input stream
      is.close();

      return true;

    } catch (Exception eInput) {
      eInput.printStackTrace (System.err);
      try { if (is != null) is.close(); } catch (Exception eClose) { }
      // Kept so buildDIDModel can show the error text as a child of the error root.
      myParseError = eInput.toString();
      return false;
    }
  }
  
  /**
   * Will get a node that has the id given
   */
  public DIDNode getNodeByID (DIDNode node, String id) {
    Vector nodeList = new Vector();
    String idAttr = null;
    
    // If node is NULL use root node
    if (node == null) {
      node = (DIDNode)getRoot();
    }
    
    // Loop all nodes under given node and
    // find those that have id attr that matches id given
    for (Enumeration e=node.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DIDNode n =(DIDNode)e.nextElement();
      
      // get id attribute at shell node
      // then pull out its value
      idAttr = getAttribute(n, n.getNodeName()+"ID");
      
      if (idAttr != null && idAttr.equals(id)) {
        return n;
      }
    }
    return null;
  }
  
  public Vector getROIs () {
    return myROIs;
  }
  
  /**
   * All stubs are loaded here, so every constructor needs every stub file to be present.
   */
  private void init() {
    
    // Register a tree model listener
    addTreeModelListener(new DIDTreeModelListener());
    
    // Load up all the stubs for adding Roi to this tree
    loadStub(DIDNode.VERTEX);
    loadStub(DIDNode.CHARACTER);
    loadStub(DIDNode.WORD);
    loadStub(DIDNode.LINE);
    loadStub(DIDNode.ZONE);
    loadStub(DIDNode.PAGE);
    loadStub("Default");
    
  }
  
  private void insertNode (DIDNode t, DIDNode parent) {
      // Always appends as the last child and fires the insertion event. addROI depends on this
      // order.
      insertNodeInto(t, parent, parent.getChildCount());
  }
  
  public void loadStub (String stub) {
    
    Document document = null;
    
    try {

      // Open input stream
      File f = new File (stub+".xml");
      FileInputStream fileInStream = new FileInputStream (f);
      InputSource in = new InputSource(fileInStream);
      
      // Parse the file
      myParser.setNodeExpansion(0);
      myParser.setContinueAfterFatalError(true);
      myParser.setAllowJavaEncodingName(true);
      myParser.parse(in);
      
      // Build the DOM
      document = myParser.getDocument();

      // close input stream
      fileInStream.close();
      
      // Stuff the correct stub based on key
      if (stub.equals(DIDNode.PAGE)) {
        myPageStub = document;
      
      } else if (stub.equals(DIDNode.ZONE)) {
        myZoneStub = document;
      
      } else if (stub.equals(DIDNode.LINE)) {
        myLineStub = document;
      
      } else if (stub.equals(DIDNode.WORD)) {
        myWordStub= document;
      
      } else if (stub.equals(DIDNode.CHARACTER)) {
        myCharacterStub = document;
        
      } else if (stub.equals(DIDNode.VERTEX)) {
        myVertexStub = document;
        
      } else if (stub.equals("Default")) {
        myDefaultStub = document;
        
      }

    } catch (Exception eInput) {
      eInput.printStackTrace (System.err);
      System.out.println (
          "Error loading "+stub+" XML stub.  Program cannot continue...");
      System.out.println (
          "There seems to be a problem loading the peice of XML used to define " +
          "how to add ROIs(Zones, Line, etc.).  Please see your system " +
          "administrator for assistance.");
      // Any stub that fails to load ends the whole program.
      System.exit(0);
    }
  }  

  /**
   * Prints out the tree in preorder
   */
  public void printTree(DIDNode node) {
    
      // Loop all nodes under given node and print them
    try {
      // A null node or any error ends printing silently.
      for (Enumeration e=node.preorderEnumeration(); e.hasMoreElements(); ) {
        DIDNode n =(DIDNode)e.nextElement();
          System.out.println(n.toString());
      }
    } catch (Exception eInput) { };
  }
  
  /**
   * Handles the insertion of a sub-Document into the tree
   * Expects a fully populated DIDNode except for the
   * name and init value
   */
  private void processDomNode (Node node, Node parentNode, DIDNode parentDIDNode) {
    DIDNode t;
    Element ele;
    
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      // source node = node
      // parent node = stubRoot 

      
      // create an elements first so we can get elements down
      // the tree via elements.(add children or attributes)
      t = null;
      ele = null;
      try {
        ele = myDocument.createElement(node.getNodeName());
        // append or insert into stubRoot node.
        t = new DIDNode(parentNode.appendChild(ele), this);
        
      } catch (DOMException dome) {

        System.out.println("Exception in processDomNode() - Processing Element " + dome);
        
      }        

      // insert this node into the tree
      if (t != null) {          
        insertNode(t, parentDIDNode);
      }
      
      //************************************************
      // now we loop all the attributes and do the same sort of stuff
      NamedNodeMap nodeAttrs = node.getAttributes();
      int numOfAttrs = (nodeAttrs != null) ? nodeAttrs.getLength() : 0;
      
      // Create attributes and add them
      for (int j=0; j<numOfAttrs; j++) {
        Attr attr = null;
        Node attrNode = nodeAttrs.item(j);
        DIDNode attrDIDNode = null;
        try {
          attr = myDocument.createAttribute(attrNode.getNodeName());
          ele.setAttributeNode(attr);
          attrDIDNode = new DIDNode (attr, this);
          
        } catch (DOMException dome) {

          System.out.println("Exception in processDomNode() - Processing Attribute " + dome);

        } 
        
        // insert this node into the tree - if it is a valid non null DIDNode
        if (attrDIDNode != null) {
          insertNode(attrDIDNode, t);  
        }
      }
      
      
      // Now lets add the children of this node
      NodeList domNodes = node.getChildNodes();
      int numOfNodes = (domNodes != null) ? domNodes.getLength() : 0;
      for (int i=0; i<numOfNodes; i++) {
        Node domNode = domNodes.item(i);
        
        // Do not process this node if nothing to add (Example TEXT nodes)
        if (domNode.getNodeType() != Node.TEXT_NODE) {
          processDomNode(domNode, ele,t);
        }
      }      
    }
  }

  /**
   * Handles part of the recursive process of building the tree
   * Expects a fully populated DIDNode except for the
   * name and init value
   *
   */
  private void processNode(Node node, DIDNode parentNode) {
    
    // ELEMENT nodeNames are things such as "Word" or "WordAttributes"
    // They have children or attributes
    if (node.getNodeType() ==  Node.ELEMENT_NODE) {
      
      // Build a tree node
      DIDNode t;
      // Attribute nodes are inserted before child elements, so they come first among a node's tree
      // children.
      t = new DIDNode (node, this);
      insertNode(t, parentNode);
      
      // Add attributes of this node to correct nodes
      NamedNodeMap attrs = node.getAttributes();
      int numOfAttrs = (attrs != null) ? attrs.getLength() : 0;
      for (int i=0; i<numOfAttrs; i++) {
        Node attr = attrs.item(i);
        DIDNode t2 = new DIDNode (attr, this);
        insertNode(t2, t);
      }
      // Now lets add the children of this node
      NodeList domNodes = node.getChildNodes();
      int numOfNodes = (domNodes != null) ? domNodes.getLength() : 0;
      for (int i=0; i<numOfNodes; i++) {
        Node domNode = domNodes.item(i);
        
        // Do not process this node if nothing to add (Example TEXT nodes)
        if (domNode.getNodeType() != Node.TEXT_NODE) {
          processNode(domNode, t);
        }
      }
    }
  }
  
  public void saveModel (String fileName) {
    try {
      (new DOMWriter(fileName)).print(((DIDNode)getRoot()).getDomNode());
    } catch (Exception eInput) {
      eInput.printStackTrace (System.err);
    }
  }
 
  /**
   * Sets the edited value into the node at the given path
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    DIDNode didNode = (DIDNode)path.getLastPathComponent();
    // newValue must be a String, or the cast throws ClassCastException.
    didNode.setNodeValue ((String)newValue);
  }


  private int[] vectorToInt (Vector v) {
 
    // init a int array for each
    v.trimToSize();
    int[] x = new int[v.size()];
    
    // Copy vector point to arrays
    int i = 0;
    for (Enumeration e=v.elements(); e.hasMoreElements();i++) {
      // Every element must be an Integer. For example, [3, 7] gives {3, 7}.
      x[i] = ((Integer)e.nextElement()).intValue();
    } 
    
    // return the new int array
    return x;
  }

}
