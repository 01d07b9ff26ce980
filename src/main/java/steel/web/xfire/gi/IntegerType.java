/*
 * Aegis type binding java.lang.Integer to xsd:int; missing text and the markers "", "null" and
 * "undefined" read as null, and values are written with toString.
 */
package steel.web.xfire.gi;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class IntegerType extends Type {
	public IntegerType() {
		setTypeClass(Integer.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "int",
				"xsd"));
		setNillable(true);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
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
		// Integer(String) accepts only an optional sign and decimal digits, so "1.0", "1e3" or a
		// value above 2147483647 throws NumberFormatException.
		return new Integer(value);
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		writer.writeValue(obj.toString());

	}
}
