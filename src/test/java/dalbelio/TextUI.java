/*
 * Stands in for the windowed UI when a test runs a function directly. It opens one SqlProcessor
 * connection when constructed and records what the function reports or displays. Messages and
 * errors pile up in text as "REPORT: " lines, and text output is either appended to that buffer or
 * replaces it. The last table and its labels are kept in public fields for the test to read.
 */
package dalbelio;

import java.util.Properties;

import dalbelio.action.Launchable;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.ConnectInfo;
import dalbelio.ui.FrameManager;
import dalbelio.ui.UIFacade;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;
import testutil.Db;

/**
 * The UIFacade a function sees, without a window: a SqlProcessor logged in as LoginAction does,
 * the log text and the last result table.
 */
public class TextUI implements UIFacade {
    public final SqlProcessor processor = new SqlProcessor();
    public final StringBuilder text = new StringBuilder();
    public Object[][] table;
    public Object[] labels;

    /**
     * Connection properties start from PostgreSQLHandler's set for the user and password. Host,
     * port, schema, user and an application name built from the user are then set on top. The port
     * is parsed to an int for the handler but stored as text in the properties.
     */
    public TextUI() throws Exception {
        PostgreSQLHandler h = new PostgreSQLHandler();
        h.setHost(Db.HOST);
        h.setPort(Integer.parseInt(Db.PORT));
        h.setDatabase(Db.NAME);
        Properties p = h.getProperties(new Properties(), Db.USER, Db.PASSWORD);
        p.setProperty("host", Db.HOST);
        p.setProperty("port", Db.PORT);
        p.setProperty("schema", Db.SCHEMA);
        p.setProperty("user", Db.USER);
        p.setProperty("uapname", "DalbeLio/" + Db.USER);
        processor.connect(h.getURL(), p);
    }

    public FrameManager getFrameManager() { return null; }
    public void setRunning(Object component, boolean running) { }
    public void statusChanged(Object status) { }
    public void reportError(String mess, Throwable exc) { text.append("REPORT: ").append(mess).append(' ').append(exc).append('\n'); }
    public void reportMessage(Object message) { text.append("REPORT: ").append(message).append('\n'); }
    /**
     * Runs the action at once on the calling thread instead of handing it to a background runner.
     */
    public void launch(Launchable act) { act.run(); }
    public void setTableContents(Object[][] arr, Object[] labels) { this.table = arr; this.labels = labels; }
    public void addTextContents(String buf) { text.append(buf); }
    public void setTextContents(String buf) { text.setLength(0); text.append(buf); }
    public ConnectInfo getLoginInfo() { return null; }
    public SqlProcessor getProcessor() { return processor; }
}
