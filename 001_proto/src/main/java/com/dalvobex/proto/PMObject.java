/*
 * Wraps an arbitrary UI object with an upper-cased identifier, a type code, scripted events stored
 * per method number, and optionally an XML element and lazily created field data. Both
 * constructors register the wrapper with the given PMProto: htObject maps the id to the object,
 * and htByObject maps the object to this wrapper, so either can be found from the other. Bounds
 * are captured once from a JComponent; for other objects rect stays null until setRect is called.
 */
package com.dalvobex.proto;

import com.ms.xml.om.Element;

import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JFrame;



public class PMObject {
  int type;
  Object obj;
  /**
	 * @param proto PMProto
   * @param obj Object
   * @param uid String
   * @param type int 
   */
  public PMObject(PMProto proto, Object obj, String uid, int type, String script, int meth, String eventName, String language, String target){
		
    this.obj = obj;

    //process Object data
    if (this.obj instanceof JFrame)
      this.type = 1;
    if (this.obj instanceof JComponent) {
      JComponent jcmp = (JComponent)obj;
      rect = jcmp.getBounds();
    }
    this.type = type;

    pme = new PMEvent(eventName, script, language, target);

    action.put(new Integer(meth), pme);

    //process id
    if (uid != null && !(uid.equals("")))
		{
      id = uid.toUpperCase();
		}
    else
		{
      id = proto.genId().toUpperCase();
		}
	  	 
    proto.htObject.put(id, this.obj);
    proto.htByObject.put(this.obj, this);
  }//end constructor
  
  //events by method
  Hashtable action    = new Hashtable();
  //unique identifier
  String id;
  //last added event
  PMEvent pme = null;
  //display size
  Rectangle rect;
  //XML Element
  Element element = null;
  //Field Data
  PMData pmd = null;

  public PMObject(PMProto proto, Object obj, String uid, int type, Element element){

    this.obj = obj;

    //process Object data
    if (this.obj instanceof JFrame)
      this.type = 1;
    if (this.obj instanceof JComponent) {
      JComponent jcmp = (JComponent)obj;
      rect = jcmp.getBounds();
    }
    this.type = type;
    this.element       = element;


    //process id
    if (uid != null && !(uid.equals("")))
      id = uid.toUpperCase();
    else
      id = proto.genId().toUpperCase();
    
    proto.htObject.put(id, this.obj);
    proto.htByObject.put(this.obj, this);
  }//end constructor
  
  public void setRect(Rectangle r){
    rect = r;
  }
  
  public Object getObject(){
    return obj;
  }

  /**
   * Reads the script stored under method 0, returning an empty string rather than null when no
   * event exists.
   */
  public String getAction(){
    return getAction(0);
  }
  
  public String getAction(int meth){
    PMEvent pme = (PMEvent)action.get(new Integer(meth));
    if(pme == null)
     return "";
     
    return pme.getScript();
  }

  public Element getElement() {
    return element;
  }

  public String getTarget(int meth){
    PMEvent pme = (PMEvent)action.get(new Integer(meth));
    if(pme == null)
     return "";
    return pme.getTarget();
  }
  
  public PMEvent getPMEvent(int meth){
    return (PMEvent)action.get(new Integer(meth));
  }

  public String getEventName(int meth){
    PMEvent pme = (PMEvent)action.get(new Integer(meth));
    if(pme == null)
     return "";
    return pme.getEventName();
  }

  /**
   * A second script for the same method replaces the earlier event, and pme then points at the one
   * just added.
   */
  public void addScript(String script, int meth, String eventName, String  language, String target){
    pme = new PMEvent(eventName, script, language, target);
    action.put(new Integer(meth), pme);

  }
 
 


 public int getType() {
    return type;
  }
 /**
  * Codes 1 to 5 select read, reread, control, write and SQL data. Any other code still creates the
  * PMData but stores nothing in it.
  */
 public void setFieldData(int method, String data) {
   if(pmd == null)
    pmd = new PMData();

    switch(method)  {
      case 1:
        pmd.setRead(data);
        break;
      case 2:
        pmd.setReRead(data);
        break;
      case 3:
        pmd.setControl(data);
        break;
      case 4:
        pmd.setWrite(data);
        break;
      case 5:
        pmd.setSQL(data);
        break;
    }

   

  }
  
  /**
   * Returns null both when no field data was ever set and when the code is outside 1 to 5.
   */
  public String getFieldData(int method) {
  
    if(pmd == null)
      return null;
   

    switch(method)  {
      case 1:
        return pmd.getRead();
        
      case 2:
        return pmd.getReRead();
        
      case 3:
        return pmd.getControl();
       
      case 4:
        return pmd.getWrite();
       
      case 5:
        return pmd.getSQL();
        
    }
     return null;
   }
  public PMData getFieldData(){
      if(pmd == null)
      return null;
      
      return pmd;
  }

  public Rectangle getRect(){
    return rect;
  }
}
