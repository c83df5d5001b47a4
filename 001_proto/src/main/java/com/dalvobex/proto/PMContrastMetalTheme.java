/*
 * Gives the Swing Metal look and feel a black, grey and white palette under the name "Contrast".
 * Metal asks the theme for its colours through these getters, so each call builds a new
 * ColorUIResource.
 */
package com.dalvobex.proto;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme "Contrast": black on white, with grey controls and selection.
 */
public class PMContrastMetalTheme extends DefaultMetalTheme
{
	public String getName()
	{
		return "Contrast";
	}

	/**
	 * The primary and secondary getters return the same three shades, black, 153 grey and 204
	 * grey, so controls and selection highlights use one set of greys.
	 */
	protected ColorUIResource getPrimary1()
	{
		return new ColorUIResource(0, 0, 0);
	}

	protected ColorUIResource getPrimary2()
	{
		return new ColorUIResource(153, 153, 153);
	}

	protected ColorUIResource getPrimary3()
	{
		return new ColorUIResource(204, 204, 204);
	}

	protected ColorUIResource getSecondary1()
	{
		return new ColorUIResource(0, 0, 0);
	}

	protected ColorUIResource getSecondary2()
	{
		return new ColorUIResource(153, 153, 153);
	}

	protected ColorUIResource getSecondary3()
	{
		return new ColorUIResource(204, 204, 204);
	}
}
