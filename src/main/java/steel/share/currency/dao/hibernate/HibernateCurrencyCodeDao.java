/*
 * Hibernate-backed currency dao whose CRUD behaviour all comes from HibernateCrudDao.
 */
package steel.share.currency.dao.hibernate;

import steel.dao.hibernate.HibernateCrudDao;
import steel.share.currency.CurrencyCode;
import steel.share.currency.dao.CurrencyCodeDao;

public class HibernateCurrencyCodeDao extends HibernateCrudDao<CurrencyCode, String> implements CurrencyCodeDao {

	public HibernateCurrencyCodeDao() {
		// Tells the generic parent which entity class it manages.
		super(CurrencyCode.class);
	}
}
