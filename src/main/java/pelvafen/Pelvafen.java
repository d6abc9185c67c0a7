/*
 * Runs a command-line job: it reads options, optionally extended by a config file, then checks and
 * consolidates a file of accession ranges. It opens a PostgreSQL connection with autocommit off
 * and passes the connection and the consolidated list to a PelvafenEngine, rolling back if the
 * engine fails. start calls initConfig and then run; initConfig sets this object's connection
 * fields and configures the engine (status, worker, schema, detail text, dt_id). processArgSet
 * chooses the log writer used by the message helpers, so run depends on initConfig having
 * finished. start maps each failure type to its own exit code and always ends the process with
 * System.exit.
 */
package pelvafen;

import ddbj.util.AccessionRange;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.HybridParser;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class Pelvafen {
  private final String APP_NAME = "pelvafen";
  private static final String VERSION = "2.00";
  private final String TIMEZONE = "Asia/Tokyo";
  /**
   * Upper bound on the character count of the detail file; readDetailFile accepts exactly 2000000
   * characters but rejects 2000001.
   */
  private final int DETAILMAXLEN = 2000000;
  private String serverName = "localhost";
  private int port = 5432;
  private String username = null;
  private String passwd = null;
  private String accFileName = null;
  private String database = "";
  /**
   * Process exit codes: start assigns one per caught exception type, and processArgSet also exits
   * with ERR_NOTHING after printing help or the version.
   */
  private final int ERR_NOTHING = 0;
  private final int ERR_ARGUMENT = 1;
  private final int ERR_FILENOTFOUND = 2;
  private final int ERR_IO = 3;
  private final int ERR_SQL = 5;
  private final int ERR_DETAIL = 7;
  private final int ERR_ACC = 8;
  private final int ERR_CLASSNOTFOUND = 9;
  private final int ERR_UNEXPECTED = 99;
  /**
   * Holds the code most recently set by start; the finally block in start passes it to
   * System.exit, so a run that throws nothing exits with 0.
   */
  public int errCode = ERR_NOTHING;
  private final String ERROR_HEADER = "[ERROR]";
  /**
   * Null until processArgSet sets it to an appending file writer for -l or to a stdout
   * PrintWriter; ThrowMessage and ThrowMessageWithTime write to it, so they need processArgSet to
   * have run first.
   */
  private Writer logw = null;
  private final String LINESEPARATOR = System.getProperty("line.separator");
  /**
   * Configured by processArgSet and readDetailFile during initConfig; run only hands it the
   * connection and the accession list.
   */
  private PelvafenEngine engine = new PelvafenEngine();

  public Pelvafen(){
  }

  public static void main( String[] args ){
    new Pelvafen().start(args);
  }

  /**
   * Converts every checked failure from configuration or execution into a message on stderr and a
   * distinct exit code.
   */
  public void start( String[] args ){
    try{
      initConfig(args);
      run();
    }catch (IllegalArgumentException e){
      errCode = ERR_ARGUMENT;
      this.ThrowError("Invalid argument : "+e.getMessage(), errCode);
      this.help();
    }catch (FileNotFoundException e){
      errCode = ERR_FILENOTFOUND;
      this.ThrowError(e.getMessage(), errCode);
    }catch (IOException e){
      errCode = ERR_IO;
      this.ThrowError(e.getMessage(), errCode);
    }catch (DetailFileException e){
      errCode = ERR_DETAIL;
      this.ThrowError(e.getMessage(), errCode);
    }catch (SQLException e){
      errCode = ERR_SQL;
      this.ThrowError(e.getMessage(), errCode);
    }catch (InvalidAccessionException e){
      errCode = ERR_ACC;
      this.ThrowError(e.getMessage(), errCode);
    }catch (ClassNotFoundException e){
      errCode = ERR_CLASSNOTFOUND;
      this.ThrowError(e.getMessage(), errCode);
    }catch (Exception e){
      errCode = ERR_UNEXPECTED;
      this.ThrowError("Unexpected error was occured: "+e.getMessage(), errCode);
    }finally{
      // Runs on success too, so a clean run exits with ERR_NOTHING.
      System.exit(errCode);
    }
  }

  public void run()
      throws SQLException,InvalidAccessionException,ClassNotFoundException,FileNotFoundException,IOException,Exception{
    this.ThrowMessage("###################################################");
    this.ThrowMessageWithTime("pelvafen start");
    // The accession list is read and validated before any connection is opened, so a bad list
    // fails without touching the database.
    Vector accTable = this.readAccList();
    this.ThrowMessageWithTime("read accession list end");
    PostgreSQLHandler handler = new PostgreSQLHandler();
    handler.setHost(serverName);
    handler.setPort(port);
    handler.setDatabase(database);
    // The handler folds the user name and password from -u and -p into the connection properties;
    // its URL is built from the -H, -P and -d values, or their defaults.
    Properties props = handler.getProperties(new Properties(), username, passwd);
    Connection con = DriverManager.getConnection(handler.getURL(), props);
    // With autocommit off, the engine's statements form one transaction; this method never
    // commits, and on failure it rolls back everything.
    con.setAutoCommit(false);
    try{
      // Adapter that routes engine messages to this class's log writer and error reporting, so
      // engine output uses the same destination and format.
      engine.setLogger(new PelvafenEngine.Logger(){
        public void throwMessage( String mes ) throws IOException{
          ThrowMessage(mes);
        }

        public void throwMessageWithTime( String mes ) throws IOException{
          ThrowMessageWithTime(mes);
        }

        public void throwError( String mes ,int errCode ) throws IOException{
          ThrowError(mes, errCode);
        }
      });
      engine.exec(con, accTable);
    }catch (Exception e){
      // Rolls back and rethrows, so start still sees the original exception type and picks the
      // matching exit code.
      con.rollback();
      this.ThrowMessage("##### This transaction was rollbacked. #####");
      throw e;
    }finally{
      // Closes the connection on both success and failure.
      con.close();
    }
    this.ThrowMessage("-- pelvafen finished successfully. --");
  }

  /**
   * Sorts the list in place so duplicates become neighbours, then compares each entry with the
   * previous one; for example B, A, B sorts to A, B, B and the third entry matches. buf starts as
   * null, so the first comparison is always false.
   */
  private void checkAcidDup( ArrayList acids ) throws InvalidAccessionException{
    Collections.sort(acids);
    String buf = null;
    String s = null;
    for(int i = 0; i < acids.size(); i++){
      s = (String)acids.get(i);
      if(s.equals(buf)) throw new InvalidAccessionException("Duplicate accession number was found. ac_id : "+s);
      buf = s;
    }
  }

  /**
   * Returns the accession ranges sorted and consolidated. Each non-blank, trimmed line must parse
   * with AccessionRange.set into a range of length at least 1; otherwise it throws
   * InvalidAccessionException. A file that is empty or contains only blank lines also fails.
   */
  private Vector readAccList() throws InvalidAccessionException,FileNotFoundException,IOException{
    BufferedReader accin = new BufferedReader(new FileReader(accFileName));
    String s = null;
    Vector accList = new Vector();
    while((s = accin.readLine()) != null){
      s = s.trim();
      if(s.length() == 0) continue;
      AccessionRange accRange = AccessionRange.set(s);
      if(accRange == null || accRange.length() < 1) throw new InvalidAccessionException(
          "Invalid accession format was found. : "+s);
      // The original trimmed text is kept, not the parsed range; parsing here only validates the
      // line.
      accList.add(s);
    }
    accin.close();
    if(accList != null && accList.size() != 0){
      // sort and merge the accessions into consolidated ranges
      Object[][] tbl = new Object[accList.size()][];
      for(int i = 0; i < accList.size(); i++){
        tbl[i] = new Object[1];
        tbl[i][0] = accList.get(i);
      }
      AlnumConsolidationModel model = new AlnumConsolidationModel(0, new int[0]);
      Consolidater con = new Consolidater(model);
      con.sort(tbl);
      // consolidate returns a new table that may have fewer rows than it was given; only column 0
      // of each row is kept as the result.
      tbl = con.consolidate(tbl);
      Vector acids = new Vector();
      for(int i = 0; i < tbl.length; i++){
        acids.add(tbl[i][0]);
      }
      return acids;
    }else{
      throw new InvalidAccessionException("No target entry was found in file : "+accFileName);
    }
  }

  /**
   * Config-file lines are merged into the arguments before parsing, so they are parsed exactly
   * like command-line arguments. ArgumentException is rethrown as IllegalArgumentException so that
   * start prints the help text.
   */
  public void initConfig( String[] args ) throws DetailFileException,FileNotFoundException,IOException{
    try{
      OptionSet options = createOptionSet();
      String[] newArgs = readConfigFile(args);
      ArgumentSet argSet = new HybridParser().parse(options, newArgs);
      processArgSet(argSet);
    }catch (ArgumentException e){
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  // appends the non-empty lines of the "-C" config file to the given arguments
  private String[] readConfigFile( String[] args ) throws FileNotFoundException,IOException{
    // Each non-empty, trimmed line of the config file becomes one argument, so an option and its
    // value must be on separate lines; a line such as "-u name" stays a single argument.
    if(args == null) return args;
    String configFileName = null;
    for(int i = 0; i < args.length; i++){
      // The scan does not stop at the first match, so the last "-C name" pair wins; a trailing -C
      // with no following value is ignored here.
      if("-C".equals(args[i]) && i + 1 < args.length){
        configFileName = args[i + 1];
      }
    }
    if(configFileName == null){
      return args;
    }else{
      try{
        ArrayList base = new ArrayList();
        BufferedReader config = new BufferedReader(new FileReader(configFileName));
        String s = null;
        for(int i = 0; i < args.length; i++){
          base.add(args[i]);
        }
        while((s = config.readLine()) != null){
          s = s.trim();
          if(s.length() > 0){
            base.add(s);
          }
        }
        // Config lines are appended after all command-line arguments, keeping the original order.
        return (String[])base.toArray(new String[0]);
      }catch (FileNotFoundException fne){
        // Rethrown with only the config file name as the message, which start prints as
        // ERR_FILENOTFOUND.
        throw new FileNotFoundException(configFileName+" is not found.");
      }
    }
  }

  private void processArgSet( ArgumentSet argSet )
      throws FileNotFoundException,IOException,DetailFileException{
    // -h and -v end the process before the required-option checks, so they work without -u, -p, -S
    // or -f.
    if(argSet.getFirstOption("h") != null){
      this.help();
      System.exit(ERR_NOTHING);
    }
    if(argSet.getFirstOption("v") != null){
      System.out.println(getVersion());
      System.exit(ERR_NOTHING);
    }
    OptionArgument optArgUser = argSet.getFirstOption("u");
    OptionArgument optArgPassword = argSet.getFirstOption("p");
    OptionArgument optArgStatus = argSet.getFirstOption("S");
    OptionArgument optArgWorker = argSet.getFirstOption("O");
    OptionArgument optArgDtid = argSet.getFirstOption("T");
    OptionArgument optArgDetail = argSet.getFirstOption("t");
    OptionArgument optArgAccList = argSet.getFirstOption("f");
    OptionArgument optArgLog = argSet.getFirstOption("l");
    OptionArgument optArgServer = argSet.getFirstOption("H");
    OptionArgument optArgPort = argSet.getFirstOption("P");
    OptionArgument optArgSchema = argSet.getFirstOption("n");
    OptionArgument optArgDatabase = argSet.getFirstOption("d");
    // -u, -p, -S and -f are required; a missing one surfaces in start as ERR_ARGUMENT followed by
    // the help text.
    if(optArgUser == null)
      throw new IllegalArgumentException("Option '-u' must be specified.");
    if(optArgPassword == null)
      throw new IllegalArgumentException("Option '-p' must be specified.");
    if(optArgStatus == null)
      throw new IllegalArgumentException("Option '-S' must be specified.");
    if(optArgAccList == null)
      throw new IllegalArgumentException("Option '-f' must be specified.");
    username = optArgUser.getValue();
    passwd = optArgPassword.getValue();
    {
      String status = optArgStatus.getValue();
      engine.setStatus(status);
    }
    if(optArgAccList != null){
      accFileName = optArgAccList.getValue();
      File accFile = new File(accFileName);
      // Only existence is checked here; the file is actually read later, when run calls
      // readAccList.
      if(!accFile.exists()) throw new FileNotFoundException(accFileName+" is not found.");
    }
    if(optArgDetail != null){
      String detailFileName = optArgDetail.getValue();
      File f = new File(detailFileName);
      if(!f.exists()) throw new FileNotFoundException(detailFileName+" is not found.");
      // The detail text is read and size-checked during configuration, so an empty or oversized
      // file fails before any database work.
      this.readDetailFile(detailFileName);
    }
    if(optArgServer != null){
      serverName = optArgServer.getValue();
    }
    if(optArgPort != null){
      // The port replaces the default 5432 only when -P is given.
      port = Integer.parseInt(optArgPort.getValue());
    }
    if(optArgSchema != null){
      String schema = optArgSchema.getValue();
      engine.setSchema(schema);
    }
    if(optArgDatabase != null){
      database = optArgDatabase.getValue();
    }
    if(optArgWorker != null){
      String worker = optArgWorker.getValue();
      engine.setWorker(worker);
    }else{
      // With no -O, the database user name is recorded as the worker.
      String worker = username;
      engine.setWorker(worker);
    }
    if(optArgDtid != null){
      String dtid = optArgDtid.getValue();
      engine.setDtid(dtid);
    }
    if(optArgLog != null){
      String logFileName = optArgLog.getValue();
      // Opened in append mode, so successive runs add to the same log file.
      logw = new BufferedWriter(new FileWriter(logFileName, true));
    }else{
      // With no -l, messages go to stdout; ThrowError writes to logw only when it is a
      // BufferedWriter, so without -l an error appears once on stderr and is not repeated on
      // stdout.
      logw = new PrintWriter(System.out);
    }
  }

  /**
   * Reads the whole file in chunks of up to 1000 characters; read returns -1 at end of file, which
   * ends the loop.
   */
  private void readDetailFile( String fileName ) throws DetailFileException,FileNotFoundException,IOException{
    StringBuffer detailSb = new StringBuffer();
    BufferedReader detailReader = new BufferedReader(new FileReader(fileName));
    char[] cbuf = new char[1000];
    int tmpi = 0;
    while((tmpi = detailReader.read(cbuf)) > 0){
      detailSb.append(cbuf, 0, tmpi);
    }
    String detail = detailSb.toString();
    if(detail.length() == 0){
      throw new DetailFileException("Detail file ["+fileName+"] is empty.");
    }
    if(detail.length() > DETAILMAXLEN){
      throw new DetailFileException("Length of detail file ["+fileName+"] exceeds max. ["+DETAILMAXLEN+"]");
    }
    engine.setDetail(detail);
  }

  /**
   * Builds the option definitions used both for parsing and for help output. processArgSet never
   * reads -m, -o, -s or -D, and it does not read -C either, because readConfigFile handles that
   * option.
   */
  private OptionSet createOptionSet(){
    Option optUserName = new Option("u");
    optUserName.setValueName("user name");
    optUserName.setDescription("specify user name");
    optUserName.setValued(2);
    Option optPassword = new Option("p");
    optPassword.setValueName("password");
    optPassword.setDescription("specify password");
    optPassword.setValued(2);
    Option optHostName = new Option("H");
    optHostName.setValueName("host name");
    optHostName.setDescription("specify host name");
    optHostName.setValued(2);
    Option optPort = new Option("P");
    optPort.setValueName("port");
    optPort.setDescription("specify port number");
    // -P, -S and -T are given an IntegerFacet.
    optPort.setFacet(new IntegerFacet());
    optPort.setValued(2);
    Option optDatabase = new Option("d");
    optDatabase.setValueName("database name");
    optDatabase.setDescription("specify database name");
    optDatabase.setValued(2);
    Option optStatus = new Option("S");
    optStatus.setValueName("status");
    optStatus.setDescription("specify dataflow status");
    optStatus.setFacet(new IntegerFacet());
    optStatus.setValued(2);
    Option optMsgLevel = new Option("m");
    optMsgLevel.setValueName("message level");
    optMsgLevel.setDescription("not implemented. (remains for compatibility with a past version.)");
    optMsgLevel.setValued(2);
    Option optConfig = new Option("C");
    optConfig.setValueName("config file");
    optConfig.setDescription("Config file (readable file)");
    optConfig.setValued(2);
    Option optLog = new Option("l");
    optLog.setValueName("log file name");
    optLog.setDescription("Output file for message/error (default: stdout) (writablefile)");
    optLog.setValued(2);
    Option optMsgOut = new Option("o");
    optMsgOut.setValueName("message file name");
    optMsgOut.setDescription("not implemented. (remains for compatibility with a past version.)");
    optMsgOut.setValued(2);
    Option optSqlLog = new Option("s");
    optSqlLog.setValueName("sql log file name");
    optSqlLog.setDescription("not implemented. (remains for compatibility with a past version.)");
    optSqlLog.setValued(2);
    Option optAccList = new Option("f");
    optAccList.setValueName("accession list file");
    optAccList.setDescription("Accession list file (readable file)");
    optAccList.setValued(2);
    Option optDetail = new Option("t");
    optDetail.setValueName("detail file");
    optDetail.setDescription("Dataflow detail text file (readable file)");
    optDetail.setValued(2);
    Option optDtid = new Option("T");
    optDtid.setValueName("dt_id");
    optDtid.setFacet(new IntegerFacet());
    optDtid.setDescription("Dataflow detail ID");
    optDtid.setValued(2);
    Option optWorker = new Option("O");
    optWorker.setValueName("worker");
    optWorker.setDescription("Dataflow worker name (default: user name)");
    optWorker.setValued(2);
    Option optSchema = new Option("n");
    optSchema.setValueName("schema");
    optSchema.setDescription("specify schema (Default: none)");
    optSchema.setValued(2);
    Option optDriver = new Option("D");
    optDriver.setValueName("driver");
    optDriver.setDescription("not implemented. (remains for compatibility with a past version.)");
    optDriver.setValued(2);
    Option optVersion = new Option("v");
    optVersion.setDescription("print version number");
    optVersion.setValued(0);
    Option optHelp = new Option("h");
    optHelp.setDescription("print help message");
    optHelp.setValued(0);
    OptionSet options = new OptionSet();
    options.addRule(new NoArgumentRule2());
    // Places -T (dt_id) and -t (detail file) together in an ExclusiveRule.
    options.addRule(new ExclusiveRule(new String[]{"T",
        "t"}));
    options.addOption(optUserName);
    options.addOption(optPassword);
    options.addOption(optHostName);
    options.addOption(optPort);
    options.addOption(optDatabase);
    options.addOption(optStatus);
    options.addOption(optWorker);
    options.addOption(optDtid);
    options.addOption(optDetail);
    options.addOption(optAccList);
    options.addOption(optConfig);
    options.addOption(optLog);
    options.addOption(optSchema);
    options.addOption(optVersion);
    options.addOption(optHelp);
    options.addOption(optMsgLevel);
    options.addOption(optMsgOut);
    options.addOption(optSqlLog);
    options.addOption(optDriver);
    return options;
  }

  /**
   * Builds a fresh option set, so help can be printed even when parsing failed and no option set
   * survived.
   */
  private void help(){
    OptionSet options = createOptionSet();
    Help h = new Help();
    System.out.println(h.getOptionUsage(options));
    System.out.print(h.getOptionHelp(options));
    return;
  }

  private String getVersion(){
    return(APP_NAME+" version "+VERSION);
  }

  /**
   * Prefixes the message with the current time in the Asia/Tokyo zone, using the default locale's
   * date-time format. Each message is flushed at once, because System.exit in start does not flush
   * a BufferedWriter.
   */
  private void ThrowMessageWithTime( String message ) throws IOException{
    Date date = new Date();
    DateFormat dfm = DateFormat.getDateTimeInstance();
    TimeZone tzn = TimeZone.getTimeZone(TIMEZONE);
    dfm.setTimeZone(tzn);
    logw.write(dfm.format(date)+" : "+message+LINESEPARATOR);
    logw.flush();
  }

  private void ThrowMessage( String message ) throws IOException{
    logw.write(message+LINESEPARATOR);
    logw.flush();
  }

  /**
   * Always writes to stderr. A copy goes to logw only when it is a log-file writer, and any
   * exception while writing that copy is swallowed, so error reporting inside start's catch blocks
   * cannot throw.
   */
  private void ThrowError( String message ,int errCode ){
    System.err.println(ERROR_HEADER+" "+message);
    System.err.println("This program will exit with return code "+errCode);
    try{
      if(logw != null && logw instanceof BufferedWriter){
        logw.write(ERROR_HEADER+" "+message+LINESEPARATOR);
        logw.write("This program will exit with return code "+errCode+LINESEPARATOR);
        logw.flush();
      }
    }catch (Exception e){}
  }
}
