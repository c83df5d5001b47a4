package did.gui;

import java.io.FileInputStream;
import java.util.Properties;

public class DIDProperties extends Properties
{
	//Static Variable
	private static DIDProperties instance = null;

	/*
	Method: DIDProperties
	#Arg: None
	#Ret: None
	#Desc:
	This is the only constructor within this class.  All other
	constructions within this file are in response to a getInstance.
	If the class is being constructed it will set up the properties
	and store them to the handler
	*/
	private DIDProperties()
	{
		FileInputStream f = null;
		try
		{
			// This is a relative name, resolved against the process working directory.
			f = new FileInputStream(
				"trueviz.properties");
			this.load(f);
			f.close();
		}
		catch(Exception e)
		{
			// On failure the instance holds no properties and is still cached, so the file is not
			// read again.
			System.out.println("Could not load properties file.  Error: " + e);
			try { if (f != null) f.close(); } catch (Exception e2) { }
		}
	}

	/*
	Method: getInstance
	#Arg: None
	#Ret: DIDProperties
	#Desc:
	This method serves multiple purposes.  One purpose is to allow only one
	copy via the singleton design pattern.  The other purpose is to support 
	lazy instantiation.  The first time getInstance is called, it will set up 
	the class.
	*/
	public static DIDProperties getInstance()
	{
		// The instance is created on the first call, without locking; later calls return the same
		// instance.
		if(instance == null)
		{
			instance = new DIDProperties();
		}
		return instance;
	}
}
