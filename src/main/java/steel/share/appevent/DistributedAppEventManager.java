package steel.share.appevent;

import steel.dao.hibernate.QueryResult;
import steel.spring.mdp.annotation.MdpService;

/** 服务：分布式应用事件管理 */
@MdpService(queueNames = { "steel.mdp.RequestQueue" })
public interface DistributedAppEventManager {
    /**
     * 功能说明：查询应用事件路由.
     *
     * @param cond 查询条件
     * @param startIndex 取结果集的开始索引
     * @param pageSize 取结果集的最大值
     * @return 查询结果
     */
    public QueryResult<DistributedAppEventRoute> queryAppEventRoute(QueryDistributedAppEventRouteCond cond,
            long startIndex, long pageSize);

    /**
     * 功能说明：通过应用事件类型获得应用事件路由.
     *
     * @param appEventType 应用事件类型
     * @return 应用事件路由
     */
    public DistributedAppEventRoute getAppEventRoute(String appEventType);

    /**
     * 功能说明：分布式应用事件订阅.
     *
     * @param appEventType 应用事件类型
     * @param groupId 组ID
     */
    public void subscribeAppEvent(String appEventType, String groupId);

    /**
     * 功能说明：分布式应用事件退订.
     *
     * @param appEventType 应用事件类型
     * @param groupId 组ID
     */
    public void unsubscribeAppEvent(String appEventType, String groupId);
}
