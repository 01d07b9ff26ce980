/*
 * Contract for a pluggable source that claims some dictionary class codes and supplies their code
 * maps, names, scopes and Dict listings.
 */
package steel.share.dictview;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DictViewInterceptor {
	public boolean isIntercepted(String classCode);
	
	public Map<String, String> getCodeMap(String classCode, String scopeId, boolean includeHelpCode);

	public String getNameByCode(String classCode, String code, boolean includeHelpCode);
	
	public Set<String> getScopeIds(String classCode);

	public List<Dict> getDicts(String classCodePattern);
}
