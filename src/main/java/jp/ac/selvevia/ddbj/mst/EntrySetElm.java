package jp.ac.selvevia.ddbj.mst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Vector;

/**
 * This class is an IO component for a set of MOL. 
 * Also meta object of a set of MOL. 
 * @see EntrySetElmManager
 */
public class EntrySetElm implements ParserConfig, DialogConfig {
  File   annFile;
  File   seqFile;
  File   annParser;
  File   seqParser;
  File   cfgParser;
  String userDir = null;
  String osName  = null;

  /**
   * This is constructor for EntrySetElm class.
   */
  public EntrySetElm() {
    annFile = null;
    seqFile = null;
    userDir = System.getProperty("user.dir");
    osName  = System.getProperty("os.name");
    // Only an os.name exactly equal to "Mac OS" gets '/' separators. Every other value gets the
    // platform's separator.
    annParser = (osName.equals("Mac OS"))
      ? new File(userDir + "/Parser/tmp.excel") 
      : new File(userDir + File.separator + "Parser" + File.separator + "tmp.excel");
    seqParser = (osName.equals("Mac OS"))
      ? new File(userDir + "/Parser/tmp.fasta") 
      : new File(userDir + File.separator + "Parser" + File.separator + "tmp.fasta");
    cfgParser = (osName.equals("Mac OS"))
      ? new File(userDir + "/Parser/Parser.cfg") 
      : new File(userDir + File.separator + "Parser" + File.separator + "Parser.cfg");
  }
  
  /**
   * This method sets a file specified by user to itself. <br>
   * If <i>isSequence</i> is true, a sequence file will be set. Otherwise, 
   * a meta-data file will be set. 
   * @param file A file set into this java object.
   * @param isSequence If true, a file as a sequence will be set.
   */
  public void setElm(File file, boolean isSequence) {
    if (isSequence) seqFile = file;
    else annFile = file;
  }

  /**
   * This method returns a set file corresponding to <i>isSequence</i> value.
   * If <i>isSequence</i> is true, a sequence file will be returned. Otherwise, 
   * a meta-data file will be returned. 
   * @return A file corresponding to <i>isSequence</i> value.
   * @param isSequence If true, sequence file will be returned.
   */
  public File getElm(boolean isSequence) {
    return (isSequence) ? seqFile : annFile;
  }
  
  /**
   * This method checks whether File instance of this java object has a file or not.<br>
   * If <i>isSequence</i> is true, status of a sequence file will be checked. Otherwise, 
   * status of a meta-data file will be checked. 
   * @return True or false value according the method.
   * @param isSequence If true, status of sequence file will be checked.
   */
  public boolean isFileExsist(boolean isSequence) {
    if (isSequence) return (seqFile != null);  
    else return (annFile != null);  
  }

  /**
   * This method checks whether File instance of this java object has a file or not.
   * @return True or false value according the method.
   */
  public boolean isExsist() {
    return (isExsist(true) || isExsist(false));
  }

  /**
   * This method checks whether File instance of this java object has a file or not.<br>
   * If <i>isSequence</i> is true, status of a sequence file will be checked. Otherwise, 
   * status of a meta-data file will be checked. 
   * @return True or false value according the method.
   * @param isSequence If true, status of sequence file will be checked.
   */
  public boolean isExsist(boolean isSequence) {
    if (isSequence) return (seqFile != null);
    else return (annFile != null);
  }
  
  /**
   * This method sets File instance of this java object to null.<br>
   * If <i>isSequence</i> is true, instance of a sequence file will be set to null. Otherwise, 
   * instance of a meta-data file will be set to null. 
   * @param isSequence If true, a sequence file will be set to null.
   */
  public void clear(boolean isSequence) {
    if (isSequence) seqFile = null;
    else annFile = null;
  }
  
  /**
   * This method sets File instances of this java object to null.
   */
  public void clear() {
    clear(true);
    clear(false);
  }
  
  /**
   * This method reads a file specified by user and sets the content of
   * a file to EntrySetElmManager. <br>
   * If <i>isSequence</i> is true, file reader for a sequence object will be called. 
   * Otherwise, file reader for a meta-data object will be called. 
   * @param parent A object hold all information on current FDList object.
   * @param isSequence If true, this method reads a file as a sequence, otherwise 
   * this method reads a file as a meta-data.
   * @see EntrySetElmManager<br>SeqElmManager<br>EntryElmManager
   */
  public Vector read(EntrySetElmManager parent, boolean isSequence)
    throws IOException, ParseException {
    return (isSequence) ? readSequence(parent) : readAnnotation(parent);
  }
  
  /**
   * Counts the occurrences of ch in line. For example, "a\tb\tc" with '\t' gives 2. The index+1
   * check stops the loop when ch is the last character.
   */
  protected int countChar(String line, char ch) {
    int number = 0;
    int index  = line.indexOf(ch);
    while (index != -1) {
      number++;
      if (index+1 < line.length()) {
        line = line.substring(index+1);
        index = line.indexOf(ch);
      }
      else index = -1;
    }
    return number;
  }
  
