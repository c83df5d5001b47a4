/*
 * Command-line entry point: parses options and a file name, then builds a PMProto for that file
 * and runs it through doMain with the chosen flags.
 */
package com.dalvobex.proto;

public class PMMain {
	public PMProto pro;
	void startMe(String filename, boolean verify, String UI,
			boolean debug, boolean big_boss) {
		pro = new PMProto(null, this, filename, true, verify, UI);
		pro.setBigBoss(big_boss);
		pro.setDebugMode(debug);
		pro.doMain();
	}

	public static void main(String[] args) {
		// check the options
		if (args.length == 0) {
			System.out.println("!!!ERROR: Proto must be run with a XML file name argument!!!");
			printUsage();
			System.exit(0);
		}

		// determine arguments...
		boolean verify = true;
		String UI = "Basic";
		boolean debug = false;
		boolean big_boss = false;
		String filename = "";
		// Options may come in any order; every argument that is not an option becomes the file
		// name, so the last one wins, e.g. "a.xml -d b.xml" runs b.xml.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-s") || args[i].equals("-S")) {
				verify = false;
			} else if (args[i].equalsIgnoreCase("-UI")) {
				// -UI and -PWD consume the next argument as their value.
				UI = args[++i];
				UI = UI.toUpperCase();
			} else if (args[i].equalsIgnoreCase("-D")) {
				debug = true;
			} else if (args[i].equalsIgnoreCase("-PWD")) {
				String pwd = args[++i];
				// The value is compared upper-cased against a fixed string; only an exact match
				// sets big_boss.
				if (pwd.toUpperCase().equals("PASSWORD_PLACEHOLDER")) big_boss = true;
			} else filename = args[i];
		}

		String version = System.getProperty("java.version");
		// Compared as strings; the check only warns and start-up continues.
		if (version.compareTo("1.1") < 0) {
			System.out.println("!!!Attention: Proto must be run with a 1.1 or higher version VM!!!");
		}

		PMMain main = new PMMain();
		main.startMe(filename, verify, UI, debug, big_boss);
	}

	public static void printUsage() {
		System.out.println("Usage: java com.dalvobex.proto.PMMain filename [-d] [-ui 'Basic|Metal|Windows|Motif'] ");
		System.out.println("Version: 1.0.");
		System.out.println();
		System.out.println("-d:  print debug information");
		System.out.println("-ui: User interface. Basic, Metal, Windows or Motif");
		System.out.println("     Basic is used if none supplied");
		System.out.println("This program execute the given XML file");
	}
}
