/*
 * Uses JmsTemplate against an in-VM ActiveMQ broker to check XStreamMessageConverter. The
 * converter sends objects as XML text messages and reads them back into equal objects. Types
 * outside its allowed list are refused when a message is read, unless setAllowedTypes names their
 * package. Messages that are not text are rejected. The connection factory field is shared by
 * every template in a test and destroyed after it.
 */
package steel.spring.jms;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Test;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

import com.thoughtworks.xstream.security.ForbiddenClassException;

import etlapp.AppEtlEntity;

public class XStreamMessageConverterTest {
	// one connection for the test keeps the in-JVM broker up between sends and receives
	private SingleConnectionFactory connectionFactory = new SingleConnectionFactory(
			new ActiveMQConnectionFactory("vm://xstream?broker.persistent=false&broker.useJmx=false"));

	/**
	 * JUnit makes a new instance for each test, so each test gets its own factory, and this closes
	 * its single connection.
	 */
	@After
	public void closeConnection() {
		connectionFactory.destroy();
	}

	/**
	 * The 10000 ms receive timeout makes a missing message come back after ten seconds instead of
	 * blocking the test.
	 */
	private JmsTemplate template() {
		JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
		jmsTemplate.setMessageConverter(new XStreamMessageConverter());
		jmsTemplate.setReceiveTimeout(10000);
		return jmsTemplate;
	}

	@Test
	public void objectTravelsAsXmlText() throws Exception {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", 42);
		order.put("name", "steel");
		JmsTemplate jmsTemplate = template();
		jmsTemplate.convertAndSend("steel.test.xstream", order);

		// This template keeps Spring's default converter, so the text message comes back as its
		// String body, which is the raw XML.
		JmsTemplate plain = new JmsTemplate(connectionFactory);
		plain.setReceiveTimeout(10000);
		String xml = (String) plain.receiveAndConvert("steel.test.xstream");
		assertTrue(xml, xml.contains("<string>steel</string>"));

		// Sending the XML back as plain text and reading it with the XStream converter shows that
		// decoding depends only on the text body.
		plain.convertAndSend("steel.test.xstream", xml);
		assertEquals(order, jmsTemplate.receiveAndConvert("steel.test.xstream"));
	}

	@Test
	public void beanOutsideSteelTravelsBack() {
		AppEtlEntity bean = new AppEtlEntity();
		bean.setName("app");
		JmsTemplate jmsTemplate = template();
		XStreamMessageConverter converter = new XStreamMessageConverter();
		// The "etlapp.**" pattern admits that package and its subpackages, so an entity outside
		// the steel packages can be read.
		converter.setAllowedTypes(new String[] { "etlapp.**" });
		jmsTemplate.setMessageConverter(converter);
		jmsTemplate.convertAndSend("steel.test.xstream.bean", bean);
		assertEquals("app", ((AppEtlEntity) jmsTemplate.receiveAndConvert("steel.test.xstream.bean")).getName());
	}

	@Test(expected = ForbiddenClassException.class)
	public void typeOutsideTheAllowedOnesIsNotRead() {
		JmsTemplate jmsTemplate = template();
		// The converter from template() has no pattern for this package. The send succeeds, and
		// the receive throws ForbiddenClassException.
		jmsTemplate.convertAndSend("steel.test.xstream.other", new AppEtlEntity());
		jmsTemplate.receiveAndConvert("steel.test.xstream.other");
	}

	@Test(expected = MessageConversionException.class)
	public void onlyTextMessagesAreRead() {
		JmsTemplate plain = new JmsTemplate(connectionFactory);
		plain.setMessageConverter(new SimpleMessageConverter());
		// SimpleMessageConverter sends a byte array as a BytesMessage, which the XStream converter
		// refuses to read.
		plain.convertAndSend("steel.test.xstream.bytes", new byte[] { 1 });
		template().receiveAndConvert("steel.test.xstream.bytes");
	}
}
