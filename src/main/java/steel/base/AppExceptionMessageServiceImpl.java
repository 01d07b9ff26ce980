/*
 * Resolves display text for AppBizException and AppRTException from their code and arguments. Each
 * overload first looks up a per-code delegate in the optional map; if one is registered, it hands
 * the exception over and does nothing else. Otherwise it formats the text through the Spring
 * MessageSource in simplified Chinese and stores it on the exception. Both collaborators are
 * injected through setters, and messageSource must be set before a code with no delegate arrives.
 */
package steel.base;

import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;

public class AppExceptionMessageServiceImpl implements AppExceptionMessageService
{
	private MessageSource messageSource;
	private Map<String,AppExceptionMessageService> appExceptionMessageServices;
	
	private AppExceptionMessageService getAppExceptionMessageService(String code)
	{
		if (this.appExceptionMessageServices==null) return null;
		return this.appExceptionMessageServices.get(code);
	}
	
	private String getTextMessage(String code,Object[] args)
	{
		try
		{
			return this.messageSource.getMessage(code, args,Locale.SIMPLIFIED_CHINESE);
		}
		catch (NoSuchMessageException e)
		{
			 // A missing key does not propagate; the lookup exception's own message becomes the
			 // text instead.
			 return e.getMessage();
		}
	}
	
	public void processMessage(AppBizException abe)
	{
		AppExceptionMessageService aems=getAppExceptionMessageService(abe.getCode());
		if (aems!=null)
		{
			aems.processMessage(abe);
			return;
		}

		String txtMsg=getTextMessage(abe.getCode(),abe.getArgs());
		abe.setTextMessage(txtMsg);
	}
	public void processMessage(AppRTException are)
	{
		AppExceptionMessageService aems=getAppExceptionMessageService(are.getCode());
		if (aems!=null)
		{
			aems.processMessage(are);
			return;
		}

		String txtMsg=getTextMessage(are.getCode(),are.getArgs());
		are.setTextMessage(txtMsg);
		
	}
	public MessageSource getMessageSource() {
		return messageSource;
	}
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
	public Map<String, AppExceptionMessageService> getAppExceptionMessageServices() {
		return appExceptionMessageServices;
	}
	public void setAppExceptionMessageServices(
			Map<String, AppExceptionMessageService> appExceptionMessageServices) {
		this.appExceptionMessageServices = appExceptionMessageServices;
	}
}
