/*
 * Renames the entries of a paired annotation file and FASTA file to names from an accession-list
 * file and writes each result to its input name plus ".new". run gathers the three file names,
 * reads the files, checks their counts and builds one name map pairing entries by index. The write
 * methods then walk entries, features and qualifiers, or sequences, looking names up in that map.
 */
package tsunami.util.excel;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Hashtable;

import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

public class ExcelEnt2Acc extends ExcelApplication {
  static final String  wsuffix = ".new";

  /**
   * Callers pass empty entry, key and location values after the first row of an entry or feature,
   * so those columns appear only where a new entry or feature begins.
   */
  protected static void writeQualifier(PrintWriter stdout, String entryName, String key, String location, ExcelQualifier qualifier) {
    String qualKey = qualifier.identity();
    String qualValue = qualifier.value().toString();
    stdout.println
    (entryName + "\t" +
     key       + "\t" +
     location  + "\t" +
     qualKey   + "\t" + qualValue);
  }

  /**
   * Rebuilds a symbol-valued qualifier's text with each location description in it renamed through
   * nameMap. If the text changes, it prints to System.out a '>' header, the old text, '//', the
   * new text and '//', which is the layout ExcelUpdQual reads from standard input. Other value
   * types are ignored.
   */
  protected static void checkValue(ExcelFeature feature, ExcelQualifier qualifier, String accession, Dictionary nameMap) {
    String key     = feature.identity();
    String qualKey = qualifier.identity();
    LocRelative value = qualifier.value();
    if  (value instanceof LocSymbol) {
      String label = "";
      Context context = new Context(value.toString());
      LocDescription locdes;
      // Text before the first parsable description is copied verbatim piece by piece; an empty
      // skip means the text is used up and leaves locdes null, so the next loop never runs.
      for (locdes = LocDescription.parseDescription(context) ; null == locdes ;) {
        String tmp = context.skip();
        if  (tmp.equals("")) break;
        label += tmp;
        locdes = LocDescription.parseDescription(context);
      }
      // Appends each description renamed, then copies the text up to the next one; the inner loop
      // sets locdes to null at the end of the text to stop this loop.
      for ( ; null != locdes ; ) {
        label += locdes.rename(nameMap);
        for (locdes = LocDescription.parseDescription(context) ; null == locdes ;) {
          String tmp = context.skip();
          if  (tmp.equals("")) {locdes = null; break;}
          label += tmp;
          locdes = LocDescription.parseDescription(context);
        }
      }
      if  (!label.equals(value.toString())) {
        // The qualifier key fills both key columns and both value columns stay empty, so
        // ExcelUpdQual takes the two values from the body lines that follow.
        System.out.println(">" + accession + "\t" + key + "\t" + feature.location() + "\t" + qualKey + "\t" + "\t" + qualKey + "\t");
        System.out.println(value.toString());
        System.out.println("//");
        System.out.println(label);
        System.out.println("//");
      }
    }
  }

  protected static void writeFeature(PrintWriter stdout, String entryName, ExcelFeature feature, String accession, Dictionary nameMap) {
    String key     = feature.identity();
    LocDescription locdes = feature.location();
    // These four keys, in any case, keep their location as written and skip checkValue; all other
    // features get a renamed location.
    if  (key.toUpperCase().equals("FEATURE") || key.toUpperCase().equals("SUBMITTER") || key.toUpperCase().equals("REFERENCE") || key.toUpperCase().equals("COMMENT")) {
      String location = locdes.toString();
      for (int jj = 0 ; jj < feature.size() ; jj++) {
        writeQualifier(stdout, entryName, key, location, feature.qualifierAt(jj));
        // A feature with no qualifiers writes no row, so its key never appears.
        key = entryName = location = "";
      }
    } else {
      String location = locdes.rename(nameMap).toString();
      for (int jj = 0 ; jj < feature.size() ; jj++) {
        checkValue(feature, feature.qualifierAt(jj), accession, nameMap);
        writeQualifier(stdout, entryName, key, location, feature.qualifierAt(jj));
        key = entryName = location = "";
      }
    }
  }

