/*
 * Reads each template under the four kinds of folders, replaces every %placeholder with a literal
 * and asks the test database to EXPLAIN the result. Errors are collected rather than thrown, so
 * one failed assertion lists every template that does not plan.
 */
package tsunami.dblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import testutil.Db;

/**
 * Every SQL template the Rec/Set classes read on the application server
 * (resource/sql-templates/{qry,ins,upd,del}/) names tables and columns of resource/sql/schema.sql:
 * each is planned by PostgreSQL with its %parameters filled.
 */
public class SqlTemplatesTest {

    @Test
    public void everyTemplateFitsTheSchema() throws Exception {
        List<String> failures = new ArrayList<String>();
        int count = 0;
        try (Connection con = Db.connect(); Statement st = con.createStatement()) {
            for (String kind : new String[] {"qry", "ins", "upd", "del"}) {
                for (File f : new File("resource/sql-templates", kind).listFiles()) {
                    // Order matters: the two metas are replaced first, then %text and %binary
                    // become NULL, then ids such as %ac_id become 1, and last any remaining %word
                    // becomes NULL. Running the catch-all first would turn everything into NULL.
                    String sql = new String(Files.readAllBytes(f.toPath()), "UTF-8").trim()
                        .replace("%AUTH_ID_META", Db.SCHEMA)
                        .replace("%CURRENT_TIMESTAMP_META", "current_timestamp")
                        .replaceAll("%(text|binary)\\b", "NULL")
                        .replaceAll("%(\\w*_id|id)\\b", "1")
                        .replaceAll("%\\w+", "NULL");
                    count++;
                    try {
                        // EXPLAIN only plans the statement, so insert, update and delete templates
                        // change no rows.
                        st.execute("explain " + sql);
                    } catch (SQLException e) {
                        failures.add(kind + "/" + f.getName() + ": " + e.getMessage());
                    }
                }
            }
        }
        // The lower bound makes a nearly empty template set fail instead of passing with no
        // failures.
        assertTrue("templates: " + count, count >= 200);
        assertEquals(new ArrayList<String>(), failures);
    }
}
