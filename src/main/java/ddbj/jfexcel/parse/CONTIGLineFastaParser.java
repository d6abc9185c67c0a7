/*
 * Reads a CONTIG line image file laid out like the sequence file and records, for each entry, only
 * its name and a declared sequence length in the inherited fastaHash. Each '>' header opens an
 * entry, each '//' line closes it, and every other line is skipped, so unlike the parent parse no
 * sequence text is kept and an entry with no body lines is accepted. Headers and terminators must
 * alternate; a mismatch, a header still open at end of file, or a missing or unreadable file is
 * logged at level 2 and raised as ParseDataException.
 */
package ddbj.jfexcel.parse;

import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxPseudoFasta;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class CONTIGLineFastaParser extends FastaParser {
    
    /**
     * Keeps the sequence file name set by the parent constructor unless an AGP file is configured,
     * in which case parse reads the AGP file instead.
     */
    public CONTIGLineFastaParser(FxConfig conf) {
        super(conf);
        if(conf.getAGPfile()!=null){
            this.fastaFileName = conf.getAGPfile();
        }
    }
    
    public void parse() throws ParseDataException {

        BufferedReader br = null;

        try {
            FxPseudoFasta newfasta = new FxPseudoFasta();
            String line = null;
            int seqCount = 0; // Multiple Entry Parsing OK
            int lineCount = 0;
            // start and end hold line numbers only for the error messages; end keeps the previous
            // terminator's line until a new '//' is read.
            int start = -1, end = -1; // line number for error message
            boolean isTerminator = false;
            br = new BufferedReader(new FileReader(this.fastaFileName));

            while ((line = br.readLine()) != null) {
                lineCount++;

                if (line.startsWith(">")) {
                    // isTerminator is true while a header is open and its '//' has not yet been
                    // read, so a second header here means the previous entry was never closed.
                    if (isTerminator) {
                        // Unbalanced Entry/Terminator
                        logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                            + ": Terminator line(\"//\") is NOT found in Sequence file.");
                        throw new ParseDataException("no end tag");
                    }
                    // Start of entry
                    start = lineCount;
                    isTerminator = true;
                    newfasta = new FxPseudoFasta(); 
                    
                    // ENtry のparse
                    int  firstVertical=line.indexOf('|');
                    // The name runs from after '>' up to the first '|', or to the end of the line
                    // if there is none; for ">chr1|seq_length=1000" this gives "chr1", untrimmed.
                    String entry_name= ( (-1!= firstVertical) ? line.substring(1,firstVertical) : line.substring(1));
                    
                    String head = (firstVertical != -1)? line.substring(firstVertical):"";
                    // Splitting the rest of the header on '|', space and '=' turns
                    // "|seq_length=1000" into the tokens "seq_length" and "1000".
                    StringTokenizer st = new StringTokenizer(head,"| =");
                    int seq_length = 0;
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        // Only the first token starting with seq_length counts, and only if
                        // another token follows it; otherwise the length stays 0.
                        if (token.startsWith("seq_length")&& st.hasMoreTokens()) {
                            seq_length= Integer.parseInt(st.nextToken());
                            break;
                        }
                    }
                    
                    // A header with an empty name, such as ">|seq_length=5", is neither stored nor
                    // counted, but it still opens an entry that needs its own '//'.
                    if (0 != entry_name.length()) {
                        newfasta.setEntryName(entry_name);
                        newfasta.setSeqLength(seq_length);
                        this.fastaHash.put(entry_name, newfasta);
                        seqCount++;
                    }
                } else if (line.startsWith("//")) {
                    // Termination of entry
                    end = lineCount;

                    if (!isTerminator) {
                        // Unbalanced Terminator/Entry
                        logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                            + ": Entry line is NOT found in Sequence file.");
                        throw new ParseDataException("no start tag");
                    }
                    isTerminator = false;
                }
            }
            // Catches a last header with no closing '//' before end of file.
            if (isTerminator) {
                // Unbalanced Entry/Terminator
                logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                                + ": Terminator line(\"//\") is NOT found in Sequence file.");
                throw new ParseDataException("no end tag");
            }
            logger.writeDebug(this, "Parsed sequence file=" + this.fastaFileName
                                    + ",entryNo=" + seqCount + ",lineNo=" + lineCount);
        } catch (FileNotFoundException e) {
            logger.writeMessage((short) 2, this, "The CONTIG line image file \"" + this.fastaFileName + "\" not found.");
            throw new ParseDataException(e);
        } catch (IOException e) {
            logger.writeMessage((short) 2, this, "failed to read CONTIG line image file:" + this.fastaFileName);
            throw new ParseDataException(e);
        } finally {
            // The reader is closed whether parsing succeeded or threw; a close failure is only
            // logged at level 1 and does not replace the earlier outcome.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException ie) {
                    logger.writeMessage((short) 1, this, "failed to close CONTIG line image file:" + this.fastaFileName);
                }
            }
        }
    }
}
