/*
 * Reads an annotation table and a FASTA file, cuts each entry's sequence into blocks that overlap
 * by overlapSize bases, and writes both as ".div" files. run parses the options and reads both
 * inputs. It then takes out the entries named COMMON and copies them unchanged, and pairs the
 * remaining entries with sequences by position. For each pair it finds the widest bounded source
 * feature, builds increasing cut points, and moves each interior point by offsets from
 * subdividePoint until the point avoids feature locations. writeEntry and writeSequence then write
 * every block, sharing one bound array and one array of block names.
 */
package tsunami.util.excel;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.basic.IntegerVector;
import ddbj.utilJDK1_1.loc.LocBounded;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocNumber;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

/**
 * Splits each annotation entry and its sequence into overlapping blocks and
 * writes the divided annotation and FASTA files.
 */

public class ExcelDivider extends ExcelApplication
{

  public static final String DIVIDER_VERSION = "1.02";
  static final String wsuffix = ".div";

  /**
   * Target block length in bases when no -p cut points are given; -l sets it in thousands, so
   * -l200 gives 200000.
   */
  static int stdSize = 300000;
  static final int maxSize = 350000;
  /**
   * Extra bases each block reaches past its upper bound, both in the FASTA output and in the cut
   * of the full span source; -o replaces it.
   */
  static int overlapSize = 50;

  /**
   * Entry name whose entries are copied through unchanged instead of being divided.
   */
  protected static final String commonEntry = "COMMON";

  /**
   * Prints one tab-separated row. A LocSymbol value is written as is; any other value is passed
   * through shift(offset) when offset is positive, so an offset of 0 leaves it untouched.
   */
  protected void writeQualifier(PrintWriter output, String entryName, String key, String location, ExcelQualifier qualifier, int offset)
  {
    String qualifierName = qualifier.identity();
    LocRelative qualifierLocation = qualifier.value();
    if (!(qualifierLocation instanceof LocSymbol) &&
         0 < offset)
      qualifierLocation = qualifierLocation.shift(offset);
    String quotedText = qualifierLocation.toString();
    output.println(entryName + "\t"
                   + key + "\t"
                   + location + "\t"
                   + qualifierName + "\t"
                   + quotedText);
    return;
  }

  /**
   * Only LocSymbol values are examined. The text is re-parsed into location terms and the raw text
   * between them, and each term is rewritten by cut for this block. When the rebuilt text differs,
   * the original and rebuilt text are printed on standard output, each followed by a "//" line.
   * Nothing is written to the annotation output here.
   */
  protected void checkValue(ExcelFeature feature, ExcelQualifier qualifier, int blockNo, String[] blockName, int[] bound)
  {
    String key = feature.identity();
    String qualifierName = qualifier.identity();
    LocRelative qualifierLocation = qualifier.value();
    if (qualifierLocation instanceof LocSymbol)
    {
      String newText = "";
      Context stream = new Context(qualifierLocation.toString());
      LocDescription term = LocDescription.parseDescription(stream);
      String buffer;
      // Copies raw text until a term parses; an empty string from skip marks the end of the
      // stream.
      while (null == term && !(buffer = stream.skip()).equals(""))
      {
        newText += buffer;
        term = LocDescription.parseDescription(stream);
      }
      while (term != null)
      {
        // Numbers under 1000, numbers directly after "gi|" and numbers past the last bound are
        // copied unchanged; only other terms go through cut.
        if (term instanceof LocNumber &&
             (newText.length() >= 3 && newText.substring(newText.length() - 3).equals("gi|") ||
              ((LocNumber)term).intValue() < 1000))
          newText += term; // don't shift gi code, looks like a number but not.
                           // any nicer way?
        else if (term instanceof LocNumber && ((LocNumber)term).intValue() > bound[bound.length-1]) // out of scope
          newText += term;
        else
          newText += term.cut(blockNo,bound,blockName);
        term = LocDescription.parseDescription(stream);
        while (null == term && !(buffer = stream.skip()).equals(""))
        {
          newText += buffer;
          term = LocDescription.parseDescription(stream);
        }
      }
      // The report header repeats the block name, key, feature location and qualifier name.
      if (!newText.equals(qualifierLocation.toString()))
      {
        System.out.println(">" + blockName[blockNo] + "\t"
                               + key + "\t"
                               + feature.location() + "\t"
                               + qualifierName + "\t"
                               + "\t"
                               + qualifierName + "\t");
        System.out.println(qualifierLocation.toString());
        System.out.println("//");
        System.out.println(newText);
        System.out.println("//");
      }
    }
    return;
  }

