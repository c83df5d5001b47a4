package com.dalvobex.proto;

/**
 * An item of a combo box: the text shown and the value it stands for.
 */
public class PMListData
{
	String text;
	String value;

	public PMListData(String text, String value)
	{
		this.text = text;
		this.value = value;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * The combo box shows the text.
	 */
	public String toString()
	{
		return text;
	}
}