  /**
   * entryName is cleared after the first feature while accession stays set, so only the entry's
   * first row names it but every report from checkValue carries the mapped name.
   */
  private static void writeEntry(PrintWriter stdout, ExcelEntry fqentry, Dictionary namemap) {
    String accession = fqentry.identity();
    String altacc    = (String) namemap.get(accession);
    if         (null != altacc) {
      accession = altacc;
    }
    String entryName = accession;
    for (int ii = 0 ; ii < fqentry.size() ; ii++) {
      writeFeature(stdout, entryName, fqentry.featureAt(ii), accession, namemap);
      entryName = "";
    }
  }

  private static void writeAnnotation(PrintWriter stdout, ExcelAnnotation fqdata, Dictionary namemap) {
    for (int ii = 0 ; ii < fqdata.size() ; ii++) {
      writeEntry(stdout, fqdata.entryAt(ii), namemap);
    }
  }

  /**
   * run maps every annotation entry before this is called, so each lookup finds a name.
   */
  private static void writeAccession(PrintWriter stdout, ExcelAnnotation fqdata, Dictionary namemap) {
    for (int ii = 0 ; ii < fqdata.size() ; ii++) {
      String tabname  = fqdata.entryAt(ii).identity();
      String accession    = (String) namemap.get(tabname);
      stdout.println ( accession+ "\t" + tabname );
    }
  }

  /**
   * The loop stops once 60 or fewer bases remain, so the last line holds 1 to 60 bases. For
   * example, 130 bases give 0-60, 60-120 and 120-130, and an empty sequence gives one empty line.
   */
  private static void writeSequence(PrintWriter stdout, ExcelSequence sequence, Dictionary namemap) {
    String accession = (String) namemap.get(sequence.identity());
    stdout.println ( ">" + accession+ sequence.comment() );
    int ii = 0;
    for ( ; ii + 60 < sequence.size() ; ii+= 60) {
      stdout.println (sequence.basesBetween(ii, ii+60));
    }
    stdout.println (sequence.basesBetween(ii, sequence.size()));
    stdout.println ( "//" );
  }

  private static void writeFasta(PrintWriter stdout, ExcelFasta fqfasta, Dictionary namemap) {
    for (int ii = 0 ; ii < fqfasta.size() ; ii++) {
      writeSequence(stdout, fqfasta.sequenceAt(ii), namemap);
    }
  }

  public static void main (String argv[]) throws IOException {
    new ExcelEnt2Acc().run(argv);
  }

