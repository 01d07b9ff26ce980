/*
 * Operations the cutoff manager calls: resource locking, running each task phase, and task
 * registration.
 */
package steel.share.batch;

public interface CutOffProcessor {
	void initProcessor();

	boolean lockCutOffResource();

	void runPreCutOffTasks();

	void runPostCutOffTasks();

	void runCutOffTasks();

	void regBatchTask(String taskName, BatchTask task);

	void unregBatchTask(String taskName);
}
