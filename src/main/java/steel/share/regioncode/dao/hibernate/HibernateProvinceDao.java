/*
 * Hibernate CRUD DAO for Province; its constructor passes Province.class so the inherited generic
 * operations are bound to that entity class.
 */
package steel.share.regioncode.dao.hibernate;

import steel.dao.hibernate.HibernateCrudDao;
import steel.share.regioncode.Province;
import steel.share.regioncode.dao.ProvinceDao;

public class HibernateProvinceDao extends HibernateCrudDao<Province, String> implements ProvinceDao {

	public HibernateProvinceDao() {
		super(Province.class);
	}
}
