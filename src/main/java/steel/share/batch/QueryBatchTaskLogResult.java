package steel.share.batch;

import java.util.List;

import steel.dao.hibernate.QueryResult;

/**
 * Web-service-friendly wrapper that copies the count and elements out of a QueryResult.
 */
public class QueryBatchTaskLogResult {

    private long count;

    private List<BatchTaskLog> batchTaskLogs;

    /**
     * qr must be non-null. The element list is held as returned, not copied.
     */
    public QueryBatchTaskLogResult(QueryResult<BatchTaskLog> qr) {
        count = qr.getCount();
        batchTaskLogs = qr.getElements();
    }

    /**
     * @return the count
     */
    public long getCount() {
        return count;
    }

    /**
     * @return the batchTaskLogs
     */
    public List<BatchTaskLog> getBatchTaskLogs() {
        return batchTaskLogs;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(long count) {
        this.count = count;
    }

    /**
     * @param batchTaskLogs
     *            the batchTaskLogs to set
     */
    public void setBatchTaskLogs(List<BatchTaskLog> batchTaskLogs) {
        this.batchTaskLogs = batchTaskLogs;
    }

}
