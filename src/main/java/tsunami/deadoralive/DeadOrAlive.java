/*
 * Command-line batch that reads accession prefixes from a database, scans the matching accessions,
 * and writes up to three listing files. main parses options through Opts, then start opens the
 * connection and runs PrefixRetrieval first, because the initials it collects feed the queries of
 * AccessionRetrieval. The scan writes each row to whichever of the alive, dead and both writers
 * the options asked for. An IOException during the scan is kept by the retrieval and rethrown only
 * after the connection is dropped and the writers are closed. main maps each exception type to its
 * own process exit code.
 */
package tsunami.deadoralive;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.AtLeastOneRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.NoArgumentRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.WritableFileFacet;
import jp.co.torratia.hskbio.sql.engine.Retrieval;
import jp.co.torratia.hskbio.sql.engine.RetrievalMachine;
import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

/**
 * Not thread-safe by design: one instance runs one pass, init then start, and the inner retrievals
 * read and write state held by their own instances.
 */
public class DeadOrAlive {

    public static final String DEFAULT_DRIVER = "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver";
    public static final String DEFAULT_UAP_NAME = "DeadOrAlive";

    /**
     * Exit codes passed to System.exit by main. Zero is set only after start returns normally; 99
     * covers any throwable not caught by a more specific handler.
     */
    public static final int ERR_NOTHING = 0;
    public static final int ERR_ARGUMENT = 1;
    public static final int ERR_CLASSNOTFOUND = 2;
    public static final int ERR_SQL = 3;
    public static final int ERR_IO = 4;
    public static final int ERR_UNEXPECTED = 99;

    /**
     * Stays null until init runs, so calling start first fails on the first option read.
     */
    Opts opts = null;

    public void init(String[] args) throws ArgumentException {
        this.opts = new Opts();
        opts.init(args);
    }


    public void start() throws ClassNotFoundException, SQLException, IOException {

        PostgreSQLHandler handler = new PostgreSQLHandler();
        handler.setHost(opts.host);
        // The port is kept as a string in Opts and only parsed here, so a non-numeric value fails
        // at this point with a NumberFormatException.
        handler.setPort(Integer.parseInt(opts.port));
        handler.setDatabase(opts.dbname);

        // The driver class is fixed here and not read from an option; it matches the PostgreSQL
        // URL the handler built above.
        String driver = "org.postgresql.Driver";

        Properties prop = new Properties();
        // A fresh Properties is passed in and the returned object replaces it; user and password
        // come from the -U and -P options.
        prop = handler.getProperties(prop, opts.user, opts.password);

        String url = handler.getURL();

        // RetrievalMachineの処理
        RetrievalMachine machine = new RetrievalMachine();
        machine.connect(driver, url, prop);

        // 接頭辞リストの取得
        PrefixRetrieval pre = new PrefixRetrieval();
        pre.setSchema(opts.schema);
        // Runs the prefix query, whose handler appends each trimmed initial; pre_list is read only
        // after this call, so it holds the full list.
        machine.execute(pre);

        // The same list object is handed to the accession scan below, not a copy.
        ArrayList pre_list = pre.getInitials();

        // ストリームの初期設定
        BufferedWriter alive = null;
        // Each writer is opened only when its option was given, and an absent one stays null,
        // which the scan handler checks before writing. Every file begins with a '#' header line
        // carrying the current time.
        if (opts.alivefile != null) {
            alive = new BufferedWriter(new FileWriter(opts.alivefile));
            alive.write("# List of public entries: " + new java.util.Date()); alive.newLine();
        }
        BufferedWriter dead = null;
        if (opts.deadfile != null) {
            dead = new BufferedWriter(new FileWriter(opts.deadfile));
            dead.write("# List of non-public entries: "+ new java.util.Date()); dead.newLine();
        }
        BufferedWriter both = null;
        if (opts.bothfile != null) {
            both = new BufferedWriter(new FileWriter(opts.bothfile));
            both.write("# List of entries: "+ new java.util.Date()); both.newLine();
        }

        // 登録番号のデータを取得
        AccessionRetrieval access = new AccessionRetrieval();
        access.setSchema(opts.schema);
        // getSql reads the prefix list when building its statements, so this setter must run
        // before execute, or the size call fails on null.
        access.setPrefixes(pre_list);
        access.setAlivefile(alive);
        access.setDeadfile(dead);
        access.setBothfile(both);
        machine.execute(access);

        // The disconnect and the closes come before the saved IOException is checked, so rows
        // already buffered are flushed to their files even when a write failed.
        machine.disconnect();

        if (alive != null) alive.close();
        if (dead != null) dead.close();
        if (both != null) both.close();

        // The scan handler cannot throw IOException, so it stores the exception instead;
        // rethrowing it here makes main report exit code 4.
        if (access.getIOException() != null)
            throw access.getIOException();
    }

