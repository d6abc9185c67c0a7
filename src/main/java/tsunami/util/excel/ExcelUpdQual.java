/*
 * Applies qualifier edits read from standard input to an annotation file and writes the edited
 * annotation to its name plus ".new". Each edit is a '>' header of tab-separated fields: entry
 * name, feature key, location, qualifier key, old value, new key and new value. The header may be
 * followed by body lines giving the old and new values. The first qualifier matching each edit is
 * renamed or given a new value.
 */
package tsunami.util.excel;

import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.loc.LocSymbol;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ExcelUpdQual extends ExcelApplication {
  static final String  wsuffix = ".new";

  public static void main (String argv[]) throws IOException {
    new ExcelUpdQual().run(argv);
  }

  void run (String argv[]) throws IOException {
    String annotation= null;

    String fileSpec[]= fileParameters(argv);

    for (int argi = 0 ; argi < fileSpec.length ; argi++) {
      if  (fileSpec[argi].length() > 2 && fileSpec[argi].substring(0,2).equals("-x")) {
        if  (    annotation != null) {
          System.err.println("ERROR: ambiguous annotation file specification " + annotation + " <=> " + fileSpec[argi].substring(2));
          System.exit(2);
        } else {
          annotation = fileSpec[argi].substring(2);
        }
      } else {
        System.err.println("ERROR: Invalid parameter specification : " + fileSpec[argi]);
        System.err.println("Usage : .... -x<annotation file>");
        System.exit(1);
      }
    }

    BufferedReader tabin  = openReader( annotation);
    if  (tabin == null) {
      if  (annotation != null) {
        System.err.println("ERROR: Annotation file <" + annotation + "> can not be opened.\n");
        System.exit(2);
      } else {
        System.err.println("ERROR: Null annotation file spec. : Usage : .... -x<annotation file>");
        System.exit(3);
      }
    }

    PrintWriter stdtab = openWriter(annotation + wsuffix);
    if  (stdtab == null) System.exit(3);
    
    ExcelAnnotation fqdata= readAnnotation( tabin, true);

    BufferedReader stdin  = new BufferedReader(new FileReader(FileDescriptor.in));
    String line = stdin.readLine();
    // Lines before the first header are reported and dropped; a header needs at least one
    // character after '>'.
    for ( ; line != null ;) {
      if  (line.length() > 1 && line.charAt(0) == '>') break;
      System.err.println("WARNING: Invalid line ignored. " + line);
      line = stdin.readLine();
    }
    for ( ; line != null ;) {
      String header = line;
      TabTokenizer head = new TabTokenizer(header);
      String entryName  = head.nextToken().substring(1);
      String key        = head.nextToken();
      String location   = head.nextToken();
      String qualKey    = head.nextToken();
      String qualValueO = head.nextToken();
      String qualKeyNew = head.nextToken();
      String qualValueN = head.nextToken();

      String qualValueT = "";
      line = stdin.readLine();
      // Body lines up to the next header override both value fields. Their joined text splits at
      // the first '//' line that follows another line, or else at the first line break, and line
      // breaks within each half become spaces. Example: lines a, //, b, // give old value a and
      // new value b.
      if  (null != line && (line.length() <= 1 || line.charAt(0) != '>')) {
        for ( ; null != line ; line = stdin.readLine()) {
          if  (line.length() > 1 && line.charAt(0) == '>') break;
          qualValueT = qualValueT + line + "\n";
        }
        String sep = "\n//\n";
        int offset = 0;
        offset = qualValueT.indexOf(sep);
        if  (offset == -1) { sep="\n"; offset = qualValueT.indexOf(sep);}
        qualValueO = qualValueT.substring(0, offset).replace('\n', ' ');
        offset += sep.length();
        int offset2 = qualValueT.indexOf(sep, offset);
        if  (offset2 == -1) offset2 = qualValueT.length();
        qualValueN = qualValueT.substring(offset, offset2).replace('\n', ' ');
        // A body holding only one value makes it the new value and leaves the old value null for
        // the match below.
        if  (qualValueN.length() == 0) {qualValueN = qualValueO; qualValueO = null;}

      }

      int ii;
      int found = 0;
      // Only the first matching entry, feature and qualifier are tried, using their own equals
      // methods; an edit that matches nothing changes nothing and is not reported.
      for (ii = 0 ; ii < fqdata.size() ; ii++) {
          if  (fqdata.entryAt(ii).equals(entryName)) break;
      }
      if  (ii < fqdata.size()) {
        ExcelEntry fqentry = fqdata.entryAt(ii);
        int jj = 0;
        for ( ; jj < fqentry.size() ; jj++) {
          if  (fqentry.featureAt(jj).equals(key,location)) break;
        }
        if (jj < fqentry.size()) {
          ExcelFeature fqfeature = fqentry.featureAt(jj);
          int kk = 0;
          for ( ; kk < fqfeature.size() ; kk++) {
            if  (fqfeature.qualifierAt(kk).equals(qualKey,qualValueO)) break;
          }
          if (kk < fqfeature.size()) {
            ExcelQualifier qualifier = fqfeature.qualifierAt(kk);
            // An empty new key or value leaves that part as it was; a new value is stored as a
            // symbol.
            if  (null != qualKeyNew && qualKeyNew.length() > 0) {
              qualifier.setIdentity(qualKeyNew);
            }
            if  (null != qualValueN && qualValueN.length() > 0) {
              qualifier.setValue(new LocSymbol(qualValueN));
            }
            found++;
          }
        }
      }
      if  (found > 1) System.err.println("WARNING: Multiple(" + found + ") data updated. : " + header);
    }

    // The whole annotation, edited or not, is printed only after standard input ends.
    fqdata.print(stdtab);
    stdtab.close();

    System.exit(0);
  }
}
