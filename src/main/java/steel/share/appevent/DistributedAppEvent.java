/*
 * A serializable base for events broadcast over JMS. Subclasses supply the type and key, while
 * priority and time to live are carried as per-message settings that start at their defaults.
 */
package steel.share.appevent;

import java.io.Serializable;

import javax.jms.Message;

/**
 * 分布式应用事件：经JMS发给订阅的每个组，故须可序列化。
 * 类型和键组成消息的correlation id；优先级和存活时间（毫秒，不大于0表示取广播器的默认值）用于JMS消息头。
 */
public abstract class DistributedAppEvent implements Serializable {
    /**
     * Kept fixed so an event still deserializes on receivers built separately from the sender.
     */
    private static final long serialVersionUID = 1L;

    /** 优先级，默认取JMS的默认优先级4 */
    private int priority = Message.DEFAULT_PRIORITY;

    /** 存活时间（毫秒） */
    private long timeToLive;

    /**
     * Must be supplied by each subclass and is combined with the key.
     */
    public abstract String getAppEventType();

    /**
     * Typed as Object, so any key value is allowed here; whatever is returned also travels inside
     * the serialized event.
     */
    public abstract Object getKey();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Starts at 0, which falls back to the broadcaster's default.
     */
    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
