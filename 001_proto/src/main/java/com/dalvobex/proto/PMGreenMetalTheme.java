/*
 * A Metal theme named "Green" that overrides only the three primary colours, from dark to light;
 * the secondary colours stay those of DefaultMetalTheme.
 */
package com.dalvobex.proto;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme "Green": Metal's blues replaced by greens.
 */
public class PMGreenMetalTheme extends DefaultMetalTheme
{
	public String getName()
	{
		return "Green";
	}

	protected ColorUIResource getPrimary1()
	{
		return new ColorUIResource(51, 102, 51);
	}

	protected ColorUIResource getPrimary2()
	{
		return new ColorUIResource(102, 153, 102);
	}

	protected ColorUIResource getPrimary3()
	{
		return new ColorUIResource(153, 204, 153);
	}
}
