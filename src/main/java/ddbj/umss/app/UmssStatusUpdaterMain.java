/*
 * Command-line entry point that reads an operation mode, either one accession prefix or an
 * accession list file, and an output directory, checks them, then passes them with the inherited
 * database settings to a StatusUpdater whose return value becomes the process exit code.
 * parseOptions must finish before start reads mode and the target fields, since they are only
 * filled in there. Each kind of failure maps to its own exit code, and option errors also print
 * the usage text.
 */
package ddbj.umss.app;

import ddbj.umss.exception.UMSSException;
import ddbj.umss.util.AccPrefixUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

public class UmssStatusUpdaterMain extends MainBase {
  private OPERATION_MODE mode;

  private String targetPrefix;
  private String targetPath;
  private String outputDir;

  public static void main(String[] args) {
    UmssStatusUpdaterMain obj = new UmssStatusUpdaterMain();
    obj.start(args);
  }

  private void start(String[] args) {
    // Exit codes are whatever StatusUpdater.exec returns on success, 1 for bad options, 10 for I/O
    // errors, 5 for UMSSException and -1 for anything else; only the last case prints a stack
    // trace.
    int exitCode = 0;

    try {
      Options options = createOptions();
      parseOptions(options, args);

      System.out.println("[INFO] operation mode=" + mode.name());

      StatusUpdater st = new StatusUpdater();
      st.setDbParams(dbHost, dbPort, dbName, dbUser, dbPasswd);
      st.setMode(mode);
      st.setTargetPrefix(targetPrefix);
      st.setTargetPath(targetPath);
      st.setOutputDir(outputDir);

      exitCode = st.exec();

    } catch (ParseException pe) {
      exitCode = 1;
      System.err.println(pe.getMessage());

    } catch (IOException ioe) {
      exitCode = 10;
      System.err.println(ioe.getMessage());

    } catch (UMSSException ude) {
      exitCode = 5;
      System.err.println(ude.getMessage());

    } catch (Exception e) {
      exitCode = -1;
      e.printStackTrace(System.err);
    }

    // Every path reaches System.exit, so start never hands control back to its caller.
    System.exit(exitCode);
  }

  @Override
  protected Options createOptions() {
    Options options = super.createOptions();
    options.addOption("m", "mode", true, "operation mode");
    options.addOption("A", "accprefix", true, "accession prefix");
    options.addOption("e", "accession filelist", true, "target accessionlist path");
    options.addOption("o", "outputdir", true, "output dir");

    return options;
  }

  protected void parseOptions(Options options, String[] args) throws ParseException, IOException {
    CommandLineParser parser = new BasicParser();
    CommandLine cmd = null;

    try {
      cmd = parser.parse(options, args);
      // -v prints the version and exits with 0 before any other option is read or checked.
      if (cmd.hasOption("v")) {
        System.out.println(getVersion());
        System.exit(0);
      }

      super.parseOptions(cmd);

      if (cmd.hasOption("m")) {
        mode = OPERATION_MODE.toEnum(cmd.getOptionValue("m"));

        // An unknown mode value fails here; a missing -m is caught later by the required-parameter
        // check.
        if (mode == null) {
          throw new ParseException("[FATAL] Invalid operation mode. " + cmd.getOptionValue("m"));
        }
      }

      if (cmd.hasOption("A")) {
        targetPrefix = cmd.getOptionValue("A");
      }

      if (cmd.hasOption("e")) {
        targetPath = cmd.getOptionValue("e");
      }

      if (cmd.hasOption("o")) {
        outputDir = cmd.getOptionValue("o");
      }

      //
      // check options
      //
      super.checkOptions();

      if (mode == null) {
        throw new ParseException("[FATAL] Required parameters not specified. (operation mode)");
      }

      // Exactly one of -A and -e must be given: passing both, or passing neither, is rejected with
      // the same message.
      if (StringUtils.isNotEmpty(targetPrefix) && StringUtils.isNotEmpty(targetPath) || StringUtils.isEmpty(targetPrefix) && StringUtils.isEmpty(targetPath)) {
        throw new ParseException("[FATAL] Required parameters not specified. (accession prefix or accessionlist path)");
      }

      if (!StringUtils.isEmpty(targetPrefix)) {
        if (!AccPrefixUtil.checkPrefix(targetPrefix)) {
          throw new ParseException("[FATAL] Invalid accession prefix. " + targetPrefix);
        }
      }

      if (!StringUtils.isEmpty(targetPath)) {
        // The list file must exist and be non-empty, and an empty file gets the same message as a
        // missing one. Files.size may throw IOException, which skips the help output below and
        // reaches start as exit code 10.
        if (!Files.exists(Paths.get(targetPath)) || Files.size(Paths.get(targetPath)) == 0) {
          throw new ParseException("[FATAL] File does not exist. " + targetPath);
        }
      }

      if (StringUtils.isEmpty(outputDir)) {
        throw new ParseException("[FATAL] Required parameters not specified. (output dir)");
      }

      // Only existence is checked, so a path to a regular file also passes.
      if (!Files.exists(Paths.get(outputDir))) {
        throw new ParseException("[FATAL] directory does not exist. " + outputDir);
      }

    } catch (ParseException pe) {
      // Usage is printed for every ParseException, then the exception is rethrown so start can
      // still set exit code 1.
      new HelpFormatter().printHelp(this.getClass().getSimpleName(), options, false);
      throw pe;
    }
  }

  private String getVersion() {
    return this.getClass().getSimpleName() + " Version: " + "1.01";
  }

  public enum OPERATION_MODE {
    distribute, canceldist, hupff, suppress, kill;

    /**
     * Matches names ignoring case, so "Distribute" yields distribute; null or unknown text returns
     * null rather than throwing.
     */
    static OPERATION_MODE toEnum(String str) {
      for (OPERATION_MODE mode: values()) {
        if (mode.name().equalsIgnoreCase(str)) {
          return mode;
        }
      }

      return null;
    }
  }
}
