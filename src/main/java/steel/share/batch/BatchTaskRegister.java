/*
 * Passes every configured batch task to the cut-off manager under its map key. Call init after
 * both setters. It returns early when no task map is set, but otherwise needs the manager.
 */
package steel.share.batch;

import java.util.Iterator;
import java.util.Map;

public class BatchTaskRegister {
	private Map<String, BatchTask> batchTasks;

	private CutOffManager cutOffManager;

	/**
	 * Tasks are registered in the iteration order of the supplied map type.
	 */
	public void init() {
		if (batchTasks == null) {
			return;
		}

		Iterator<String> it = batchTasks.keySet().iterator();
		while (it.hasNext()) {
			String batchTaskName = it.next();
			BatchTask batchTask = batchTasks.get(batchTaskName);
			cutOffManager.regBatchTask(batchTaskName, batchTask);
		}
	}

	public CutOffManager getCutOffManager() {
		return cutOffManager;
	}

	public void setCutOffManager(CutOffManager manager) {
		this.cutOffManager = manager;
	}

	public Map<String, BatchTask> getBatchTasks() {
		return batchTasks;
	}

	public void setBatchTasks(Map<String, BatchTask> batchTasks) {
		this.batchTasks = batchTasks;
	}
}
