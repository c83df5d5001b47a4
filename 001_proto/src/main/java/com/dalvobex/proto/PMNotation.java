/*
 * Holds the name, URL and public identifier of a DTD notation and renders them as a <!NOTATION
 * ...> declaration. The type code decides between the PUBLIC and SYSTEM forms, and setPubid keeps
 * that code in step with the identifier.
 */
package com.dalvobex.proto;

public class PMNotation {
  static final int PUBLIC = -100;
  static final int SYSTEM = -13;
  String name;
  String url;
  String pubid;
  int    type;
  
  /**
   * This constructor builds a notation from a name.
   */
  public PMNotation(String name) {
    this.name = name;
  }

  /**
   * This constructor builds a notation from all of its values.
   */
  public PMNotation(String name, String url, String pubid, int type) {
    this.name      = name;
    this.url       = url;
    this.pubid     = pubid;
    this.type      = type;
  }

  public String notationToString() {
    String strRet;

    strRet = "<!NOTATION ";
    strRet += XmlTool.toQualifiedName(name, null);
    strRet += " ";

    // Only the PUBLIC code takes this branch. A notation built from a name alone has type 0, so it
    // is written in SYSTEM form with just the quoted URL.
    if (type == PUBLIC) {
      strRet += "PUBLIC ";
      strRet += XmlTool.stringToQuotedString(pubid);
      strRet += " ";
      strRet += XmlTool.stringToQuotedString(url);
    }
    else {
      strRet += "SYSTEM ";
      strRet += XmlTool.stringToQuotedString(url);
    }
    strRet += ">";

    return strRet;
  }


  public PMNotation notationCopy() {
    return (new PMNotation(name, url, pubid, type));
  }


  /* Accessor Functions */
  public void setURL(String s) {
    url = s;
  }

  public String getName()   {
    return name;
  }
  
  public void setName(String n){
    name = n;
  }


   public String getPubid()  {
      return pubid ;
   }
          
   public void setPubid(String pubid) {
     this.pubid = pubid;
     // A null or empty identifier switches the notation to SYSTEM; anything else switches it to
     // PUBLIC.
     if(pubid == null || pubid.equals("") )
      type = SYSTEM;
     else
      type = PUBLIC;
      
   }

   public String getUrl() {
      return url;
   }
   
   public void setUrl(String url) {
     this.url = url;
   }
   
}
