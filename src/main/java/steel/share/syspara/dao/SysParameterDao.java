/*
 * Data access for SysParameter entities keyed by String, plus a no-argument list query.
 */
package steel.share.syspara.dao;

import java.util.List;

import steel.dao.CrudDao;
import steel.share.syspara.SysParameter;

public interface SysParameterDao extends CrudDao<SysParameter, String> {
	List<SysParameter> query();
}
