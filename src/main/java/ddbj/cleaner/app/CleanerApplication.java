/*
 * Drives the command-line tool. init parses the options into up to three file names: annotation,
 * FASTA and other. run cleans each one into a timestamped temporary file with its own cleaner.
 * Only after every file succeeds are the temporary files renamed to name plus ".cln". start maps
 * each kind of failure to a process exit code in errCode and always ends the JVM with it.
 */
package ddbj.cleaner.app;

import ddbj.wgs.err.MessageErrorWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Date;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.HybridParser;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;

public class CleanerApplication extends CleanerBase {
  /**
   * Exit codes; a larger value means a worse outcome, so warnings only raise errCode when it is
   * still lower.
   */
  private final int  ERR_NOTHING  = 0;
  private final int  ERR_MODIFIED = 1;
  private final int  ERR_WARNING  = 2;
  private final int  ERR_ARGUMENT = 3;
  private final int  ERR_FILENOTFOUND = 4;
  private final int  ERR_IO       = 5;
  private final int  ERR_UNEXPECTED = 20;
  private final String TMPFILEEXT = ".tmp";
  
  private static final String APP_NAME = "cleaner";
  private static final String VERSION = "2.11";
  
  private int errCode = ERR_NOTHING;
  private String annFilename = null;
  private String annTmpFilename = null;
  private String fastaFilename = null;
  private String fastaTmpFilename = null;
  private String otherFilename = null;
  private String otherTmpFilename = null;
  private String createExtention = ".cln";
  
  public CleanerApplication() {
    setMessageHandler(new MessageErrorWriter());
  }
  
  /**
   * Because System.exit runs in finally, this method never returns. A successful run exits with 0,
   * or with 2 after cleaner warnings. Exceptions exit with 3, 4, 5 or 20.
   */
  public void start(String[] args) {
    try{
      init(args);
      run();
    } catch(IllegalArgumentException ee) {
      errCode = ERR_ARGUMENT;
      throwError("Invalid argument: " + ee.getMessage());
    } catch(FileNotFoundException ee) {
      errCode = ERR_FILENOTFOUND;
      throwError(ee.getMessage());
    } catch(TmpFileException ee) {
      errCode = ERR_IO;
      throwError(ee.getMessage());
    } catch(IOException ee) {
      errCode = ERR_IO;
      throwError(ee.getMessage());
    } catch(Exception e) {
      errCode = ERR_UNEXPECTED;
      throwFatal(e.getMessage());
    } finally {
      System.exit(errCode);
    }
  }
  
  private void run()
    throws IllegalArgumentException, IOException, Exception {
    
    // A second guard besides the parser rule, because options may all be absent after parsing.
    if ((annFilename == null) && (fastaFilename == null) && (otherFilename == null)) {
      throw new IllegalArgumentException("At least one of the arguments of x, s and i is required.");
    }
    
    // Every input is cleaned before any rename. A failure in a later file therefore leaves no
    // earlier file renamed, and the finally block removes the temporary files.
    try {
      throwNote(getVersion() + " started");
      // process annotation file
      if (annFilename != null) {
        throwNote("[Start Annotation file Cleaning.]");
        annTmpFilename = createTmpFilename(annFilename);
        AnnCleaner cleaner = new AnnCleaner(getMessageHandler());
        processFile(annFilename, annTmpFilename, cleaner);
        throwNote("[End Annotation file Cleaning.]");
      }
      
      // process Fasta file
      if (fastaFilename != null) {
        throwNote("[Start Fasta file Cleaning.]");
        fastaTmpFilename = createTmpFilename(fastaFilename);
        FastaCleaner cleaner = new FastaCleaner(getMessageHandler());
        processFile(fastaFilename, fastaTmpFilename, cleaner);
        throwNote("[End Fasta file Cleaning.]");
      }
      
      // process other file
      if (otherFilename != null) {
        throwNote("[Start Other file Cleaning.]");
        otherTmpFilename = createTmpFilename(otherFilename);
        OtherCleaner cleaner = new OtherCleaner(getMessageHandler());
        processFile(otherFilename, otherTmpFilename, cleaner);
        throwNote("[End Other file Cleaning.]");
      }
      
      if (annFilename != null) {
        String created = renameFile(annTmpFilename, annFilename);
        throwNote("Annotation File [" + annFilename + "] was cleaned and "
          + "new file was made as [" + created + "].");
      }
      if (fastaFilename != null) {
        String created = renameFile(fastaTmpFilename, fastaFilename);
        throwNote("Fasta File [" + fastaFilename + "] was cleaned and "
          + "new file was made as [" + created + "].");
      }
      if (otherFilename != null) {
        String created = renameFile(otherTmpFilename, otherFilename);
        throwNote("Other File [" + otherFilename + "] was cleaned and "
          + "new file was made as [" + created + "].");
      }
      throwNote(getVersion() + " finished");
    } catch(TmpFileException ee) {
      throw ee;
    } catch(FileNotFoundException ee) {
      throw ee;
    } catch(IOException ee) {
      // Other I/O failures are rewrapped with an "I/O failure: " prefix; the two types above pass
      // through unchanged.
      throw new IOException("I/O failure: " + ee.getMessage());
    } catch(Exception ee) {
      throw ee;
    } finally {
      // delete temporary file
      if (annTmpFilename != null) {
        File tmpFile = new File(annTmpFilename);
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
      }
      if (fastaTmpFilename != null) {
        File tmpFile = new File(fastaTmpFilename);
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
      }
      if (otherTmpFilename != null) {
        File tmpFile = new File(otherTmpFilename);
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
      }
    }
  }
  
