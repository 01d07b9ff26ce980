/*
 * Contract for filling in an application exception's readable message text.
 */
package steel.base;

public interface AppExceptionMessageService
{
	public void processMessage(AppBizException abe);
	public void processMessage(AppRTException are);
}
