package steel.share.dictview;

import java.util.Collection;
import java.util.Map;

/**
 * Dictionary names by class code and code.
 */
public interface DictViewService {
	/**
	 * The name of the code, or the code itself when the dictionary has no such code.
	 */
	public String getNameByCode(String classCode, String code);

	/**
	 * The names of the codes joined with ",".
	 */
	public String getNameByCodes(String classCode, Collection<?> codes);

	/**
	 * Code to name of the codes in the scope; a null scope gives every code of the dictionary.
	 */
	public Map<String, String> getCodeMap(String classCode, String scopeId);
}
