/*
 * Builds FASTA text pieces: a header from an entry name, and a sequence block that always ends in
 * a newline followed by the tail marker.
 */
package ddbj.umss.generator;

import ddbj.umss.parser.FastaSimpleParser;

public class FastaGenerator {
  public final static String FILE_SUFFIX = ".fasta";

  public static String generateEntry(String entryName) {
    // The header carries no trailing newline.
    return String.format("%s%s", FastaSimpleParser.FASTA_HEAD, entryName);
  }

  public static String generateNucleotides(String seq) {
    StringBuffer fastaStringBf = new StringBuffer();

    fastaStringBf.append(seq);

    if (!seq.endsWith(FastaSimpleParser.LINE_SEPARATOR)) {
      fastaStringBf.append(FastaSimpleParser.LINE_SEPARATOR);
    }

    fastaStringBf.append(FastaSimpleParser.FASTA_TAIL);

    return fastaStringBf.toString();
  }
}
