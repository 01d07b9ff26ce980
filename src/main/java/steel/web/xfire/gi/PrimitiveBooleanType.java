/*
 * Aegis type for primitive boolean, registered apart from the Boolean wrapper. A primitive cannot
 * hold null, so missing text and the markers "", "null" and "undefined" read as Boolean.FALSE,
 * even though the type is still declared nillable.
 */
package steel.web.xfire.gi;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class PrimitiveBooleanType extends Type {
	public PrimitiveBooleanType() {
		setTypeClass(boolean.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "boolean",
				"xsd"));
		setNillable(true);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
		String value = reader.getValue();

		if (value == null) {
			return Boolean.FALSE;
		} else if (value.equals("undefined")) {
			return Boolean.FALSE;
		} else if (value.equals("")) {
			return Boolean.FALSE;
		} else if (value.equals("null")) {
			return Boolean.FALSE;
		} else if (value.equals("undefined")) {
			return Boolean.FALSE;
		}
		// As with the wrapper type, any text other than "true" in any letter case yields false.
		return new Boolean(value);
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		writer.writeValue(obj.toString());

	}
}
