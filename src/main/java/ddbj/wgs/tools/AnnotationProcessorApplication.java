/*
 * Drives a command-line tool that reads an annotation file, optionally paired with a FASTA file,
 * runs each entry through a chain of entry processors, and writes the results back, in place after
 * renaming the original to a backup when a file is both read and written. Calls go start, then
 * init to parse options and read the COMMON entry, then run, which reads the target list, builds
 * the success and error reports and hands off to doRun. Every message goes through one
 * MessageCounter whose per-status counts are reset between entries and decide whether each entry
 * is reported as good or bad. If a MessageException escapes processing, backups are renamed back
 * over the rewritten files before it is rethrown, and start turns each outcome into an exit code.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.Message;
import ddbj.wgs.err.MessageCounter;
import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.err.MessageThrower;
import ddbj.wgs.err.MessageWriter;
import ddbj.wgs.err.SimpleMessageFormatter;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.io.AnnotationFileReader;
import ddbj.wgs.format.io.FastaFileReader;
import ddbj.wgs.io.ListColumnReader;
import ddbj.wgs.util.cli.OptionChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

import tsunami.util.SystemX;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelSequence;

public abstract class AnnotationProcessorApplication
{
  public static final int ERR_NOTHING = 0; // nothing error
  public static final int ERR_ARGUMENT = 1; // invalid argument
  public static final int ERR_FILENOTFOUND = 2; // file not found
  public static final int ERR_IO = 3; // IO exception
  public static final int ERR_GENERAL = 4; // other error

  /**
   * Equals the largest positive exit code, 4; ERR_UNEXPECTED (-1) lies outside the 0..ERR_MAX
   * range and marks a Throwable caught in start.
   */
  public static final int ERR_MAX = ERR_GENERAL;
  public static final int ERR_UNEXPECTED = -1; // unexpected error

  /**
   * Appended to a file path when that file is renamed to a backup; the -b option replaces it.
   */
  public static final String DEFAULT_BACKUP_EXT = ".bak";

  /**
   * Identity of the shared entry that doRun processes whatever the target list says and for which
   * it does not advance the FASTA reader.
   */
  public static final String COMMON_IDENTITY = "COMMON";

  // entry processing results
  protected static final int DONE = 0;
  /**
   * Per-entry outcomes returned by processEntry, ordered by severity; doRun treats ERROR and FATAL
   * as failure and DONE or WARNING as success.
   */
  protected static final int WARNING = 1;
  protected static final int ERROR = 2;
  protected static final int FATAL = 3;

  protected DateFormat dateFormat =
    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");

  // application state
  protected int errCode = ERR_NOTHING;
  /**
   * Counts messages per status while passing them to an inner handler; setMessageHandler swaps
   * only that inner handler, so counting survives a -l log redirect, and processEntry reads the
   * counts to grade each entry.
   */
  protected MessageCounter messager = new MessageCounter(null);

  // options
  protected String annotFilename = null;
  protected String fastaFilename = null;
  protected String targetFilename = null; // target list
  protected String goodFilename = null; // output succeeded entries
  protected String badFilename = null; // output failed entries
  protected String backupExt = DEFAULT_BACKUP_EXT;

  /**
   * Reading and writing the same file is what makes IOFiles rename it to a backup; with the FASTA
   * flags false by default, no FASTA reader or writer is opened.
   */
  protected boolean readAnnot = true;
  protected boolean readFasta = false;

  protected boolean writeAnnot = true;
  protected boolean writeFasta = false;

  /**
   * Filled by init through GetCommonEntry; stays null when -x is given as an empty string.
   */
  protected ExcelEntry commonEntry = null;

  /**
   * Installs a stdout handler at construction so the counter has an inner handler before any
   * option is parsed; -l later replaces it.
   */
  public AnnotationProcessorApplication()
  {
    // set default message handler
    setMessageHandler(createDefaultMessageHandler());
  }

  protected void setErrCode(int code)
  {
    errCode = code;
  }

  /**
 * Creates a default message handler writing to System.out.
 * @return Default message handler.
 */
  protected MessageHandler createDefaultMessageHandler()
  {
    return createDefaultMessageHandler(
             new BufferedWriter(new OutputStreamWriter(System.out)));
  }

  /**
 * Creates a default message handler using the specified writer.
 * @param writer The writer to write messages
 * @return Default message handler.
 */
  protected MessageHandler createDefaultMessageHandler(BufferedWriter writer)
  {
    // The formatter feeds a MessageWriter, which is wrapped in a MessageThrower configured with
    // FATAL_STATUS; the result is what setMessageHandler installs inside the counter.
    DefaultMessageFormatter formatter = new DefaultMessageFormatter();
    MessageWriter messager = new MessageWriter(writer, formatter);
    return new MessageThrower(MessageHandler.FATAL_STATUS, messager);
  }

  /**
   * Supplies the processors doRun applies to every entry in list order, before the final printer.
   */
  protected abstract List createDefaultProcessors();

  protected abstract String getHelpHeader();
  protected abstract String getHelpFooter();
  protected abstract String getVersion();

  protected void help()
  {
    HelpFormatter formatter = new HelpFormatter();
    // The usage line names the concrete subclass, so each tool prints its own class name.
    formatter.printHelp("java " + getClass().getName() + " [options]",
                        getHelpHeader(), createOptions(), getHelpFooter());
  }

  protected Options createOptions()
  {
    Options options = new Options();

    // Single-letter names here must match the characters tested in processOptions; a new option
    // needs both places.
    options.addOption("b", "backup", true,
                      "back up file extension (default:" + DEFAULT_BACKUP_EXT +
                      ")");

    options.addOption("x", "annot", true, "annotation file name");
    options.addOption("s", "fasta", true, "fasta file name");
    options.addOption("l", "log", true,
                      "log report file name (default: stdout)");
    options.addOption("f", "targets", true, "file name of target entry list");
    options.addOption("r", "results", true, "file name of success entry list");
    options.addOption("e", "errors", true, "file name of error entry list");

    options.addOption("v", "version", false, "print version number");
    options.addOption("h", "help", false, "print help message");

    return options;
  }

  protected void processOptions(CommandLine line) throws
    IllegalArgumentException
  {
    try
    {
      if (line.hasOption('v')) // print version
      {
        System.out.println(getVersion());
        SystemX.exit(0);
      }

      if (line.hasOption('h')) // print help
      {
        help();
        SystemX.exit(0);
      }

      if (line.hasOption('x'))
      {
        annotFilename = line.getOptionValue('x');
      }

      if (line.hasOption('s'))
      {
        fastaFilename = line.getOptionValue('s');
      }

      if (line.hasOption('f'))
      {
        targetFilename = line.getOptionValue('f');
      }

      if (line.hasOption('r'))
      {
        goodFilename = line.getOptionValue('r');
      }

      if (line.hasOption('e'))
      {
        badFilename = line.getOptionValue('e');
      }

      // The log file handler replaces the stdout one without replacing the counter; a file that
      // cannot be opened surfaces as IllegalArgumentException, which start reports as an argument
      // error with help text.
      if (line.hasOption('l'))
      {
        String filename = line.getOptionValue('l');
        setMessageHandler(createDefaultMessageHandler(
                            new BufferedWriter(new FileWriter(filename))));
      }

      if (line.hasOption('b'))
      {
        backupExt = line.getOptionValue('b');
      }
    }
    catch (IOException ioe)
    {
      throw new IllegalArgumentException("I/O failure: " + ioe.getMessage());
    }
  }

  public void init(String args[]) throws IllegalArgumentException
  {
    try
    {
      // process options
      Options options = createOptions();
      OptionChecker.checkUnrecognizedOption(options, args);

      PosixParser parser = new PosixParser();
      CommandLine line = parser.parse(options, args);

      processOptions(line);

      // check options
      if (annotFilename == null)
      {
        // A null value is an argument error, but an empty value passes and skips reading the
        // common entry.
        throw new IllegalArgumentException("-x is required.");
      }
      else if (annotFilename.length() > 0)
      {
        // The annotation file is read here just to extract the COMMON entry; RWPack opens it again
        // for the main pass.
        BufferedReader reader = new BufferedReader(new FileReader(
                                  annotFilename));
        commonEntry = new GetCommonEntry().getCommonEntry(reader,
          getMessageHandler());
        reader.close();
      }
    }
    catch (ParseException pe)
    {
      throw new IllegalArgumentException(pe.getMessage());
    }
    catch (FileNotFoundException fnfe)
    {
      // Missing or unreadable annotation files become fatal messages with a file or I/O exit code
      // rather than argument errors.
      errCode = ERR_FILENOTFOUND;
      throwFatal(fnfe.getMessage());
    }
    catch (IOException ioe)
    {
      errCode = ERR_IO;
      throwFatal(ioe.getMessage());
    }
  }

  public void setMessageHandler(MessageHandler messager)
  {
    this.messager.setInnerMessageHandler(messager);
  }

  public MessageHandler getMessageHandler()
  {
    return messager.getInnerMessageHandler();
  }

  public void setReadAnnot(boolean flag)
  {
    readAnnot = flag;
  }

  public boolean getReadAnnot()
  {
    return readAnnot;
  }

  public void setReadFasta(boolean flag)
  {
    readFasta = flag;
  }

  public boolean getReadFasta()
  {
    return readFasta;
  }

  public void setWriteAnnot(boolean flag)
  {
    writeAnnot = flag;
  }

  public boolean getWriteAnnot()
  {
    return writeAnnot;
  }

  public void setWriteFasta(boolean flag)
  {
    writeFasta = flag;
  }

  public boolean getWriteFasta()
  {
    return writeFasta;
  }

  protected HashSet readTargetList() throws IOException,
    java.text.ParseException
  {
    // Stays null without -f; doRun reads null as "process every entry".
    HashSet targets = null;

    if (targetFilename != null)
    {
      ListColumnReader listReader = new ListColumnReader();
      // Names come from column 0 of the list file; duplicates collapse in the set.
      List list = listReader.read(new File(targetFilename), 0);
      targets = new HashSet();
      for (Iterator i = list.iterator(); i.hasNext();)
      {
        targets.add(i.next());
      }
    }

    return targets;
  }

  /**
   * Runs the processors in order, stopping at the first whose process returns false, flags an
   * entry with no features as an error, then passes the entry to processor, the final printer. The
   * grade comes from the counter, which doRun resets per entry: one warning plus one error gives
   * ERROR, no messages gives DONE.
   */
  protected int processEntry(Entry entry, List entryProcessors,
                             EntryProcessor processor)
    throws MessageException
  {
    // process entry
    for (int i = 0; i < entryProcessors.size(); i++)
    {
      EntryProcessor ep = (EntryProcessor) entryProcessors.get(i);
      if (!ep.process(entry, messager))
      {
        break;
      }
    }

    // Checked after the processors run, so features they add count.
    if (entry.featureSize() == 0)
    {
      throwError(entry.getEntryName() + " has no feature.");
    }

    processor.process(entry, messager);

    int errCode = DONE;

    // Highest severity wins: any fatal message gives FATAL even when errors and warnings were also
    // counted.
    if (messager.count(MessageHandler.FATAL_STATUS) > 0)
    {
      errCode = FATAL;
    }
    else if (messager.count(MessageHandler.ERROR_STATUS) > 0)
    {
      errCode = ERROR;
    }
    else if (messager.count(MessageHandler.WARNING_STATUS) > 0)
    {
      errCode = WARNING;
    }
    else
    {
      errCode = DONE;
    }

    return errCode;
  }

  /**
   * These helpers go through the counter, so messages raised by the application itself count
   * toward the current entry.
   */
  protected void throwNote(Object messageObj)
  {
    messager.throwMessage(MessageHandler.NOTE_STATUS, messageObj);
  }

  protected void throwWarning(Object messageObj)
  {
    messager.throwMessage(MessageHandler.WARNING_STATUS, messageObj);
  }

  protected void throwError(Object messageObj)
  {
    messager.throwMessage(MessageHandler.ERROR_STATUS, messageObj);
  }

  protected void throwFatal(Object messageObj)
  {
    messager.throwMessage(MessageHandler.FATAL_STATUS, messageObj);
  }

  /**
   * Every report emits a note such as "E1 : DONE"; when a filename is given, a writer adding one
   * entry name per line is attached too, and FileWriter creates that file anew.
   */
  protected EntryReport createReportBinder(String filename, String description)
    throws IOException
  {
    EntryReportBinder erb = new EntryReportBinder();
    erb.addReport(new EntryStatusMessager(messager, description));

    if (filename != null)
    {
      BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
      erb.addReport(new EntryWriter(writer, messager));
    }

    return erb;
  }

  protected EntryReport createDefaultGoodReport() throws IOException
  {
    return createReportBinder(goodFilename, "DONE");
  }

  protected EntryReport createDefaultBadReport() throws IOException
  {
    return createReportBinder(badFilename, "ERROR");
  }

  /**
   * Failures from the target list or report files become fatal messages with ERR_FILENOTFOUND or
   * ERR_IO, a parse failure in the list also counting as ERR_IO. The finish and end-time notes are
   * in finally, so they appear even when a MessageException leaves run.
   */
  public void run() throws MessageException
  {
    throwNote("Start Time: " + dateFormat.format(new Date()));
    throwNote("Processing " + annotFilename + "...");

    try
    {
      // The target list and report files are opened before any data file is renamed, so a bad -f,
      // -r or -e path leaves the inputs untouched.
      HashSet targetHash = readTargetList();
      EntryReport goodReport = createDefaultGoodReport();
      EntryReport badReport = createDefaultBadReport();
      doRun(targetHash, goodReport, badReport);
    }
    catch (FileNotFoundException fnfe)
    {
      errCode = ERR_FILENOTFOUND;
      throwFatal(fnfe);
    }
    catch (IOException ioe)
    {
      errCode = ERR_IO;
      throwFatal(ioe);
    }
    catch (java.text.ParseException pe)
    {
      errCode = ERR_IO;
      throwFatal(pe);
    }
    finally
    {
      throwNote("Finished.");
      throwNote("End Time: " + dateFormat.format(new Date()));
    }
  }

  /**
   * Opens the files, builds the printer on the pack's writers and delegates to the per-entry loop.
   * If a MessageException escapes, backups are renamed back and a note issued before rethrowing;
   * an IOException while restoring becomes a fatal message carrying the original exception.
   */
  protected void doRun(HashSet targetHash, EntryReport goodReport,
                       EntryReport badReport) throws MessageException
  {
    RWPack rwpack = null;

    try
    {
      List entryProcessors = createDefaultProcessors();

      // Building the pack renames each in-place file to its backup, so from here a failure must go
      // through restore to undo it.
      rwpack = new RWPack(annotFilename, readAnnot, writeAnnot,
                          fastaFilename, readFasta, writeFasta, backupExt,
                          messager);

      // Either writer is null when that file is not being written.
      EntryPrinter printer = new EntryPrinter(rwpack.getAnnotWriter(),
        rwpack.getFastaWriter());
      doRun(entryProcessors, printer, targetHash, rwpack, goodReport, badReport);
    }
    catch (FileNotFoundException fnfe)
    {
      errCode = ERR_FILENOTFOUND;
      throwFatal(fnfe);
    }
    catch (IOException ioe)
    {
      errCode = ERR_IO;
      throwFatal(ioe);
    }
    catch (MessageException me)
    {
      try
      {
        if (rwpack.restore())
        {
          messager.throwMessage(MessageHandler.NOTE_STATUS, "Files was restored....");
        }
      }
      catch (IOException ioe)
      {
        errCode = ERR_IO;
        throwFatal(me);
      }

      throw me;
    }
  }

  /**
   * Walks the annotation file entry by entry, keeping the FASTA reader in step, filters by the
   * target set, processes each entry and reports it as good or bad. The counter is reset before
   * the loop and after every entry, so each grade covers one entry. Writers are closed before
   * readers once the annotation reader returns null.
   */
  protected void doRun(List entryProcessors, EntryProcessor processor,
                       HashSet targetHash, RWPack rwpack,
                       EntryReport goodReport,
                       EntryReport badReport) throws MessageException
  {
    AnnotationFileReader annotReader = rwpack.getAnnotReader();
    PrintWriter annotWriter = rwpack.getAnnotWriter();
    FastaFileReader fastaReader = rwpack.getFastaReader();
    PrintWriter fastaWriter = rwpack.getFastaWriter();

    messager.reset();
    ExcelEntry annotEntry = null;

    // Declared outside the loop: a COMMON entry does not read from the FASTA file, so it is built
    // with the sequence left from the previous entry, or null if there was none.
    ExcelSequence exSeq = null;

    while ((annotEntry = annotReader.nextEntry()) != null)
    {
      String entryName = annotEntry.identity();

      // Reading happens before the target check, so skipped entries still consume their FASTA
      // record and later pairs stay aligned.
      if (fastaReader != null &&
          !COMMON_IDENTITY.equals(entryName))
      {
        exSeq = fastaReader.nextEntry();

        // Both files must list entries in the same order; annotation ID A2 against FASTA ID A3, or
        // a FASTA file that ends first, gives a fatal message.
        if (exSeq == null || !exSeq.identity().equals(entryName))
        {
          messager.throwMessage(MessageHandler.FATAL_STATUS,
                                "Mismatched Entry ID: Annotation ID=" +
                                entryName +
                                ", Fasta ID=" +
                                (exSeq == null ? null : exSeq.identity()));
        }
      }

      // COMMON is always processed; other entries are skipped only when a target set exists and
      // lacks their name.
      if (!COMMON_IDENTITY.equals(entryName) &&
          targetHash != null &&
          !targetHash.contains(entryName))
      {
        continue;
      }

      // an entry that fails with an exception is reported as an error
      int errCode = ERROR;

      try
      {
        Entry entry = new Entry(annotEntry, exSeq);
        errCode = processEntry(entry, entryProcessors, processor);
      }
      finally
      {
        // DONE and WARNING go to the good report; ERROR and FATAL, including the preset value left
        // when processEntry throws, go to the bad one.
        if (errCode != ERROR && errCode != FATAL)
        {
          goodReport.report(entryName);
        }
        else
        {
          badReport.report(entryName);
        }

        // Clears counts so the next entry's grade does not include this entry's messages.
        messager.reset();
      }
    }

    // Reached when the loop ends normally; after a MessageException, RWPack.restore in the caller
    // closes the streams instead.
    if (annotWriter != null)
    {
      annotWriter.close();
    }

    if (fastaWriter != null)
    {
      fastaWriter.close();
    }

    if (annotReader != null)
    {
      annotReader.close();
    }

    if (fastaReader != null)
    {
      fastaReader.close();
    }
  }

  /**
   * Runs init then run and always finishes by passing errCode to SystemX.exit. A MessageException
   * sets ERR_GENERAL (4); an IllegalArgumentException sets ERR_ARGUMENT (1) and prints the error
   * and help; any other Throwable sets ERR_UNEXPECTED (-1) and is also sent as a fatal message.
   */
  public void start(String[] args)
  {
    try
    {
      init(args);
      run();
    }
    catch (MessageException me)
    {
      errCode = ERR_GENERAL;
      messager.throwMessage(MessageHandler.NOTE_STATUS,
                            "Stopped with a fatal error.");
    }
    catch (IllegalArgumentException iae)
    {
      errCode = ERR_ARGUMENT;
      System.err.println("Invalid argument: " + iae.getMessage());
      help();
    }
    catch (Throwable t)
    {
      errCode = ERR_UNEXPECTED;
      System.err.println("Unexpected error: " + t.getMessage());
      messager.throwMessage(MessageHandler.FATAL_STATUS, t);
    }
    finally
    {
      SystemX.exit(errCode);
    }
  }

  /**
   * Messages whose status equals 3 are returned as their raw text; every other status uses the
   * superclass format.
   */
  protected class DefaultMessageFormatter extends SimpleMessageFormatter
  {
    public String format(Message message)
    {
      // notes are printed as they are
      if (message.getStatus() == 3)
      {
        return message.getMessage().toString();
      }
      else
      {
        return super.format(message);
      }
    }
  }

  /**
   * Keeps the readers, writers and IOFiles for both files together so a failed run can be undone
   * as a unit; each stream is null when its file is not read or written.
   */
  protected static class RWPack
  {
    private AnnotationFileReader annotReader = null;
    private PrintWriter annotWriter = null;
    private FastaFileReader fastaReader = null;
    private PrintWriter fastaWriter = null;

    private IOFiles annotPack = null;
    private IOFiles fastaPack = null;

    public RWPack(String annotFilename, boolean readAnnot, boolean writeAnnot,
                  String fastaFilename, boolean readFasta, boolean writeFasta,
                  String backupExt,
                  MessageHandler messager) throws IOException,
      FileNotFoundException
    {
      // The annotation pack is set up first; if the FASTA pack then fails, restore renames the
      // annotation backup back before rethrowing.
      annotPack = new IOFiles(annotFilename, readAnnot, writeAnnot, backupExt);

      if (annotPack.infile != null)
      {
        annotReader = new AnnotationFileReader(annotPack.infile, messager, 2);
      }

      if (annotPack.outfile != null)
      {
        annotWriter = new PrintWriter(new BufferedWriter(new FileWriter(
          annotPack.outfile)));
      }

      try
      {
        fastaPack = new IOFiles(fastaFilename, readFasta, writeFasta, backupExt);
      }
      catch (IOException ioe)
      {
        // fastaPack is still null here, which is why restore checks it before use.
        restore();
        throw ioe;
      }

      if (fastaPack.infile != null)
      {
        fastaReader = new FastaFileReader(fastaPack.infile, messager);
      }

      if (fastaPack.outfile != null)
      {
        fastaWriter = new PrintWriter(new BufferedWriter(new FileWriter(
          fastaPack.outfile)));
      }
    }

    public AnnotationFileReader getAnnotReader()
    {
      return annotReader;
    }

    public PrintWriter getAnnotWriter()
    {
      return annotWriter;
    }

    public FastaFileReader getFastaReader()
    {
      return fastaReader;
    }

    public PrintWriter getFastaWriter()
    {
      return fastaWriter;
    }

    /**
     * Closes all open streams before deleting and renaming files, then restores each pack edited
     * in place. Returns true if at least one file was put back; an IOException from the annotation
     * pack stops before the FASTA pack is tried.
     */
    public boolean restore() throws IOException
    {
      boolean status = false;

      if (fastaReader != null)
      {
        fastaReader.close();
      }

      if (annotReader != null)
      {
        annotReader.close();
      }

      if (fastaWriter != null)
      {
        fastaWriter.close();
      }

      if (annotWriter != null)
      {
        annotWriter.close();
      }

      if (annotPack.restore())
      {
        status = true;
      }

      if (fastaPack != null && fastaPack.restore())
      {
        status = true;
      }

      return status;
    }
  }

  /**
   * With both flags the original is renamed to a backup, read from there and rewritten at its own
   * path; with only the read flag it is read in place; otherwise both stay null. A named file that
   * is missing is reported even when no flag is set, and a null filename leaves both null.
   */
  protected static class IOFiles
  {
    File infile;
    File outfile;

    public IOFiles(String filename, boolean readFlag, boolean writeFlag, // read/write file
                   String backupExt) throws IOException
    {
      if (filename != null)
      {
        File annotFile = new File(filename);
        if (!annotFile.exists())
        {
          throw new FileNotFoundException(filename + " is not found.");
        }

        if (readFlag)
        {
          if (writeFlag)
          {
            outfile = annotFile;
            infile = createBackup(outfile, backupExt);
          }
          else
          {
            infile = annotFile;
          }
        }
      }
    }

    /**
     * Picks the first free name among name+ext, name+ext.2, name+ext.3 and so on: with a.txt.bak
     * taken, the backup becomes a.txt.bak.2. A failed rename is an IOException and leaves the
     * original in place.
     */
    private File createBackup(File outfile,
                              String backupExt) throws IOException
    {
      String filename = outfile.getAbsolutePath();
      File backupFile = new File(filename + backupExt);

      int backupid = 2;
      while (backupFile.exists())
      {
        backupFile = new File(filename + backupExt + "." + (backupid++));
      }

      if (!outfile.renameTo(backupFile))
      {
        throw new IOException("Failed to rename " + outfile + " to " +
                              backupFile);
      }

      return backupFile;
    }

    /**
     * Acts only on a file edited in place: the backup must exist, the rewritten file is deleted,
     * and the backup is renamed to the original path. Returns false when there was nothing to
     * restore.
     */
    public boolean restore() throws IOException
    {
      boolean status = false;

      if (outfile != null && infile != null)
      {
        if (!infile.exists())
        {
          throw new IOException("Failed to restore. " + infile +
                                " is not exist.");
        }

        if (outfile.exists())
        {
          if (!outfile.delete())
          {
            throw new IOException("Failed to delete " + outfile);
          }
        }

        if (!infile.renameTo(outfile))
        {
          throw new IOException("Failed to rename " + infile + " to " +
                                outfile);
        }

        status = true;
      }

      return status;
    }
  }

  /**
   * Receives each entry name once it has been graded; doRun holds one report for successes and one
   * for failures.
   */
  protected interface EntryReport
  {
    public void report(String entryName);
  }

  protected static class VoidEntryReport implements EntryReport
  {
    public VoidEntryReport()
    {
    }

    public void report(String entryName)
    {
    }
  }

  /**
   * Announces each entry's outcome as a note, such as "E1 : ERROR", through the given handler.
   */
  protected static class EntryStatusMessager implements EntryReport
  {
    private String status;
    private MessageHandler messager;

    public EntryStatusMessager(MessageHandler messager, String status)
    {
      this.messager = messager;
      this.status = status;
    }

    public void report(String entryName)
    {
      messager.throwMessage(MessageHandler.NOTE_STATUS, entryName + " : " + status);
    }
  }

  protected static class EntryWriter implements EntryReport
  {
    private BufferedWriter writer;
    private MessageHandler messager;

    public EntryWriter(BufferedWriter writer, MessageHandler messager)
    {
      this.writer = writer;
      this.messager = messager;
    }

    /**
     * Flushes after every name so the list file is current even if the run stops later; a write
     * failure becomes a fatal message instead of an IOException.
     */
    public void report(String entryName)
    {
      try
      {
        writer.write(entryName);
        writer.newLine();
        writer.flush();
      }
      catch (IOException ioe)
      {
        messager.throwMessage(MessageHandler.FATAL_STATUS, ioe);
      }
    }
  }

  /**
   * Forwards each name to every added report in the order they were added.
   */
  protected static class EntryReportBinder implements EntryReport
  {
    private ArrayList reports = new ArrayList();

    public EntryReportBinder()
    {
    }

    public void addReport(EntryReport report)
    {
      reports.add(report);
    }

    public void report(String entryName)
    {
      for (int i = 0; i < reports.size(); i++)
      {
        EntryReport report = (EntryReport) reports.get(i);
        report.report(entryName);
      }
    }
  }
}
