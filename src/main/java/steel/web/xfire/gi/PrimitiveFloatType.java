/*
 * Aegis type for primitive float on xsd:float; missing text and the markers "", "null" and
 * "undefined" become 0.0f because the target cannot be null, and other text is parsed by
 * Float(String).
 */
package steel.web.xfire.gi;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class PrimitiveFloatType extends Type {
	public PrimitiveFloatType() {
		setTypeClass(float.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "float",
				"xsd"));
		setNillable(true);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
		String value = reader.getValue();

		if (value == null) {
			return new Float(0);
		} else if (value.equals("")) {
			return new Float(0);
		} else if (value.equals("null")) {
			return new Float(0);
		} else if (value.equals("undefined")) {
			return new Float(0);
		}
		return new Float(value);
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		// Written with Float.toString, so a zero that came from a marker is sent back as "0.0"
		// rather than as the original marker.
		writer.writeValue(obj.toString());

	}
}
