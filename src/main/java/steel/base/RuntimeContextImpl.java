/*
 * Mutable holder for the three runtime identifiers, filled through setters. Each getter returns
 * whatever was last set, or null before that.
 */
package steel.base;

public class RuntimeContextImpl implements RuntimeContext
{
	private String runtimeNodeId;
	private String systemId;
	private String sourceId;
	@Override
    public String getSourceId()
    {
		return sourceId;
	}
	public void setSourceId(String sourceId)
    {
		this.sourceId = sourceId;
	}
	@Override
	public String getRuntimeNodeId()
	{
		return runtimeNodeId;
	}
	public void setRuntimeNodeId(String runtimeNodeId)
	{
		this.runtimeNodeId = runtimeNodeId;
	}
	@Override
    public String getSystemId()
	{
		return systemId;
	}
	public void setSystemId(String systemId)
	{
		this.systemId = systemId;
	}

}
