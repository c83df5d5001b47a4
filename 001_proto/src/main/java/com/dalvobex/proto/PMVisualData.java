package com.dalvobex.proto;

/**
 * Directory and file name of the DTD and of the XML document the editor holds; empty when none.
 */
public class PMVisualData
{
	String dtdDir = "";
	String dtdFile = "";
	String xmlDir = "";
	String xmlFile = "";

	public String getDtdDir()
	{
		return dtdDir;
	}

	public void setDtdDir(String dtdDir)
	{
		this.dtdDir = dtdDir;
	}

	public String getDtdFile()
	{
		return dtdFile;
	}

	public void setDtdFile(String dtdFile)
	{
		this.dtdFile = dtdFile;
	}

	public String getXmlDir()
	{
		return xmlDir;
	}

	public void setXmlDir(String xmlDir)
	{
		this.xmlDir = xmlDir;
	}

	public String getXmlFile()
	{
		return xmlFile;
	}

	public void setXmlFile(String xmlFile)
	{
		this.xmlFile = xmlFile;
	}
}
