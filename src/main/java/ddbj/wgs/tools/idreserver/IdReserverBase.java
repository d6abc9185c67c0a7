/*
 * Shared command-line flow for tools that issue serial IDs. processOptions reads the options and
 * opens the IdBook as its last step. doRun takes the count of entries lacking an ID from an
 * annotation file, or the number from -n, and reserveIds draws that many IDs from the given
 * prefixes in order. Subclasses supply the digit width and the counter, which runs as the only
 * entry processor. After a successful run the book's backup is discarded by close; when the
 * prefixes run out, restore puts it back before the fatal message.
 */
package ddbj.wgs.tools.idreserver;

import ddbj.wgs.io.LockFailureException;
import ddbj.wgs.tools.AnnotationProcessorApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import ddbj.wgs.err.MessageHandler;

/**
 * IDの採番ツールの基底クラスです。
 */
public abstract class IdReserverBase
  extends AnnotationProcessorApplication {
  
  protected static final String DEFAULT_ID_FILE = "id_database.properties";

  /**
   * Prefixes from -p in the order given; reserveIds exhausts each one before moving to the next.
   */
  protected Vector prefixes = new Vector();
  protected String idfile;
  /**
   * Number of IDs to issue, taken from -n or set to the unregistered count when an annotation file
   * is processed.
   */
  protected int required = 0;
  protected IdBook idbook;
  protected UnregisteredIdCounter counter; 
  protected String startIDfile;
  /**
   * Comma-separated first IDs of each voucher that issued anything, written to startIDfile after a
   * successful run.
   */
  private StringBuffer startIDlist;
  /**
   * Set by -c: counts are reported but no IDs are reserved.
   */
  protected boolean isCountMode = false;
  
  public IdReserverBase() {
    super();
    idfile = DEFAULT_ID_FILE;

    this.setReadAnnot(true);
    this.setWriteAnnot(false);
    this.setReadFasta(false);
    this.setWriteFasta(false);
    this.counter = createCounter();
    this.startIDlist = new StringBuffer(); 
  }
  
  abstract protected int getDefaultIdDigits();
  abstract protected void setDefaultIdDigits(int idDigits);
  
  abstract protected UnregisteredIdCounter createCounter();

  /**
   * The counter is the only processor, so running the annotation file serves only to fill its
   * registered and unregistered counts.
   */
  protected List createDefaultProcessors() {
	ArrayList processors = new ArrayList();
	processors.add(this.counter); 
	return processors;
  }

  protected EntryReport createDefaultGoodReport() throws IOException {
    return new VoidEntryReport();
  }
  
  protected EntryReport createDefaultBadReport() throws IOException {
    return new VoidEntryReport();
  }
  
  /**
   * Runs last in processOptions so the -f path and the -d width are already set; an I/O failure
   * goes to the message handler as fatal.
   */
  protected void initIdBook(int idDigits) {
    try {
      idbook = new IdBook(new File(idfile), idDigits);
    } catch (IOException e) {
      messager.throwMessage(MessageHandler.FATAL_STATUS, e);
    }  
  }
  
  protected void doRun(
	HashSet entries, EntryReport goodEntries, EntryReport badEntries) {
    
	// annotFilename is empty when -x was omitted, so this branch runs only with -x and then sets
	// required from the counter.
	if (annotFilename != null && annotFilename.length() > 0) {
	  super.doRun(entries, goodEntries, badEntries);
	  int registerdId = counter.getRegisteredCount();
	  int unregisterdId = counter.getUnregisteredCount();	  
	  throwNote("Registered   ID : " + registerdId);
	  throwNote("Unregistered ID : " + unregisterdId);
	  this.required = unregisterdId;
	}
    
    // With nothing to issue, or in count mode, the book is only closed, which removes the backup
    // made at construction.
    if (required > 0 && !isCountMode) {
      reserveIds(required);
    } else {
      try {
        idbook.close();
      } catch (IOException e) {
        throwFatal("I/O exception was detected: " + e.toString());    
      }         
    }
  }
  
  /**
   * Example: 100 required, the first prefix has 30 numbers left and the second has plenty. The
   * first voucher gives 30, remain drops to 70, the second gives 70 and the loop ends.
   */
  protected void reserveIds(int required) {
	int remain = required; 
    try {
      IdBook.Voucher voucher;
      int count = 0;
      String prefix = null;
      while (remain > 0 && count < prefixes.size()) {
        prefix = (String) prefixes.get(count++);
        
        voucher = idbook.reserve(prefix, remain);
        if (voucher.count > 0) {
          throwNote("Reserved ID: " + voucher.count);
          throwNote("Reserved from: " + voucher.start);
          throwNote("Reserved to: " + voucher.end);
          remain = remain - voucher.count;
          // store the Start ID from reserved ID

          if (startIDlist.length() != 0) {
            startIDlist.append(',');
          }
          startIDlist.append(voucher.start);
        }
      }     
      // Running out of prefixes undoes every reservation made in this run by restoring the backup,
      // so no partial range stays recorded.
      if (remain > 0) {
        idbook.restore();
        throwFatal("Prefix " + prefix + " is full. "
                    + remain + " IDs was not reserved.");    
      }
      idbook.close();
      // The start list is written only when -o was given.
      if(startIDfile != null){
    	BufferedWriter writer = 
          new BufferedWriter(new FileWriter(startIDfile));
        writer.write(startIDlist.toString());
        writer.close();
      }
    } catch (LockFailureException e) {
      throwFatal("Failed to lock ID database: " + e.toString());
    } catch (IOException e) {
      throwFatal("I/O exception was detected: " + e.toString());    
    }
  }
  
  /** prefix が正しいかをチェックします。 */
  protected void checkPrefix(String prefix)
    throws IllegalArgumentException {
	
	// Accepts one or more letters A-Z followed by zero or more digits and nothing else. BAAA and
	// AB12 pass; ab1, 1AB, A1B, null and empty fail.
	boolean ok = true;
	if (prefix == null || prefix.length() == 0) {
	  ok = false;
	}	
	
    int count = 0;
    if (ok) {
      // 英大文字で始まる
	  for (count = 0; 
	       count < prefix.length() && isUpperAlphabet(prefix.charAt(count)); 
	       count++) {
	    // do nothing
      }  
	  if (count == 0) {
	    ok = false;
	  }
    }
	
	if (ok) {
      // 数字で終わる
	  while (count < prefix.length() && isDigit(prefix.charAt(count))) {
	    count++;
	  }	   
      if (count != prefix.length()) {
        ok = false;
      }
    }    
	
    if (!ok) {
      throw new IllegalArgumentException("Invalid prefix: " + prefix);	
    }
  }
  
  /** 引数が英大文字であるかを判定します。 */
  protected boolean isUpperAlphabet(char value) {
    return value >= 'A' && value <= 'Z';
  }   
  
  /** 引数が数字であるかを判定します。 */
  protected boolean isDigit(char value) {
	// Character.isDigit accepts any Unicode decimal digit, not only 0-9.
	return Character.isDigit(value);
  }   
  
  /**
   * シリアルID発行を行うPrefix を読み込みます。(コンマ区切り)
   * @param prefixes 読み込んだPrefixの追加先
   * @param line コンマ区切りのPrefix
   * @throws IllegalArgumentException
   */
  protected void parsePrefixes(Vector prefixes, String line)
      throws IllegalArgumentException {

    // StringTokenizer skips empty tokens, so "BAAA,,BAAB" yields two prefixes.
    StringTokenizer tokens = new StringTokenizer(line, ",");
    while (tokens.hasMoreTokens()) {
      String id = tokens.nextToken();
      checkPrefix(id);
      prefixes.add(id);
    }
  }

  protected void processOptions(CommandLine commandline)
      throws IllegalArgumentException {

	// print
    if (commandline.hasOption('v')) {
      System.out.println(getVersion());
      System.exit(0);
    }
    
    if (commandline.hasOption('h')) {
      help();
      System.exit(0);
    }
      
    if (commandline.hasOption('x')) {
      this.annotFilename = commandline.getOptionValue('x');
    }
    
	if (commandline.hasOption('p')) {
      String value = commandline.getOptionValue('p');
      parsePrefixes(this.prefixes, value);
	}
        
	if (commandline.hasOption('f')) {
	  this.idfile = commandline.getOptionValue('f');
	}    
    
	if (commandline.hasOption('o')) {
	  this.startIDfile = commandline.getOptionValue('o');
	}
	
    if (commandline.hasOption('l')) {
      String value = commandline.getOptionValue('l');

      try {
        // The log file becomes the target of a new message handler, so later messages go there.
        BufferedWriter log = new BufferedWriter(new FileWriter(value));
        setMessageHandler(createDefaultMessageHandler(log));
      } catch (IOException e) {
        throw new IllegalArgumentException(
          "I/O failure: " + e.getMessage());
      }
    }        
    
	if (commandline.hasOption('n')) {
	  try {
        this.required
          = Integer.parseInt(commandline.getOptionValue('n'));
	  } catch(NumberFormatException e) {
        throw new IllegalArgumentException("Invalid value of -n.");
      }
	}
	
	if (commandline.hasOption('d')) {
	  try {
        setDefaultIdDigits(
          Integer.parseInt(commandline.getOptionValue('d')));
	  } catch(NumberFormatException e) {
        throw new IllegalArgumentException("Invalid value of -d.");
      }
	}	
	
	isCountMode = commandline.hasOption('c');

    // -x and -n share a required group, so an omitted -x means -n was given; the empty name makes
    // doRun skip annotation processing.
    if (annotFilename == null) {
      annotFilename = ""; // -xオプションの省略を許容
    }

    initIdBook(getDefaultIdDigits());
  }

  protected Options createOptions() {
    Options options = new Options();
    options.addOption("l", "log", true, "log report file name (default: stdout)");
    options.addOption("v", "version", false, "print version number");
    options.addOption("h", "help", false, "print help message");
    options.addOption("f", "idfile", true, "file of ID database (default:"+DEFAULT_ID_FILE+")");
    options.addOption("o", "startIDfile", true, "file of reserved Start ID list"); 
    // The default shown is the width when options are built, before -d is parsed.
    options.addOption("d", "digits", true,
        "Digits of part of number at ID (default:"+getDefaultIdDigits()+")");       
    
    // required option
    OptionGroup optionGroup0 = new OptionGroup();
    // Each group is required and its options exclude one another, so exactly one of -p and -c, and
    // exactly one of -n and -x, must appear.
    optionGroup0.setRequired(true); 
    // OptionBuilder keeps its settings in static state that the next create call consumes, so each
    // withLongOpt, hasArg and withDescription run must directly precede its create.
    OptionBuilder.withLongOpt("prefix");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(
        "prefix of ID. Multiple prefixes may be specified " + 
        "in format 'BAAA,BAAB,BAAC'.");
    optionGroup0.addOption(OptionBuilder.create('p')); 
    OptionBuilder.withLongOpt("check");
    OptionBuilder.withDescription("checking how many is ID published.");
    optionGroup0.addOption(OptionBuilder.create('c'));
    options.addOptionGroup(optionGroup0);  
    
    // required option
    OptionGroup optionGroup1 = new OptionGroup();
	optionGroup1.setRequired(true);     
    OptionBuilder.withLongOpt("num");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("number of required ID");
    optionGroup1.addOption(OptionBuilder.create('n'));
    OptionBuilder.withLongOpt("annot");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("annotation file");   
    optionGroup1.addOption(OptionBuilder.create('x'));  
    options.addOptionGroup(optionGroup1);
    
    return options;
  }
  
  protected String getHelpFooter() {
    StringBuffer footer = new StringBuffer(256);
    footer.append("Note: -x and -n cannot be specified together.");
    footer.append("\n");
    footer.append("Note: -p and -c cannot be specified together.");
    return footer.toString();
  }
}
