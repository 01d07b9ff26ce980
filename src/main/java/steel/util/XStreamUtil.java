package steel.util;

import java.io.UnsupportedEncodingException;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

/**
 * XStream helpers; marshalled bytes are always UTF-8.
 */
public class XStreamUtil {
    private static final String ENCODING = "UTF-8";

    /**
     * Creates an XStream that may unmarshal any type, the application's own classes included.
     */
    public static XStream newXStream() {
        XStream xstream = new XStream();
        // ANY lets fromXML instantiate whatever class the XML names.
        xstream.addPermission(AnyTypePermission.ANY);
        return xstream;
    }

    public static byte[] marshal(XStream xstream, Object obj) {
        try {
            // Every JVM must support UTF-8, so this catch is not expected to run.
            return xstream.toXML(obj).getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object unmarshal(XStream xstream, byte[] data) {
        try {
            // Bytes are decoded as UTF-8 before parsing, so an encoding named in the XML
            // declaration has no effect.
            return xstream.fromXML(new String(data, ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
