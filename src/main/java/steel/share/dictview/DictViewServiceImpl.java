/*
 * Resolves dictionary codes to names in two ways: the first configured interceptor whose
 * isIntercepted accepts the class code answers the whole call alone, and only when none does is
 * the dictionary loaded from DictDao consulted. getNameByCodes calls getNameByCode once per
 * element, so both follow the same interceptor-then-dictionary rule. An unknown code maps to the
 * code itself, while getCodeMap answers an unknown dictionary or scope with an empty map.
 */
package steel.share.dictview;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.dictview.dao.DictDao;

/**
 * DictViewService默认实现：类代码由第一个接受它的拦截器提供，否则取DictDao中的字典。
 */
public class DictViewServiceImpl implements DictViewService {

	private static final String CODES_DELIMITER = ",";

	private List<DictViewInterceptor> interceptors;

	private DictDao dictDao;

	/**
	 * List order decides which interceptor wins; null comes back when interceptors is unset or
	 * none accepts the class code.
	 */
	private DictViewInterceptor getInterceptor(String classCode) {
		if (interceptors != null) {
			for (DictViewInterceptor interceptor : interceptors) {
				if (interceptor.isIntercepted(classCode)) {
					return interceptor;
				}
			}
		}
		return null;
	}

	@Override
	public String getNameByCode(String classCode, String code) {
		DictViewInterceptor interceptor = getInterceptor(classCode);
		if (interceptor != null) {
			String name = interceptor.getNameByCode(classCode, code, false);
			return name == null ? code : name;
		}
		Dict dict = dictDao.getDict(classCode);
		// A missing dictionary and a missing code end the same way, e.g. code "07" with no entry
		// returns "07".
		String name = dict == null ? null : dict.getNameByCode(code);
		return name == null ? code : name;
	}

	@Override
	public String getNameByCodes(String classCode, Collection<?> codes) {
		StringBuilder names = new StringBuilder();
		// Each element goes through toString, so an Integer 3 is looked up as "3"; an empty
		// collection yields "".
		for (Object code : codes) {
			if (names.length() > 0) {
				names.append(CODES_DELIMITER);
			}
			names.append(getNameByCode(classCode, code == null ? null : code.toString()));
		}
		return names.toString();
	}

	@Override
	public Map<String, String> getCodeMap(String classCode, String scopeId) {
		DictViewInterceptor interceptor = getInterceptor(classCode);
		if (interceptor != null) {
			return interceptor.getCodeMap(classCode, scopeId, false);
		}
		// LinkedHashMap keeps the entries in the order of dict.getCodeMaps().
		Map<String, String> codeMap = new LinkedHashMap<String, String>();
		Dict dict = dictDao.getDict(classCode);
		if (dict == null || dict.getCodeMaps() == null) {
			return codeMap;
		}
		DictScope scope = null;
		// A scope id that names no scope gives an empty map, not the whole dictionary; only a null
		// scopeId means every code.
		if (scopeId != null) {
			scope = dict.getScopes() == null ? null : dict.getScopes().get(scopeId);
			if (scope == null) {
				return codeMap;
			}
		}
		for (DictCodeMap dcm : dict.getCodeMaps()) {
			if (scope == null || scope.getCodes().contains(dcm.getCode())) {
				codeMap.put(dcm.getCode(), dcm.getName());
			}
		}
		return codeMap;
	}

	public List<DictViewInterceptor> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(List<DictViewInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

	public DictDao getDictDao() {
		return dictDao;
	}

	@Autowired
	public void setDictDao(@Qualifier("dictDao") DictDao dictDao) {
		this.dictDao = dictDao;
	}
}
