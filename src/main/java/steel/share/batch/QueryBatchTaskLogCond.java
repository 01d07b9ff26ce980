package steel.share.batch;

import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.annotation.Condition;
import steel.dao.simplequery.annotation.Expression;

/**
 * Query condition over BatchTaskLog. startRunTime and endRunTime both map to runTime and bound it
 * as an inclusive range (>= and <=).
 */
@Condition(fromClause = "steel.share.batch.BatchTaskLog batchTaskLog")
public class QueryBatchTaskLogCond extends OrderableCondition {

    public static final long serialVersionUID = 1L;

    private java.sql.Date reconDate;

    private String taskName;

    private String runResult;

    private java.util.Date startRunTime;

    private java.util.Date endRunTime;

    /**
     * @return Returns the reconDate.
     */
    @Expression
    public java.sql.Date getReconDate() {
        return reconDate;
    }

    /**
     * @param reconDate
     *            The reconDate to set.
     */
    public void setReconDate(java.sql.Date reconDate) {
        this.reconDate = reconDate;
    }

    /**
     * @return Returns the endRunTime.
     */
    @Expression(persistenceProperty = "runTime", operator = "<=")
    public java.util.Date getEndRunTime() {
        return endRunTime;
    }

    /**
     * @return Returns the runResult.
     */
    @Expression
    public String getRunResult() {
        return runResult;
    }

    /**
     * @return Returns the startRunTime.
     */
    @Expression(persistenceProperty = "runTime", operator = ">=")
    public java.util.Date getStartRunTime() {
        return startRunTime;
    }

    /**
     * @return Returns the taskName.
     */
    @Expression
    public String getTaskName() {
        return taskName;
    }

    /**
     * @param endRunTime
     *            The endRunTime to set.
     */
    public void setEndRunTime(java.util.Date endRunTime) {
        this.endRunTime = endRunTime;
    }

    /**
     * @param runResult
     *            The runResult to set.
     */
    public void setRunResult(String runResult) {
        this.runResult = runResult;
    }

    /**
     * @param startRunTime
     *            The startRunTime to set.
     */
    public void setStartRunTime(java.util.Date startRunTime) {
        this.startRunTime = startRunTime;
    }

    /**
     * @param taskName
     *            The taskName to set.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

}
