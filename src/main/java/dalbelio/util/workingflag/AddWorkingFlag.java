package dalbelio.util.workingflag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Adds a working flag (worker and limit date "yyyy-MM-dd") to entries that have none.
 */
public class AddWorkingFlag extends UpdateWorkingFlagBase {
    private final String SQL =
        "insert into %AUTH_ID_META.working_flag(ac_id, worker, m_date, limit_date) " +
        "values (?, ?, current_timestamp, cast(? as date))";

    private String worker = null;
    private String limitDate = null;

    public void setFlagData(String worker, String limitDate) {
        this.worker = worker;
        // The date is trimmed before it goes into "cast(? as date)"; the worker is stored as
        // given.
        this.limitDate = limitDate.trim();
    }

    void check(Connection con, long[] acid) throws Exception {
        checkNotHaveWorkingFlag(con, acid);
    }

    int change(PreparedStatement ps, long from, long to) throws SQLException {
        // A consolidated range holds every ac_id from "from" to "to".
        for (long id = from; id <= to; id++) {
            ps.setLong(1, id);
            ps.setString(2, worker);
            ps.setString(3, limitDate);
            ps.addBatch();
        }
        executeBatch(ps);
        ps.clearBatch();
        // The count is computed from the range and not read from the batch result; for example,
        // 5..7 gives 3.
        return (int)(to - from + 1);
    }

    String getSql() { return SQL; }

    String getVerb() { return "added"; }
}
