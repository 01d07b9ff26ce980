/*
 * Exercises XMLBuilder's chained appends and checks TreeNode's XML output. The first test builds
 * one document through every append variant and compares the exact string, which fixes the
 * escaping rules and the cases that are dropped. The other tests parse XML with SimpleXMLParser
 * and check how a round trip reproduces CDATA, entities, and compact or indented layout.
 */
package steel.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * XMLBuilder (nodes, attributes, CDATA, maps, escaping) and TreeNode output.
 */
public class XMLBuilderTest {

    @Test
    public void buildsEscapedNodesAttributesCdataAndMaps() {
        Map<String, Object> address = new LinkedHashMap<String, Object>();
        address.put("city", "A&B");
        address.put("zip", null);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("name", "<Tom>");
        body.put("address", address);

        XMLBuilder xb = new XMLBuilder();
        // The attribute pair with a null name is omitted. The expected output also shows that
        // empty strings, empty maps and null values given to the NotEmpty variants, and a node
        // with an empty name, produce nothing.
        xb.appendHeader("UTF-8").appendNodeStartTag("req", new Object[][] { { "id", "1\"2" }, { null, "skipped" } })
                .appendNode("msg", new String[][] { { "lang", "en" } }, "a 'b' > c")
                .appendCDATANode("script", "<x>&</x>")
                .appendNotEmptyNode("empty", "")
                .appendNotEmptyNode("emptyMap", new LinkedHashMap<String, Object>())
                .appendNotEmptyCDATANode("none", null)
                .appendNode("", "dropped")
                .append(body)
                .append(new XMLBuilder(false).appendNode("raw", "<i>x</i>"))
                .appendNodeEndTag("req");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<req id=\"1&quot;2\"><msg lang=\"en\">a &apos;b&apos; &gt; c</msg>"
                + "<script><![CDATA[<x>&</x>]]></script>"
                + "<name>&lt;Tom&gt;</name><address><city>A&amp;B</city><zip></zip></address>"
                + "<raw><i>x</i></raw></req>", xb.toString());

        // With these constructor flags, appendNode writes a null value as the text null, while
        // appendNotEmptyNode skips it.
        XMLBuilder nulls = new XMLBuilder(true, false).appendNode("v", null).appendNotEmptyNode("w", null);
        assertEquals("<v>null</v>", nulls.toString());
        // clear empties the builder, and its result's length reads 0.
        assertEquals(0, nulls.clear().length());
        assertEquals("<k>v</k>", new XMLBuilder("k", "v").toString());
    }

    @Test
    public void cdataHoldsItsClosingSequence() throws Exception {
        String xml = new XMLBuilder().appendCDATANode("s", "a]]>b").toString();
        // Reading back a]]>b intact shows that the builder splits the section where the closing
        // sequence appears inside the value.
        assertEquals("a]]>b", new SimpleXMLParser().parse(new InputSource(new StringReader(xml))).getBody());
    }

    @Test
    public void treeNodeWritesEntitiesForMarkupCharacters() throws Exception {
        String xml = "<a t=\"x&amp;&quot;y\">1 &lt; 2 &amp; 3</a>";
        TreeNode a = new SimpleXMLParser().parse(new InputSource(new StringReader(xml)));
        // Entities in attributes and text must come back exactly as parsed, so the output equals
        // the input string.
        assertEquals(xml, a.toXMLString());
    }

    @Test
    public void treeNodeWritesCompactAndIndentedXml() throws Exception {
        TreeNode root = new SimpleXMLParser().parse(new InputSource(new StringReader(
                "<cfg name=\"x\"><item>1</item><group><item>2</item></group><empty/></cfg>")));
        // An empty element is written as an open and close tag pair, not in self-closing form.
        assertEquals("<cfg name=\"x\"><item>1</item><group><item>2</item></group><empty></empty></cfg>", root.toXMLString());
        assertEquals("<cfg name=\"x\">\n"
                + "    <item>1</item>\n"
                + "    <group>\n"
                + "        <item>2</item>\n"
                + "    </group>\n"
                + "    <empty></empty>\n"
                + "</cfg>", root.toFormattedXMLString());
        StringWriter out = new StringWriter();
        root.findChild("group").writeXMLString(out);
        // writeXMLString writes only the chosen subtree, in compact form without indentation.
        assertEquals("<group><item>2</item></group>", out.toString());
    }
}