  /**
   * This method reads a file specified by user and sets the content of
   * a file to EntrySetElmManager object. <br>
   * @param man A object hold all information on current FDList object.
   * @see EntrySetElmManager<br>EntryElmManager
   */
  public Vector readAnnotation(EntrySetElmManager man)
    throws IOException, ParseException {
    // New entries are appended to the managers the parent already holds. They do not replace them.
    Vector entMans = man.getEntryElmManagers();
    if (entMans == null) entMans = new Vector();
    Vector           entElms = null;
    EntryElmManager  entMan  = null;
    
    BufferedReader reader = new BufferedReader(new FileReader(annFile));
    String line = reader.readLine();
    int    num  = 0;
    // TODO: control number of tabs.
    while (line != null && line.trim().length() == 0) {
      line = reader.readLine();
      num++;
    }
    reader.close();
    // the first non-blank line must have at least two tab separators
    if (line != null && countChar(line, '\t') >= 2) {
      reader = new BufferedReader(new FileReader(annFile));
      line = reader.readLine();
      for ( ; line != null; num++) {
        // A row for which isFirstLine is true never starts an entry. It is still added to an entry
        // that is already open. Rows before the first entry row are dropped.
        if (!MSTTableRow.isFirstLine(line)) {
          if (MSTTableRow.getEntry(line) != null) {
            if (entMan != null) {
              entMan.setElm(entElms);
              entMans.addElement(entMan);
            }
            entElms = new Vector();
            entMan  = new EntryElmManager(man);
          }
        }
        if (entMan != null) entElms.addElement(line);
        line = reader.readLine();
      }
      if (entMan != null) {
        entMan.setElm(entElms);
        entMans.addElement(entMan);
      }
      reader.close();
      reader = null;
      line   = null;
    }
    else {
      // On a format error the annotation file is cleared before throwing, so isExsist(false) then
      // returns false.
      clear(false);
      throw new ParseException("Illegal annotation file, check the format.", num);
    }
    return entMans;
  }
  
  /**
   * This method reads a file specified by user and sets the content of
   * a file to EntrySetElmManager object. <br>
   * @param man A object hold all information on current FDList object.
   * @see EntrySetElmManager<br>SeqElmManager
   */
  public Vector readSequence(EntrySetElmManager man) 
    throws IOException, ParseException {
    Vector seqMans = man.getSeqElmManagers();
    if (seqMans == null) seqMans = new Vector();
    Vector           seqElms = null;
    SeqElmManager    seqMan  = null;
    
    boolean hasFormat = false;
    BufferedReader reader = new BufferedReader(new FileReader(seqFile));
    String line = reader.readLine();
    int    num  = 0;
    // Blank lines are ignored. The first non-blank line must start with '>', and each '>' line
    // starts a new record. "//" lines are dropped. For example, ">a", "ACGT", "//", ">b", "GG"
    // gives two managers holding [">a","ACGT"] and [">b","GG"]. num is the zero-based line index
    // used as the error offset.
    for ( ; line != null; num++) {
      if (line.trim().length() != 0) {
        if (hasFormat == false && line.charAt(0) != '>') {
          // The reader is closed before throwing, because the exception leaves this method.
          reader.close();
          clear(true);
          throw new ParseException("Illegal sequence file, check the format.", num);
        }
        if (line.charAt(0) == '>') {
          if (seqElms != null) {
            seqMan.setElm(seqElms);
            seqMans.addElement(seqMan);
          }
          seqElms = new Vector();
          seqMan = new SeqElmManager(man);
        }
        if (!line.trim().equals("//") && seqElms != null) 
          seqElms.addElement(line);
        hasFormat = true;
      }
      line = reader.readLine();
    }
    reader.close();
    // An empty or all-blank file has no '>' line and is rejected the same way.
    if (hasFormat == false) {
      clear(true);
      throw new ParseException("Illegal sequence file, check the format.", num);
    }
    // The last record has no following '>' line, so it is stored here.
    if (seqMan != null) { 
      seqMan.setElm(seqElms);
      seqMans.addElement(seqMan);
    }
    reader = null;
    line   = null;
    return seqMans;
  }
  
  /**
   * This method deletes files set to EntrySetElm instance. <br>
   * If <i>del_parser</i> is true, the annotation, sequence and config files for a parser
   * are deleted. Otherwise, the annotation and sequence files are deleted.
   * @param del_parser If true, the files for a parser will be deleted.
   */
  public void delete(boolean del_parser) throws IOException {
    // With true, only the parser files are deleted. With false, both annFile and seqFile are
    // deleted, and each must be set.
    if (del_parser) {
      annParser.delete();
      seqParser.delete();
      cfgParser.delete();
    }
    else {
      annFile.delete();
      seqFile.delete();
    }
  }
  