  /**
   * Writes a feature's rows for one block and returns whether the feature belongs there, which
   * tells writeEntry that the block name has been used. Pseudo-features that don't follow
   * primary-base location rules are written in every block with their location unchanged. The full
   * span source is cut to the block plus overlapSize and shifted. Any other feature appears once,
   * in the block returned by maxBlock, with its qualifiers shifted by the block start. A feature
   * with no qualifiers writes no row but still returns true.
   */
  protected boolean writeFeature(PrintWriter output, String entryName, String blockName, ExcelFeature feature, ExcelFeature reference, int blockNo, String[] blockName1, int[] bound)
  {
    String key = feature.identity();
    LocDescription location = feature.location();
    if (!isPseudoFeature(key) || isLocationRuleSameAsPrimaryBases(key))
      if (feature == reference) // full span source. overlap for safety.
      {
        // With bounds 0 and 300000 and an overlap of 50, this keeps the part of the source within
        // 0..300050 before passing it through shift(bound[blockNo]).
        LocDescription assignedPart = (LocDescription)location.cut(bound[blockNo],bound[blockNo+1] + overlapSize);
        String assignedText = assignedPart.toString();
        String assignedText1 = ((LocDescription)assignedPart.shift(bound[blockNo])).toString();
        // Logs the original and shifted locations through ERROR.throwMessage as a mapping record.
        ERROR.throwMessage(entryName + ":" + assignedText + " => " + blockName1[blockNo] + ":" + assignedText1);
        for (int l = 0 ; l < feature.size(); l++)
        {
          checkValue(feature, feature.qualifierAt(l), blockNo, blockName1, bound);
          // Offset 0 because the location text was already shifted above; later rows blank the
          // block, key and location columns so that they read as continuations.
          writeQualifier(output, blockName , key , assignedText1, feature.qualifierAt(l), 0);
          blockName = "";
          key = "";
          assignedText1 = "";
        }
      }
      else if (blockNo == location.maxBlock(bound)) // inclusive.
      {
        // The location is cut with the block number and the block names, so cut can refer to parts
        // in other blocks by their names.
        String assignedText = ((LocDescription)location.cut(blockNo,bound,blockName1)).toString();
        for (int l = 0 ; l < feature.size(); l++)
        {
          checkValue(feature, feature.qualifierAt(l), blockNo, blockName1, bound);
          // Qualifier values are shifted by this block's start.
          writeQualifier(output, blockName , key , assignedText, feature.qualifierAt(l), bound[blockNo]);
          blockName = "";
          key = "";
          assignedText = "";
        }
      }
      else
        return false;
    else // pseudo-feature
    {
      // Uses the location exactly as read, without cutting or shifting.
      String assignedText = location.toString();
      for (int l = 0 ; l < feature.size(); l++)
      {
        writeQualifier(output, blockName , key , assignedText, feature.qualifierAt(l), 0);
        blockName = "";
        key = "";
        assignedText = "";
      }
    }
    return true;
  }

  protected ExcelAnnotation divideCommonFromAnnotation(ExcelAnnotation annotation)
  {
    ExcelAnnotation output = new ExcelAnnotation();
    // Walks backwards so that removing an entry doesn't move the entries still to be visited.
    for (int index = annotation.size()-1; 0 <= index; index--)
    {
      ExcelEntry entry = annotation.entryAt(index);
      if (entry.identity().equals(commonEntry))
      {
        output.addEntry(entry);
        annotation.removeEntryAt(index);
      }
    }
    return output;
  }

