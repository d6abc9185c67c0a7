/*
 * Command-line tool that reads accessions from a file, opens a database connection and runs a
 * change operation over them. main drives the fixed order init, open, getConnection, choiceMode,
 * doProcess: init fills the connection and file fields from options, open fills accList, and
 * choiceMode picks the ChangeBase subclass by mode. The chosen object receives the connection and
 * its message is printed on success. The static rc becomes the process exit status.
 */
package dalralin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class ChangeWorking {

    private static final String APPNAME = "dalraLin";

    private static final String VERSION = "2.00";

    /** Return Code : Normal */
    private static final int RC_NORMAL = 0;

    /** Return Code : Error */
    private static final int RC_ERROR = 2;

    /**
     * Starts at RC_ERROR so every failure path, and a null result from choiceMode, exits with 2;
     * only a completed doProcess switches it to 0.
     */
    private static int rc = RC_ERROR;

    private String in_list_path;

    private String username;

    private String passwd;

    private String dbHost;

    private int dbPort;

    private String dbName;

    private String mode;

    public List accList;

    /**
     * The only mode value handled by choiceMode; init always sets it, so every run that gets past
     * init uses DeleteFlag.
     */
    private static final String MODE_DEL = "delete";

   

    /**
     * Argument analyses and set object field.
     * 
     * @param args
     * @throws IllegalArgumentException
     */
    private void init(String[] args) throws IllegalArgumentException {

        // ArgumentException from the option library is rewrapped below as IllegalArgumentException
        // so main reports option problems with the same "[FATAL]" line.
        try {
            // Set before option parsing, so mode is never null once init returns and choiceMode
            // can compare it.
            mode = MODE_DEL;

            // Defining Options (valued 2 = value required, 0 = no value)
            // 1. user account
            Option user_acc = new Option("u");
            user_acc.setDescription("User account for Database login.");
            user_acc.setValued(2);
            user_acc.setValueName("account");

            // 2. user password
            Option user_passwd = new Option("p");
            user_passwd.setDescription("User password for Database login.");
            user_passwd.setValued(2);
            user_passwd.setValueName("password");

            // 3. port number
            Option port_number = new Option("P");
            port_number.setDescription("Port number.");
            port_number.setValued(2);
            port_number.setValueName("Port number");

            // 4. Host name
            Option host_name = new Option("H");
            host_name.setDescription("Host name.(g-actual,g-test,e-actual,e-test,w-actual.w-test)");
            host_name.setValued(2);
            host_name.setValueName("Host name");

            // 5. Database name
            Option dbname = new Option("d");
            dbname.setDescription("Database name.(g-actual,e-actual,w-actual)");
            dbname.setValued(2);
            dbname.setValueName("Database name");

            // 6. input acc list
            Option in_list = new Option("i");
            in_list.setDescription("specify input file name");
            in_list.setValued(2);
            in_list.setValueName("input file");

            // addiotnal
            Option help = new Option("h");
            help.setDescription("print help message");
            help.setValued(0);
            help.setValueName("help");

            Option version = new Option("v");
            version.setDescription("print version number");
            version.setValued(0);
            version.setValueName("version");

            // OptionSet
            OptionSet optionSet = new OptionSet();
            optionSet.addOption(user_acc);
            optionSet.addOption(user_passwd);
            optionSet.addOption(port_number);
            optionSet.addOption(host_name);
            optionSet.addOption(dbname);
            optionSet.addOption(in_list);
            optionSet.addOption(help);
            optionSet.addOption(version);
            optionSet.addRule(new NoArgumentRule2());

            // -h and -v are checked right after parsing and exit before any required option is
            // looked at, so "-h" alone prints help; when both are given only help is shown.
            ArgumentSet argumentSet = new Parser().parse(optionSet, args);

            // show help
            if (argumentSet.getFirstOption("h") != null) {
                showHelp(optionSet);
                System.exit(RC_NORMAL);
            }
            // show version
            if (argumentSet.getFirstOption("v") != null) {
                showVersion();
                System.exit(RC_NORMAL);
            }

            OptionArgument optarg;

            // username
            optarg = argumentSet.getFirstOption("u");
            // Each of the six valued options is mandatory; the first missing one, checked in the
            // order u, p, H, P, d, i, ends the run with its message.
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-u' must be specified.");
            }
            username = optarg.getValue();

            // password
            optarg = argumentSet.getFirstOption("p");
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-p' must be specified.");
            }
            passwd = optarg.getValue();

            // host
            optarg = argumentSet.getFirstOption("H");
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-H' must be specified.");
            }
            dbHost = optarg.getValue();

            // port
            optarg = argumentSet.getFirstOption("P");
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-P' must be specified.");
            }
            // A non-numeric port such as "-P abc" raises NumberFormatException, a subclass of
            // IllegalArgumentException, so main prints "[FATAL] For input string: "abc"" and exits
            // with 2.
            dbPort = Integer.parseInt(optarg.getValue());

            // dbname
            optarg = argumentSet.getFirstOption("d");
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-d' must be specified.");
            }
            dbName = optarg.getValue();

            // in_list_path
            optarg = argumentSet.getFirstOption("i");
            if (optarg == null) {
                throw new IllegalArgumentException("Option '-i' must be specified.");
            }
            in_list_path = optarg.getValue();
        } catch (ArgumentException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

    }

    /**
     * print version
     */
    private void showVersion() {
        System.out.println(APPNAME + " version " + VERSION);

    }

    /**
     * print Help
     * 
     * @param optionSet
     */
    private void showHelp(OptionSet optionSet) {

        Help help = new Help();

        // Usage text is generated from the same OptionSet that init parses, so help always matches
        // the accepted options.
        System.out.println("Usage : ChangeWorking.sh " + help.getOptionUsage(optionSet));
        System.out.println("Options : ");
        System.out.print(help.getOptionHelp(optionSet));

    }

    /**
     * Open input file and read accessions
     * 
     * @throws Exception
     */
    protected void open() throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(in_list_path));

            String line = null;
            // A new list is created on each call, so calling open twice replaces rather than
            // extends the accessions.
            accList = new ArrayList();
            while ((line = reader.readLine()) != null) {
                // Empty lines and repeats are skipped, keeping first-seen order; lines are not
                // trimmed, so "A" and "A " stay distinct. Example: lines A, blank, A, B give [A,
                // B]. contains scans the whole list, so cost grows with the square of the line
                // count.
                if (line != null && !line.equals("") && !accList.contains(line)) {
                    accList.add(line);
                }
            }

        } catch (Exception e) {
            // Rethrown unchanged so main can tell FileNotFoundException (missing path) from other
            // IOException (read failure).
            throw e;
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Get Connection object to access database.
     * 
     * @return Connection object
     * @throws Exception
     */
    protected Connection getConnection() throws Exception {

        // Host, port and database are set on the handler before getURL is read. The caller owns
        // the returned Connection; in delete mode DeleteFlag closes it.
        PostgreSQLHandler dbHandler = new PostgreSQLHandler();

        dbHandler.setHost(dbHost);
        dbHandler.setPort(dbPort);
        dbHandler.setDatabase(dbName);
        // create Connection object to access Database
        return DriverManager.getConnection(dbHandler.getURL(), dbHandler.getProperties(
                new Properties(), username, passwd));
    }

    /**
     * Get Proper ChangeBase object.
     * 
     * @param conn
     *            Database access object
     * @param accList
     *            Accessions for change process.
     * @return ChangeBase object for change process
     */
    private ChangeBase choiceMode(Connection conn, List accList) {

        // Stays null for an unknown mode, which main treats as a failed run: nothing is executed
        // and the exit code remains 2.
        ChangeBase aim = null;

        if (mode.equals(MODE_DEL)) {
            aim = new DeleteFlag(conn, accList);

        }
        return aim;

    }

    /**
     * Main -----
     * 
     * @param args
     */
    public static void main(String[] args) {

        ChangeWorking application = new ChangeWorking();

        try {
            application.init(args);
            application.open();

            // getConnection runs only after init and open succeed, so a bad option or unreadable
            // file never opens a database connection.
            ChangeBase changeFlag = application.choiceMode(application.getConnection(), application.accList);
            if (changeFlag != null) {
                changeFlag.doProcess();//execute

//              normally end
                System.out.println(changeFlag.getMessage());
                // Success is recorded only after doProcess returns; an exception from it lands in
                // the handlers below with rc still at 2.
                rc = RC_NORMAL;
            }

        } catch (IllegalArgumentException e) {
            System.err.println("[FATAL] " + e.getMessage());

        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException, its superclass, or this
            // more specific message would never be printed.
            System.err.println("[FATAL] input file is not found or is not a file. " + e.getMessage());

        } catch (IOException e) {
            System.err.println("[FATAL] file access error occured. " + e.getMessage());

        } catch (Exception e) {
            // Anything else, such as an SQL error from getConnection or doProcess, is reported
            // with a full stack trace.
            System.err.println("[FATAL] Unexpected Error Occurred.");
            e.printStackTrace();

        }

        // Reached on every path except -h and -v, which exit inside init.
        System.exit(rc);
    }

}
