package steel.share.batch;

public interface ResLockService {

    /**
     * 生成资源锁，该方法调用前，需要调用initResLock先初始化资源。
     * 
     * @param resId
     *            ResLock Id
     * @return ResLock lock object
     */
    public ResLock lockResource(long resId);

    /**
     * 生成资源锁。
     * 
     * @param resId
     *            ResLock Id
     * @param autoInit
     *            默认是否自动初始化资源，如果为false，那么需要先调用initResLock初始化资源；
     *            如果为true，那么每次调用此方法都会自动初始化资源，此种情况应该谨慎使用， 除非是一些通用的资源，否则不应该总是初始化资源，应该只初始化一次，然后再调用。
     * @return ResLock lock object
     */
    public ResLock lockResource(long resId, boolean autoInit);

    /**
     * 生成资源锁。
     * 
     * @param resId
     *            ResLock Id
     * @param expireTime
     *            锁的有效期，单位是毫秒，可以通过此手段设置锁超过多长时间可以无视锁继续申请锁。
     * @return ResLock lock object
     */
    public ResLock lockResource(long resId, long expireTime);

    /**
     * 生成资源锁。
     * 
     * @param resId
     *            ResLock Id
     * @param expireTime
     *            锁的有效期，单位是毫秒，可以通过此手段设置锁超过多长时间可以无视锁继续申请锁。
     * @param autoInit
     *            默认是否自动初始化资源，如果为false，那么需要先调用initResLock初始化资源；
     *            如果为true，那么每次调用此方法都会自动初始化资源，此种情况应该谨慎使用， 除非是一些通用的资源，否则不应该总是初始化资源，应该只初始化一次，然后再调用。
     * @return ResLock lock object
     */
    public ResLock lockResource(long resId, long expireTime, boolean autoInit);

    /**
     * 释放资源锁。
     * 
     * @param resLock
     *            ResLock lock object
     */
    public void releaseResLock(ResLock resLock);

    /**
     * 初始化资源锁。
     * 
     * @param resId
     *            ResLock Id
     */
    public void initResLock(long resId);

}
