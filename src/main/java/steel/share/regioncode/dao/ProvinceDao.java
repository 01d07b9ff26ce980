/*
 * CRUD contract for Province entities with String identifiers.
 */
package steel.share.regioncode.dao;

import steel.dao.CrudDao;
import steel.share.regioncode.Province;

public interface ProvinceDao extends CrudDao<Province, String> {

}
