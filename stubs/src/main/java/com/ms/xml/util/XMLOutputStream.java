// Stand-in for the com.ms.xml parser library, written from this project's callers.
package com.ms.xml.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The stream a Document saves into: writes text in the document's encoding; characters that
 * encoding cannot hold are written as character references by writeEscaped.
 */
public class XMLOutputStream extends FilterOutputStream {
	/** Output style: one element a line, indented by depth. */
	public static final int PRETTY = 1;

	public final int style;
	Charset charset;
	CharsetEncoder encoder;

	/** encoding null means UTF-8. */
	public XMLOutputStream(OutputStream out, String encoding, int style) {
		super(out);
		this.style = style;
		charset = Charset.forName(encoding == null ? "UTF-8" : encoding);
		encoder = charset.newEncoder();
	}

	public void writeChars(String s) throws IOException {
		out.write(s.getBytes(charset));
	}

	/** Writes s with &lt; &amp; &gt; escaped, and in an attribute value also '"' and line ends. */
	public void writeEscaped(String s, boolean attribute) throws IOException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '>')
				sb.append("&gt;");
			else if (attribute && (c == '"' || c == '\n' || c == '\r' || c == '\t'))
				sb.append("&#" + (int)c + ";");
			else if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
				String pair = s.substring(i, i + 2);
				if (encoder.canEncode(pair))
					sb.append(pair);
				else
					sb.append("&#" + pair.codePointAt(0) + ";");
				i++;
			}
			else if (!encoder.canEncode(c))
				sb.append("&#" + (int)c + ";");
			else
				sb.append(c);
		}
		writeChars(sb.toString());
	}
}
