/*
 * Read-only view of the system, source and runtime node identifiers.
 */
package steel.base;

public interface RuntimeContext
{
	public String getSystemId();
    public String getSourceId();
    public String getRuntimeNodeId();
}
