/*
 * Turns a LogTunnelData payload into bytes for the EtlLog row, and back.
 */
package steel.etl;

public interface LogTunnelDataMarshaller {
	public byte[] marshal(LogTunnelData ltd);
	
	public LogTunnelData unmarshal(byte[] data);
}
