package com.dalvobex.proto;

import com.ms.xml.util.Name;

/**
	A class to store an XML entity as described in the DTD.
 */
public class PMEntity 
{
	// Attributes............................................................................
	
	/**
	 * Entity name.
	 */
	String name;

	/**
	 * Entity system URL.
	 */
	String url;


	/**
	 * Public identifier; when set together with url, the output uses PUBLIC instead of SYSTEM.
	 */
	String pubid;
	/**
	 * The replacement text of an internal entity.
	 */
	String text;

	/**
	 * Carried through copies only; entityToString does not write it.
	 */
	char cdata;

	/**
	 * If this entity is external and unparsed, this will refer
	 * to the name of the NOTATION.
	 */
	Name ndata;

	/**
	 * If true, the entity is a parameter entity.
	 */
	boolean par;
	/**
		If true, the entity is external (defined by a URL).
	 */
	boolean sys;
	// Constructors..........................................................................

	/**
	 * Creates an entity with the given name.
	 * @param aName The name of this new instance of PMEntity. Should not be null.
	 * @see #setName
	 */
	public PMEntity(String aName)
	{
		this.name=aName;
	}

	/**
		* Creates an entity with all its properties.
		* @param aName The name of this new instance of PMEntity. Should not be null.
	  * @see #setName
	*/
	public PMEntity(String aName, String aUrl, String aPubid, String aText, char cData, Name nData, boolean isPar, boolean isSys	)
	{
		this.name=aName;
		this.url=aUrl;
		this.pubid=aPubid;
		this.text=aText;
		this.cdata=cData;
		this.ndata=nData;
		this.par=isPar;
		this.sys=isSys;
	}
	
	/**
	 	@return a dtd representation of this entity.
	 */
	public String entityToString() {
	    // url takes priority over text: when both are set, only the external form is written, and
	    // NDATA is written only for external entities. With neither set, the declaration has no
	    // value.
	    String buf = "<!ENTITY ";
			if (par) {
				buf+="% ";
			}
	    buf+=XmlTool.toQualifiedName(this.name, null);
	    buf+=" ";
	    if (this.url != null)
	    {
				if (pubid == null) {
					buf+="SYSTEM ";
				}
				else {
					buf+="PUBLIC ";
					buf+=XmlTool.stringToQuotedString(pubid);
					buf+=" ";
				}

	      buf+=XmlTool.stringToQuotedString(this.url);
	      if(this.ndata!=null)
	      {
	          buf+=" NDATA ";
	          buf+=XmlTool.toQualifiedName(this.ndata, null);
	      }
	    }
	    else
	    {
	        if (this.text != null) {
                            buf+=XmlTool.stringToQuotedString(this.text);
			}
			
	    }
	    buf+=">";
	    return buf;
	}




	/**
	 * Sets the notation name of this entity.
	 * @param aNDATA The name of the NOTATION for external unparsed data.
	 */
	public void setNDATA(Name aNDATA)
	{
		this.ndata=aNDATA;
	}
	
	public Name getNDATA()
	{
		return this.ndata;
	}


	/**
	 * Returns a copy of this Entity.
	 * @return The new copy of this Entity that can be manipulated.
	 */
	public PMEntity entityCopy()
	{
		// The copy shares the same ndata Name object as the original.
		return new PMEntity(name, url, pubid, this.text, this.cdata, this.ndata, this.par, this.sys);
	}
	
	/**
	 * Sets the url of this entity.
	 * @param aURL URL of the file to open.
	 */
	public void setURL(String aURL)
	{
    // A non-null URL marks the entity external; null leaves sys unchanged.
    this.url=aURL;
    if(this.url!=null)
	      this.sys=true;
	}
	
	public String getURL()
	{
		return this.url;
	}


	/**
	 * Return the name of this entity.
	 */
	public String getName()
	{
		return this.name;
	}


	/**
	 * Sets the name of this entity. 
	 */
	public void setName(String aName)
	{
		this.name=aName;
	}
	
	public boolean getParameter()
	{
		return this.par;
	}
	
	public void setParameter(boolean aPar)
	{
		this.par=aPar;	
	}

	
	public String getPubid()
	{
		return this.pubid;
	}

	public void setPubid(String aPubid)
	{
		this.pubid=aPubid;
	}

	
	/**
	 * null clears the notation; otherwise the string is turned into a Name through Name.create.
	 */
	public void setNDATAString(String aName)
	{
		if (aName == null)
			this.ndata=null;
		else
			this.ndata=Name.create(aName);
	}

	public String getNDATAString()
	{
		if (this.ndata == null)
		{
			return null;
		}
		else
		{
			return this.ndata.toString();
		}
	}
	

	/** 
	 *
	 * Sets the text of this entity
	 *
	 * @param aText The replacement text of this entity
	 *
	 */
	public void setText(String aText)
	{
		// Non-null text marks the entity internal; null leaves sys unchanged. url is kept, so
		// entityToString still writes the external form if url is set.
		this.text=aText;
		if (this.text != null)	
		{
			this.sys=false;
		}
	}
	
	/**
	 * Get the data of this entity as a String.
	 */
	public String getText()
	{
		return this.text;
	}
	
}
