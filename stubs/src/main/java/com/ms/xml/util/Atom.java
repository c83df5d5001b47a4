// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.util;

/**
 * A name space. The callers only pass it around and compare it; Name.getNameSpace gives none.
 */
public class Atom {
}
