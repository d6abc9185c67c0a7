/*
 * Loads an SQL template and a tab-separated data list, then runs the template once per data row
 * against PostgreSQL in JDBC batches, committing each batch on its own. main calls init, which
 * parses the command line and fills the connection fields, targets and sqlTemplate; start then
 * reads those fields. start turns the template into a prepared statement with TemplateParser and
 * checks the binary files up front. It then walks the rows in batch-sized slices through a
 * retrying execute, a batch execute and setParameters. The types list from the template and each
 * row's columns are matched by position: column i binds parameter i+1.
 */
package ddbj.app.textwriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;
import jp.co.torratia.hskbio.util.StringReplacer;
import jp.co.torratia.hskbio.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class TextWriter {

    public static final String VERSION = "1.03";

    public static final int NO_ERROR           = 0;
    public static final int DRIVER_NOT_FOUND   = 1;
    public static final int INVALID_ARGUMENT   = 2;
    public static final int IO_FAILURE         = 3;
    public static final int SQL_FAILURE        = 4;
    public static final int UNKNOWN_ERROR      = 5;
    /**
     * Indexed by the error codes above, so errors[SQL_FAILURE] is "SQL execution failure".
     */
    public static final String [] errors = {
        "No error",
        "JDBC driver not found",
        "Invalid argument",
        "I/O failure",
        "SQL execution failure",
        "Unknown error",
    };

    /**
     * Compared against SQLException.getErrorCode(), whose int is widened to double for the
     * comparison; only this code triggers a retry.
     */
    public static final double DEADLOCK_CODE   = 128.0;
    public static final int DEFAULT_RETRY_LIMIT  = 100;
    public static final int DEFAULT_BATCH_SIZE   = 100;
    public static final String DEFAULT_NULL_SYMBOL = "NULL";

    public static final String TYPE_BINARY   = "binary";
    public static final String TYPE_TEXT     = "text";
    public static final String TYPE_CHAR     = "char";
    public static final String TYPE_VARCHAR  = "varchar";
    public static final String TYPE_MCHAR    = "mchar";
    public static final String TYPE_MVARCHAR = "mvarchar";
    public static final String TYPE_INT      = "int";
    public static final String TYPE_INTEGER  = "integer";
    public static final String TYPE_DECIMAL  = "decimal";

    public static final String META_SCHEMA   = "%AUTH_ID_META";

    /**
     * Raw template text, loaded by handleNormalOptions and parsed by start.
     */
    private String sqlTemplate   = null;
    /**
     * One ArrayList of String column values per non-comment line of the data list, in file order.
     */
    private ArrayList targets    = null;

    private String user = null;
    private String pswd = null;
    private String host = null;
    private String database = null;
    /**
     * Used when -p is absent; 5432 is PostgreSQL's usual port.
     */
    private int   port = 5432;
    private int retryLimit  = DEFAULT_RETRY_LIMIT;
    private int batchSize   = DEFAULT_BATCH_SIZE;
    private String schema   = null;
    /**
     * Only char-like columns compare against this; numeric, binary and text columns treat an empty
     * value as SQL NULL instead.
     */
    private String nullSymbol = DEFAULT_NULL_SYMBOL;

    /**
     * main exits with this value after a successful start.
     */
    private int rtn = NO_ERROR;


    /**
     * PostgreSQLHandler assembles the JDBC URL and connection properties from the host, port,
     * database and credentials. Autocommit is switched off so each batch can be committed or
     * rolled back as one unit by commitTransaction and rollbackTransaction.
     */
    protected static Connection connect(String host, String database, int port,
                                        String user, String pswd)
        throws SQLException {
        PostgreSQLHandler handler = new PostgreSQLHandler();
        handler.setHost(host);
        handler.setPort(port);
        handler.setDatabase(database);
        Connection con = DriverManager
            .getConnection(handler.getURL(),
                           handler.getProperties(new Properties(),user,pswd));
        con.setAutoCommit(false);
        return con;
    }

    protected String loadTextFile(File file) throws IOException {
        // file.length() only presizes the buffer; the loop appends whatever the reader returns.
        StringBuffer sb = new StringBuffer((int) file.length());
        FileReader fr = new FileReader(file);
        char[] cbuf = new char[1024];
        int len;
        // read returns -1 at end of file, and the loop stops there.
        while ((len = fr.read(cbuf)) >= 0) {
            sb.append(cbuf,0,len);
        }
        return sb.toString();
    }

    protected ArrayList loadListFile(File file) throws IOException {
        ArrayList list = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines starting with "#" are comments and blank lines are skipped; every other line
            // becomes a row.
            if (!line.startsWith("#") && line.length() > 0) {
                // Columns are split on tabs, and the row keeps them in order so that column i
                // lines up with the template's i-th stub.
                StringTokenizer st = new StringTokenizer(line, "\t");
                ArrayList row = new ArrayList();
                while (st.hasMoreTokens()) {
                    row.add(st.nextToken());
                }
                list.add(row);
            }
        }
        reader.close();
        return list;
    }

    /**
     * Checks, before any SQL runs, that every non-empty value in a column whose stub type is
     * exactly "binary" names an existing file. This turns a missing data file into a
     * FileNotFoundException before the first batch. The match here is case-sensitive, while
     * setParameters matches types ignoring case. Text columns are not checked here.
     */
    protected void checkFiles(ArrayList types, ArrayList targets) throws FileNotFoundException {
        for (int i = 0; i < types.size(); i++) {
            if (((String)types.get(i)).equals(TYPE_BINARY)) {
                Iterator itr = targets.iterator();
                while (itr.hasNext()) {
                    ArrayList row = (ArrayList) itr.next();
                    String fileName = (String) row.get(i);
                    if ((fileName.length() > 0) && !(new File(fileName)).exists()) {
                        throw new FileNotFoundException("File " + fileName + " not found.");
                    }
                }
            }
        }
    }

    /**
     * The connection is opened before the template is parsed, so a template error still happens
     * after a successful connect.
     */
    public void start() throws SQLException, IOException, TemplateParser.Ex {
        Connection con = connect(host,database,port,user,pswd);

        TemplateParser parser;
        parser = new TemplateParser(sqlTemplate);
        PreparedStatement stmt = con.prepareStatement(parser.getSql());

        ArrayList types = parser.getTypes();
        // Runs before the batch loop, so a missing binary file aborts the run before any row is
        // written.
        checkFiles(types, targets);

        int max = targets.size();
        int min = 0;
        int bias = 0;
        // Splits the rows into half-open slices [min, bias). Example with 250 rows and batchSize
        // 100: [0,100), then [100,200), then 200+100 is not below 250, so bias becomes 250 and the
        // last slice is [200,250). With no rows the loop never runs. batchSize must be at least 1,
        // or bias would never advance.
        while (bias < max) {
            if (bias + batchSize < max) {
                bias += batchSize;
            } else {
                bias = max;
            }
            execute(stmt,types,targets,min,bias,retryLimit);
            min = bias;
        }

        con.close();
    }

    /**
     * Re-runs a whole slice while the batch fails with DEADLOCK_CODE. count counts the failed
     * attempts, so a slice gets up to retryLimit+1 attempts. Example with retryLimit 2: failures
     * at count 1 and 2 retry, and the third failure makes count 3, which ends the loop with the
     * "Too many retries" error. Any other SQLException, and any IOException or RuntimeException,
     * propagates at once.
     */
    protected void execute(PreparedStatement stmt, ArrayList types, ArrayList targets,
                           int min, int max, int retryLimit)
        throws SQLException, IOException {
        int count = 0;
        boolean rehit = false;
        do {
            try {
                // Reset before each attempt, so a successful retry leaves the loop with rehit
                // false.
                rehit = false;
                execute(stmt,types,targets,min,max);
            }
            catch (SQLException e) {
                // The inner execute has already rolled back before rethrowing, so each retry
                // starts from a fresh transaction and re-binds every row of the slice.
                if (e.getErrorCode() == DEADLOCK_CODE) {
                    rehit = true;
                    count++;
                } else {
                    throw e; // SQLException
                }
            }
        }
        while (rehit &&(count <= retryLimit));
        if (rehit && (count > retryLimit)) {
            throw new SQLException("Too many retries "
                                   +"on dead locks ("+ retryLimit + " times).");
        }
    }

    /**
     * Binds one row to the statement, choosing the JDBC setter from the stub type, compared
     * ignoring case. It loops over the row's columns, not over the types list, so a row must not
     * have more columns than the template has stubs. An unknown stub type raises an SQLException.
     * A non-numeric int or decimal value raises NumberFormatException, which is a RuntimeException
     * and so reaches main as an unknown error.
     */
    protected void setParameters(PreparedStatement stmt, ArrayList types, ArrayList row)
        throws SQLException, IOException {
        for (int i = 0; i < row.size(); i++) {
            String  type = (String) types.get(i);
            String value = (String) row.get(i);

            if (type.equalsIgnoreCase(TYPE_INT) || type.equalsIgnoreCase(TYPE_INTEGER)) {
                if (value.length() > 0) {
                    // Integer.parseInt limits the value to the 32-bit range even though it is
                    // bound with setLong; for example, "3000000000" fails to parse.
                    stmt.setLong(i+1, Integer.parseInt(value));
                } else {
                    stmt.setNull(i+1,Types.INTEGER);
                }
            } else
            if (type.equalsIgnoreCase(TYPE_DECIMAL)) {
                if (value.length() > 0) {
                    // Decimal columns accept only whole numbers in the 64-bit range; a value such
                    // as "1.5" fails in Long.parseLong.
                    stmt.setLong(i+1, Long.parseLong(value));
                } else {
                    stmt.setNull(i+1,Types.DECIMAL);
                }
            } else
            if (type.equalsIgnoreCase(TYPE_BINARY)) {
                if (value.length() > 0) {
                    File file = new File(value);
                    // Read whole here: the batch is sent after this method returns.
                    stmt.setBytes(i+1, java.nio.file.Files.readAllBytes(file.toPath()));
                } else {
                    stmt.setNull(i+1,Types.LONGVARBINARY);
                }
            }else
            if (type.equalsIgnoreCase(TYPE_TEXT)) {
                // The file is read line by line with the platform default charset. Each line gets
                // a "\n" appended, so CRLF endings become LF and the result always ends in a
                // newline.
                if (value.length() > 0) {
                    File file = new File(value);
                    StringBuilder sb = new StringBuilder();
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                    BufferedReader r = new BufferedReader(isr);
                    String line;
                    while((line=r.readLine())!=null) { sb.append(line+"\n"); }
                    r.close();
                    isr.close();
                    stmt.setString(i+1,sb.toString());
                    sb = null;
                } else {
                    stmt.setNull(i+1,Types.LONGVARBINARY);
                }
            } else
            if (type.equalsIgnoreCase(TYPE_CHAR)     || type.equalsIgnoreCase(TYPE_VARCHAR) ||
                type.equalsIgnoreCase(TYPE_MCHAR)    || type.equalsIgnoreCase(TYPE_MVARCHAR)) {
                // An empty string is bound as an empty string; only a value exactly equal to
                // nullSymbol (default "NULL") becomes SQL NULL.
                if (!value.equals(nullSymbol)) {
                    stmt.setString(i+1,value);
                } else {
                    stmt.setNull(i+1,Types.VARCHAR);
                }
            } else {
                throw new SQLException("Unsupported parameter type: "+type);
            }
        }
    }

    /**
     * Binds and queues every row in [min, max), sends them as one batch and commits only if every
     * update count is exactly 1. A count of 0 or more than 1 raises an SQLException naming the
     * row's values, which rolls back the whole slice. Negative counts, such as JDBC's
     * SUCCESS_NO_INFO (-2), pass without error.
     */
    protected void execute(PreparedStatement stmt, ArrayList types, ArrayList targets,
                           int min, int max)
        throws SQLException, IOException {
        try {
            for (int i = min; i < max; i++) {
                ArrayList row = (ArrayList) targets.get(i);
                setParameters(stmt, types, row);
                stmt.addBatch();
            }
            beginTransaction(stmt);
            int[] counts = stmt.executeBatch();
            for (int i = 0; i < counts.length; i++) {
                int count = counts[i];
                if (count != 1) {
                    // counts[i] belongs to the i-th queued row, which is targets[min+i].
                    ArrayList row = (ArrayList) targets.get(min+i);
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < row.size(); j++) {
                        sb.append(" ");
                        sb.append((String) row.get(j));
                    }
                    if (count == 0) {
                        throw new SQLException("No target row is found: "+sb.toString());
                    } else
                    if (count > 1) {
                        throw new SQLException("Multiple target rows are found: "+sb.toString());
                    }
                }
            }
            commitTransaction(stmt);
        }
        catch (SQLException e) {
            e.printStackTrace();
            // Batch failures often carry the driver's real cause in the chained next exception, so
            // that one is printed too.
            SQLException e1 = e.getNextException();
            if (e1 != null) e1.printStackTrace();
            // Rolls back before rethrowing, so the retrying execute can replay the slice on a
            // clean transaction.
            rollbackTransaction(stmt);
            throw e;
        }
        catch (Throwable e) {
            // Every other failure also rolls back, and is then rethrown under its own type so the
            // declared throws clause still holds.
            rollbackTransaction(stmt);
            /* just rethrow any exception object */
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else
            if (e instanceof IOException) {
                throw (IOException) e;
            } else
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else
            if (e instanceof Error) {
                throw (Error) e;
            } else {
                throw new InternalError("Unbelievable error: "+e.toString());
            }
        }
    }

    /**
     * Empty hook called just before executeBatch. With autocommit off the transaction is already
     * open, so a subclass may override this to add per-batch setup.
     */
    protected void beginTransaction(Statement stmt)
        throws SQLException {
    }

    protected void commitTransaction(Statement stmt)
        throws SQLException {
        stmt.getConnection().commit();
    }

    protected void rollbackTransaction(Statement stmt)
        throws SQLException {
        stmt.getConnection().rollback();
    }

    /**
     * The lower bound min is inclusive. For example, checkInt("0", "batch size", 1) throws, while
     * checkInt("0", "port number", 0) returns 0. Both failure paths raise
     * IllegalArgumentException, which init reports along with the usage text.
     */
    protected int checkInt(String str, String name, int min) throws IllegalArgumentException {
        try {
            int i = Integer.parseInt(str);
            if (i < min) {
                throw new IllegalArgumentException("Illegal "+name+" (value < "+min+"): "+str);
            }
            return i;
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal "+name+": "+str);
        }
    }

    protected void checkExist(File file, String category) throws IllegalArgumentException {
        if (!file.exists()) {
            throw new IllegalArgumentException("Specified "+category+" is not found.");
        }
    }

    /**
     * line.getArgs() holds what the parser left unconsumed. Any leftover that starts with "-" and
     * is not a known option is rejected, so an unknown option is not silently ignored.
     */
    protected void checkUnknown(Options options, CommandLine line) throws IllegalArgumentException {
        String[] args = line.getArgs();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("-")) {
                if (!options.hasOption(arg)) {
                    throw new IllegalArgumentException("Unknown option: "+arg);
                }
            }
        }
    }

    /**
     * Reads the "build" property from the TextWriter.num resource next to this class. It returns
     * "N/A" when the resource or the property is absent, or when loading fails.
     */
    protected String getBuild() {
        Properties info = new Properties();
        try {
            InputStream istr = this.getClass().getResourceAsStream("TextWriter.num");
            if (istr != null) {
                info.load(istr);
                istr.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return info.getProperty("build","N/A");
    }

    protected void help(OutputStream r, Options options) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(r));
        String cmdName = "java -jar textwriter.jar ";
        String head = "TextWriter : data writing tool (version "+VERSION
            +", build "+getBuild()+")";
        String foot = "\n"
            +"About SQL template file:\n"
            +"SQL template must contain one update or insert statement. "
            +"The template may contain substitution stubs: "
            +"'{binary}', '{"+TYPE_VARCHAR+"}', ... are replaced with values "
            +"in data list file at runtime. "+" \n"
            +"About data list file:\n"
            +"Data list file should contain values for substitution stubs in "
            +"the SQL templates. Data list file is a tab-separated text file, "
            +"and each column corresponds to a stub in the SQL template "
            +"in a respective order. "
            +"The values must be suitable for data types specified in the stub "
            +"description. \n"
            +"  {"+TYPE_INTEGER+"} : an integer "
            +"(must be in 4 bytes range)\n"
            +"  {"+TYPE_DECIMAL+"} : an integer "
            +"(must be in 8 bytes range)\n"
            +"  {"+TYPE_VARCHAR+"} : string literal\n"
            +"  {"+TYPE_BINARY+"} : file name of a data file\n"
            +"To create examples of these files, use -x option.\n";
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(writer, 76, cmdName, head, options, 0, 2, foot, true);
        writer.flush();
    }

    /**
     * Parsed first, with only -h and -x known, so -h and -x work without the required options.
     * Parsing stops at the first other option, which is left to handleNormalOptions.
     */
    protected void handleSpecialOptions(String[] args)
        throws ParseException, IOException {
        Options options = buildSpecialOptions(new Options());
        // The true argument stops at the first token the special options don't know, so required
        // options missing here cause no error.
        CommandLine line = new PosixParser().parse(options, args, true);
        if (line.hasOption('h')) {
            Options allOptions = buildOptions(new Options());
            help(System.out, allOptions);
            // Exits the JVM directly, so handleNormalOptions never runs and its required options
            // are never enforced.
            System.exit(0);
        }
        if (line.hasOption('x')) {
            // With -x and no directory argument, the examples go into the current directory.
            writeExamples(new File(line.getOptionValue('x', ".")));
            System.exit(0);
        }
    }

    /**
     * Writes an example SQL template (example.sql), the data list file for it (example.list) and
     * the data file its {binary} column names (example.dat) into the directory.
     */
    protected void writeExamples(File dir) throws IOException {
        // The list file embeds this path, so the example rows name the data file wherever dir is.
        File dat = new File(dir, "example.dat");
        String[][] files = {
            { "example.sql", "insert into " + META_SCHEMA + ".example_table (id, name, data)"
              + " values ({" + TYPE_INTEGER + "}, {" + TYPE_VARCHAR + "}, {" + TYPE_BINARY + "})\n" },
            { "example.list", "# id<TAB>name<TAB>data file (lines starting with # are skipped)\n"
              + "1\tfirst\t" + dat.getPath() + "\n" + "2\tsecond\t" + dat.getPath() + "\n" },
            { "example.dat", "example data\n" },
        };
        for (int i = 0; i < files.length; i++) {
            PrintWriter w = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(new File(dir, files[i][0]))));
            w.print(files[i][1]);
            w.close();
            System.out.println("Wrote " + new File(dir, files[i][0]).getPath());
        }
    }

    protected void handleNormalOptions(String[] args)
        throws ParseException, IOException {
        Options options = buildNormalOptions(new Options());
        // Options marked isRequired make this parse throw a ParseException when any of -U, -P, -H,
        // -D, -f or -s is missing; init then prints the usage text and exits.
        CommandLine line = new PosixParser().parse(options, args);

        /* check for unknown options */
        checkUnknown(options, line);

        if (line.hasOption('p')) {
            port = checkInt(line.getOptionValue('p'), "port number", 0);
        }
        user = line.getOptionValue('U');
        pswd = line.getOptionValue('P');
        host = line.getOptionValue('H');
        database = line.getOptionValue('D');
        File listFile = new File(line.getOptionValue('f'));
        File sqlFile  = new File(line.getOptionValue('s'));
        if (line.hasOption('R')) {
            retryLimit = checkInt(line.getOptionValue('R'), "retry limit", 0);
        }
        if (line.hasOption('S')) {
            schema = line.getOptionValue('S');
        }
        if (line.hasOption('N')) {
            nullSymbol = line.getOptionValue('N');
        }
        if (line.hasOption('B')) {
            // The minimum of 1 keeps the batch loop in start advancing.
            batchSize = checkInt(line.getOptionValue('B'), "batch size", 1);
        }

        // Both files are checked before either is read, so a missing file is reported as an
        // argument error rather than an I/O failure.
        checkExist(listFile, "data list file");
        checkExist(sqlFile, "SQL template file");

        targets = loadListFile(listFile);
        sqlTemplate = loadTextFile(sqlFile);
    }

    /**
     * Special options are handled first because -h and -x exit before the required options are
     * checked. Every failure in either step is reported with the full usage text and exit code
     * INVALID_ARGUMENT.
     */
    public void init(String[] args) {
        try {
            handleSpecialOptions(args);
            handleNormalOptions(args);
        }
        catch (Exception e) {
            System.err.println("Error: "+e.toString());
            Options options = buildOptions(new Options());
            help(System.err, options);
            System.exit(INVALID_ARGUMENT);
        }
    }

    /**
     * OptionBuilder keeps its settings in static state until create() consumes them. Each option's
     * settings calls must therefore come directly before its own create().
     */
    protected static Options buildSpecialOptions(Options options) {
        OptionBuilder.withDescription("Print this help message and exit");
        Option h = OptionBuilder.create('h');
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withDescription("Create example of input files and exit");
        OptionBuilder.withArgName("directory");
        Option x = OptionBuilder.create('x');
        options.addOption(h);
        options.addOption(x);
        return options;
    }

    protected static Options buildNormalOptions(Options options) {
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("User name");
        OptionBuilder.withArgName("user_name");
        OptionBuilder.isRequired();
        Option U = OptionBuilder.create('U');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Password");
        OptionBuilder.withArgName("password");
        OptionBuilder.isRequired();
        Option P = OptionBuilder.create('P');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Database server's host name");
        OptionBuilder.withArgName("host_name");
        OptionBuilder.isRequired();
        Option H = OptionBuilder.create('H');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Schema name (substitutes "+META_SCHEMA+" in SQL)");
        OptionBuilder.withArgName("schema_name");
        Option S = OptionBuilder.create('S');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Database name");
        OptionBuilder.withArgName("database_name");
        OptionBuilder.isRequired();
        Option D = OptionBuilder.create('D');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Database server's port number");
        OptionBuilder.withArgName("port_number");
        Option p = OptionBuilder.create('p');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("File name of data list file");
        OptionBuilder.withArgName("list_file");
        OptionBuilder.isRequired();
        Option f = OptionBuilder.create('f');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("File name of SQL template file");
        OptionBuilder.withArgName("sql_file");
        OptionBuilder.isRequired();
        Option s = OptionBuilder.create('s');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Retry limit (default:"+DEFAULT_RETRY_LIMIT+")");
        OptionBuilder.withArgName("retry_limit");
        Option R = OptionBuilder.create('R');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Batch size (default:"+DEFAULT_BATCH_SIZE+")");
        OptionBuilder.withArgName("batch_size");
        Option B = OptionBuilder.create('B');
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Null symbol (default:"+DEFAULT_NULL_SYMBOL+")");
        OptionBuilder.withArgName("string");
        Option N = OptionBuilder.create('N');
        options.addOption(U);
        options.addOption(P);
        options.addOption(H);
        options.addOption(S);
        options.addOption(D);
        options.addOption(p);
        options.addOption(f);
        options.addOption(s);
        options.addOption(R);
        options.addOption(B);
        options.addOption(N);
        return options;
    }

    /**
     * Combines both sets of options, used only for the help text.
     */
    protected static Options buildOptions(Options options) {
        buildNormalOptions(options);
        buildSpecialOptions(options);
        return options;
    }

    /**
     * Maps each failure kind to a process exit code: IOException to IO_FAILURE, SQLException to
     * SQL_FAILURE, template errors to IO_FAILURE, and anything else, including
     * NumberFormatException from bad numeric data, to UNKNOWN_ERROR.
     */
    public static void main(String[] args) {
        try {
            TextWriter instance = new TextWriter();
            instance.init(args);
            instance.start();
            System.exit(instance.rtn);
        }
        catch (IOException e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            System.exit(IO_FAILURE);
        }
        catch (SQLException e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            System.exit(SQL_FAILURE);
        }
        catch (TemplateParser.Ex e) {
            /* template error -- do not dump internal info */
            System.err.println("Error: " + e.getMessage());
            System.exit(IO_FAILURE);
        }
        catch (Throwable e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            System.exit(UNKNOWN_ERROR);
        }
        System.exit(UNKNOWN_ERROR);
    }

    /**
     * An inner class rather than a static one, because parse reads the enclosing instance's schema
     * field; it can only be created through a TextWriter instance.
     */
    class TemplateParser {
        private String sql;
        private ArrayList types;
        public TemplateParser(String sql) throws Ex {
            this.types   = new ArrayList();
            parse(sql);
        }
        /**
         * Replaces each "{type}" stub with "?" and records the text between the braces in types,
         * in order. For example, "insert into t values ({integer}, {varchar})" becomes "insert
         * into t values (?, ?)" with types [integer, varchar]. A '{' without a later '}' ends stub
         * scanning, and the rest is copied unchanged. Any braces elsewhere in the SQL are treated
         * as stubs too.
         */
        private void parse(String template) throws Ex {
            StringBuffer sql = new StringBuffer(template.length());
            int offset = 0;
            while (offset < template.length()) {
                int openTag = template.indexOf('{',offset);
                if (openTag >= 0) {
                    int closeTag = template.indexOf('}', openTag+1);
                    if (closeTag >= 0) {
                        // Copies the literal SQL between the previous stub and this one before
                        // adding the placeholder.
                        sql.append(template.substring(offset, openTag));
                        sql.append("?");
                        String type = template.substring(openTag+1, closeTag);
                        this.types.add(type);
                        offset = closeTag+1;
                    } else {
                        sql.append(template.substring(offset));
                        offset = template.length();
                    }
                } else {
                    sql.append(template.substring(offset));
                    offset = template.length();
                }
            }

            /* substitute schema names if any */
            StringReplacer replacer = new StringReplacer(sql.toString());
            String tag = META_SCHEMA+".";
            // With -S, each occurrence of "%AUTH_ID_META." is replaced by the schema plus a dot,
            // and it is an error when gsub reports no replacement. Without -S the prefix is
            // removed, so "%AUTH_ID_META.example_table" becomes "example_table".
            if (schema != null) {
                if (replacer.gsub(tag, schema+".") == 0) {
                    throw new Ex("Schema name tag ("+tag+") is not found in SQL template.");
                }
            } else {
                replacer.gsub(tag,"");
            }

            this.sql = replacer.toString();
        }
        public String getSql() { return this.sql; }
        public ArrayList getTypes() { return this.types; }
        /**
         * main catches this type separately and prints only its message, with no stack trace.
         */
        class Ex extends Exception {
            public Ex(String message) { super(message); }
        }
    }
}
