/*
 * Runs the base class flow with an update that sets limit_date and m_date for each ac_id range.
 */
package dalbelio.util.workingflag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Sets a new limit date (yyyy-MM-dd) on entries that have a working flag.
 */
public class UpdateWorkingFlag extends UpdateWorkingFlagBase {
    private final String SQL =
        "update %AUTH_ID_META.working_flag set limit_date = cast(? as date), m_date = current_timestamp " +
        "where ac_id between ? and ?";

    private String limitDate = null;

    public void setLimitDate(String limitDate) {
        // limitDate is trimmed, so a null argument throws.
        this.limitDate = limitDate.trim();
    }

    /**
     * Every target must already have a flag.
     */
    void check(Connection con, long[] acid) throws Exception {
        checkHasWorkingFlag(con, acid);
    }

    /**
     * The update count is summed by process, and exec compares that sum with the target count.
     */
    int change(PreparedStatement ps, long from, long to) throws SQLException {
        ps.setString(1, limitDate);
        ps.setLong(2, from);
        ps.setLong(3, to);
        return ps.executeUpdate();
    }

    String getSql() { return SQL; }

    String getVerb() { return "updated"; }
}
