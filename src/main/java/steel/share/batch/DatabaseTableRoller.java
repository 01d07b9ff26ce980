/*
 * Archives and then purges old rows for each configured table description. For each one it picks
 * an output file and a cutoff time from the recon date and the roll cycle, and expands the
 * description's SQL template into a clause. It writes the rows that clause selects to the file
 * through DatabaseTableRollOutCallback, then deletes them with the same clause and parameters.
 * Monthly cycles run only on the first day of a month and yearly ones only on the first of
 * January. Any failure ends the loop, so later descriptions are skipped.
 */
package steel.share.batch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import steel.dao.JdbcDao;
import steel.dao.SQLCommand;
import steel.dao.simplequery.SimpleQueryUtil;
import steel.util.MacroVariableContainer;
import steel.util.MacroVariableInterpreter;
import steel.util.StringUtil;

public class DatabaseTableRoller implements BatchTask {

    private static final long serialVersionUID = 1L;

    public static final String BEFORE_TIME_NAME = "beforeTime";

    /**
     * Resolves ${...} macros in the roll SQL template. beforeTime becomes a JDBC placeholder and
     * its cutoff value is appended to parameters; any other name goes through
     * SimpleQueryUtil.convertOperator. A template naming beforeTime twice yields two placeholders
     * and two equal parameters, in the order they appear.
     */
    public class ConditionMacroVariableContainer implements MacroVariableContainer {

        private List<Object> parameters = new ArrayList<Object>();

        private java.util.Date beforeTime;

        public ConditionMacroVariableContainer(java.util.Date beforeTime) {
            this.beforeTime = beforeTime;
        }

        public Object getMacroVariable(String name) {
            if (name.equals(BEFORE_TIME_NAME)) {
                parameters.add(beforeTime);
                return "?";
            }

            return SimpleQueryUtil.convertOperator(name);
        }

        public void removeMacroVariable(String name) {
            throw new RuntimeException("Not support this method.");
        }

        public void setMacroVariable(String name, Object value) {
            throw new RuntimeException("Not support this method.");
        }
    }

    private List<DatabaseTableRollDescription> rollDescriptions;

    private String rollOutPath;

    private JdbcDao jdbcDao;

    public List<String> getDependTaskNames() {
        return null;
    }

    public int getBatchPhase() {
        return BATCH_PHASE_POST_CUT_OFF;
    }

    public int getPostError() {
        return POST_ERROR_CONT;
    }

    private String getRollCycleUnit(DatabaseTableRollDescription rollDesc) {
        // The roll cycle is a count followed by one unit letter: for 30D this returns D, and
        // getRollCycleNumber returns 30.
        return rollDesc.getRollCycle().substring(rollDesc.getRollCycle().length() - 1);
    }

    private int getRollCycleNumber(DatabaseTableRollDescription rollDesc) {
        return Integer.parseInt(rollDesc.getRollCycle().substring(0,
                rollDesc.getRollCycle().length() - 1), 10);
    }

    public void runBatchTask(Date reconDate) {
        try {
            if (rollDescriptions == null) {
                return;
            }

            for (final Iterator<DatabaseTableRollDescription> it = rollDescriptions.iterator(); it
                    .hasNext();) {
                final DatabaseTableRollDescription rollDesc = it.next();
                // There is one subdirectory per description name under rollOutPath. mkdir creates
                // only this last level, so rollOutPath has to exist already for the file below to
                // open.
                final File rollOutDir = new File(rollOutPath + "/" + rollDesc.getName());
                if (!rollOutDir.exists()) {
                    rollOutDir.mkdir();
                }

                final Calendar reconCal = Calendar.getInstance();
                reconCal.setTimeInMillis(reconDate.getTime());

                String fileName;
                java.util.Date beforeTime;

                final String rollCycleUnit = getRollCycleUnit(rollDesc);

                // For a cycle of 7D the file is named yyyyMMdd.unl after the recon date, and the
                // cutoff is seven days before the recon date.
                if (rollCycleUnit.equals("D")) {
                    fileName = StringUtil.format("yyyyMMdd", reconDate);
                    fileName += ".unl";

                    final int rollCycleNumber = getRollCycleNumber(rollDesc);
                    reconCal.add(Calendar.DAY_OF_MONTH, -rollCycleNumber);
                    beforeTime = reconCal.getTime();
                } else if (rollCycleUnit.equals("M")) {
                    // On any other day the monthly description is skipped and no file is written.
                    // On the first, 3M names the file yyyyMM.unl and sets the cutoff three
                    // calendar months back.
                    if (reconCal.get(Calendar.DAY_OF_MONTH) != 1) {
                        continue;
                    }

                    fileName = StringUtil.format("yyyyMM", reconDate);
                    fileName += ".unl";

                    final int rollCycleNumber = getRollCycleNumber(rollDesc);
                    reconCal.add(Calendar.MONTH, -rollCycleNumber);
                    beforeTime = reconCal.getTime();
                } else if (rollCycleUnit.equals("Y")) {
                    if (reconCal.get(Calendar.MONTH) != Calendar.JANUARY
                            || reconCal.get(Calendar.DAY_OF_MONTH) != 1) {
                        continue;
                    }

                    fileName = StringUtil.format("yyyy", reconDate);
                    fileName += ".unl";

                    final int rollCycleNumber = getRollCycleNumber(rollDesc);
                    reconCal.add(Calendar.YEAR, -rollCycleNumber);
                    beforeTime = reconCal.getTime();
                } else {
                    throw new RuntimeException("Unsupport rollCycleUnit=[" + rollCycleUnit + "].");
                }

                final ConditionMacroVariableContainer mvc = new ConditionMacroVariableContainer(
                        beforeTime);

                final String sqlClause = MacroVariableInterpreter.interpret(rollDesc
                        .getRollSqlTemplate(), "${", "}", mvc);

                final SQLCommand sqlCmd = new SQLCommand();
                // The list is filled while interpret runs above, so it is set only after
                // interpretation. The same command and parameters then serve both the select and
                // the delete.
                sqlCmd.setParameters(mvc.parameters);

                // Appended to, so a rerun for the same date keeps the rows archived before.
                final OutputStream os = new FileOutputStream(rollOutDir.getPath() + "/" + fileName, true);
                try {
                    final DatabaseTableRollOutCallback rolloutCallback = new DatabaseTableRollOutCallback(
                            os);

                    // The expanded template has to hold everything after the verb, such as a from
                    // and where part, because the same text follows both select * and delete.
                    sqlCmd.setClause("select * " + sqlClause);
                    jdbcDao.iterate(sqlCmd, rolloutCallback);

                    sqlCmd.setClause("delete " + sqlClause);
                    jdbcDao.executeUpdate(sqlCmd);

                } finally {
                    os.close();
                }

            }
        } catch (final Exception e) {
            // Wraps checked errors, including file and interpret failures, and keeps the original
            // message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public JdbcDao getJdbcDao() {
        return this.jdbcDao;
    }

    public String getRollOutPath() {
        return rollOutPath;
    }

    public void setJdbcDao(JdbcDao jdbcDao) {
        this.jdbcDao = jdbcDao;
    }

    public void setRollOutPath(String rollOutPath) {
        this.rollOutPath = rollOutPath;
    }

    public List<DatabaseTableRollDescription> getRollDescriptions() {
        return rollDescriptions;
    }

    public void setRollDescriptions(List<DatabaseTableRollDescription> rollDescriptions) {
        this.rollDescriptions = rollDescriptions;
    }

}
