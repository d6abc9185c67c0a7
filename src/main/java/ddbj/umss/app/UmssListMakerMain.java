/*
 * Command-line entry that validates database settings, a list type and an output file name, then
 * runs a ListMaker with them. parseOptions fills the fields and the inherited database settings,
 * so it must finish before the ListMaker is configured. main passes start's return value to
 * System.exit: invalid arguments print usage and give 1, I/O failures give 10, and any other
 * exception gives -1 with a stack trace.
 */
package ddbj.umss.app;

import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

public class UmssListMakerMain extends MainBase {

  // default user/password
  private static final String DEFAULT_DB_USER = "guest";
  private static final String DEFAULT_DB_PASSWD = "guest";
  
  /**
   * These three are the only values accepted for -t.
   */
  public static final String TYPE_SUPPRESSED = "suppressed";
  public static final String TYPE_KILLED = "killed";
  public static final String TYPE_LIVE = "live";
  
  private String paramListType;
  private String outputListfile;

  public static void main(String[] args) {
    UmssListMakerMain main = new UmssListMakerMain();
    System.exit(main.start(args));
  }

  /**
   * Returns the exit code instead of exiting, so main owns the System.exit call.
   */
  protected int start(String[] args) {
    int eCode = 0;
    
    try {
      Options options = createOption();
      parseOptions(options, args);

      ListMaker lm = new ListMaker();
      lm.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
      lm.setListType(paramListType);
      lm.setOutputFile(outputListfile);
      lm.exec();

    } catch(ParseException e) {
      eCode = 1;
      System.err.println(e.getMessage());
    } catch(IOException e) {
      eCode = 10;
      System.err.println(e.getMessage());
    } catch (Exception e) {
      eCode = -1;
      e.printStackTrace(System.err);
    }
    return eCode;
  }

  @SuppressWarnings("static-access")
  protected Options createOption() {
    Options options = super.createOptions();
    Option oListType = new Option("t", "listtype", true, "list type");
    options.addOption(oListType);
    Option oOutputlistfile = new Option("o", "outputlistfile", true, "output listfile");
    options.addOption(oOutputlistfile);

    return options;
  }

  @SuppressWarnings("static-access")
  protected void parseOptions(Options options, String[] args) throws ParseException {

    CommandLineParser parser = new BasicParser( );
    CommandLine cl = null;

    try {
      cl = parser.parse( options, args );

      // Handled before any required option is checked, so -v alone prints the version and exits 0.
      if (cl.hasOption("v")) {
        System.out.println(getVersion());
        System.exit(0);
      }

      super.parseOptions(cl);
      
      if (cl.hasOption("t")) {
        paramListType = cl.getOptionValue("t");
      }

      if (cl.hasOption("o")) {
        outputListfile = cl.getOptionValue("o");
      }

      // User and password are defaulted as a pair only when the user is empty, which also replaces
      // a password given without a user; this happens before checkOptions and the checks below.
      if (StringUtils.isEmpty(dbUser)) {
        dbUser = DEFAULT_DB_USER;
        dbPasswd = DEFAULT_DB_PASSWD;
      }

      super.checkOptions();

      // Host, name, user and password must all be non-empty; the port is not checked here.
      if (StringUtils.isEmpty(dbHost) || StringUtils.isEmpty(dbName)
          || StringUtils.isEmpty(dbUser) || StringUtils.isEmpty(dbPasswd))
        throw new ParseException("[FATAL] Required parameters not specified. (db param)");

      if (StringUtils.isEmpty(paramListType)) {
        throw new ParseException("[FATAL] Required parameters not specified. (list type)");
      }

      // Matching is exact and case-sensitive, so for example -t Live fails.
      if (!TYPE_SUPPRESSED.equals(paramListType) && !TYPE_KILLED.equals(paramListType) && !TYPE_LIVE.equals(paramListType)) {
        throw new ParseException("[FATAL] type need to be \'suppressed\', \'killed\' or \'live\'");
      }

      // Only the presence of the output file name is checked; neither the file nor its directory
      // is tested here.
      if (StringUtils.isEmpty(outputListfile)) {
        throw new ParseException("[FATAL] Required parameters not specified. (output listfile)");
      }

    } catch(ParseException e) {
      HelpFormatter fm = new HelpFormatter();
      fm.printHelp(this.getClass().getSimpleName(), options, false);

      throw e;
    }
  }

  private String getVersion() {
    return (new StringBuilder(this.getClass().getSimpleName())).append(" Version: ")
        .append("1.00").toString();
  }
  
}
