/*
 * Hibernate DAO for SysParameter: CRUD comes from the generic base class, and query returns every
 * stored parameter ordered by name.
 */
package steel.share.syspara.dao.hibernate;

import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

import steel.dao.hibernate.HibernateCrudDao;
import steel.share.syspara.SysParameter;
import steel.share.syspara.dao.SysParameterDao;

public class HibernateSysParameterDao extends HibernateCrudDao<SysParameter, String> implements SysParameterDao {
	public HibernateSysParameterDao() {
		super(SysParameter.class);
	}
		
	@Override
	public List<SysParameter> query() {
		HibernateTemplate ht = getHibernateTemplate();
		// With no where clause, all rows come back; find yields a raw List, hence the unchecked
		// cast.
		return (List<SysParameter>)ht.find("from steel.share.syspara.SysParameter sysPara order by sysPara.name");
	}

}
