/*
 * Streams every row of a result set to a text stream as one line, each column value followed by a
 * '|' separator, to be used as an archive file. Column types are read once from the metadata.
 * Timestamp and date columns are formatted with fixed patterns, all other columns are taken with
 * getString, and SQL NULL becomes an empty field. An SQL error while reading is wrapped in a
 * RuntimeException.
 */
package steel.share.batch;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import steel.base.AppBizException;
import steel.dao.ResultSetCallback;
import steel.util.StringUtil;

public class DatabaseTableRollOutCallback implements ResultSetCallback {

    /**
     * Wraps the caller's stream using the platform default encoding; this class never closes it.
     */
    private PrintStream ps;

    public DatabaseTableRollOutCallback(OutputStream out) {
        this.ps = new PrintStream(out);
    }

    public void doInResultSet(final ResultSet rs) throws AppBizException {
        try {
            final ResultSetMetaData rsmd = rs.getMetaData();

            final int columnCount = rsmd.getColumnCount();
            // JDBC numbers columns from 1, so index i in this array holds the type of column i +
            // 1.
            final int[] columnTypes = new int[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnTypes[i] = rsmd.getColumnType(i + 1);
            }

            while (rs.next()) {
                for (int i = 0; i < columnCount; i++) {
                    String colData;
                    if (columnTypes[i] == Types.TIMESTAMP) {
                        final java.sql.Timestamp data = rs.getTimestamp(i + 1);
                        if (data != null) {
                            colData = StringUtil.format("yyyy-MM-dd HH:mm:ss", data);
                        } else {
                            colData = null;
                        }
                    } else if (columnTypes[i] == Types.DATE) {
                        final java.sql.Date data = rs.getDate(i + 1);
                        if (data != null) {
                            colData = StringUtil.format("yyyy-MM-dd", data);
                        } else {
                            colData = null;
                        }
                    } else {
                        colData = rs.getString(i + 1);
                    }

                    // A row of 7, NULL and 'abc' is written as 7||abc| with a trailing bar, so a
                    // null and an empty string look the same in the file.
                    if (colData == null) {
                        colData = "";
                    }

                    ps.print(colData);
                    ps.print('|');
                }
                ps.println();
            }

            // The stream is flushed but not closed; the caller owns the underlying OutputStream
            // and must close it. A write error, which PrintStream only records, fails the export so
            // the delete after it does not run.
            ps.flush();
            if (ps.checkError()) {
                throw new RuntimeException("RolloutCallback meet error writing the rows.");
            }
        } catch (final SQLException e) {
            throw new RuntimeException("RolloutCallback meet error.", e);
        }
    }
}