    /**
     * code starts at 99, so a failure that skips every specific handler still exits nonzero. The
     * finally block calls System.exit with whatever code was set, on success as well.
     */
    public static void main(String [] args) {
        int code = ERR_UNEXPECTED;
        try {
            DeadOrAlive doa = new DeadOrAlive();
            doa.init(args);
            doa.start();
            code = ERR_NOTHING;
        }
        catch (ArgumentException e) {
            System.err.println("ERROR: " + e.getMessage());
            (new DeadOrAlive.Opts()).help(System.err);
            code = ERR_ARGUMENT;
        }
        catch (ClassNotFoundException e) {
            System.err.println("ERROR: Class load failure: " + e.getMessage());
            code = ERR_CLASSNOTFOUND;
        }
        catch (SQLException e) {
            System.err.println("ERROR: SQL failure: " + e.getMessage());
            e.printStackTrace();
            code = ERR_SQL;
        }
        catch (IOException e) {
            System.err.println("ERROR: I/O failure: " + e.getMessage());
            e.printStackTrace();
            code = ERR_IO;
        }
        catch (Throwable e) {
            System.err.println("ERROR: Unexpected error: " + e.getMessage());
            e.printStackTrace();
            code = ERR_UNEXPECTED;
        }
        finally {
            System.exit(code);
        }
    }

    /**
     * 登録番号をスキャンして記載を行う検索クラス
     */
    class AccessionRetrieval extends Retrieval {

        /**
         * null means the entry and manager tables are used without a schema qualifier.
         */
        String schema = null;
        BufferedWriter alive = null;
        BufferedWriter dead = null;
        BufferedWriter both = null;
        ArrayList prefixes = null;
        /**
         * Set by the row handler when a write fails. A failure in a later result set replaces an
         * earlier one, and start rethrows whatever is left at the end.
         */
        IOException ioexception = null;

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public void setPrefixes(ArrayList prefixes) {
            this.prefixes = prefixes;
        }

        public void setAlivefile(BufferedWriter alive) {
            this.alive = alive;
        }

        public void setDeadfile(BufferedWriter dead) {
            this.dead = dead;
        }

        public void setBothfile(BufferedWriter both) {
            this.both = both;
        }

        public IOException getIOException() {
            return ioexception;
        }

        /**
         * Builds two statements for the initials C and D, then one per collected prefix, so the
         * list capacity prefixes.size() + 2 is exact. C and D use SIMILAR TO with a digit class,
         * so "C12345" matches 'C[0-9]%' but "CA000001" does not; the other prefixes use a plain
         * LIKE. With schema "pub" the tables become pub.entry and pub.manager. Each statement
         * orders its rows by accession.
         */
        public String[] getSql() {
            String prefix = "";
            if (this.schema != null) {
                prefix = this.schema + ".";
            }
            ArrayList sql = new ArrayList(prefixes.size() + 2);

            String[] digits = new String[] { "C", "D" };

            for (int i = 0; i < digits.length; i++) {
                String init = digits[i];
                sql.add("select accession, dist_date, status "
                    + " from " + prefix + "entry e, " + prefix + "manager m"
                    + " where e.accession similar to '" + init + "[0-9]%'"
                    + "   and e.ac_id = m.ac_id"
                    + " order by accession"
                );
            }

            // One statement per prefix, in the order PrefixRetrieval returned them, which is
            // sorted by initial.
            for (int i = 0; i < prefixes.size(); i++) {

                String init = (String)prefixes.get(i);
                sql.add("select accession, dist_date, status "
                    + " from " + prefix + "entry e, " + prefix + "manager m"
                    + " where e.accession like '" + init + "%'"
                    + "   and e.ac_id = m.ac_id"
                    + " order by accession"
                );
            }

            return (String[])sql.toArray( new String[sql.size()] );
        }

