/*
 * Writes a DOM node and everything below it to the named file as indented XML with a UTF-8
 * declaration. print walks the tree recursively, adding two spaces of indent per element level.
 * Text and attribute values go through escape, which turns markup characters into entities,
 * control characters into numeric references and characters above 126 into backslash-u escapes.
 * Whitespace-only text is dropped.
 */
package did.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM tree to a file as indented XML. Characters beyond ASCII are written as the \\uXXXX
 * escapes DIDNode.decodeString reads back, so the file itself is plain ASCII.
 */
public class DOMWriter {
    private String myFileName;

    public DOMWriter(String fileName) {
        myFileName = fileName;
    }

    /**
     * Writes node (a document or an element) and everything below it.
     */
    public void print(Node node) throws IOException {
        // The stream is opened fresh on every call, so each print overwrites the file.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(myFileName), "UTF-8"));
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        print(out, node, "");
        out.close();
        // PrintWriter swallows I/O errors, so the error flag is checked after close and turned
        // into an exception.
        if (out.checkError()) throw new IOException("Could not write " + myFileName);
    }

    private void print(PrintWriter out, Node node, String indent) {
        // Node types not listed here, such as entity references, produce no output.
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            printChildren(out, node, indent);
            break;
        case Node.DOCUMENT_TYPE_NODE:
            DocumentType dt = (DocumentType)node;
            out.print("<!DOCTYPE " + dt.getName());
            // A public id takes the PUBLIC keyword, and SYSTEM is written only when there is no
            // public id; the system id literal follows in both cases.
            if (dt.getPublicId() != null) out.print(" PUBLIC \"" + dt.getPublicId() + "\"");
            else if (dt.getSystemId() != null) out.print(" SYSTEM");
            if (dt.getSystemId() != null) out.print(" \"" + dt.getSystemId() + "\"");
            out.println(">");
            break;
        case Node.COMMENT_NODE:
            out.println(indent + "<!--" + node.getNodeValue() + "-->");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            out.println(indent + "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
            break;
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
            // whitespace between elements is replaced by the indentation
            if (node.getNodeValue().trim().length() > 0)
                out.println(indent + escape(node.getNodeValue().trim()));
            break;
        case Node.ELEMENT_NODE:
            out.print(indent + "<" + node.getNodeName());
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node a = attrs.item(i);
                out.print(" " + a.getNodeName() + "=\"" + escape(a.getNodeValue()) + "\"");
            }
            // Any child at all, even skipped whitespace, gives an open and close tag pair; an
            // element with no children becomes a self-closing tag.
            if (node.hasChildNodes()) {
                out.println(">");
                printChildren(out, node, indent + "  ");
                out.println(indent + "</" + node.getNodeName() + ">");
            } else {
                out.println("/>");
            }
            break;
        }
    }

    private void printChildren(PrintWriter out, Node node, String indent) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            print(out, children.item(i), indent);
        }
    }

    private static String escape(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') b.append("&amp;");
            else if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '"') b.append("&quot;");
            else if (c < ' ') b.append("&#" + (int)c + ";");
            else if (c > 126) b.append("\\u" + Integer.toHexString(0x10000 | c).substring(1));
            else b.append(c);
        }
        return b.toString();
    }
}
