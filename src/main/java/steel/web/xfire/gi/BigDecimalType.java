/*
 * Aegis type that binds BigDecimal to xsd:decimal, reading element text into a BigDecimal and
 * writing it back with toString.
 */
package steel.web.xfire.gi;

import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class BigDecimalType extends Type {
	public BigDecimalType() {
		setTypeClass(BigDecimal.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "decimal",
				"xsd"));
		setNillable(true);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
		// Missing text and the markers "", "null" and "undefined" all yield null; any other text
		// goes to the BigDecimal constructor, which throws NumberFormatException for input such as
		// "1,5".
		String value = reader.getValue();

		if (value == null) {
			return null;
		} else if (value.equals("")) {
			return null;
		} else if (value.equals("null")) {
			return null;
		} else if (value.equals("undefined")) {
			return null;
		}
		return new BigDecimal(value);
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		writer.writeValue(obj.toString());

	}
}
