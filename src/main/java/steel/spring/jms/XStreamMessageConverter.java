package steel.spring.jms;

import com.thoughtworks.xstream.XStream;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;

public class XStreamMessageConverter implements MessageConverter {
	
	// Reads the standard Java types and steel's own; setAllowedTypes adds the application's packages.
	private XStream xstream=new XStream();
	{
		xstream.allowTypesByWildcard(new String[] { "steel.**" });
	}

	@Override
	public Object fromMessage(Message msg) throws JMSException,
			MessageConversionException {
		
		// Any other message type throws MessageConversionException.
		if(msg instanceof TextMessage){
			TextMessage txtMsg=(TextMessage)msg;
			String xml=txtMsg.getText();
			return xstream.fromXML(xml);
		}else{
			throw new MessageConversionException("Only support TextMessage.");
		}
	}

	@Override
	public Message toMessage(Object obj, Session sess) throws JMSException,
			MessageConversionException {
		// Always sent as a TextMessage, the only type fromMessage reads.
		String xml=xstream.toXML(obj);
		TextMessage txtMsg=sess.createTextMessage();
		txtMsg.setText(xml);
		return txtMsg;
	}

	
	public XStream getXstream() {
		return xstream;
	}

	/**
	 * A replacement instance lacks the steel.** allowance; call setAllowedTypes after this, since
	 * it acts on the current instance.
	 */
	public void setXstream(XStream xstream) {
		this.xstream = xstream;
	}

	/**
	 * Type wildcards, e.g. "com.example.**", that messages may hold besides the standard Java
	 * types and steel's own.
	 */
	public void setAllowedTypes(String[] allowedTypes) {
		xstream.allowTypesByWildcard(allowedTypes);
	}

}
