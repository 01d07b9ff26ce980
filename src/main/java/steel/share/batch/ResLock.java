/*
 * Holds the state of one resource lock handed out by ResLockServiceImpl. That state is the
 * resource id, the version index last matched against the database, when the lock was last taken
 * and how long it holds. Only code in this package can build or change it; callers read it and
 * test expiry.
 */
package steel.share.batch;

import java.io.Serializable;

/**
 * <pre>
 * Description
 *   资源锁，需要通过ResLockService生成。
 * </pre>
 */
public class ResLock implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final long NO_EXPIRE = -1L;

    public static final long EXPIRE_IMMEDIATE = 0L;

    private long resId;

    private long expireTime;

    private long curResIdx;

    private long lastLockTime;

    ResLock() {

    }

    ResLock(long resId) {
        this.resId = resId;
    }

    ResLock(long resId, long expireTime) {
        this.resId = resId;
        this.expireTime = expireTime;
    }

    /**
     * A negative expireTime such as NO_EXPIRE never expires, 0 is expired at once, and 5000
     * expires 5000 ms after lastLockTime.
     */
    public boolean isLockExpired() {
        if (expireTime < 0) {
            return false;
        }

        if (expireTime == EXPIRE_IMMEDIATE) {
            return true;
        }

        return System.currentTimeMillis() - lastLockTime >= expireTime;
    }

    /**
     * Marks the lock expired at once. When this object is the cached entry, the next lockResource
     * for its id may then proceed.
     */
    void release() {
        expireTime = EXPIRE_IMMEDIATE;
    }

    public long getResId() {
        return resId;
    }

    void setResId(long resId) {
        this.resId = resId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getCurResIdx() {
        return curResIdx;
    }

    void setCurResIdx(long curResIdx) {
        this.curResIdx = curResIdx;
    }

    public long getLastLockTime() {
        return lastLockTime;
    }

    void setLastLockTime(long lastLockTime) {
        this.lastLockTime = lastLockTime;
    }

}
