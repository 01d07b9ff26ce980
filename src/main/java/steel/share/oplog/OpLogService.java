package steel.share.oplog;

import org.aspectj.lang.ProceedingJoinPoint;

import steel.dao.hibernate.QueryResult;

public interface OpLogService {

    /**
     * startIndex and maxResults are passed straight to the DAO for paging.
     */
    public QueryResult<OpLog> query(QueryOpLogCond condition, long startIndex, long maxResults);

    /**
     * 添加自定义操作日志
     *
     * @param log 操作日志记录
     */
    public void addOpLog(OpLog log);

    /**
     * 自动添加操作日志
     *
     * @param pjp 切面传递过来的参数
     * @return 被调方法的返回值
     */
    public Object autoAddOpLog(ProceedingJoinPoint pjp) throws Throwable;
}
