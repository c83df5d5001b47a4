/*
 * Describes one node of a content model: either a group, which has a START or END style, or a
 * single element, and each node carries an occurrence code and a connector code. The same small
 * integers recur across these code families, so a value only has meaning together with the field
 * it sits in. For example, GROUP, START, ONE and OR are all 1. The string converters map codes to
 * and from names such as SEQUENCE or ZERO_OR_MORE, and nodeCopy rebuilds a node through the
 * five-value constructor.
 */
package com.dalvobex.proto;

public class PMNode {
  public static final int NONE     = -1;
  public static final int GROUP    = 1;   
  public static final int ELEMENT  = 2;
  int                     type;
  int                     style;
  int                     connector;
  public static final int START    = 1;
  public static final int END      = 2;

  public static final int ONE          = 1;
  public static final int ZEROORONE    = 2;
  public static final int ZEROORMORE   = 3;
  public static final int ONEORMORE    = 4;

  int              occurs;
  public static final int OR         = 1;
  public static final int SEQ        = 2;
  String element;


  /**
   * Builds a group node. A START group gets connector NONE, while an END group or any other style
   * starts as SEQ until setConnector changes it.
   */
  public PMNode(int occurs, int style, String name) {
    type           = GROUP;
    this.style     = style;
    this.occurs    = occurs;
    this.element   = name;
    if(style == START)
      this.connector = NONE;
    else
      this.connector = SEQ;
  }

  /**
   * Builds an element node, whose style is NONE and whose connector starts as SEQ.
   */
  public PMNode(int occurs, String name) {
    type           = ELEMENT;
    this.style     = NONE;
    this.occurs    = occurs;
    this.connector = SEQ;
    this.element   = name;
  }

  /**
   * This constructor builds a node from all of its values.
   */
  public PMNode(int occurs, int style, String name, int type, int connector) {
     this.type           = type;
     this.style          = style;
     this.occurs         = occurs;
     this.connector      = connector;
     this.element        = name;
  }

  public void setElement(String e) {
    element = e;
  }

  public String getElement()  {
    return element;
  }

  public String toString() {
    String retVal = "Type: ";
    retVal += type + " Style: "+
              style + " Connector: "+
              connector + " Occurence: "+
              occurs + " Element: "+
              element;
    return retVal;
  }

  /**
   * Matching ignores case because the input is upper-cased first, so "or" gives OR. Any unknown
   * name yields NONE, and a null argument throws NullPointerException at toUpperCase.
   */
  public int stringToConnector(String strparam) {
    strparam = strparam.toUpperCase();
    if (strparam.equals("NONE"))
      return NONE;
    if (strparam.equals("SEQUENCE"))
      return SEQ;
    if (strparam.equals("OR"))
      return OR;
    return NONE;
  }
  
  /**
   * This function converts from the content model
   * connector value to string
   */ 

  public String connectorToString(int i) {
    // Inverse of stringToConnector: SEQ gives "SEQUENCE", which maps back to SEQ. Any code not
    // listed falls through to "NONE".
    switch (i) {
    case NONE:     
      return "NONE";
    case SEQ:      
      return "SEQUENCE";
    case OR:      
      return "OR";
     
    }  
    return "NONE";
    
  }

  /**
   * This function converts from the content model
   * connector value to string
   */ 
  public String connectorToString() {
    return (connectorToString(connector));
  }

  public void setStyle(int s) {
    style = s;
  }
  public int getStyle()  {
    return style;
  }

  /**
   * Uses the same case-insensitive lookup as stringToConnector, but an unrecognised name falls
   * back to ONE. For example, "zero_or_one" gives ZEROORONE and "many" gives ONE.
   */
  public int stringToOccurence(String strparam) {
    strparam = strparam.toUpperCase();
    if (strparam.equals("ONE"))
      return ONE;
    if (strparam.equals("ZERO_OR_ONE"))
      return ZEROORONE;
    if (strparam.equals("ONE_OR_MORE"))
      return ONEORMORE;
    if (strparam.equals("ZERO_OR_MORE"))
      return ZEROORMORE;
    return ONE;
  }
  
  
  public void setConnector(int c) {
    connector = c;
  }

  public int getConnector()  {
    return connector;
  }

  /**
   * This function converts from the content model
   * occurrence value to string.
   */
  public String occurenceToString(int i) {
    switch (i) {
    case ONEORMORE:       
	 return "ONE_OR_MORE";
    case ZEROORONE:

        return"ZERO_OR_ONE";
    case ZEROORMORE: 
      return "ZERO_OR_MORE";
    case ONE: 
      return"ONE";
    }  
    return"ONE";
  }

  /**
   * This function converts from the content model
   * occurrence value to string.
   */
  public String occurenceToString() {
    return(occurenceToString(occurs));
  }
  public void setOccurence(int i) {
    occurs = i;
  }

  public int getOccurence() {
    return occurs;
  }
  
  public void setType(int i) {
    type = i;
  }
  public int getType() {
    return type;
  }

  /**
   * Writes the same field as setElement, so getName and getElement return the same value.
   */
  public void setName(String s){
    element = s;
  }

  public String getName(){
    return element;
  }
  

  /**
   * Copies every field into a new node through the five-value constructor; the element name String
   * reference is shared.
   */
  public PMNode nodeCopy() {
     return (new PMNode(occurs,
                        style,
                        element,
                        type,
                        connector));
  }

}
