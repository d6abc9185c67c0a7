/*
 * Loads a multi-entry sequence file into an in-memory map from entry name to FxFasta and then
 * serves lookups by name. parse must run before getSeq or getFxFasta, which read only that map. An
 * entry is a '>' header line, its sequence lines and a '//' terminator; sequence lines are stored
 * lowercased, and lines outside an entry are ignored. Unbalanced headers and terminators, an entry
 * with nothing between them, and a missing or unreadable file are logged at level 2 and raised as
 * ParseDataException.
 */
package ddbj.jfexcel.parse;

import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxFasta;
import ddbj.jfexcel.util.FxLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class FastaParser {
    /**
     * A logger object.
     */
    protected FxLog logger = FxLog.getInstance();
    /**
     * Filled by parse and read by getFxFasta; subclasses store their own entry objects in the same
     * map.
     */
    protected HashMap fastaHash = null; // FxFasta entry for a key
    protected String fastaFileName = null;  // Fasta file name

    protected static final String HEAD = ">";
    protected static final String TAIL = "//";

    /**
     * If no sequence file is configured the file name stays null, leaving a subclass constructor
     * to set it.
     */
    public FastaParser(FxConfig conf) {
        if(conf.getSeqfile()!=null) this.fastaFileName = conf.getSeqfile();
        this.fastaHash = new HashMap();
    }

    public void parse() throws ParseDataException {

        BufferedReader br = null;

        try {
            FxFasta newfasta = new FxFasta();
            String line = null;
            int seqCount = 0; // Multiple Entry Parsing OK
            int lineCount = 0;
            int start = -1, end = -1; // line number for error message
            boolean isTerminator = false;
            br = new BufferedReader(new FileReader(this.fastaFileName));

            while ((line = br.readLine()) != null) {
                lineCount++;

                if (line.startsWith(HEAD)) {
                    // A header while another entry is still open means the earlier entry has no
                    // '//' line.
                    if (isTerminator) {
                        // Unbalanced Entry/Terminator
                        logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                            + ": Terminator line(\"//\") is NOT found in Sequence file.");
                        throw new ParseDataException("no end tag");
                    }
                    // Start of entry
                    start = lineCount;
                    isTerminator = true;
                    newfasta = new FxFasta(); 
                    // ENtry のparse
                    String entry_name = line.substring(HEAD.length()).trim();
                    newfasta.setEntryName(entry_name);
                    this.fastaHash.put(entry_name, newfasta);
                    seqCount++;
                } else if (line.startsWith(TAIL)) {
                    // Termination of entry
                    end = lineCount;

                    if (!isTerminator) {
                        // Unbalanced Terminator/Entry
                        logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                            + ": Entry line is NOT found in Sequence file.");
                        throw new ParseDataException("no start tag");
                    }
                    if (end - start < 2) {
                        // No Sequence
                        logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                            + ": Sequence line is NOT found in Sequence file.");
                        throw new ParseDataException("0 sequence");
                    }
                    isTerminator = false;
                } else if (isTerminator) {
                    // Sequence string
                    // lower casesに変換して保持する
                    newfasta.addSeq(line.toLowerCase());
                }
            }
            // Catches a last entry left open at end of file.
            if (isTerminator) {
                // Unbalanced Entry/Terminator
                logger.writeMessage((short) 2, this, "line " + start + " - " + end
                                                + ": Terminator line(\"//\") is NOT found in Sequence file.");
                throw new ParseDataException("no end tag");
            }
            logger.writeDebug(this, "Parsed sequence file=" + this.fastaFileName
                                    + ",entryNo=" + seqCount + ",lineNo=" + lineCount);
        } catch (FileNotFoundException e) {
            logger.writeMessage((short) 2, this, "The sequence file \"" + fastaFileName + "\" not found.");
            throw new ParseDataException(e);
        } catch (IOException e) {
            logger.writeMessage((short) 2, this, "failed to read sequence file:" + fastaFileName);
            throw new ParseDataException(e);
        } finally {
            // The reader is closed on every path; a close failure is only logged at level 1.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException ie) {
                    logger.writeMessage((short) 1, this, "failed to close sequence file:" + fastaFileName);
                }
            }
        }
    }

    //FASTA からのsequence取得
    public String getSeq(String accession) throws ParseDataException {
        // Any ParseDataException from getFxFasta for an unknown accession passes through
        // unchanged.
        return getFxFasta(accession).getSequence();
    }

    //entry全体を取得
    public FxFasta getFxFasta(String accession) throws ParseDataException {
        FxFasta ret = null;
        // With a null accession or no map this skips the lookup and returns null instead of
        // throwing.
        if (null != this.fastaHash && null != accession) {
            ret = (FxFasta)this.fastaHash.get(accession);
            if (null == ret) {
                logger.writeMessage((short) 2, this, "[" + accession + "] No such accession in sequence file.");
                throw new ParseDataException("Not found " + accession);
            }
        }
        return ret;
    }

}
