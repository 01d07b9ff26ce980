/*
 * Maps one event type to the set of group ids subscribed to it. The route is stored as a row in
 * t_dae_route plus one row per group in t_dae_route_grp, joined on app_event_type. Proxies are
 * disabled, and both the entity and its group collection use nonstrict read-write caching, so
 * reads may briefly see stale routes after an update.
 */
package steel.share.appevent;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.Proxy;

/** 实体：应用事件路由 */
@Entity
@Table(name = "t_dae_route")
@Proxy(lazy = false)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class DistributedAppEventRoute implements Serializable {
    /** uid */
    private static final long serialVersionUID = 1L;

    /** 应用事件类型 */
    private String appEventType;

    /** 更新时间 */
    private Date updateTime;

    /** 组ID */
    private Set<String> groupIds;

    /**
     * The event type string is the primary key, so there is at most one route per type.
     */
    @Id
    @Column(name = "app_event_type")
    public String getAppEventType() {
        return appEventType;
    }

    public void setAppEventType(String appEventType) {
        this.appEventType = appEventType;
    }

    @Column(name = "upd_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Group ids are loaded eagerly with the route, so the set is usable after the session closes;
     * as a Set, a group id appears at most once per type.
     */
    @CollectionOfElements(fetch = FetchType.EAGER)
    @JoinTable(name = "t_dae_route_grp", joinColumns = { @JoinColumn(name = "app_event_type") })
    @Column(name = "grp_id")
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
    public Set<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(Set<String> groupIds) {
        this.groupIds = groupIds;
    }

}
