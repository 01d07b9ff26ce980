/*
 * Binds the generic Hibernate DAO to route entities keyed by their String event type, adding
 * nothing beyond the inherited methods.
 */
package steel.share.appevent.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.appevent.DistributedAppEventRoute;
import steel.share.appevent.QueryDistributedAppEventRouteCond;
import steel.share.appevent.dao.DistributedAppEventRouteDao;

public class HibernateDistributedAppEventRouteDao extends HibernateGenericDao<DistributedAppEventRoute, String, QueryDistributedAppEventRouteCond>
        implements DistributedAppEventRouteDao {

}
