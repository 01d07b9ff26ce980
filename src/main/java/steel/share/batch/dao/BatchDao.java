package steel.share.batch.dao;

import java.util.List;

import steel.share.batch.BatchTaskLog;
import steel.share.batch.CutOffStatus;
import steel.share.batch.QueryBatchTaskLogCond;
import steel.share.batch.ReconDate;

/**
 * Persistence for the batch bookkeeping: the reconciliation parameters, the cut-off status,
 * per-resource index counters used as row locks, and the task execution log.
 */
public interface BatchDao {

	/**
	 * 加载清算参数
	 * 
	 * @return
	 */
	public ReconDate loadReconDate();
	
	/**
	 * 创建批处理资源
	 * 
	 * @param resId  资源ID
	 * @return  资源索引
	 */
	public long createResource(long resId);	
	
	/**
	 * 创建批处理资源
	 * 
	 * @param resId  资源ID
	 * @param resIdx 指定资源的索引
	 * @return  资源索引
	 */
	public long createResource(long resId, long resIdx);	
	
	/**
	 * 当前时间轴资源索引为nowResIdx时，进行排他锁定
	 * 若nowResIdx==-1或nowResIdx!=资源原始map值时，则只对资源进行锁定，不更新索引
	 * 
	 * @param resId
	 * @param nowResIdx  当前时间轴资源索引
	 * @return  返回资源原始map值
	 */
	public long lockResource(long resId, long nowResIdx);
	
	/**
	 * 当前时间轴索引为nowCutoffIdx时，进行排他锁定
	 * 若nowCutoffIdx==-1或nowCutoffIdx!=资源原始索引值时，则只对资源进行锁定，不更新索引
	 * 
	 * @param nowCutoffIdx
	 * @return  返回资源原始索引值
	 */
	public long lockCutOffResource(long nowCutoffIdx);
	
	/**
	 * 更新清算参数
	 * 
	 * @param reconDate
	 */
	public void updateReconDate(ReconDate reconDate);
	
	/**
	 * 加载切点状态
	 * 
	 * @return
	 */
	public CutOffStatus getCutOffStatus();

	/**
	 * 更新切点状态
	 * 
	 * @param cutOffStatus
	 */
	public void updateCutOffStatus(CutOffStatus cutOffStatus);
	
	/**
	 * 批量作业执行日志
	 * 
	 * @param batchTaskLog
	 */
	public void addBatchTaskLog(BatchTaskLog batchTaskLog);
	
	/**
	 * 查询批量作业日志记录数
	 * 
	 * @param queryBatchTaskLogCond
	 * @return
	 */
	public long countBatchTaskLog(QueryBatchTaskLogCond queryBatchTaskLogCond);
	
	/**
	 * 查询批量作业日志
	 * 
	 * @param queryBatchTaskLogCond
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	public List<BatchTaskLog> queryBatchTaskLog(QueryBatchTaskLogCond queryBatchTaskLogCond, int firstResult, int maxResults);

}
