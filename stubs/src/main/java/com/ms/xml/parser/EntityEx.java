// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

import com.ms.xml.util.Name;

/**
 * Reads an entity declaration: name, replacement text (internal), system and public ids
 * (external), notation (unparsed) and whether it is a parameter entity.
 */
public class EntityEx {
	Entity entity;

	public EntityEx(Entity entity) {
		this.entity = entity;
	}

	public Name getName() {
		return entity.name;
	}

	public String getText() {
		return entity.text;
	}

	public String getURL() {
		return entity.url;
	}

	public String getPubid() {
		return entity.pubid;
	}

	public Name getNDATA() {
		return entity.ndata;
	}

	public boolean getParameter() {
		return entity.parameter;
	}
}