        /**
         * Formats a date as a two-digit day, an upper-case English month abbreviation and the
         * year, with hyphens between them. For example, day 5 in March gives "05-MAR-" followed by
         * the year. A null date gives the fixed placeholder "??-???-????".
         */
        protected String ffdate(java.util.Date date) {
            if (date == null)
                return "??-???-????";

            // Only the day, month index and year are read from the calendar. The month text comes
            // from the switch below, not from the locale.
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.setTime(date);

            StringBuffer buf = new StringBuffer(11);
            int day = cal.get(Calendar.DATE);
            // Pads single-digit days, so 7 becomes "07", while 17 is appended as is.
            if (day < 10) {
                buf.append("0");
            }
            buf.append(day);
            switch (cal.get(Calendar.MONTH)) {
                case Calendar.JANUARY:
                    buf.append("-JAN-");
                    break;
                case Calendar.FEBRUARY:
                    buf.append("-FEB-");
                    break;
                case Calendar.MARCH:
                    buf.append("-MAR-");
                    break;
                case Calendar.APRIL:
                    buf.append("-APR-");
                    break;
                case Calendar.MAY:
                    buf.append("-MAY-");
                    break;
                case Calendar.JUNE:
                    buf.append("-JUN-");
                    break;
                case Calendar.JULY:
                    buf.append("-JUL-");
                    break;
                case Calendar.AUGUST:
                    buf.append("-AUG-");
                    break;
                case Calendar.SEPTEMBER:
                    buf.append("-SEP-");
                    break;
                case Calendar.OCTOBER:
                    buf.append("-OCT-");
                    break;
                case Calendar.NOVEMBER:
                    buf.append("-NOV-");
                    break;
                case Calendar.DECEMBER:
                    buf.append("-DEC-");
                    break;
                default:
                    new InternalError();
            }
            // The year is appended without padding, so a four-digit year keeps the output at 11
            // characters, the capacity given above.
            buf.append(cal.get(Calendar.YEAR));

            return buf.toString();
        }

        /**
         * The returned handler writes through the writers of this retrieval and formats dates with
         * ffdate, so the setters must be called before execute.
         */
        public SQLResultHandler getHandler() {
            return new SQLResultHandler() {
                public void handleWarning(SQLWarning warning) {
                    // Walks the whole warning chain and prints each message to standard error;
                    // warnings never stop the scan.
                    while (warning != null) {
                        System.err.println("WARNING: " + warning.getMessage());
                        warning = warning.getNextWarning();
                    }
                }
                public void handleResultSet(String sql, ResultSet cursor)
                    throws SQLException, InterruptedException {
                    try {
                        // Column 1 is the accession, trimmed; column 2 the date, formatted by
                        // ffdate; column 3 the status, used as read.
                        while (cursor.next()) {

                            String accnum = cursor.getString(1).trim();
                            String date = ffdate(cursor.getDate(2));
                            String status = cursor.getString(3);

                            // Rows with status exactly "1002" go to the alive file as the
                            // accession, a tab (0x09) and the date. Every other status goes to the
                            // dead file as the accession alone, so each row reaches at most one of
                            // these two files.
                            if (alive != null && status.equals("1002")) {
                                alive.write(accnum);
                                alive.write(0x09);
                                alive.write(date);

                                alive.newLine();
                            }
                            if (dead != null && !status.equals("1002")) {
                                dead.write(accnum);

                                dead.newLine();
                            }
                            // The combined file gets every row, whatever its status: accession,
                            // date and status separated by tabs.
                            if (both != null) {
                                both.write(accnum);
                                both.write(0x09);
                                both.write(date);
                                both.write(0x09);
                                both.write(status);

                                both.newLine();
                            }
                        }
                    }
                    catch (IOException ex) {
                        // The loop over this result set stops at the first failed write. The
                        // handler returns normally rather than throwing, and the cursor is still
                        // closed below.
                        ioexception = ex;
                    }
                    cursor.close();
                }
                public void handleUpdateCount(String sql, int count) {}
                public void cancelled() {}
                public void finished() {}
            };
        }
    }