  /**
   * Copies entries without cutting. The entry name appears only on its first row, and the key and
   * location only on each feature's first row. A feature without qualifiers gets a three-column
   * row.
   */
  protected void writeEntries(PrintWriter output, ExcelAnnotation annotation)
  {
    for (int entryNo = 0 ; entryNo < annotation.size(); entryNo++)
    {
      ExcelEntry entry = annotation.entryAt(entryNo);
      String entryName = entry.identity();
      for (int l = 0; l < entry.size(); l++)
      {
        ExcelFeature feature = entry.featureAt(l);
        String key = feature.identity();
        String location = feature.location().toString();
        int nq = 0;
        for (nq = 0; nq < feature.size(); nq++)
        {
          ExcelQualifier qualifier = feature.qualifierAt(nq);
          String qualifierName = qualifier.identity();
          String quotedText = qualifier.value().toString();
          output.println(entryName + "\t"
                         + key + "\t"
                         + location + "\t"
                         + qualifierName + "\t"
                         + quotedText);
          entryName = "";
          key = "";
          location = "";
        }
        // nq stays 0 only when the qualifier loop never ran.
        if (0 == nq)
        {
          output.println(entryName + "\t"
                         + key + "\t"
                         + location);
          entryName = "";
          key = "";
        }
      }
    }
    return;
  }

  /**
   * For every block in turn, writes each feature that belongs there. The block name stays in the
   * first column until some feature reports it was written, and is blank after that.
   */
  private void writeEntry(PrintWriter output, ExcelEntry entry, ExcelFeature fullSpanSource, String[] blockName, int[] bound)
  {
    String entryName = entry.identity();
    for (int blockNo = 0; blockNo + 1 < bound.length ; blockNo++)
    {
      String blockName1 = blockName[blockNo];
      for (int l = 0; l < entry.size(); l++)
        if (writeFeature(output, entryName, blockName1, entry.featureAt(l), fullSpanSource, blockNo, blockName, bound))
          blockName1 = "";
    }
    return;
  }

  /**
   * Writes bases from slower up to faster in lines of 60. The loop stops once 60 or fewer remain,
   * and the last line holds the rest. For 0..130 the lines cover 0-60, 60-120 and 120-130; for
   * exactly 0..120 the last line is 60-120.
   */
  private void writeSequence(PrintWriter output, ExcelSequence sequence, String blockName, int slower, int faster)
  {
    output.println(">" + blockName + sequence.comment());
    int index = 0;
    for (index = slower; index + 60 < faster; index += 60)
      output.println(sequence.basesBetween(index,index+60));
    output.println(sequence.basesBetween(index,faster));
    output.println("//");
    return;
  }

  private void writeSequence(PrintWriter output, ExcelSequence sequence, String[] blockName, int[] bound)
  {
    // Each block runs from its bound to the next bound plus overlapSize, clipped to the sequence
    // size. With bounds 0, 300000 and 600000, an overlap of 50 and 600000 bases, the blocks are
    // 0-300050 and 300000-600000.
    for (int blockNo = 0; blockNo + 1 < bound.length;blockNo++)
      writeSequence(output, sequence, blockName[blockNo], bound[blockNo], Math.min(bound[blockNo+1] + overlapSize, sequence.size()));
    return;
  }

  /**
   * True when some feature other than the full span source reports includes(slower, faster); the
   * full span source is skipped.
   */
  private boolean queryInclusion(ExcelEntry entry, ExcelFeature fullSpanSource, int slower, int faster)
  {
    int index = 0;
    for (index = 0; index < entry.size(); index++)
      if (entry.featureAt(index) != fullSpanSource &&
           entry.featureAt(index).location().includes(slower,faster))
        break;
    return index < entry.size();
  }

  /**
   * Returns the index of the first offset whose position center+offset lies between the midpoints
   * toward left and right and is not reported by queryInclusion with allow as its second argument.
   * When no offset qualifies, it returns blockBound.length. With left 0, center 300000 and right
   * 600000 the window is 150000..450000, and the default table tries 300000, 301000, 299000 and so
   * on in order.
   */
  private int queryExclusion(ExcelEntry entry, ExcelFeature fullSpanSource, int[] blockBound, int center, int left, int right, int allow)
  {
    int leftBound = (left + center)/2;
    int rightBound = (right + center)/2;
    int index = 0;
    for (index = 0; index < blockBound.length; index++)
      if (center + blockBound[index] >= leftBound &&
           center + blockBound[index] <= rightBound && // within range and
           !queryInclusion(entry, fullSpanSource,
                           center + blockBound[index], allow)) // not accepted.
        break;
    return index;
  }

