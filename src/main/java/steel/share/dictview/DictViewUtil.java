/*
 * Helpers shared by interceptors to filter class codes by regex and to build in-memory Dict
 * objects from code lists.
 */
package steel.share.dictview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class DictViewUtil {

	public static boolean matchClassCodePattern(String classCodePattern,
			String classCode) {
		// A null pattern accepts every class code.
		if (classCodePattern == null)
			return true;
		// String.matches needs the whole class code to match, so "ab" does not match the pattern
		// "a".
		return classCode.matches(classCodePattern);
	}

	public static Dict getDictByCodeMapHierarchy(String classCode,
			String className, List<CodeMapHierarchy> cmhs) {
		Dict dict = new Dict();
		dict.setClassCode(classCode);
		dict.setName(className);
		dict.setScopes(new TreeMap<String, DictScope>());
		List<DictCodeMap> dcms = new ArrayList<DictCodeMap>();
		for (CodeMapHierarchy cmh : cmhs) {
			DictCodeMap dcm = new DictCodeMap();
			dcm.setCode(cmh.getCode());
			dcm.setName(cmh.getName());
			// The quick code just copies the code.
			dcm.setQuickCode(dcm.getCode());
			dcms.add(dcm);
			
			// Groups codes by scope id, making one DictScope per distinct id. For example, entries
			// (S1,a), (S1,b) and (S2,c) give scope S1 with {a,b} and scope S2 with {c}.
			DictScope ds = dict.getScopes().get(cmh.getScopeId());
			if (ds == null) {
				ds = new DictScope();
				ds.setDict(dict);
				ds.setScopeId(cmh.getScopeId());
				ds.setCodes(new TreeSet<String>());
				dict.getScopes().put(cmh.getScopeId(), ds);
			}
			ds.getCodes().add(cmh.getCode());
		}
		dict.setCodeMaps(dcms);
		return dict;
	}

	/**
	 * Builds a Dict with no scopes set; the code maps follow the map's iteration order.
	 */
	public static Dict getDictByCodeMap(String classCode, String className, Map<String, String> cm) {
		Dict dict = new Dict();
		dict.setClassCode(classCode);
		dict.setName(className);
		List<DictCodeMap> dcms = new ArrayList<DictCodeMap>();
		for (Map.Entry<String, String> entry : cm.entrySet()) {
			DictCodeMap dcm = new DictCodeMap();
			dcm.setCode(entry.getKey());
			dcm.setName(entry.getValue());
			dcm.setQuickCode(dcm.getCode());
			dcms.add(dcm);
		}
		dict.setCodeMaps(dcms);
		return dict;
	}
}
