/*
 * Implements the marshaller with XStream through XStreamUtil, using one XStream instance for both
 * directions, so bytes written under one configuration should be read with the same one.
 */
package steel.etl;

import com.thoughtworks.xstream.XStream;

import steel.util.XStreamUtil;

public class XStreamLogTunnelMarshaller implements LogTunnelDataMarshaller {
	private XStream xstream = XStreamUtil.newXStream();

	public byte[] marshal(LogTunnelData ltd) {
		return XStreamUtil.marshal(xstream, ltd);
	}

	public LogTunnelData unmarshal(byte[] data) {
		// The cast throws ClassCastException if the bytes decode to another type.
		return (LogTunnelData) XStreamUtil.unmarshal(xstream, data);
	}

	public XStream getXstream() {
		return xstream;
	}

	public void setXstream(XStream xstream) {
		this.xstream = xstream;
	}

}