  /**
   * Accepts text that new Integer parses; any exception means invalid.
   */
  private boolean verifyNumber(String text)
  {
    try {new Integer(text);return true;} catch (Exception exception) {return false;}
  }

  /**
   * Accepts text the IntegerVector constructor takes without throwing.
   */
  private boolean verifyNumbers(String text)
  {
    try {new IntegerVector(text);return true;} catch (Exception exception) {return false;}
  }

  /**
   * Stops at the first DATATYPE feature whose type qualifier is "WGS", reports it with its line
   * number and returns false.
   */
  private boolean verifyDatatype(ExcelAnnotation annotation)
  {
    boolean valid = true;
    for (int e = 0; e < annotation.size() && valid; e++)
    {
      Vector features = annotation.entryAt(e).featureAt("DATATYPE");
      for (int f = 0; f < features.size() && valid; f++)
      {
        Vector qualifiers = ((ExcelFeature)features.elementAt(f)).qualifierAt("type");
        for (int q = 0; q < qualifiers.size() && valid; q++)
        {
          ExcelQualifier qualifier = (ExcelQualifier)qualifiers.elementAt(q);
          if (qualifier.value().toString().equals("WGS"))
          {
            ERROR.throwError("This system can't handle data with DATATYPE/type=\"WGS\" at line# " + qualifier.lineNum() + ".");
            valid = false;
          }
        }
      }
    }
    return valid;
  }

  public static void main(String[] argument) throws IOException
  {
    new ExcelDivider().run(argument);
    return;
  }