    /**
     * データベース接頭辞をスキャンする
     */
    class PrefixRetrieval extends Retrieval {

        String schema = null;
        /**
         * Accumulates across every result set the handler sees and is never cleared, so running
         * the same instance twice appends duplicates.
         */
        ArrayList initials = new ArrayList();

        public void setSchema(String schema) {
            this.schema = schema;
        }

        /**
         * A single statement reads initials from ddbj_acc for a fixed family value and excludes a
         * fixed set of initials, among them C. C and D accessions followed by a digit are covered
         * instead by the two SIMILAR TO statements of the accession scan.
         */
        public String[] getSql() {
            String prefix = "";
            if (this.schema != null) {
                prefix = this.schema + ".";
            }

            String[] sql = new String[] {
                "select initial from " + prefix + "ddbj_acc as a "
              + " where a.family = 'DDBJ'"
              + "   and a.initial <> 'TS'"
              + "   and a.initial <> 'KSG'"
              + "   and a.initial <> 'C'"
              + "   and a.initial <> 'D8'"
              + "   and a.initial <> 'D9'"
              + "   and a.initial <> 'D90'"
              + " order by initial"
            };

            return sql;
        }

        public SQLResultHandler getHandler() {
            return new SQLResultHandler() {
                public void handleWarning(SQLWarning warning) {
                    while (warning != null) {
                        System.err.println("WARNING: " + warning.getMessage());
                        warning = warning.getNextWarning();
                    }
                }
                public void handleResultSet(String sql, ResultSet cursor)
                    throws SQLException, InterruptedException {
                    while (cursor.next()) {
                        String initial = cursor.getString(1);
                        // Trimmed so that the LIKE pattern built from each initial carries no
                        // trailing blanks.
                        initials.add(initial.trim());
                    }
                    cursor.close();
                }
                public void handleUpdateCount(String sql, int count) {}
                public void cancelled() {}
                public void finished() {}
            };
        }

        /**
         * Returns the live list, not a copy, so the accession scan sees exactly what this handler
         * collected.
         */
        public ArrayList getInitials() {
            return initials;
        }
    }

    /**
     * バッチ処理のコマンドラインオプションの内容を保持するためのクラスです。
     */
    static class Opts {
        /**
         * Each field holds the raw string value of its option, or null when the option was absent.
         * The port stays a string until start parses it.
         */
        private String alivefile = null;
        private String deadfile = null;
        private String bothfile = null;
        private String host = null;
        private String port = null;
        private String schema = null;
        private String dbname = null;
        private String user = null;
        private String password = null;

        public Opts() {
        }

