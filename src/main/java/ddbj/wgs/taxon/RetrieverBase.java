/*
 * Shared command-line driver for taxonomy lookup tools. start calls init, which parses options,
 * sets connection settings and output streams, and gathers organism names from a plain list file,
 * an annotation file and the remaining arguments. start then calls run, which connects through a
 * PostgreSQL URL and calls the subclass's retrieve once per gathered name. Each entry is a
 * two-element array of name and source line number, with an empty line number for names given on
 * the command line. Failures map to the error codes, and start always ends the process with
 * System.exit using that code.
 */
package ddbj.wgs.taxon;

import ddbj.wgs.util.cli.OptionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.co.torratia.hskbio.io.LazyFileOutputStream;
import jp.co.torratia.hskbio.sql.engine.RetrievalMachine;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public abstract class RetrieverBase {

    /**
     * Process exit codes kept in errorCode; ERROR_NOTHING (0) remains when nothing fails.
     */
    public static final int ERROR_NOTHING = 0;
    public static final int ERROR_ARGUMENT = 1;
    public static final int ERROR_SQL = 2;
    public static final int ERROR_OUTPUT = 3;
    public static final int ERROR_JDBC = 4;
    public static final int ERROR_UNEXPECTED = 5;
    public static final int ERROR_ORGANISMNOTFOUND = 20;
    public static final String DEFAULT_DRIVER = "org.postgresql.Driver";
    public static final String DEFAULT_HOST = "tdb.example";
    public static final int DEFAULT_PORT = 5432;
    public static final String DEFAULT_SCHEMA = "public";
    public static final String DEFAULT_DATABASE = "g-actual";
    public static final String DEFAULT_USER = "guest";
    public static final String DEFAULT_PASSWORD = "guest";
    /**
     * Key searched for in annotation files unless -q names another.
     */
    public static final String DEFAULT_QUALIFIER = "scientific_name";

    /**
     * Holds the last failure seen; a later failure overwrites it, so an output error found after
     * an SQL error decides the exit code.
     */
    protected int errorCode = ERROR_NOTHING;

    protected abstract String getHelpHeader();

    protected abstract String getHelpFooter();

    protected abstract String getVersion();

    protected abstract String getAppName();

    protected RetrievalMachine machine = new RetrievalMachine();

    protected String driver = DEFAULT_DRIVER;
    protected String host = DEFAULT_HOST;
    protected int port = DEFAULT_PORT;
    protected String schema = DEFAULT_SCHEMA;
    protected String database = DEFAULT_DATABASE;
    protected String user = DEFAULT_USER;
    protected String password = DEFAULT_PASSWORD;
    /**
     * Entries are String[2] of name and line number in the order gathered: -f entries, then -x
     * entries, then positional arguments.
     */
    protected ArrayList organisms = new ArrayList();

    protected PrintStream out = System.out;
    protected PrintStream err = System.err;

    /**
     * Must be set before openLazy runs, because each output stream takes this flag when it is
     * created.
     */
    protected boolean append = false;
  
    protected String qualifier = DEFAULT_QUALIFIER;

    protected Options createOptions() {

        Options l_options = new Options();

        l_options.addOption("j", "jdbc", true, "class name of JDBC driver (default: " + RetrieverBase.DEFAULT_DRIVER + ")");
        l_options.addOption("h", "host", true, "host name of database server (default: " + RetrieverBase.DEFAULT_HOST + ")");
        l_options.addOption("p", "port", true, "port number of database server (default: " + RetrieverBase.DEFAULT_PORT + ")");
        l_options.addOption("s", "schema", true, "schema name (default: " + RetrieverBase.DEFAULT_SCHEMA + ")");
        l_options.addOption("n", "database", true, "database name (default: " + RetrieverBase.DEFAULT_DATABASE + ")");
        l_options.addOption("U", "user", true, "login user name (default: " + RetrieverBase.DEFAULT_USER + ")");
        l_options.addOption("P", "password", true, "login password (default: " + RetrieverBase.DEFAULT_PASSWORD + ")");
        l_options.addOption("o", "output", true, "output file name (default: stdout)");
        l_options.addOption("e", "error", true, "error file name (default: stderr)");
        l_options.addOption("a", "append", false, "append if output/error file already exists.");
        l_options.addOption("f", "file", true, "organism file name (one query per line)");
        l_options.addOption("x", "annotation", true, "organism file name (annotation file)");
        l_options.addOption("q", "qualifier", true, "qualifier to pick up as organism from annotation file (default: " + RetrieverBase.DEFAULT_QUALIFIER + ")");
        l_options.addOption("v", "version", false, "print version number");

        return(l_options);
    }

    protected void help() {
        (new HelpFormatter()).printHelp("Usage: java " + getClass().getName() + " [options] [organism...]", getHelpHeader(), createOptions(), getHelpFooter());
    }

    /**
     * Checks before opening: the parent folder must exist, an existing target must be a regular
     * writable file, and a new file needs a writable parent. A bare name such as out.txt has no
     * parent, so the working folder from user.dir is checked instead.
     */
    protected PrintStream openLazy(String s) throws FileNotFoundException, IOException {

        File l_file = new File(s);
        File l_parent = l_file.getParentFile();

        if(l_parent == null)
            l_parent = new File(System.getProperty("user.dir"));

        if(!(l_parent.exists()))
            throw new FileNotFoundException(l_parent.toString());
        if(l_file.exists()) {
            if(!(l_file.isFile()))
                throw new IOException(l_file + " is not a normal file.");
            if(!(l_file.canWrite()))
                throw new IOException(l_file + " cannot be written.");
        } else
            if(!(l_parent.canWrite()))
                throw new IOException(l_file + " cannot be created.");
        return(new PrintStream(new LazyFileOutputStream(l_file, append)));
    }

    protected void handleOptions(CommandLine l_commandLine) throws IllegalArgumentException {

        // Handled first: printing the version ends the process with status 0 before any other
        // option is applied or any file is read.
        if(l_commandLine.hasOption('v')) {
            System.out.println(getVersion());
            System.exit(0);
        }

        if(l_commandLine.hasOption('j'))
            driver = l_commandLine.getOptionValue('j');

        if(l_commandLine.hasOption('h'))
            host = l_commandLine.getOptionValue('h');

        if(l_commandLine.hasOption('p'))
            port = parseInt(l_commandLine.getOptionValue('p'), "Invalid port number: ");

        if(l_commandLine.hasOption('s'))
            schema = l_commandLine.getOptionValue('s');

        if(l_commandLine.hasOption('n'))
            database = l_commandLine.getOptionValue('n');

        if(l_commandLine.hasOption('U'))
            user = l_commandLine.getOptionValue('U');

        if(l_commandLine.hasOption('P'))
            password = l_commandLine.getOptionValue('P');

        // qualifier and append are set before the try block because readAnnotFile reads qualifier
        // and openLazy reads append.
        if(l_commandLine.hasOption('q'))
            qualifier = l_commandLine.getOptionValue('q');

        if(l_commandLine.hasOption('a'))
            append = true;

        try {

            if(l_commandLine.hasOption('f'))
                readSimpleFile(l_commandLine.getOptionValue('f'));

            if(l_commandLine.hasOption('x'))
                readAnnotFile(l_commandLine.getOptionValue('x'));

            if(l_commandLine.hasOption('o'))
                out = openLazy(l_commandLine.getOptionValue('o'));

            if(l_commandLine.hasOption('e'))
                err = openLazy(l_commandLine.getOptionValue('e'));

        } catch(FileNotFoundException e) {
            // File problems are rethrown as IllegalArgumentException, so start reports them with
            // the usage help and ERROR_ARGUMENT.
            throw new IllegalArgumentException("File not found: " + e.getMessage());
        } catch(IOException e) {
            throw new IllegalArgumentException("I/O failure: " + e.getMessage());
        }
    }

    /**
     * Each line that, once trimmed, is non-empty and does not start with # becomes one entry with
     * its 1-based line number; e.g. lines '# list', '' and ' Homo sapiens ' give the single entry
     * {Homo sapiens, 3}.
     */
    protected void readSimpleFile(String s) throws FileNotFoundException, IOException {

        String line;
        BufferedReader br = new BufferedReader(new FileReader(s));
        int lineNumber = 0;

        while((line = br.readLine()) != null) {
            ++lineNumber;
            String trimmedLine = line.trim();
            if(!(trimmedLine.startsWith("#")) && trimmedLine.length() > 0) {
                String l_line[] = new String[] { trimmedLine, String.valueOf(lineNumber) };
                organisms.add(l_line);
            }
        }

        br.close();
    }

    /**
     * Only lines holding the qualifier between two tabs are scanned, and the value is the token
     * right after the first token equal to the qualifier. With qualifier organism, the line
     * 'src\torganism\tEscherichia coli' yields Escherichia coli. StringTokenizer drops empty
     * fields, so a qualifier followed only by tabs yields no value and the line is skipped.
     */
    protected void readAnnotFile(String s) throws FileNotFoundException, IOException {
        String line;
        BufferedReader br = new BufferedReader(new FileReader(s));
        String matchQualifier = "\t".concat(qualifier).concat("\t");
        int lineNumber = 0;

        while((line = br.readLine()) != null) {
            ++lineNumber;
            if(line.indexOf(matchQualifier) >= 0) {

                StringTokenizer st = new StringTokenizer(line, "\t");
                String className = null;

                while(st.hasMoreTokens() && (className == null)) {
                    String token = st.nextToken();
                    if(qualifier.equals(token)) {
                        if(st.hasMoreTokens()) {
                            className = st.nextToken();
                        }
                    }
                }
                if(className != null) {
                    String[] l_line = new String[] { className, String.valueOf(lineNumber) };
                    organisms.add(l_line);
                }
            }
        }

        br.close();
    }

    /**
     * Wraps the number format failure so the message is the prefix plus the raw text, e.g.
     * 'Invalid port number: abc'.
     */
    public int parseInt(String s, String s1) throws IllegalArgumentException {
        try {
            return Integer.parseInt(s);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException(s1 + s);
        }
    }

    public void init(String[] argv) throws IllegalArgumentException, OrganismNotFoundException {
        try {
            PosixParser l_posixParser = new PosixParser();
            Options l_options = createOptions();

            OptionChecker.checkUnrecognizedOption(l_options, argv);
            CommandLine l_commandLine = l_posixParser.parse(l_options, argv);

            handleOptions(l_commandLine);

            if(user == null)
                throw new IllegalArgumentException("login user name is required.");

            String as[] = l_commandLine.getArgs();

            // Leftover arguments are organism names with an empty line number; one that still
            // starts with - is an option the parser did not take, and it is rejected.
            for(int i = 0; i < as.length; i++) {
                String l_gnl[];
                if(as[i].startsWith("-"))
                    throw new IllegalArgumentException("unknown option: " + as[i]);
                l_gnl = new String[] { as[i], "" };
                organisms.add(l_gnl);
            }

            // Raised whenever no source produced a name, including when no -f, no -x and no
            // organism argument was given.
            if(organisms.size() == 0)
                throw new OrganismNotFoundException("organism qualifier was not found in annotation file.");

        } catch(ParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    protected abstract void retrieve(String s, String lineNumber) throws SQLException;

    /**
     * Follows the getNextWarning chain to its end, writing one line per warning, then flushes the
     * error stream.
     */
    protected void reportWarning(SQLWarning sqlwarning) {
        while(sqlwarning != null) {
            err.println("Warning: " + sqlwarning.getMessage());
            sqlwarning = sqlwarning.getNextWarning();
        }
        err.flush();
    }

    protected void reportError(SQLException sqlexception) {
        while(sqlexception != null) {
            err.println("Error: " + sqlexception.getMessage());
            sqlexception = sqlexception.getNextException();
        }
        err.flush();
    }

    /**
     * An SQLException from any retrieve call ends the loop, so the remaining organisms are not
     * looked up; output is flushed either way. Both streams are checked after the flush, and a
     * failure sets ERROR_OUTPUT over any earlier code. A failed error stream is reported on
     * System.err because err itself has failed.
     */
    public void run() {
        try {
            PostgreSQLHandler l_handler = new PostgreSQLHandler();

            l_handler.setHost(host);
            l_handler.setPort(port);
            l_handler.setDatabase(database);

            Properties l_properties = l_handler.getProperties(new Properties(), user, password);
            machine.connect(driver, l_handler.getURL(), l_properties);

            for(int i = 0; i < organisms.size(); i++)
                retrieve(((String[])organisms.get(i))[0], 
                         ((String[])organisms.get(i))[1]);

        } catch(ClassNotFoundException e) {
            err.println("Failed to load JDBC driver.");
            errorCode = ERROR_JDBC;
        } catch(SQLException e) {
            reportError(e);
            errorCode = ERROR_SQL;
        } finally {
            out.flush();
        }
        if(out.checkError()) {
            err.println("Error: I/O failure for result output.");
            errorCode = ERROR_OUTPUT;
        }

        if(err.checkError()) {
            System.err.println("Error: I/O failure for error output.");
            errorCode = ERROR_OUTPUT;
        }
    }

    /**
     * System.exit runs in the finally block, so the process ends here even on success, with 0 when
     * errorCode was never set. Argument errors also print the usage help, and any other Throwable,
     * including a runtime exception from retrieve, maps to ERROR_UNEXPECTED.
     */
    public void start(String[] argv) {

        try {
            init(argv);
            run();
        } catch(IllegalArgumentException e) {
            errorCode = ERROR_ARGUMENT;
            err.println("Error: " + e.getMessage());
            help();
        } catch(OrganismNotFoundException e) {
            errorCode = ERROR_ORGANISMNOTFOUND;
            err.println("Error: " + e.getMessage());
        } catch(Throwable t) {
            errorCode = ERROR_UNEXPECTED;
            err.println("Unexpected Error: " + t.toString());
        } finally {
            System.exit(errorCode);
        }
    }
}
