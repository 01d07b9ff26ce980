package steel.xml;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import steel.util.ArrayUtil;
import steel.util.MapUtil;

/**
 * Utility to build a well-formed XML document.
 */
public class XMLBuilder
{

	// =========================================================================
	// Constants
	// =========================================================================

	private static final String XML_VERSION = "1.0";

	// =========================================================================
	// Fields
	// =========================================================================

	private StringBuilder xml = new StringBuilder();

	/**
	 * Default is escaping on. It applies to plain values and attribute values, not to CDATA or
	 * nested builders.
	 */
	private boolean isEscapeXML = true;

	/**
	 * Default is to render null as an empty string.
	 */
	private boolean isEmptyIfNull = true;

	// =========================================================================
	// Constructor
	// =========================================================================

	/**
	 * Constructs an xml builder with default escaping mode {@link #isEscapeXML}
	 * as true.
	 */
	public XMLBuilder()
	{
	}

	/**
	 * Constructs an xml builder with a specified escaping mode. If escaping
	 * mode is true, xml entities will be escaped for {@code <, >, ", ', &}.
	 * 
	 * @param isEscapeXML
	 *        If true, xml entities will be escaped.
	 */
	public XMLBuilder(boolean isEscapeXML)
	{
		this.isEscapeXML = isEscapeXML;
	}

	/**
	 * Constructs an xml builder with a specified escaping mode {@link #isEscapeXML}.
	 * If escaping mode is true, xml entities will be escaped for
	 * {@code <, >, ", ', &}.
	 * 
	 * @param isEscapeXML
	 *        If true, xml entities will be escaped.
	 * @param isEmptyIfNull
	 *        If true, a null value is converted to an empty string. If false,
	 *        a null value is converted to the string "null".
	 */
	public XMLBuilder(boolean isEscapeXML, boolean isEmptyIfNull)
	{
		this.isEscapeXML = isEscapeXML;
		this.isEmptyIfNull = isEmptyIfNull;
	}

	/**
	 * Constructs an xml builder with a specified object appended. Object types
	 * of {@code Map, XMLBuilder} are treated specially. All others are
	 * appended as Strings. {@see #isEscapeXML}.
	 * 
	 * @param obj
	 *        Object to append. Maps are appended with keys as xml nodes and
	 *        values as xml node values.
	 */
	public XMLBuilder(Object obj)
	{
		// The default modes are in force here, so obj is escaped and null renders as "".
		append(obj);
	}

	/**
	 * Constructs an xml builder with a specified string as a node with the
	 * specified name. Value is appended as {@code String}. {@see #isEscapeXML}.
	 * 
	 * @param name
	 *        Name of xml node.
	 * @param value
	 *        Value of xml node.
	 * @see #appendNode(String, Object)
	 */
	public XMLBuilder(String name, Object value)
	{
		appendNode(name, value);
	}

	/**
	 * Constructs an xml builder with a specified string as a node with the
	 * specified attributes and value.
	 * 
	 * @param name
	 *        Name of xml node.
	 * @param attributes
	 *        String array of attributes for xml node.
	 * @param value
	 *        Object to be value of xml node. {@see #isEscapeXML}.
	 * @see #appendNode(String, String[][], Object)
	 */
	public XMLBuilder(String name, String[][] attributes, Object value)
	{
		appendNode(name, attributes, value);
	}

	/**
	 * Constructs an xml builder with a specified string as a node with the
	 * specified attributes and value.
	 * 
	 * @param name
	 *        Name of xml node.
	 * @param attributes
	 *        Map of attributes for xml node.
	 * @param value
	 *        Object to be value of xml node. {@see #isEscapeXML}.
	 * @see #appendNode(String, Map, Object)
	 */
	public XMLBuilder(String name, Map<String, String> attributes, Object value)
	{
		appendNode(name, attributes, value);
	}

	// =========================================================================
	// XMLBuilder Methods
	// =========================================================================