  void run (String argv[]) throws IOException {
    String annotation= null;
    String fasta     = null;
    String accession = null;

    String fileSpec[]= fileParameters(argv);

    for (int argi = 0 ; argi < fileSpec.length ; argi++) {
      // The length check needs a file name after the flag, so a bare '-x' is a usage error; each
      // flag may appear once.
      if  (fileSpec[argi].length() > 2 && fileSpec[argi].substring(0,2).equals("-x")) {
        if  (    annotation != null) {
          System.err.println("ERROR: Ambiguous annotation file specification " + annotation + " <=> " + fileSpec[argi].substring(2));
          System.exit(2);
        } else {
          annotation = fileSpec[argi].substring(2);
        }
      } else if (fileSpec[argi].length() > 2 && fileSpec[argi].substring(0,2).equals("-s")) {
        if  (    fasta != null) {
          System.err.println("ERROR: Ambiguous fasta file specification " + fasta + " <=> " + fileSpec[argi].substring(2));
          System.exit(3);
        } else {
          fasta = fileSpec[argi].substring(2);
        }
      } else if (fileSpec[argi].length() > 2 && fileSpec[argi].substring(0,2).equals("-a")) {
        if  (    accession != null) {
          System.err.println("ambiguous accession file specification " + accession + " <=> " + fileSpec[argi].substring(2));
          System.exit(4);
        } else {
          accession = fileSpec[argi].substring(2);
        }
      } else {
        System.err.println("Invalid parameter specification : " + fileSpec[argi]);
        System.err.println("Usage : .... [-x<annotation file>] [-s<fasta file>] [-a<accession file>]");
        System.exit(1);
      }
    }

    BufferedReader stdin  = new BufferedReader(new FileReader(FileDescriptor.in));
    BufferedReader tabin  = openReader( annotation);
    // A missing or unopenable file name is asked for on standard input until openReader succeeds
    // or standard input ends.
    for ( ; tabin == null ; tabin = openReader(annotation)) {
      System.err.print("Input Annotation file : ");
      System.err.flush();
        annotation = stdin.readLine();
        if (annotation == null) throw new EOFException("No annotation file given");
    }

    BufferedReader fastain= openReader( fasta);
    for ( ; fastain == null ; fastain = openReader(fasta)) {
      System.err.print("Input Fasta file : ");
      System.err.flush();
        fasta = stdin.readLine();
        if (fasta == null) throw new EOFException("No fasta file given");
    }

    BufferedReader listin = openReader( accession);
    for ( ; listin == null ; listin = openReader(accession)) {
      System.err.print("Input Accession-list file : ");
      System.err.flush();
        accession = stdin.readLine();
        if (accession == null) throw new EOFException("No accession-list file given");
    }

    // Outputs are opened only after all inputs; a failure exits with status 5, 6 or 7 before any
    // file is read.
    PrintWriter stdtab = openWriter(annotation + wsuffix);
    if  (stdtab == null) System.exit(5);

    PrintWriter stdfasta = openWriter(fasta + wsuffix);
    if  (stdfasta == null) System.exit(6);
    
    PrintWriter stdout = openWriter(accession + wsuffix);
    if  (stdout == null) System.exit(7);

    ExcelAnnotation lisdata= readAccession( listin);
    ExcelFasta fqfasta= readFasta( fastain, true);
    ExcelAnnotation fqdata= readAnnotation( tabin, true);

    // Names are paired by index, so the list may hold more entries than the annotation, leaving
    // the extras unused, but not fewer.
    if   (fqdata.size() != fqfasta.size()) {
      System.err.println("ERROR: Numbers of entries in annotation file and fasta file unmatch.");
      System.exit(9);
    } else if (lisdata.size() < fqfasta.size()) {
      System.err.println("ERROR: Numbers of entries in annotation/fasta file exceeds that in list file.");
      System.exit(10);
    } else if (lisdata.size() > fqfasta.size()) {
      System.err.println("WARNING: Numbers of entries in list file exceeds that in annotation/fasta file.");
    }
    Dictionary namemap = new Hashtable();
    
    int ii = 0;
    // The i-th annotation entry must share its name with the i-th FASTA sequence and is mapped to
    // the i-th list entry; the first mismatch stops the loop, leading to exit status 11 below.
    for ( ; ii < fqdata.size() ; ii++) {
      if  (fqdata.entryAt(ii).identity().equals(fqfasta.sequenceAt(ii).identity())) {
      } else {
        break;
      }
      namemap.put(fqdata.entryAt(ii).identity(), lisdata.entryAt(ii).identity());
    }
    if  (ii < fqdata.size()) {
      System.err.println("ERROR: Entry name in annotation and list file unmatch.");
      System.err.println("       " + fqdata.entryAt(ii).identity() + " <=> " + fqfasta.sequenceAt(ii).identity());
      System.exit(11);
    }
    // Closing flushes each buffered writer, which the System.exit at the end would not do.
    writeAnnotation(stdtab, fqdata, namemap);
    stdtab.close();

    writeFasta(stdfasta, fqfasta, namemap);
    stdfasta.close();

    writeAccession(stdout, fqdata, namemap);
    stdout.close();

    System.exit(0);
  }
}
