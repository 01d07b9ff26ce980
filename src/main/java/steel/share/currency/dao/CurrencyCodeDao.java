/*
 * CRUD dao for CurrencyCode entities, keyed by the currency code string.
 */
package steel.share.currency.dao;

import steel.dao.CrudDao;
import steel.share.currency.CurrencyCode;

public interface CurrencyCodeDao extends CrudDao<CurrencyCode, String> {

}
