/*
 * Cut-off control and batch-task registry: it runs scheduled, manual and recovery cut-offs,
 * reports state, pages task logs, and registers tasks by name.
 */
package steel.share.batch;

import steel.base.AppBizException;
import steel.dao.hibernate.QueryResult;

public interface CutOffManager {
	public void cutOff();

	public Long manualCutOff() throws AppBizException;

	public Long recoveryCutOff() throws AppBizException;

	public CutOffInfo getCutOffInfo();

	public QueryResult<BatchTaskLog> queryBatchTaskLog(QueryBatchTaskLogCond cond, int firstResult, int maxResults);

	public void regBatchTask(String taskName, BatchTask batchTask);

	public void unregBatchTask(String taskName);
}
