/*
 * Aegis type binding java.sql.Date as xsd:string. readObject skips null markers, then parse3 tries
 * "yyyy-MM-dd", "yyyyMMdd" and "yyyy/MM/dd" in that order through the parse2 and parse1 chain,
 * each non-lenient. The parsed java.util.Date is rewrapped as java.sql.Date, and writeObject emits
 * "yyyy-MM-dd", which parse1 reads back first.
 */
package steel.web.xfire.gi;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class DateType extends Type {
	public DateType() {
		setTypeClass(java.sql.Date.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "string",
				"xsd"));
		setNillable(true);
	}

	private java.util.Date parse1(String value) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	private java.util.Date parse2(String value) throws ParseException {
		try {
			return parse1(value);
		} catch (ParseException e) {
			// do nothing
		}
		// Reached only when the dashed layout fails. A slash-separated value fails here as well,
		// because the four-digit year must be followed directly by month digits, and it then falls
		// through to parse3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	private java.util.Date parse3(String value) throws ParseException {
		try {
			return parse2(value);
		} catch (ParseException e) {
			// do nothing
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	public Object readObject(MessageReader reader,
			MessageContext messageContext) throws XFireFault {
		// get the date and generate
		String value = reader.getValue();

		if (value == null) {
			return null;
		} else if (value.equals("")) {
			return null;
		} else if (value.equals("yyyy-MM-dd")) {
			// The literal pattern text "yyyy-MM-dd" is read as no value, like the other markers.
			return null;
		} else if (value.equals("null")) {
			return null;
		} else if (value.equals("undefined")) {
			return null;
		}
		try {
			java.util.Date d = parse3(value);
			// The millisecond count is kept unchanged. The patterns carry no time, so the value is
			// midnight in the default time zone.
			return new java.sql.Date(d.getTime());
		} catch (ParseException e) {
			throw new XFireFault("Could not parse xs:dateTime: "
					+ e.getMessage(), e, XFireFault.SENDER);
		}
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		writer.writeValue(sdf.format(obj));
	}
}