        /**
         * コマンドラインオプションの集合となる <code>OptionSet</code> を生成します。
         * 通常は、コマンドラインから受け取ったオプションを解析するために実行します。
         * @return 生成された <code>OptionSet</code>
         */
        public OptionSet createOptionSet(OptionSet optionSet) {

            // [-alive filename]
            Option alive = new Option("alive");
            // The three output options each take a file name checked with WritableFileFacet. None
            // of them is marked required; the AtLeastOneRule added at the end names all three.
            alive.setValued(2);
            alive.setValueName("filename");
            alive.setDescription("output file name for list of live entries.");
            alive.setFacet(new WritableFileFacet());
            optionSet.addOption(alive);

            // [-dead filename]
            Option dead = new Option("dead");
            dead.setValued(2);
            dead.setValueName("filename");
            dead.setDescription("output file name for list of dead entries.");
            dead.setFacet(new WritableFileFacet());
            optionSet.addOption(dead);

            // [-both filename]
            Option both = new Option("both");
            both.setValued(2);
            both.setValueName("filename");
            both.setDescription("output file name for list of all entries.");
            both.setFacet(new WritableFileFacet());
            optionSet.addOption(both);

            // [-h hostname]
            Option h = new Option("h");
            // The six connection options h, p, s, d, U and P are configured the same way, each
            // with setRequired and a value name. p alone also gets an IntegerFacet.
            h.setRequired(2);
            h.setValued(2);
            h.setValueName("hostname");
            h.setDescription("host of database server");
            optionSet.addOption(h);
            // [-p port]
            Option p = new Option("p");
            p.setRequired(2);
            p.setValued(2);
            p.setValueName("port");
            p.setDescription("port number of database server");
            p.setFacet(new IntegerFacet());
            optionSet.addOption(p);
            // [-s schema]
            Option s = new Option("s");
            s.setRequired(2);
            s.setValued(2);
            s.setValueName("schema");
            s.setDescription("name of target schema");
            optionSet.addOption(s);
            // [-d dbname]
            Option d = new Option("d");
            d.setRequired(2);
            d.setValued(2);
            d.setValueName("dbname");
            d.setDescription("name of target database");
            optionSet.addOption(d);
            // [-U user]
            Option U = new Option("U");
            U.setRequired(2);
            U.setValued(2);
            U.setValueName("user");
            U.setDescription("user name to log in database");
            optionSet.addOption(U);
            // [-P password]
            Option P = new Option("P");
            P.setRequired(2);
            P.setValued(2);
            P.setValueName("password");
            P.setDescription("password to log in database");
            optionSet.addOption(P);

            optionSet.addRule( new NoArgumentRule() );
            optionSet.addRule( new AtLeastOneRule(new String[]{"alive", "dead", "both"}) );

            return optionSet;
        }

        /**
         * Builds the same option set that init parses, so the usage text always lists the same
         * options. It prints the usage line first, then the per-option help.
         */
        public void help(PrintStream output) {
            OptionSet optionSet = createOptionSet(new OptionSet());
            Help usage = new Help();

            String usageline = usage.getUsage("java -jar deadoralive.jar", optionSet);
            String help = usage.getOptionHelp(optionSet);

            output.println(usageline);
            output.println(help);
        }

        /**
         * 引数として渡されたコマンドラインオプションを解析します。
         * @param args jvm から渡された引数オブジェクト
         * @exception ArgumentException コマンドラインオプションの内容に異常があった場合
         */
        public void init(String[] args) throws ArgumentException {

            // Parsing may throw ArgumentException, which main reports together with the usage
            // text.
            OptionSet optionSet = createOptionSet(new OptionSet());

            /*
             * コマンドラインオプションの解析結果を取得
             */
            Parser parser = new Parser();

            // When an option is repeated, getLastOption makes the later value win; an absent
            // option leaves its field null.
            ArgumentSet arguments = parser.parse(optionSet, args);

            /*
             * コマンドラインオプションから内部に展開
             */
            if (arguments.getLastOption("alive") != null)
                this.alivefile = arguments.getLastOption("alive").getValue();
            // The dead and both file names are copied just like alive, and start opens a writer
            // only for a non-null name.
            if (arguments.getLastOption("dead") != null)
                this.deadfile = arguments.getLastOption("dead").getValue();
            if (arguments.getLastOption("both") != null)
                this.bothfile = arguments.getLastOption("both").getValue();
            if (arguments.getLastOption("h") != null)
                this.host = arguments.getLastOption("h").getValue();
            // The port value is kept as text here, and start converts it to a number.
            if (arguments.getLastOption("p") != null)
                this.port = arguments.getLastOption("p").getValue();
            if (arguments.getLastOption("s") != null)
                this.schema = arguments.getLastOption("s").getValue();
            if (arguments.getLastOption("d") != null)
                this.dbname = arguments.getLastOption("d").getValue();
            if (arguments.getLastOption("U") != null)
                this.user = arguments.getLastOption("U").getValue();
            // The password is taken from the command line like the other values and passed to the
            // handler's properties in start.
            if (arguments.getLastOption("P") != null)
                this.password = arguments.getLastOption("P").getValue();
        }
    }
}
