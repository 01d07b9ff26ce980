/*
 * Interceptor that claims one configured class code and resolves each code by using it as a
 * message key in a Spring MessageSource. When the lookup fails, it falls back to the code itself.
 * Its code map and scope ids are always empty, so getDicts yields at most one Dict with no code
 * entries.
 */
package steel.share.dictview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.MessageSource;

public class MessageSourceDictViewInterceptor implements DictViewInterceptor {
	private Log logger = LogFactory.getLog(getClass());

	private MessageSource messageSource;
	private String classCode;

	@Override
	public Map<String, String> getCodeMap(String classCode, String scopeId, boolean includeHelpCode) {
		return new TreeMap<String, String>();
	}

	@Override
	public List<Dict> getDicts(String classCodePattern) {
		List<Dict> dicts = new ArrayList<Dict>();
		if (DictViewUtil.matchClassCodePattern(classCodePattern, classCode)) {
			// The code map is always empty here, so the listed Dict carries no codes.
			dicts.add(DictViewUtil.getDictByCodeMap(classCode, "消息代码", getCodeMap(classCode, null, false)));
		}
		return dicts;
	}

	@Override
	public String getNameByCode(String classCode, String code, boolean includeHelpCode) {
		try {
			// The classCode argument and includeHelpCode are ignored, and the locale is fixed to
			// simplified Chinese.
			return messageSource.getMessage(code, new Object[0], Locale.SIMPLIFIED_CHINESE);
		} catch (Exception e) {
			logger.warn("Not found the messageCode=[" + code + "].");
			// Any failure, including a missing key, returns the raw code so the page still shows
			// something.
			return code;
		}
	}

	@Override
	public Set<String> getScopeIds(String classCode) {
		return new HashSet<String>();
	}

	@Override
	public boolean isIntercepted(String classCode) {
		// Calls equals on the argument, so a null classCode throws. If no class code was
		// configured, every call returns false.
		if (classCode.equals(this.classCode))
			return true;
		return false;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
}