	/**
	 * Appends object as xml by type.
	 * <dl>
	 * <dt>XMLBuilder</dt>
	 * <dd>Appends xml.</dd>
	 * <dt>Map</dt>
	 * <dd>Appends keys as xml nodes and values as node values.</dd>
	 * <dt>Others</dt>
	 * <dd>Converted to String and appended.</dd>
	 * </dl>
	 * 
	 * @param obj
	 *        Object to be appended.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder append(Object obj)
	{
		// XMLBuilder and Map are checked before the generic branch. A Map would otherwise be
		// written through toString, and a builder's markup would be escaped.
		if (obj instanceof XMLBuilder)
		{
			append((XMLBuilder) obj);
		}
		else if (obj instanceof Map)
		{
			append((Map<?, ?>) obj);
		}
		else
		{
			// Plain values are converted, then escaped only when isEscapeXML is set. With
			// isEmptyIfNull set, null becomes "", otherwise "null".
			xml.append(escapeXML(convertToString(obj)));
		}
		return this;
	}

	/**
	 * Appends a map as xml to this XMLBuilder. For each entry in the map:
	 * <ul>
	 * <li>key is converted to string and used for xml node name</li>
	 * <li>value is used as xml node value {@see appendNode(String, Object)}</li>
	 * </ul>
	 * <br/>
	 * 
	 * @param map
	 *        Map to be appended
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder append(Map<?, ?> map)
	{
		// A null or empty map appends nothing. Each entry becomes <key>value</key> in the map's
		// iteration order, and a value that is itself a Map nests further.
		if (MapUtil.isNotEmpty(map))
		{
			for (Map.Entry<?, ?> entry : map.entrySet())
			{
				// A null key converts to "", and appendNode then skips that entry entirely.
				appendNode(ObjectUtils.toString(entry.getKey()), entry.getValue());
			}
		}
		return this;
	}

	/**
	 * Appends an XMLBuilder as xml.
	 * 
	 * @param xmlBuilder
	 *        XMLBuilder to be appended.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder append(XMLBuilder xmlBuilder)
	{
		if (xmlBuilder != null)
		{
			// The other builder's text is copied as it stands, without escaping; its own modes
			// have already been applied.
			xml.append(xmlBuilder.xml);
		}
		return this;
	}

	/**
	 * Appends object wrapped as CDATA. CDATA is not escaped.
	 * 
	 * @param obj
	 *        Object to be appended.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendCDATA(Object obj)
	{
		// CDATA content is never escaped, whatever isEscapeXML says; a "]]>" in the content is split
		// across two sections so it cannot end the section early.
		xml.append("<![CDATA[").append(convertToString(obj).replace("]]>", "]]]]><![CDATA[>")).append("]]>");
		return this;
	}

	/**
	 * Appends a node with String value of a specified object.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNode(String nodeName, Object nodeValue)
	{
		return appendNode(nodeName, Collections.EMPTY_MAP, nodeValue);
	}

	/**
	 * Appends a node with String value of a specified object and attributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Attributes to be given to the node in the form
	 *        {{name, value},{name, value}...}.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNode(String nodeName, String[][] attributes, Object nodeValue)
	{
		return appendNode(nodeName, ArrayUtil.asMap(attributes), nodeValue);
	}

	/**
	 * Appends a node with String value of a specified object and attributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Map of attributes to be given to the node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNode(String nodeName, Map<String, String> attributes, Object nodeValue)
	{
		// An empty or null node name drops the whole node, value included, with no error.
		if (StringUtils.isNotEmpty(nodeName))
		{
			// The value goes through append, so a Map value nests child nodes and an XMLBuilder
			// value is inserted without escaping.
			appendNodeStartTag(nodeName, attributes).append(nodeValue)
					.appendNodeEndTag(nodeName);
		}
		return this;
	}

	/**
	 * Appends a node only if nodeValue is not empty. Ignores nodeValue that is
	 * null, an empty string, empty Map, empty XMLBuilder.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeValue
	 *        Object to be appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyNode(String nodeName, Object nodeValue)
	{
		return appendNotEmptyNode(nodeName, Collections.EMPTY_MAP, nodeValue);
	}

	/**
	 * Appends a node only if nodeValue is not empty. Ignores nodeValue that is
	 * null, an empty string, empty Map, empty XMLBuilder.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Attributes to be given to the node in the form
	 *        {{name, value},{name, value}...}.
	 * @param nodeValue
	 *        Object to be appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyNode(String nodeName, String[][] attributes, Object nodeValue)
	{
		return appendNotEmptyNode(nodeName, ArrayUtil.asMap(attributes), nodeValue);
	}

	/**
	 * Appends a node only if nodeValue is not empty. Ignores nodeValue that is
	 * null, an empty string, empty Map, empty XMLBuilder.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Map of attributes to be given to the node.
	 * @param nodeValue
	 *        Object to be appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyNode(String nodeName, Map<String, String> attributes,
			Object nodeValue)
	{
		if (nodeValue != null)
		{
			// The value is rendered into a scratch builder with the same modes, so emptiness is
			// judged on the final text. An empty string, an empty Map or an empty XMLBuilder all
			// render to nothing and are skipped.
			XMLBuilder value = new XMLBuilder(isEscapeXML, isEmptyIfNull).append(nodeValue);
			if (value.isEmpty() == false)
			{
				// The rendered builder is passed as the value, and append copies it without
				// escaping it a second time.
				appendNode(nodeName, attributes, value);
			}
		}
		return this;
	}

	/**
	 * Appends a node with String value wrapped as CDATA of a specified object.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendCDATANode(String nodeName, Object nodeValue)
	{
		return appendCDATANode(nodeName, Collections.emptyMap(), nodeValue);
	}

	/**
	 * Appends a node with String value wrapped as CDATA of a specified object
	 * and attributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Attributes to be given to the node in the form
	 *        {{name, value},{name, value}...}.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendCDATANode(String nodeName, Object[][] attributes, Object nodeValue)
	{
		return appendCDATANode(nodeName, ArrayUtil.asMap(attributes), nodeValue);
	}

	/**
	 * Appends a node with String value wrapped as CDATA of a specified object
	 * and attributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Map of attributes to be given to the node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as node content.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendCDATANode(String nodeName, Map<?, ?> attributes, Object nodeValue)
	{
		if (StringUtils.isNotEmpty(nodeName))
		{
			appendNodeStartTag(nodeName, attributes).appendCDATA(nodeValue).appendNodeEndTag(
					nodeName);
		}
		return this;
	}

	/**
	 * Appends a node only if string value of nodeValue is not null or empty.
	 * CDATA is not escaped.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as CDATA.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyCDATANode(String nodeName, Object nodeValue)
	{
		return appendNotEmptyCDATANode(nodeName, Collections.emptyMap(), nodeValue);
	}

	/**
	 * Appends a node only if string value of nodeValue is not null or empty.
	 * CDATA is not escaped.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Attributes to be given to the node in the form
	 *        {{name, value},{name, value}...}.
	 * @param nodeValue
	 *        Object to be converted to string and appended as CDATA.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyCDATANode(String nodeName, Object[][] attributes,
			Object nodeValue)
	{
		return appendNotEmptyCDATANode(nodeName, ArrayUtil.asMap(attributes), nodeValue);
	}

	/**
	 * Appends a node only if string value of nodeValue is not null or empty.
	 * CDATA is not escaped.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param attributes
	 *        Map of attributes to be given to the node.
	 * @param nodeValue
	 *        Object to be converted to string and appended as CDATA.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNotEmptyCDATANode(String nodeName, Map<?, ?> attributes,
			Object nodeValue)
	{
		// The emptiness test runs after conversion. With isEmptyIfNull false this is never reached
		// for null, because null is already filtered out.
		if (nodeValue != null)
		{
			String value = convertToString(nodeValue);
			if (StringUtils.isNotEmpty(value))
			{
				// The converted string is passed on, so it is converted a second time; for a
				// String that yields the same text.
				appendCDATANode(nodeName, attributes, value);
			}
		}
		return this;
	}

	/**
	 * Appends a node start tag without a specified object, does not append a
	 * node end tag. Node is appended in the form {@code <nodeName>}.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNodeStartTag(String nodeName)
	{
		return appendNodeStartTag(nodeName, Collections.emptyMap());
	}

	/**
	 * Appends a node start tag with attributes only but without a specified
	 * object, does not append a node end tag. Node is appended in the form
	 * {@code <nodeName attribute1="value1" ...>} for each entry in
	 * nodeAttributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeAttributes
	 *        Attributes to be given to the node in the form
	 *        {{name, value},{name, value}...}.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNodeStartTag(String nodeName, Object[][] nodeAttributes)
	{
		return appendNodeStartTag(nodeName, ArrayUtil.asMap(nodeAttributes));
	}

	/**
	 * Appends a node start tag with attributes only but without a specified
	 * object, does not append a node end tag. Node is appended in the form
	 * {@code <nodeName attribute1="value1" ...>} for each entry in
	 * nodeAttributes.
	 * 
	 * @param nodeName
	 *        Name to be given to node.
	 * @param nodeAttributes
	 *        Map of attributes to be given to node.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNodeStartTag(String nodeName, Map<?, ?> nodeAttributes)
	{
		// With an empty name nothing is written, attributes included, which keeps the start and
		// end tag calls symmetric.
		if (StringUtils.isNotEmpty(nodeName))
		{
			xml.append("<").append(nodeName);
			// Attributes follow the map's iteration order; null or empty attribute maps add
			// nothing.
			if (MapUtil.isNotEmpty(nodeAttributes))
			{
				for (Map.Entry<?, ?> attr : nodeAttributes.entrySet())
				{
					// A null attribute key converts to "", and appendNodeAttribute then skips it.
					appendNodeAttribute(ObjectUtils.toString(attr.getKey()), attr.getValue());
				}
			}
			xml.append(">");
		}
		return this;
	}

	/**
	 * Appends a node end tag only without a specified object, does not append a
	 * node start tag. Node is appended in the form {@code </nodeName>}.
	 * 
	 * @param nodeName
	 *        Name of node.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendNodeEndTag(String nodeName)
	{
		if (StringUtils.isNotEmpty(nodeName))
		{
			xml.append("</").append(nodeName).append(">");
		}
		return this;
	}

	/**
	 * Appends an XML 1.0 header with the given encoding. Nothing is appended
	 * if the encoding is empty.
	 * 
	 * @param encoding
	 *        Encoding of XML file.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendHeader(String encoding)
	{
		return appendHeader(XML_VERSION, encoding);
	}

	/**
	 * Appends an XML header with the given version and encoding. Nothing is
	 * appended if the encoding is empty.
	 * 
	 * @param version
	 *        XML version.
	 * @param encoding
	 *        Encoding of XML file.
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder appendHeader(String version, String encoding)
	{
		// The header is written only when an encoding is given; the version is not checked.
		if (StringUtils.isNotEmpty(encoding))
		{
			xml.append("<?xml version=\"").append(version).append("\" encoding=\"").append(encoding)
					.append("\"?>");
		}
		return this;
	}

	public int length()
	{
		return xml.length();
	}

	public boolean isEmpty()
	{
		return (xml.length() == 0);
	}

	/**
	 * Clears the builder so that it can be reused. Does not change the escaping
	 * mode set.
	 * 
	 * @return This XMLBuilder for chaining.
	 */
	public XMLBuilder clear()
	{
		// Only the text is cleared. The escaping and null modes stay as set.
		xml.delete(0, xml.length());
		return this;
	}

