/*
 * Holds a scripted event's name, script text, script language and target, set once at construction
 * and read through getters.
 */
package com.dalvobex.proto;

public class PMEvent
{
	String eventName;
	String script;
	String language;
	String target;

	public PMEvent(String anEventName, String aScript, String aLanguage, String aTarget) {
		script=aScript;
		eventName=anEventName;
		language=aLanguage;
		target=aTarget;
	}
	public String getTarget()
	{
		return this.target;	
	}
	public String getEventName()
	{
		return this.eventName;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public String getScript()
	{
		return this.script;
	}

}
