/*
 * Forwards each RuntimeContext call to a target that can be swapped through setRuntimeContext.
 * Every identifier reads as null while no target is set.
 */
package steel.base;

public class RuntimeContextProxy implements RuntimeContext
{
	private RuntimeContext runtimeContext;
	public void setRuntimeContext(RuntimeContext runtimeContext)
	{
		this.runtimeContext = runtimeContext;
	}
	@Override
	public String getSystemId()
	{
		return (runtimeContext!=null) ? runtimeContext.getSystemId():null;
	}
	@Override
	public String getSourceId()
	{
		return (runtimeContext!=null) ? runtimeContext.getSourceId():null;
	}
	@Override
	public String getRuntimeNodeId()
	{
		return (runtimeContext!=null) ? runtimeContext.getRuntimeNodeId():null;
	}
}
