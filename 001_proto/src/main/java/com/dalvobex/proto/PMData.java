package com.dalvobex.proto;

/**
 * Field data of a form component, set by PMObject.setFieldData: how the field is read, read
 * again, checked and written, and its SQL.
 */
public class PMData
{
	String read;
	String reRead;
	String control;
	String write;
	String sql;

	public String getRead()
	{
		return read;
	}

	public void setRead(String read)
	{
		this.read = read;
	}

	public String getReRead()
	{
		return reRead;
	}

	public void setReRead(String reRead)
	{
		this.reRead = reRead;
	}

	public String getControl()
	{
		return control;
	}

	public void setControl(String control)
	{
		this.control = control;
	}

	public String getWrite()
	{
		return write;
	}

	public void setWrite(String write)
	{
		this.write = write;
	}

	public String getSQL()
	{
		return sql;
	}

	public void setSQL(String sql)
	{
		this.sql = sql;
	}
}
