/*
 * Keeps an in-process registry of subscribers per event type and delivers each published event to
 * them. The outer map is locked on itself only while a type's set is looked up or created. Each
 * per-type set is a synchronized set, so adds and removes run outside the map lock. Publishing
 * walks a snapshot of the set: synchronous subscribers are called in turn on the caller's thread,
 * and each asynchronous subscriber gets a new thread.
 */
package steel.share.appevent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import steel.base.AppBizException;

/** 服务实现：应用事件管理 */
public class AppEventManagerImpl implements AppEventManager {
    /** 日志 */
    private Log logger = LogFactory.getLog(getClass());

    /** 订阅者，按照应用事件类型索引 */
    private Map<String, Set<AppEventSubscriber>> subscribersByAppEventType = new HashMap<String, Set<AppEventSubscriber>>();

    /**
     * Returns quietly when nobody has ever subscribed to the event's type; a set emptied by
     * unsubscribing stays in the map, so publishing to it iterates an empty copy.
     */
    public void publishAppEvent(final AppEvent appEvent) throws AppBizException {
        Set<AppEventSubscriber> subscribers = null;
        synchronized (subscribersByAppEventType) {
            subscribers = subscribersByAppEventType.get(appEvent.getAppEventType());
            if (subscribers == null) {
                return;
            }
        }

        // 触发订阅者 (a copy taken under the set's lock, so subscribers may come and go meanwhile)
        for (Iterator<AppEventSubscriber> it = new ArrayList<AppEventSubscriber>(subscribers).iterator(); it.hasNext();) {
            final AppEventSubscriber subscriber = it.next();
            // Each asynchronous subscriber gets its own new thread per event, so one event with
            // three async subscribers starts three threads, none pooled or joined.
            if (subscriber.isAsyncNotify()) {
                Thread notifyThread = new Thread() {
                    public void run() {
                        try {
                            subscriber.notifyAppEvent(appEvent);
                        } catch (Exception e) {
                            // A background notification failure can only be logged, because the
                            // publisher has already moved on.
                            logger.error(e.getMessage(), e);
                        }
                    }
                };

                notifyThread.start();
            } else {
                // A synchronous subscriber runs on the publisher's thread; if it throws, the
                // exception leaves publishAppEvent and later subscribers in the snapshot are not
                // notified.
                subscriber.notifyAppEvent(appEvent);
            }
        }
    }

    public void subscribeAppEvent(String appEventType, AppEventSubscriber subscriber) {
        Set<AppEventSubscriber> subscribers = null;
        // Get-or-create must be atomic under the map lock; otherwise two first subscribers of a
        // type could each create a set, and one set would be overwritten and lost.
        synchronized (subscribersByAppEventType) {
            subscribers = subscribersByAppEventType.get(appEventType);
            if (subscribers == null) {
                // 通过Collections.synchronizedSet，对集合的单个操作是同步的
                subscribers = Collections.synchronizedSet(new HashSet<AppEventSubscriber>());
                subscribersByAppEventType.put(appEventType, subscribers);
            }
        }

        // Added outside the map lock; because this is a set, subscribing the same subscriber twice
        // keeps one entry, as judged by its equals and hashCode.
        subscribers.add(subscriber);
    }

    public void unsubscribeAppEvent(String appEventType, AppEventSubscriber subscriber) {
        Set<AppEventSubscriber> subscribers = null;
        synchronized (subscribersByAppEventType) {
            subscribers = subscribersByAppEventType.get(appEventType);
            if (subscribers == null) {
                return;
            }
        }

        // Removing a subscriber that is not present leaves the set unchanged.
        subscribers.remove(subscriber);
    }

}
