/*
 * Keeps one stored route per app event type, holding the sorted set of group ids subscribed to it,
 * and lets callers query, read, subscribe and unsubscribe. Every operation goes through the
 * injected route DAO, so the setter must run before any call. Subscribing creates the route on
 * first use and copes with another caller creating it at the same moment. It then adds the group
 * and re-reads the route until the stored copy shows it. Unsubscribing removes the group with a
 * single update and does not check the result.
 */
package steel.share.appevent;

import java.util.Date;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.hibernate.QueryResult;
import steel.share.appevent.dao.DistributedAppEventRouteDao;
import steel.spring.mdp.annotation.MdpService;

/**
 * <p>
 * DistributedAppEventManager默认实现。
 * <p>
 */
@MdpService(serviceInterfaceClass = DistributedAppEventManager.class)
public class DistributedAppEventManagerImpl implements DistributedAppEventManager {

    private DistributedAppEventRouteDao distributedAppEventRouteDao;

    @Override
    public QueryResult<DistributedAppEventRoute> queryAppEventRoute(QueryDistributedAppEventRouteCond cond,
            long first, long max) {
        return distributedAppEventRouteDao.queryForResult(cond, first, max);
    }

    @Override
    public DistributedAppEventRoute getAppEventRoute(String appEventType) {
        return distributedAppEventRouteDao.get(appEventType);
    }

    @Override
    public void subscribeAppEvent(String appEventType, String groupId) {
        DistributedAppEventRoute route = distributedAppEventRouteDao.get(appEventType);
        // 若route为空，尝试创建
        if (route == null) {
            try {
                route = new DistributedAppEventRoute();
                route.setAppEventType(appEventType);
                // A TreeSet keeps group ids unique and sorted, so adding the same group twice
                // leaves one entry.
                route.setGroupIds(new TreeSet<String>());
                route.setUpdateTime(new Date());
                // If a concurrent caller inserted the same event type first, this add fails, and
                // the catch below reloads that caller's row instead.
                distributedAppEventRouteDao.add(route);
            } catch (RuntimeException e) {
                // 若出现异常，判断是否route为空导致的DAO异常，若是，则抛出；否则说明route已创建，忽略。
                route = distributedAppEventRouteDao.get(appEventType);
                if (route == null) {
                    throw e;
                }
            }
        }
        // 若已存在相同订阅，则不作处理。
        if (route.getGroupIds().contains(groupId)) {
            return;
        }

        // 进入更新，若发生乐观锁版本冲突，则重试。
        boolean retry = true;
        // Each pass adds the group to the route most recently read and writes it back. The read
        // after the update shows whether the write stuck. For example, if another subscriber's
        // update replaced the set with one lacking this group, the next pass adds the group to
        // that newer set.
        do {
            route.getGroupIds().add(groupId);
            route.setUpdateTime(new Date());
            distributedAppEventRouteDao.update(route);

            // 检查更新结果
            route = distributedAppEventRouteDao.get(appEventType);
            if (route.getGroupIds().contains(groupId)) {
                retry = false;
            }
        } while (retry);
    }

    @Override
    public void unsubscribeAppEvent(String appEventType, String groupId) {
        DistributedAppEventRoute route = distributedAppEventRouteDao.get(appEventType);
        // 若route为空，无需操作
        if (route == null) {
            return;
        }
        // 若不存在订阅，则不作处理。
        if (!route.getGroupIds().contains(groupId)) {
            return;
        }

        // 进入更新，注意，这里无需考虑乐观锁版本冲突，冲突后无需重试。
        route.getGroupIds().remove(groupId);
        route.setUpdateTime(new Date());
        distributedAppEventRouteDao.update(route);
    }

    // ================================================================= getter

    public DistributedAppEventRouteDao getDistributedAppEventRouteDao() {
        return distributedAppEventRouteDao;
    }

    // ================================================================= setter

    @Autowired
    public void setDistributedAppEventRouteDao(@Qualifier("distributedAppEventRouteDao")
    DistributedAppEventRouteDao distributedAppEventRouteDao) {
        this.distributedAppEventRouteDao = distributedAppEventRouteDao;
    }

}
