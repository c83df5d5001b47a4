package com.dalvobex.proto;

import com.ms.xml.util.Atom;
import com.ms.xml.util.Name;

public final class XmlTool {

  /**
   * Uses single quotes only when the value contains '"' and no '\''. Only the chosen quote
   * character is escaped. For example, a"b becomes 'a"b' and a"b'c becomes "a&quot;b'c". A null
   * value gives "" with no quotes.
   */
  static public String stringToQuotedString(String value) {
    if (value == null)
      return "";
    int quote = '"';
    if (value.indexOf('"') >= 0 && value.indexOf('\'') < 0) {
      quote = '\'';
    }

    String result = String.valueOf((char)quote);
    for (int i = 0, len = value.length(); i < len; i++) {
      char ch = value.charAt(i);
      if (ch == quote) {
        if (quote == '"') {
          result += "&quot;";
        } else {
          result += "&apos;";
        }
        continue;
      }
      result += String.valueOf(ch);
    }
    result += String.valueOf((char)quote);
    return result;
  }



  /**
   * The result is tagName.getName(), whatever nameSpace is.
   */
  static public String toQualifiedName(Name tagName, Atom nameSpace) {

    String name = tagName.getName();

    Atom ns = tagName.getNameSpace();

    if (ns == nameSpace) {
      return tagName.getName();
    } else {
      return name;
    }
  }

  /**
   * Returns tagName unchanged.
   */
  static public String toQualifiedName(String tagName, Atom nameSpace) {

    return tagName;
  }



}
