/*
 * Hands out resource locks backed by a version index in the database, keeping one cached ResLock
 * per resource id. initResLock creates the database resource and caches an already expired entry.
 * lockResource then tries to advance the database index from the cached value; on success it
 * caches and returns a fresh ResLock carrying the caller's expiry. A failed attempt returns null
 * and refreshes the cached index. releaseResLock only marks a lock expired, and every lock call
 * needs a prior init for that id.
 */
package steel.share.batch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import steel.base.AppRTException;
import steel.share.batch.dao.BatchDao;
import steel.util.StringUtil;

public class ResLockServiceImpl implements ResLockService {
    
    private BatchDao batchDao;
    
    /**
     * Keyed by the decimal string of the resource id; the entry for an id is replaced on every
     * successful lock.
     */
    private Map<String, ResLock> locks = new ConcurrentHashMap<String, ResLock>();

    public void initResLock(long resId) {
        String key = toLockKey(resId);
        
        synchronized (locks) {
            if (locks.containsKey(key)) {
                return;
            }
    
            // Starting expired lets the first lockResource call go ahead without a release.
            ResLock newLock = new ResLock(resId, ResLock.EXPIRE_IMMEDIATE);
            newLock.setCurResIdx(tryCreateResource(resId));
    
            locks.put(key, newLock);
        }
    }
    
    public ResLock lockResource(long resId) {
        return lockResource(resId, ResLock.EXPIRE_IMMEDIATE);
    }
    
    public ResLock lockResource(long resId, boolean autoInit) {
        return lockResource(resId, ResLock.EXPIRE_IMMEDIATE, autoInit);
    }
    
    /**
     * With the default expireTime of 0, the new cached entry counts as expired at once, so the
     * next call may lock again without a release.
     */
    public ResLock lockResource(long resId, long expireTime) {
        ResLock lock = getResLock(resId);
        if (lock == null) {
            throw new AppRTException("R.STEEL.SYS.0001",
                    StringUtil.formatString("Cannot find the specified lock, please init it first. ResId=%d", resId));
        }
        
        // Locks the cached entry object. Because a successful lock replaces the map entry, a later
        // caller may synchronize on a different object; a caller still holding the replaced entry
        // finds it no longer cached and gets null.
        synchronized (lock) {      
            if (!lock.isLockExpired() || lock != locks.get(toLockKey(resId))) {
                return null;
            }
    
            long curResIdx = lock.getCurResIdx();
    
            // Success is judged only by the returned index equalling the cached one. If the cache
            // holds 4 and 4 comes back, the entry moves to 5. If 6 comes back, the cache takes 6
            // and null is returned, so the next attempt compares against 6.
            long resIdx = tryLockResource(lock.getResId(), curResIdx);
            if (resIdx == curResIdx) {
                // 加锁成功后，对象的版本号要增加一
                lock.setCurResIdx(curResIdx + 1);
                lock.setLastLockTime(System.currentTimeMillis());
    
                // 深度拷贝，因为加锁成功不能影响此次锁的过期时间等。
                ResLock newLock = new ResLock();
                newLock.setExpireTime(expireTime);
                newLock.setResId(lock.getResId());
                newLock.setLastLockTime(lock.getLastLockTime());
                newLock.setCurResIdx(lock.getCurResIdx());
              
                locks.put(toLockKey(newLock.getResId()), newLock);
    
                return newLock;
            } else {
                lock.setCurResIdx(resIdx);
    
                return null;
            }
        }
    }
    
    /**
     * initResLock returns at once when the id is already cached, so with autoInit only the first
     * call for an id creates the database resource.
     */
    public ResLock lockResource(long resId, long expireTime, boolean autoInit) {
        if (autoInit) {
            this.initResLock(resId);
        }
        
        return lockResource(resId, expireTime);
    }

    /**
     * A null lock, as returned by a failed attempt, is ignored.
     */
    public void releaseResLock(ResLock resLock) {
        if (resLock != null) {
            resLock.release();
        }
    }

    public ResLock getResLock(long resId) {
        return locks.get(toLockKey(resId));
    }
    
    /**
     * 通过curResIdx与DB的curResIdx比较相等才会更新数据库curResIdx，加锁。
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private long tryLockResource(long resId, long curResIdx) {
    	if(batchDao == null){
    		throw new AppRTException("R.STEEL.SYS.0001", "The batchDao cannot be null.");
    	}
    	try{
    		return batchDao.lockResource(resId, curResIdx);
    	}catch(Exception ex) {
            throw new AppRTException("R.STEEL.SYS.0001",
                    StringUtil.formatString("Lock resource failed. ResId=%d, CurResIdx=%d", resId, curResIdx), ex);
        }
    }
    
    @Transactional(propagation = Propagation.REQUIRED)
    private long tryCreateResource(long resId) {
    	if(batchDao == null){
    		throw new AppRTException("R.STEEL.SYS.0001", "The batchDao cannot be null.");
    	}
    	try{
    		return batchDao.createResource(resId);
    	}catch(Exception ex) {
            throw new AppRTException("R.STEEL.SYS.0001",
                    "Create resource failed. ResId=" + resId, ex);
        }
    }
    
    private String toLockKey(long resId) {
    	return Long.toString(resId);
    }
    
    @Autowired(required = false)
	public void setBatchDao(@Qualifier("batchDao") BatchDao batchDao) {
		this.batchDao = batchDao;
	}
    
}
