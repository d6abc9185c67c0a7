package testutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The test database, as bin/services starts it: connection settings from the environment
 * (TSUNAMI_DB_HOST, TSUNAMI_DB_PORT, TSUNAMI_DB_NAME, TSUNAMI_DB_USER, TSUNAMI_DB_PASSWORD), each
 * with the README's default. Tests make their own rows through connect().
 */
public final class Db {
    /**
     * Each setting comes from its variable when that is set and not empty, or else falls back to
     * the default.
     */
    public static final String HOST = env("TSUNAMI_DB_HOST", "127.0.0.1");
    public static final String PORT = env("TSUNAMI_DB_PORT", "5432");
    public static final String NAME = env("TSUNAMI_DB_NAME", "tsunami");
    public static final String USER = env("TSUNAMI_DB_USER", "tsunami");
    public static final String PASSWORD = env("TSUNAMI_DB_PASSWORD", "tsunami");
    public static final String SCHEMA = "public";

    private Db() {
    }

    public static String url() {
        return "jdbc:postgresql://" + HOST + ":" + PORT + "/" + NAME;
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(url(), USER, PASSWORD);
    }

    /** Runs the statements in order, on one connection. */
    public static void exec(String... statements) throws SQLException {
        // Each statement is committed as it runs, since a new JDBC connection is in auto-commit
        // mode. A failing statement throws, the later ones are not run, and the earlier ones stay
        // done.
        try (Connection c = connect(); Statement st = c.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    private static String env(String name, String dflt) {
        String v = System.getenv(name);
        // An empty variable counts as unset, so exporting TSUNAMI_DB_PORT= still gives port 5432.
        return v != null && !v.isEmpty() ? v : dflt;
    }
}
