/*
 * Exercises XML conversion both ways: JAXB marshalling and unmarshalling of an annotated class in
 * a named charset, and parsing XML text into nested maps, whole or split on a repeated element.
 * The Order fixture carries a non-ASCII buyer so each round trip shows whether the charset was
 * honoured.
 */
package steel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class XmlConvertorTest {

    /**
     * Field access makes JAXB bind the public fields directly, each as a child element named after
     * its field.
     */
    @XmlRootElement(name = "order")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Order {
        public String id;
        public String buyer;
        public int qty;
    }

    private static Order order() {
        Order o = new Order();
        o.id = "A-1";
        o.buyer = "张三";
        o.qty = 3;
        return o;
    }

    @Test
    public void jaxbRoundTripsInTheGivenCharset() throws Exception {
        // The marshalled text holds the non-ASCII name as characters, not escapes, and
        // unmarshalling restores every field.
        String utf8 = XmlConvertor.marshal(order(), "UTF-8");
        assertTrue(utf8, utf8.contains("<buyer>张三</buyer>"));
        Order back = XmlConvertor.unmarshal(Order.class, utf8, "UTF-8");
        assertEquals("张三", back.buyer);
        assertEquals(3, back.qty);

        // With GBK the XML declaration names that encoding; a fragment with no declaration still
        // parses, and truncated XML gives null instead of an exception.
        String gbk = XmlConvertor.marshallObject(order(), "GBK");
        assertTrue(gbk, gbk.contains("encoding=\"GBK\"") && gbk.contains("<buyer>张三</buyer>"));
        Order fromGbk = XmlConvertor.xmlConvert(Order.class, gbk, "GBK");
        assertEquals("张三", fromGbk.buyer);
        assertEquals("A-1", XmlConvertor.xmlConvert(Order.class, "<order><id>A-1</id></order>").id);
        assertEquals(null, XmlConvertor.unmarshal(Order.class, "<order><id>"));
    }

    @Test
    public void marshalWritesInTheGivenCharset() {
        String gbk = XmlConvertor.marshal(order(), "GBK");
        assertTrue(gbk, gbk.contains("encoding=\"GBK\"") && gbk.contains("<buyer>张三</buyer>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void xmlToNestedMapsAndFragments() {
        // Sibling elements need no single root; leaves become strings and elements with children
        // become nested maps, while whitespace between elements in the declared document is
        // ignored.
        Map<String, Object> m = XmlConvertor.convertXmlToMap("<code>00</code><body><name>A</name><amt>1.5</amt></body>", null);
        assertEquals("{code=00, body={name=A, amt=1.5}}", m.toString());
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resp>\n  <code>00</code>\n  <msg>成功</msg>\n</resp>";
        assertEquals("{resp={code=00, msg=成功}}", XmlConvertor.convertXmlToMap(doc, "UTF-8").toString());

        String list = "<resp><item><id>1</id></item><item><id>2</id><tag>x</tag></item></resp>";
        // One map per occurrence of item: the plain form keeps item as the outer key, the Between
        // form gives only its children, and an absent tag gives an empty array.
        Map<String, Object>[] items = XmlConvertor.convertXmlToMap(list, "UTF-8", "item");
        assertEquals(2, items.length);
        assertEquals("{item={id=1}}", items[0].toString());
        Map<String, Object>[] inner = XmlConvertor.convertXmlToMapBetween(list, "UTF-8", "item");
        assertEquals("{id=2, tag=x}", inner[1].toString());
        assertEquals(0, XmlConvertor.convertXmlToMap(list, "UTF-8", "none").length);
    }
}
