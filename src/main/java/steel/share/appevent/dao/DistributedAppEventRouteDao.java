package steel.share.appevent.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.appevent.DistributedAppEventRoute;
import steel.share.appevent.QueryDistributedAppEventRouteCond;

/**
 * <p>
 * DistributedAppEventRouteDao
 * <p>
 */
public interface DistributedAppEventRouteDao
        extends
        GenericDao<DistributedAppEventRoute, String, QueryDistributedAppEventRouteCond> {
}
