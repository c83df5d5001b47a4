// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.parser;

/**
 * An error met while loading a document, with the line and column where it was found (0 when
 * not known).
 */
public class ParseException extends Exception {
	public final int line;
	public final int column;

	public ParseException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}
}
