/*
 * Contract for a serializable batch job run for a given reconDate. It declares its cut-off phase,
 * its post-error setting and the names of the tasks it depends on.
 */
package steel.share.batch;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

import steel.base.AppBizException;

public interface BatchTask extends Serializable {

	/**
	 * Values returned by getBatchPhase: before, at or after cut-off.
	 */
	public static final int BATCH_PHASE_PRE_CUT_OFF = 0;
	public static final int BATCH_PHASE_CUT_OFF = 1;
	public static final int BATCH_PHASE_POST_CUT_OFF = 2;

	/**
	 * Values returned by getPostError.
	 */
	public static final int POST_ERROR_DEFAULT = 0;
	public static final int POST_ERROR_CONT = 1;
	public static final int POST_ERROR_BREAK = 2;

	public void runBatchTask(Date reconDate) throws AppBizException;

	public int getPostError();

	public int getBatchPhase();

	public List<String> getDependTaskNames();
}
