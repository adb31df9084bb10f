/*
 * Parses an XML string into a DOM tree and reads text and attributes from its elements, with
 * fallbacks the caller supplies. initialize must run first: it stores the document's root element
 * in mRootElement, which every getRoot* method reads. Until a parse succeeds the root is null, so
 * getRootString and its number variants return their default, while getRootAttrString returns
 * null. The Integer and Float readers fetch the raw string through getAttrString or getString and
 * pass it, together with the default, to StringUtils for conversion. getChild and getChildren
 * start from any element, so callers can walk below the root.
 */
package com.prividor.edu.core.common.xml;

import com.prividor.edu.core.common.util.StringUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class XmlParser {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Class API
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public static XmlParser newInstance() {
        // Each instance holds its own root, so separate documents need separate parser instances.
        return new XmlParser();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Member properties
    // ////////////////////////////////////////////////////////////////////////////////////////////

    private Element mRootElement = null;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Member functions: public functions
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public boolean initialize(String xml) {
        // Blank input is rejected before any parser is built: initialize returns false and leaves
        // any root from an earlier call untouched.
        String formatXml = StringUtils.trimToNull(xml);
        if (formatXml == null) {
            return false;
        }
        // A fresh factory is created on every call, so the DOCTYPE setting below applies only to
        // this parse.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The platform parser may not support this feature
        }
        StringReader reader = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            reader = new StringReader(formatXml);
            // Any failure lands in the catch and clears the root, including malformed XML or a
            // DOCTYPE rejected by the feature above. A failed parse therefore also discards the
            // root from an earlier successful call.
            Document doc = builder.parse(new InputSource(reader));
            mRootElement = doc.getDocumentElement();
        } catch (Exception e) {
            mRootElement = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        // True only when a document element was obtained from this parse.
        return mRootElement != null;
    }

    /**
     * <pre>
     * XML 修复： <br>
     * &nbsp;&nbsp;&nbsp;&nbsp; 删除首尾的双引号 <br>
     * &nbsp;&nbsp;&nbsp;&nbsp; 删除首尾的空字符串 <br>
     * &nbsp;&nbsp;&nbsp;&nbsp; 删除以"<?"开头到"?>"的头信息 <br>
     * &nbsp;&nbsp;&nbsp;&nbsp; 转义字符显示： 把 \" 替换为 " <br>
     * </pre>
     */
    private String repairXml(String xml) {
        // Returns null for blank input; every step below works on the trimmed text.
        String result = StringUtils.trimToNull(xml);
        if (result == null) {
            return null;
        }

        // 删除首尾的双引号 (从左到右第一个和最后一个)
        if (result.startsWith("\"")) {
            // Drops the first and the last characters together, so "\"<a/>\"" becomes "<a/>".
            result = result.substring(1, result.length() - 1);
        }

        // 删除以"<?"开头到"?>"的头信息
        if (StringUtils.startWith(result, "<?")) {
            // Keeps only what follows the first "?>", so "<?xml version=\"1.0\"?><a/>" becomes
            // "<a/>". When there is no "?>", indexOf gives -1 and only the first character is
            // dropped.
            result = result.substring(result.indexOf("?>") + 2);
        }

        // 改变当前xml的转义字符显示：把 \" 替换为 "
        result = result.replace("\\\"", "\"");
        return result;
    }

    public Element getChild(Element element, String name) {
        if (element == null) {
            return null;
        }
        Element result = null;
        // getElementsByTagName matches descendants at any depth, in document order, so the first
        // hit may be a grandchild rather than a direct child. A tag that is not present gives an
        // empty list and a null result.
        NodeList nodes = element.getElementsByTagName(name);
        if (nodes != null && nodes.getLength() > 0) {
            try {
                // If the cast fails, the result stays null instead of an exception reaching the
                // caller.
                result = (Element) nodes.item(0);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public NodeList getChildren(Element element) {
        if (element == null) {
            return null;
        }
        // The list holds every child node, including text and comment nodes, so callers must check
        // a node's type before casting it to Element.
        return element.getChildNodes();
    }

    public String getRootAttrString(String name, String defaultValue) {
        return getAttrString(mRootElement, name, defaultValue);
    }

    public Integer getRootAttrInteger(String name, Integer defaultValue) {
        return getAttrInteger(mRootElement, name, defaultValue);
    }
    
    public Float getRootAttrFloat(String name, Float defaultValue){
    	return getAttrFloat(mRootElement, name, defaultValue);
    }

    public String getAttrString(Element element, String name, String defaultValue) {
        if (element == null) {
            // With no element this returns null, not defaultValue. getAttrInteger and getAttrFloat
            // still end up with their default, because a null string skips conversion.
            return null;
        }
        // hasAttribute is checked first because getAttribute returns an empty string, not null,
        // for an absent attribute. Only a truly missing attribute falls back to defaultValue;
        // name="" yields the empty string.
        String value = element.hasAttribute(name) ? element.getAttribute(name) : null;
        return value == null ? defaultValue : value;
    }

    public Integer getAttrInteger(Element element, String name, Integer defaultValue) {
        Integer result = defaultValue;
        String str = getAttrString(element, name, null);
        if (str != null) {
            // Only an attribute that is present reaches the conversion, which receives the same
            // default to fall back on.
            result = StringUtils.stringToInteger(str, defaultValue);
        }
        return result;
    }
    
    public Float getAttrFloat(Element element, String name, Float defaultValue){
    	Float result = defaultValue;
        String str = getAttrString(element, name, null);
        if (str != null) {
            result = StringUtils.stringToFloat(str, defaultValue);
        }
        return result;
    }

    public String getRootString(String defaultValue) {
        return getString(mRootElement, defaultValue);
    }

    public Integer getRootInteger(Integer defaultValue) {
        return getInteger(mRootElement, defaultValue);
    }
    
    public Float getRootFloat(Float defaultValue){
    	return getFloat(mRootElement, defaultValue);
    }

    public String getString(Element element, String defaultValue) {
        if (element == null) {
            return defaultValue;
        }
        // getTextContent joins the text of all descendants, so for <a>1<b>2</b></a> the value is
        // "12".
        String value = element.getTextContent();
        return value == null ? defaultValue : value;
    }

    public Integer getInteger(Element element, Integer defaultValue) {
        Integer result = defaultValue;
        String str = getString(element, null);
        if (str != null) {
            // The full text content, whitespace included, is converted, with the caller's default
            // passed along.
            result = StringUtils.stringToInteger(str, defaultValue);
        }
        return result;
    }
    
    public Float getFloat(Element element, Float defaultValue){
    	Float result = defaultValue;
        String str = getString(element, null);
        if (str != null) {
            result = StringUtils.stringToFloat(str, defaultValue);
        }
        return result;
    }
}