  /**
   * This method saves sequence data to a set file. <br>
   * If <i>macSave</i> is set to true, FinderInfo for MacOS will be written.<br>
   * If <i>toParser</i> is set to true, specified data will be written to the sequence file
   * for a parser. 
   * @param seqMans Sequence managers to be written.
   * @param macSave If set to true, FinderInfo for MacOS will be written.
   * @param toParser If set to true, this method writes the file for a parser.
   * @see EntrySetElmManager
   */
  public void write(Vector seqMans, boolean macSave, boolean toParser)
    throws IOException {
      writeSequence(seqMans, macSave, toParser);
  }
  
  /**
   * This method saves meta-data to a set file. <br>
   * If <i>macSave</i> is set to true, FinderInfo for MacOS will be written.<br>
   * If <i>toParser</i> is set to true, specified data will be written to the annotation file
   * for a parser. 
   * @param realRootElm Lines written before the entries.
   * @param entMans Entry managers to be written.
   * @param macSave If set to true, FinderInfo for MacOS will be written.
   * @param toParser If set to true, this method writes the file for a parser.
   * @see EntrySetElmManager
   */
  public void write(Vector realRootElm, Vector entMans, boolean macSave, boolean toParser)
    throws IOException {
    writeAnnotation(realRootElm, entMans, macSave, toParser);
  }
  
  /**
   * This method writes current meta-data file.<br> 
   * @param realRootElm Lines written before the entries.
   * @param entMans Entry managers to be written.
   * @param macSave If set to true, FinderInfo for MacOS will be written. 
   * @param toParser If set to true, this method writes the file for a parser.
   * @see EntrySetElmManager<br>EntryElmManager<br>#readAnnotation
   */
  public void writeAnnotation(Vector realRootElm, Vector entMans, 
                              boolean macSave, boolean toParser)
    throws IOException {
    // FileWriter replaces any earlier content of the target file.
    PrintWriter writer
      = (toParser) 
        ? new PrintWriter(new BufferedWriter(new FileWriter(annParser))) : 
        new PrintWriter(new BufferedWriter(new FileWriter(annFile)));
    // The root lines are written first, then each entry's rows in list order. This is the layout
    // that readAnnotation reads back.
    for (int i = 0; i < realRootElm.size(); i++) 
      writer.println((String)realRootElm.elementAt(i));
    for (int i = 0; i < entMans.size(); i++) {
      EntryElmManager entMan = (EntryElmManager)entMans.elementAt(i);
      Vector vec = entMan.write();
      for (int j = 0; j < vec.size(); j++)
        writer.println((String)vec.elementAt(j));
      vec = null;
      entMan = null;
    }
    writer.close();
    writer = null;
    
    // The Mac OS file info is written only after the writer is closed. It targets the same file
    // that was just written.
    if (macSave && toParser) MRJFileDealer.saveFileOnMacOS(annParser);
    else if (macSave && !toParser) MRJFileDealer.saveFileOnMacOS(annFile);
  }
  
  /**
   * This method writes current sequence file.<br> 
   * @param seqMans Sequence managers to be written.
   * @param macSave If set to true, FinderInfo for MacOS will be written. 
   * @param toParser If set to true, this method writes the file for a parser.
   * @see EntrySetElmManager<br>SeqElmManager<br>#readSequence
   */
  public void writeSequence(Vector seqMans, boolean macSave, boolean toParser)
    throws IOException {
    PrintWriter writer
      = (toParser) 
        ? new PrintWriter(new BufferedWriter(new FileWriter(seqParser))) : 
        new PrintWriter(new BufferedWriter(new FileWriter(seqFile)));
    for (int i = 0; i < seqMans.size(); i++) {
      SeqElmManager seqMan = (SeqElmManager)seqMans.elementAt(i);
      Vector vec = seqMan.write();
      for (int j = 0; j < vec.size(); j++) 
        writer.println((String)vec.elementAt(j));
      vec = null;
      seqMan = null;
    }
    writer.close();
    writer = null;
    
    if (macSave) {
      if (toParser) MRJFileDealer.saveFileOnMacOS(seqParser);
      else MRJFileDealer.saveFileOnMacOS(seqFile);
    }
  }
  
  /**
   * This method writes parser.cfg in userDir in macintosh or windowsos.
   */
  public void writeParserConfig(boolean writeAnn, boolean writeSeq,  boolean macSave)
    throws IOException {
    PrintWriter writer
      = new PrintWriter(new BufferedWriter(new FileWriter(cfgParser)));
    // The result is a single line such as "-xtmp.excel -stmp.fasta". With only writeSeq set, it
    // starts with a space. A line break is added only when macSave is true.
    if (writeAnn) writer.print("-x" + annParser.getName());
    if (writeSeq) writer.print(" -s" + seqParser.getName());
    if (macSave) writer.println();
    writer.close();
    writer = null;
    if (macSave) MRJFileDealer.saveFileOnMacOS(cfgParser);
  }
  
}
