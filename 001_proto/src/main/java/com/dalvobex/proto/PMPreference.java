/*
 * Holds two on/off preferences, DTD sync and XML sync, both true until changed through their
 * setters.
 */
package com.dalvobex.proto;

public class PMPreference
{

  private boolean dtdSync = true;
  private boolean xmlSync = true;

  public PMPreference()
  {
  }

  public void setXmlSync( boolean mode )
  {
    xmlSync = mode;
  }

  public boolean getXmlSync()
  {
    return xmlSync;
  }

  public void setDtdSync( boolean mode )
  {
    dtdSync = mode;
  }

  public boolean getDtdSync()
  {
    return dtdSync;
  }
}
