package steel.xml;

import java.io.IOException;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a TreeNode tree: element names, attributes, body text (CDATA
 * included, trimmed; null when blank) and child elements in document order. A new SAX parser is
 * created per call, so one instance may be shared between threads.
 */
public class SimpleXMLParser {
    public SimpleXMLParser() {
    }

    /**
     * Returns the root element. Parser and SAX errors are rethrown unchecked.
     */
    public TreeNode parse(InputSource src) throws IOException {
        Handler handler = new Handler();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // External entities and DTDs are not loaded, so parsing reads no other files or URLs.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Feature names a parser does not know throw SAXNotRecognizedException or
            // ParserConfigurationException, both rethrown below as RuntimeException.
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            spf.newSAXParser().parse(src, handler);
        } catch (SAXException e) {
            throw new RuntimeException("Parse xml failed: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException("Parse xml failed: " + e.getMessage(), e);
        }
        // After a successful parse this is the document's root element.
        return handler.root;
    }

    private static class Handler extends DefaultHandler {
        private TreeNode root;
        private TreeNode current;
        /** Text of the open elements, one buffer per nesting level. */
        private LinkedList<StringBuilder> texts = new LinkedList<StringBuilder>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // qName is used because the factory is not namespace-aware by default, so localName
            // may be empty; prefixes stay, e.g. "ns:item".
            TreeNode node = new TreeNode(qName, current);
            for (int i = 0; i < attributes.getLength(); i++) {
                node.addAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            // Only the first started element becomes root.
            if (root == null) {
                root = node;
            }
            current = node;
            // One buffer per open element, so a child's text never mixes into its parent's body.
            texts.addLast(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text outside any element is dropped.
            if (!texts.isEmpty()) {
                // SAX may split one text run over several calls; appending joins them.
                texts.getLast().append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Trimmed once, after all chunks. For mixed content <a>x<b/>y</a> the body of a is
            // "xy".
            String body = texts.removeLast().toString().trim();
            if (body.length() > 0) {
                current.setBody(body);
            }
            // Moves back to the element that was current when this one started.
            current = current.parent;
        }
    }
}
