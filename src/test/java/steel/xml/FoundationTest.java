/*
 * Checks that SimpleXMLParser builds a TreeNode tree from an XML source and that its accessors
 * read it back correctly. One document covers attributes, entity and CDATA bodies, and an empty
 * element. The test then checks the children in document order, and the name helper turns a node
 * list into a printable list of their name attributes.
 */
package steel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

public class FoundationTest {

    @Test
    public void parserBuildsTreeWithAttributesBodiesAndOrderedChildren() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<grid id=\"g1\" width=\"120\">\n"
                + "  <template><![CDATA[<td>${name} & co</td>]]></template>\n"
                + "  <col name=\"a\">A &amp; B</col>\n"
                + "  <col name=\"b\"/>\n"
                + "  <col name=\"c\">text <![CDATA[<x>]]> more</col>\n"
                + "</grid>";
        TreeNode root = new SimpleXMLParser().parse(new InputSource(new StringReader(xml)));
        assertEquals("grid", root.getName());
        assertEquals("g1", root.getAttributes().get("id"));
        assertEquals("120", root.findAttribute("width"));
        // The root's only text is whitespace between child elements, and that yields a null body
        // rather than an empty string.
        assertNull(root.getBody());

        List<TreeNode> children = root.getChildren();
        // Exactly four children means the whitespace between elements does not become nodes.
        assertEquals(4, children.size());
        // CDATA content is kept literally, including the bare ampersand and the ${name}
        // placeholder.
        assertEquals("<td>${name} & co</td>", children.get(0).getBody());
        assertEquals("A & B", children.get(1).getBody());
        assertNull(children.get(2).getBody());
        // Text before and after the CDATA section is joined with its content into a single body.
        assertEquals("text <x> more", children.get(3).getBody());
        assertEquals("[a, b, c]", names(root.findChildren("col")));
        // findChild returns the first matching child, col a, as the same instance held in the
        // children list.
        assertSame(children.get(1), root.findChild("col"));
    }

    private static String names(List<TreeNode> nodes) {
        StringBuilder sb = new StringBuilder("[");
        for (TreeNode n : nodes) {
            // The separator is added only once something follows the opening bracket, so the
            // output looks like [a, b, c].
            sb.append(sb.length() > 1 ? ", " : "").append(n.findAttribute("name"));
        }
        return sb.append("]").toString();
    }
}
