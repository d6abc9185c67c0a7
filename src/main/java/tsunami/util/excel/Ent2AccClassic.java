/*
 * Gives accession numbers to sequence entries: accessions from a list file are assigned in order
 * to the '>' records of a FASTA-style file, and the records are rewritten under them. The
 * resulting entry-to-accession map is then used to rename entry names and locations in a
 * tab-separated annotation file. Arguments name the three inputs, and any missing one is asked for
 * on standard input. Each output goes to its input name plus a suffix. The FASTA pass must finish
 * before the annotation pass, because the annotation pass reads only the map the FASTA pass built.
 */
package tsunami.util.excel;

import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocPair;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class Ent2AccClassic extends ConsoleApplication
{
  /**
   * Appended to each input name to form its output name, e.g. "genes.fa" becomes "genes.fa.new".
   */
  static final String wsuffix = ".new";

  public static void main(String[] args) throws IOException
  {
    new Ent2AccClassic().run(args);
  }

  void run(String[] args) throws IOException
  {
    String annotationFile = null;
    String fastaFile = null;
    String accessionFile = null;

    for (int i = 0; i < args.length; i++)
    {
      // The value is the text after the two-character flag; a bare "-x", "-s" or "-a" is too short
      // and falls to the invalid-parameter branch.
      if (args[i].length() > 2 && args[i].substring(0, 2).equals("-x"))
      {
        if (annotationFile != null)
        {
          ERROR.throwError("Ambiguous annotation file specification " + annotationFile + " <=> " + args[i].substring(2));
        }
        else annotationFile = args[i].substring(2);
      }

      else if (args[i].length() > 2 && args[i].substring(0, 2).equals("-s"))
      {
        if (fastaFile != null)
        {
          ERROR.throwError("Ambiguous fasta file specification " + fastaFile + " <=> " + args[i].substring(2));
          System.exit(3);
        }
        else fastaFile = args[i].substring(2);
      }

      else if (args[i].length() > 2 && args[i].substring(0, 2).equals("-a"))
      {
        if (accessionFile != null)
        {
          ERROR.throwError("ambiguous accession file specification " + accessionFile + " <=> " + args[i].substring(2));
          System.exit(4);
        }
        else accessionFile = args[i].substring(2);
      }

      else
      {
        ERROR.throwMessage("Invalid parameter specification : " + args[i]);
        ERROR.throwMessage("Usage : .... [-x<annotation file>] [-s<fasta file>] [-a<accession file>]");
        // Exit status 1 marks a bad argument; later statuses from 3 to 9 tell which step stopped
        // the run.
        System.exit(1);
      }
    }

    // Any file that was not given, or cannot be opened, is asked for on standard input until it
    // opens or standard input ends.
    BufferedReader reader = new BufferedReader(new FileReader(FileDescriptor.in));

    BufferedReader anreader = openReader(annotationFile);
    while (anreader == null)
    {
      System.err.print("Input Annotation file : ");
      System.err.flush();
      annotationFile = reader.readLine();
      if (annotationFile == null) throw new EOFException("No annotation file given");
      anreader = openReader(annotationFile);
    }

    BufferedReader fasreader = openReader(fastaFile);
    while (fasreader == null)
    {
      System.err.print("Input Fasta file : ");
      System.err.flush();
      fastaFile = reader.readLine();
      if (fastaFile == null) throw new EOFException("No fasta file given");
      fasreader = openReader(fastaFile);
    }

    BufferedReader accreader = openReader(accessionFile);
    while (accreader == null)
    {
      System.err.print("Input Accession-list file : ");
      System.err.flush();
      accessionFile = reader.readLine();
      if (accessionFile == null) throw new EOFException("No accession-list file given");
      accreader = openReader(accessionFile);
    }

    // Outputs are opened only after all three inputs are open; a failed writer ends the run with
    // status 5, 6 or 7.
    PrintWriter anwriter = openWriter(annotationFile + wsuffix);
    if (anwriter == null) System.exit(5);

    PrintWriter fasWriter = openWriter(fastaFile + wsuffix);
    if (fasWriter == null) System.exit(6);

    PrintWriter accWriter = openWriter(accessionFile + wsuffix);
    if (accWriter == null) System.exit(7);

    Hashtable entry2acc = new Hashtable();
    // Seeded so that a first annotation field "Entry", such as a header row, is kept without a
    // warning.
    entry2acc.put("Entry", "Entry");

    Vector accessions = new Vector();

    for (String line = accreader.readLine(); line != null; line = accreader.readLine())
    {
      // Every line becomes an accession, trimmed; a blank line adds an empty accession that still
      // uses up a record.
      accessions.addElement(line.trim());
    }

    Vector entries = new Vector();

    int accum = 0;

    int linecounter = 1;
    // Leading blank lines are skipped so that charAt(0) below never sees an empty line;
    // linecounter stays the 1-based number of the line in hand.
    String line = fasreader.readLine();
    while (line != null && line.length() == 0)
    {
      line = fasreader.readLine();
      linecounter++;
    }

    // Records are paired with accessions by position; the loop stops at a line not starting with
    // '>', at end of file, or when the accessions run out.
    while (line != null && line.charAt(0) == '>' && accum < accessions.size())
    {
      // entry name: letters, digits, '-' and '_' following '>'
      int index = 1;
      while (index < line.length() && (Character.isLetterOrDigit(line.charAt(index)) || 
                                       line.charAt(index) == '-' || line.charAt(index) == '_')) index++;
      // Example: ">AB12_x desc" gives entry "AB12_x"; with accession "X001" the header is written
      // as ">X001 desc" and the list line as "X001<tab>AB12_x".
      String entry = line.substring(1, index);
      entries.addElement(entry);

      String acc = (String)accessions.elementAt(accum);
      // A repeated entry name replaces its earlier mapping, so the later accession wins.
      entry2acc.put(entry, acc);
      
      accWriter.println(acc + "\t" + entry);

      fasWriter.println(">" + acc + line.substring(index));

      line = fasreader.readLine();
      linecounter++;
      // Body lines are copied unchanged up to a "//" line, and that terminator is copied too if
      // present.
      while (line != null && !line.equals("//"))
      {
        fasWriter.println(line);
        line = fasreader.readLine();
        linecounter++;
      }
      if (line != null)
      {
        fasWriter.println(line);
        line = fasreader.readLine();
        linecounter++;
      }

      // Blank lines between records are dropped, so the loop test sees either the next header or a
      // non-empty stray line.
      while (line != null && line.length() == 0)
      {
        line = fasreader.readLine();
        linecounter++;
      }
      accum++;
    }

    if (line != null)
    {
      // A leftover line that does not start with '>' is malformed (status 8); a leftover '>' line
      // means more records than accessions (status 9). Fewer records than accessions only warns.
      if (line.charAt(0) != '>')
      {
        ERROR.throwError("Fasta file contains invalid line #" + linecounter + ".");
        System.exit(8);
      }
      else
      {
        ERROR.throwError("Numbers of entries in fasta file exceeds that in list file.");
        System.exit(9);
      }
    }
    else if (accum < accessions.size())
    {
      ERROR.throwWarning("Numbers of entries in list file exceeds that in fasta file.");
    }

    fasWriter.close();
    accWriter.close();

    line = anreader.readLine();
    linecounter = 1;
    // Fields are tab tokens: entry, a second field copied as is, location, qualifier key and
    // value; tokens after the fifth are not written.
    while (line != null)
    {
      TabTokenizer token = new TabTokenizer(line);

      String field = token.nextToken();
      if (field != null)
      {
        // An empty first field stays empty; an unknown name is written unchanged after a warning.
        if (!field.equals(""))
        {
          String acc = (String)entry2acc.get(field);
          if (acc != null) field = acc;
          else ERROR.throwWarning("Undefined entry name " + field + " appeard at line #" + linecounter + " in annotation file.");
        }
        anwriter.print(field);

        field = token.nextToken();
        if (field != null)
        {
          anwriter.print("\t" + field);

          field = token.nextToken();
          if (field != null)
          {
            if (!field.equals(""))
            {
              // Surrounding double quotes are removed and not restored; the location is parsed and
              // its entry names are renamed through the map, and a location that cannot be parsed
              // is written as it stands after an error.
              if (field.length() > 1 && field.charAt(0) == '"' && field.charAt(field.length() - 1) == '"') field = field.substring(1, field.length() - 1);
              LocDescription loc = LocDescription.parseDescriptionAll(field);
              if (loc != null) field = loc.rename(entry2acc).toString();
              else ERROR.throwError("Invalid location " + field + " at line #" + linecounter + ".");
            }
            anwriter.print("\t" + field);

            String key = token.nextToken();
            if (key != null)
            {
              anwriter.print("\t" + key);

              String value = token.nextToken();
              if (value != null)
              {
                if (key.equals("anticodon") || key.equals("transl_except"))
                {
                  // These two qualifiers are only checked, to warn; the value is written unchanged
                  // either way.
                  if (LocPair.parsePairAll(value) == null) ERROR.throwWarning("Invalid value \"" + value + "\" at line #" + linecounter + ".");
                }
                anwriter.print("\t" + value);
              }
            }
          }
        }
      }
      // Every input line ends an output line, even when it has no fields, so output lines match
      // input lines one for one.
      anwriter.println();
      line = anreader.readLine();
      linecounter++;
    }

    anwriter.close();

    // Status 0 is reached only after every output file has been closed.
    System.exit(0);
  }

}
