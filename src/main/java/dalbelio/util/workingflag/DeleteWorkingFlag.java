package dalbelio.util.workingflag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Deletes the working flags of entries; exec needs every entry to have one, doProcess accepts none.
 */
public class DeleteWorkingFlag extends UpdateWorkingFlagBase {
    private final String SQL =
        "delete from %AUTH_ID_META.working_flag where ac_id between ? and ?";

    void check(Connection con, long[] acid) throws Exception {
        checkHasWorkingFlag(con, acid);
    }

    /**
     * One delete covers the whole range; the rows removed are what process compares with the
     * target count.
     */
    int change(PreparedStatement ps, long from, long to) throws SQLException {
        ps.setLong(1, from);
        ps.setLong(2, to);
        return ps.executeUpdate();
    }

    String getSql() { return SQL; }

    String getVerb() { return "deleted"; }
}