	public XMLBuilder setEscapeXML(boolean isEscapeXML)
	{
		this.isEscapeXML = isEscapeXML;
		return this;
	}

	public boolean isEscapeXML()
	{
		return isEscapeXML;
	}

	public XMLBuilder setEmptyIfNull(boolean isEmptyIfNull)
	{
		this.isEmptyIfNull = isEmptyIfNull;
		return this;
	}

	public boolean isEmptyIfNull()
	{
		return isEmptyIfNull;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}

	// =========================================================================
	// Private Methods
	// =========================================================================

	private XMLBuilder appendNodeAttribute(String name, Object value)
	{
		if (StringUtils.isNotEmpty(name))
		{
			// Attribute values follow the same null and escaping rules as node content. The
			// escaping also covers the double quote used as the delimiter.
			xml.append(" ").append(name).append("=\"").append(escapeXML(convertToString(value)))
					.append("\"");
		}
		return this;
	}

	private String convertToString(Object obj)
	{
		// ObjectUtils.toString maps null to "", while String.valueOf maps it to "null".
		return isEmptyIfNull ? ObjectUtils.toString(obj) : String.valueOf(obj);
	}

	private String escapeXML(String xml)
	{
		// Escaping covers <, >, ", ' and &.
		return isEscapeXML ? StringEscapeUtils.escapeXml(xml) : xml;
	}

}
