/*
 * Batch task used by the cut-off tests. Each run appends "name@date" to the static RUNS list, and
 * when failing is set it then throws AppBizException. Phase, post-error value and dependency names
 * are returned exactly as given to the constructor.
 */
package steel.share.batch;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import steel.base.AppBizException;

/**
 * A batch task for the cut-off tests: records each run as "name@date" in RUNS, and fails while
 * failing is set.
 */
public class RecordingBatchTask implements BatchTask {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance, so runs of all tasks appear in one list in call order; nothing in
	 * this class clears it.
	 */
	static final List<String> RUNS = new ArrayList<String>();

	private final String name;
	private final int batchPhase;
	private final int postError;
	private final List<String> dependTaskNames;
	boolean failing;

	RecordingBatchTask(String name, int batchPhase, int postError, String... dependTaskNames) {
		this.name = name;
		this.batchPhase = batchPhase;
		this.postError = postError;
		// No dependency names gives null, not an empty list.
		this.dependTaskNames = dependTaskNames.length == 0 ? null : Arrays.asList(dependTaskNames);
	}

	public void runBatchTask(Date reconDate) throws AppBizException {
		// The run is recorded before the failure check, so failed runs also appear; java.sql.Date
		// prints as yyyy-mm-dd.
		RUNS.add(name + "@" + reconDate);
		if (failing) {
			throw new AppBizException("B.TEST.BATCH", "task " + name + " failed");
		}
	}

	public int getPostError() {
		return postError;
	}

	public int getBatchPhase() {
		return batchPhase;
	}

	public List<String> getDependTaskNames() {
		return dependTaskNames;
	}
}
