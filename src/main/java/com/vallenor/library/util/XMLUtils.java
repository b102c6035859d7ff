package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers to read text out of the configuration and feed XML.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * The text trimmed, with entities that were escaped twice in the feed (for example
     * {@code &amp;amp;}) decoded. Null gives an empty string.
     */
    public static String getFromXML(String str) {
        if (str == null) return "";
        return unescape(str.trim());
    }

    /**
     * Like {@link #getFromXML(String)} but keeps the line breaks of the text (line endings made
     * "\n", trailing blanks of each line removed).
     */
    public static String getPreformattedFromXML(String str) {
        if (str == null) return "";
        String[] lines = str.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) sb.append('\n');
            sb.append(lines[i].replaceAll("\\s+$", ""));
        }
        return unescape(sb.toString().trim());
    }

    /**
     * Text of the first direct child element with that tag name, or null.
     */
    public static String getFirstChildrenValue(Element parent, String tagName) {
        if (parent == null) return null;
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(((Element) node).getTagName())) {
                return node.getTextContent();
            }
        }
        return null;
    }

    private static String unescape(String str) {
        if (str.indexOf('&') < 0) return str;
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            int end = c == '&' ? str.indexOf(';', i) : -1;
            if (end > i && end - i <= 10) {
                String entity = str.substring(i + 1, end);
                String decoded = decodeEntity(entity);
                if (decoded != null) {
                    sb.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return "\u00a0";
        }
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X"))
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            if (entity.startsWith("#"))
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