  /**
   * Each cleaner keeps its own counters. Errors or fatals logged during clean become a plain
   * Exception, which start maps to code 20. Warnings only raise errCode to 2.
   */
  private void processFile(String originalFile, String tmpFilename, CleanFile cleaner)
    throws TmpFileException, IOException, Exception {
    File tmpFile = new File(tmpFilename);
    LineNumberReader lr = getLineNumberReader(originalFile);
    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new FileWriter(tmpFile));
    } catch(FileNotFoundException ee) {
      throw new TmpFileException("Can't create temporary file.");
    }
    cleaner.clean(lr, bw);
    // Closing bw flushes the cleaned text to the temporary file before the rename reads it.
    lr.close();
    bw.close();
    if ((cleaner.getErrorCount() > 0) || (cleaner.getFatalCount() > 0)) {
      throw new Exception("Unexpected error was occured when cleaning [" + originalFile + "]. No file was cleaned.");
    }
    if (cleaner.getWarningCount() > 0) {
      if (errCode < ERR_WARNING) {
        errCode = ERR_WARNING;  // non fatal error case
      }
    }
  }
  
  /**
   * Moves filename1 to filename2 plus createExtention. Any existing target is deleted first, and
   * an IOException is thrown when that delete fails. Returns the target name.
   */
  protected String renameFile(String filename1, String filename2)
    throws IOException {
    String created = filename2 + createExtention;   // create .cln file
    File tmpFile = new File(filename1);
    File newFile = new File(created);
    if (newFile.exists()) {
      if (!newFile.delete()) {
        throw new IOException(created + " is enable to delete.");
      }
    }
    tmpFile.renameTo(newFile);
    return created;
  }
  
  /**
   * Re-checks existence, since the file may vanish between argument parsing and cleaning.
   */
  private LineNumberReader getLineNumberReader(String file)
    throws FileNotFoundException {
    FileReader reader = null;
    File infile = new File(file);
    if (!infile.exists()) {
      throw new FileNotFoundException(file + " is not found.");
    } else {
      reader = new FileReader(infile);
    }
    LineNumberReader lr = new LineNumberReader(reader);
    return lr;
  }
  
  /**
   * Appends the current time in milliseconds and ".tmp" to the input name. For example, "a.txt" at
   * time 1234 gives "a.txt1234.tmp", in the same directory as the input.
   */
  protected String createTmpFilename(String name) {
      long TIME = (new Date()).getTime();
      String tmpfilename = name + String.valueOf(TIME) + TMPFILEEXT;
      return tmpfilename;
  }
  
  /**
   * Built fresh for both parsing and help, so the usage text always matches the accepted options.
   */
  private OptionSet createOptionSet() {
    Option x = new Option("x");
    x.setValueName("annotation-file");
    x.setDescription("specify annotation file name");
    x.setValued(2);
    
    Option s = new Option("s");
    s.setValueName("fasta-file");
    s.setDescription("specify fasta file name");
    s.setValued(2);
    
    Option i = new Option("i");
    i.setValueName("other-file");
    i.setDescription("specify other file name");
    i.setValued(2);
    
    Option v = new Option("v");
    v.setDescription("print version number");
    v.setValued(0);
    
    Option h = new Option("h");
    h.setDescription("print help message");
    h.setValued(0);
    
    OptionSet optionSet = new OptionSet();
    optionSet.addRule(new NoArgumentRule2());
    optionSet.addOption(x);
    optionSet.addOption(s);
    optionSet.addOption(i);
    optionSet.addOption(v);
    optionSet.addOption(h);
    
    return optionSet;
  }
  
  /**
   * h is checked before v, and both exit with 0 before any file option is read. Each given file
   * must already exist, otherwise FileNotFoundException leads to exit code 4.
   */
  private void processArgSet(ArgumentSet argSet)
    throws FileNotFoundException {
    OptionArgument optionArgument;
    
    if (argSet.getFirstOption("h") != null) {
      help();
      System.exit(0);
    }
    
    if (argSet.getFirstOption("v") != null) {
      System.out.println(getVersion());
      System.exit(0);
    }
    
    if ((optionArgument = argSet.getFirstOption("x")) != null) {
      annFilename = optionArgument.getValue();
      if (!(new File(annFilename).exists())) {
        throw new FileNotFoundException(annFilename + " is not found.");
      }
    }
    
    if ((optionArgument = argSet.getFirstOption("s")) != null) {
      fastaFilename = optionArgument.getValue();
      if (!(new File(fastaFilename).exists())) {
        throw new FileNotFoundException(fastaFilename + " is not found.");
      }
    }
    
    if ((optionArgument = argSet.getFirstOption("i")) != null) {
      otherFilename = optionArgument.getValue();
      if (!(new File(otherFilename).exists())) {
        throw new FileNotFoundException(otherFilename + " is not found.");
      }
    }
  }
  
  private String getVersion() {
    return APP_NAME + " version " + VERSION;
  }
  
  /**
   * Parser errors become IllegalArgumentException so that start reports them with exit code 3.
   */
  public void init(String[] args)
    throws IllegalArgumentException, FileNotFoundException {
    try {
      OptionSet optionSet = createOptionSet();
      HybridParser parser = new HybridParser();
      ArgumentSet argSet = parser.parse(optionSet, args);
      processArgSet(argSet);
    } catch (ArgumentException ee) {
      throw new IllegalArgumentException(ee.getMessage());
    }
  }
  
  private void help() {
    OptionSet optionSet = createOptionSet();
    Help help = new Help();
    System.out.println(help.getOptionUsage(optionSet));
    System.out.print(help.getOptionHelp(optionSet));
    System.out.println("  (At least one of the arguments of x, s and i is required.)");
  }
}
