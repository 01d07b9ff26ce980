/*
 * Aegis type binding java.util.Date, declared in the schema as xsd:string, that accepts several
 * text layouts. readObject filters null markers and calls parse4, which chains down through parse3
 * and parse2 to parse1, so the non-lenient patterns are tried in this order: "yyyy-MM-dd
 * HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd". writeObject emits the first pattern, so
 * written values read back through parse1.
 */
package steel.web.xfire.gi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class DateTimeType extends Type {
	public DateTimeType() {
		setTypeClass(Date.class);

		setSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "string",
				"xsd"));
		setNillable(true);
	}

	private Date parse1(String value) throws ParseException {
		// A new formatter per call because SimpleDateFormat is not thread-safe; it is strict about
		// field ranges and parses only a prefix, so trailing text is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	/**
	 * Swallowing the inner ParseException is what makes the chain fall through to the next
	 * pattern; only the exception from the last pattern, tried in parse4, reaches readObject.
	 */
	private Date parse2(String value) throws ParseException {
		try {
			return parse1(value);
		} catch (ParseException e) {
			// do nothing
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	private Date parse3(String value) throws ParseException {
		try {
			return parse2(value);
		} catch (ParseException e) {
			// do nothing
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	private Date parse4(String value) throws ParseException {
		try {
			return parse3(value);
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
			// The literal pattern text "yyyy-MM-dd" is treated as no value, like the other
			// markers.
			return null;
		} else if (value.equals("null")) {
			return null;
		} else if (value.equals("undefined")) {
			return null;
		}
		try {
			return parse4(value);
		} catch (ParseException e) {
			// The fault is tagged SENDER and carries only the "yyyy/MM/dd" pattern's error, since
			// the earlier failures were discarded.
			throw new XFireFault("Could not parse xs:dateTime: "
					+ e.getMessage(), e, XFireFault.SENDER);
		}
	}

	public void writeObject(Object obj, MessageWriter writer, MessageContext mc)
			throws XFireFault {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		writer.writeValue(sdf.format(obj));
	}
}