  void run(String[] argument) throws IOException
  {
    String annotationFile = null;
    String fastaFile = null;
    String givenPoint = "";
    // Offsets tried in order around each cut point: 0 first, then plus and minus 1000, 500 and
    // smaller steps in table order. -v replaces the table.
    int[] subdividePoint = {0, 1000, -1000, 500, -500, 100, -100, 200, -200, 300, -300, 50, -50, 150, -150, 250, -250, 10, -10, 20, -20, 40, -40, 60, -60, 80, -80};

    System.err.println("divider (Ver. " + DIVIDER_VERSION + ") started.");
    // Each option takes its value directly after the two-letter flag: -x annotation file, -s FASTA
    // file, -p cut points, -v offset table, -o overlap, -l block length in thousands. A flag with
    // no value, or with a value that fails its number check, falls to the usage branch and exits
    // with 1. A second -x or -s exits with 2 or 3.
    String[] parameter = fileParameters(argument);
    for (int l = 0; l < parameter.length; l++)
      if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-x"))
        if (annotationFile != null)
        {
          ERROR.throwError("Ambiguous annotation file specification " + annotationFile + " <=> " + parameter[l].substring(2));
          System.exit(2);
        }
        else
          annotationFile = parameter[l].substring(2);
      else if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-s"))
        if (fastaFile != null)
        {
          ERROR.throwError("Ambiguous fasta file specification " + fastaFile + " <=> " + parameter[l].substring(2));
          System.exit(3);
        }
        else
          fastaFile = parameter[l].substring(2);
      else if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-p") && verifyNumbers(parameter[l].substring(2)))
        givenPoint = parameter[l].substring(2);
      else if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-v") && verifyNumbers(parameter[l].substring(2)))
        subdividePoint = (new IntegerVector(parameter[l].substring(2))).asArray();
      else if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-o") && verifyNumber(parameter[l].substring(2)))
        overlapSize = (new Integer(parameter[l].substring(2))).intValue();
      else if (parameter[l].length() > 2 && parameter[l].substring(0,2).equals("-l") && verifyNumber(parameter[l].substring(2)))
        stdSize = 1000 * (new Integer(parameter[l].substring(2))).intValue();
      else
      {
        ERROR.throwMessage("Invalid parameter specification : " + parameter[l]);
        ERROR.throwMessage("Usage : .... [-x<annotation file>] [-s<fasta file>] [-a<accession file>]");
        System.exit(1);
      }
    BufferedReader stdin = new BufferedReader(new FileReader(FileDescriptor.in));
    BufferedReader annotationInput = openReader(annotationFile);
    // Keeps prompting on standard input until a file opens or standard input ends.
    while (annotationInput == null)
    {
      System.err.print("Input Annotation file : ");
      System.err.flush();
      if ((annotationFile = stdin.readLine()) == null) throw new EOFException("No annotation file given");
      annotationInput = openReader(annotationFile);
    }
    // Prompts for the FASTA file in the same way as for the annotation file.
    BufferedReader fastaInput = openReader(fastaFile);
    while (fastaInput == null)
    {
      System.err.print("Input Fasta file : ");
      System.err.flush();
      if ((fastaFile = stdin.readLine()) == null) throw new EOFException("No fasta file given");
      fastaInput = openReader(fastaFile);
    }
    // COMMON entries are split off before pairing, so the remaining entries are matched to
    // sequences by index.
    ExcelFasta fasta = readFasta(fastaInput,true);
    ExcelAnnotation annotation = readAnnotation(annotationInput,true);
    ExcelAnnotation commonPart = divideCommonFromAnnotation(annotation);
    // Only the COMMON entries are checked for a WGS type; finding one dumps the messages and exits
    // with 7.
    if (!verifyDatatype(commonPart))
    {
      ERROR.dumpMessage();
      System.exit(7);
    }
    // Outputs are named after the inputs plus ".div"; if either cannot be opened, the program
    // exits with 5 or 6.
    PrintWriter annotationOutput = openWriter(annotationFile + wsuffix);
    if (null == annotationOutput)
      System.exit(5);
    PrintWriter fastaOutput = openWriter(fastaFile + wsuffix);
    if (null == fastaOutput)
      System.exit(6);

    if (commonPart.size() > 0)
      writeEntries(annotationOutput, commonPart);

    // Stops at the shorter of the two lists; a name mismatch is reported, but the pair is still
    // divided.
    for (int entryNo = 0 ; entryNo < annotation.size() && entryNo < fasta.size(); entryNo++)
    {
      ExcelEntry entry = annotation.entryAt(entryNo);
      ExcelSequence sequence = fasta.sequenceAt(entryNo);
      if (!entry.identity().equals(sequence.identity()))
        ERROR.throwError("#" + (entryNo + 1) + " entry name \"" + entry.identity() + "\" does not match with sequence name \"" + sequence.identity() + "\"");
      String entryName = entry.identity();
      ExcelFeature fullSpanSource = null;
      LocBounded fullLocation = null;
      for (int l = 0; l < entry.size() ; l++)
      {
        ExcelFeature feature = entry.featureAt(l);
        String key = feature.identity();
        LocDescription location = feature.location();
        // Takes the first bounded source feature, then replaces it with any later one whose
        // location includes the current one.
        if (key.equals("source") &&
             location instanceof LocBounded &&
             (null == fullSpanSource ||
               ((LocBounded)location).includes(fullLocation)))
        {
          fullSpanSource = feature;
          fullLocation = (LocBounded)location;
        }
      }
      if (fullLocation != null)
      {
        ERROR.throwMessage(entry.identity() + ":" + fullLocation);
        if (fullLocation.minValue() > 1)
          ERROR.throwWarning(entryName + ": Maximum span source feature does not start from 1.");
      }
      else
        ERROR.throwWarning(entryName + ": Full span source feature not found.");
      // A difference between the source span and the sequence length only produces a warning.
      if (fullLocation != null)
      {
        if (fullLocation.maxValue() > sequence.size())
          ERROR.throwWarning("Full span source size exceeds sequence size by " + (fullLocation.maxValue() - sequence.size()) + "BP.");
        else if (fullLocation.maxValue() < sequence.size())
          ERROR.throwWarning("Sequence size exceeds full span source size by " + (sequence.size() - fullLocation.maxValue()) + "BP.");
      }
      IntegerVector cuttingPoint = new IntegerVector(givenPoint);
      for (int index = 0 ; index + 1 < cuttingPoint.size() ;index++)
      {
        // Drops any point not above its predecessor so the cuts stay strictly increasing;
        // each entry starts again from the -p cuts.
        if (cuttingPoint.elementAt(index) >= cuttingPoint.elementAt(index+1))
        {
          ERROR.throwWarning("Disordered cutting point " + cuttingPoint.elementAt(index+1) + " ignored.");
          cuttingPoint.removeElementAt(index+1);
          index--; // recheck against the new follower
        }
      }
      // Prepends 0 when the list is empty or starts above 0. Then appends the span end when the
      // last point is below it: the source maximum, or the sequence size when there is no full
      // span source.
      if (cuttingPoint.size() == 0 || cuttingPoint.elementAt(0) > 0)
        cuttingPoint.insertElementAt(0,0);
      if (fullSpanSource != null &&
           cuttingPoint.size() > 0 && // should be always true.
           cuttingPoint.elementAt(cuttingPoint.size()-1) < fullLocation.maxValue())
        cuttingPoint.insertElementAt(fullLocation.maxValue(),cuttingPoint.size());
      if (fullSpanSource == null &&
           cuttingPoint.size() > 0 && // should be always true.
           cuttingPoint.elementAt(cuttingPoint.size()-1) < sequence.size())
        cuttingPoint.insertElementAt(sequence.size(),cuttingPoint.size());
      // With only the two ends, a cut is added every stdSize bases while more than 1.2 stdSize
      // remains after the last cut, so the final block is over 0.2 and at most 1.2 stdSize long.
      // For an end of 700000 and a stdSize of 300000, the points become 0, 300000, 600000 and
      // 700000.
      if (cuttingPoint.size() == 2)
      {
        int index = 1;
        for (int lastCut = cuttingPoint.elementAt(0); lastCut + stdSize * 6/5 < cuttingPoint.elementAt(cuttingPoint.size()-1); lastCut += stdSize)
          cuttingPoint.insertElementAt(lastCut + stdSize, index++);
      }
      // Each interior point is moved by the first acceptable offset, trying levels 0, 1 and 2 in
      // turn; only levels above 0 warn that the point crosses a feature. When no level gives an
      // offset, the point is removed and the next point moves into position l, so the blocks on
      // either side merge. The end points are never moved, and the left neighbour used for the
      // window is the point already adjusted.
      int l = 1;
      while (l + 1 < cuttingPoint.size())
      {
        int priority = 0;
        int vitalChoice = subdividePoint.length;
        for (; priority <= 2 && (vitalChoice = queryExclusion(entry, fullSpanSource, subdividePoint,
                                                              cuttingPoint.elementAt(l), cuttingPoint.elementAt(l-1), cuttingPoint.elementAt(l+1),
                                                              priority)) >= subdividePoint.length; priority++);
        if (vitalChoice < subdividePoint.length)
        {
          // Applies the chosen offset to the point at l through addElementAt.
          cuttingPoint.addElementAt(subdividePoint[vitalChoice], l);
          if (priority > 0)
            ERROR.throwWarning(entryName + ": Dividing position " + cuttingPoint.elementAt(l) + " crosses feature location.");
          l++;
        }
        else
        { 
          ERROR.throwWarning(entryName + ": Attempt to divide around " + cuttingPoint.elementAt(l) + " has failed.");
          cuttingPoint.removeElementAt(l);
        }
      }
      // Names blocks by the entry name and a 1-based number, such as "ABC-1" and "ABC-2".
      String[] blockName = new String[cuttingPoint.size()-1];
      for (int blockNo = 0; blockNo < blockName.length; blockNo++)
        blockName[blockNo] = entry.identity() + "-" + (blockNo + 1);
      // The annotation and FASTA blocks use the same bound array and names, so they line up.
      writeEntry(annotationOutput, entry, fullSpanSource, blockName, cuttingPoint.asArray());
      writeSequence(fastaOutput, sequence, blockName, cuttingPoint.asArray());
    }
    // Messages are dumped once at the end, before both outputs are closed and the program exits
    // with 0.
    ERROR.dumpMessage();
    System.err.println("divider (Ver. " + DIVIDER_VERSION + ") finished.");
    annotationOutput.close();
    fastaOutput.close();
    System.exit(0);
  }

}
