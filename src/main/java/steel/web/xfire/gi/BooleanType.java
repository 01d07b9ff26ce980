/*
 * Aegis type binding java.lang.Boolean to xsd:boolean; missing text and the markers "", "null" and
 * "undefined" become null, and any other text builds a Boolean.
 */
package steel.web.xfire.gi;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class BooleanType extends Type {
	public BooleanType() {
		setTypeClass(Boolean.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "boolean",
				"xsd"));
		setNillable(true);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
		String value = reader.getValue();

		if (value == null) {
			return null;
		} else if (value.equals("undefined")) {
			return null;
		} else if (value.equals("")) {
			return null;
		} else if (value.equals("null")) {
			return null;
		} else if (value.equals("undefined")) {
			return null;
		}
		// The Boolean(String) constructor gives true only for "true" in any letter case, so "1",
		// "yes" or any other text becomes false rather than failing.
		return new Boolean(value);
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		writer.writeValue(obj.toString());

	}
}
