/*
 * Reads FASTA text into ExcelSequence objects, one record per readEntry call. A line starting with
 * ">" opens a record; its header is split into a name and a description at the first space or tab.
 * The trimmed lines that follow are joined as the bases until the next ">" line, a "//" line or
 * end of file. The line that stopped the record is pushed back so that the next call starts from
 * it, and readAll keeps calling readEntry until it returns null.
 */
package ddbj.wgs.format.io;

import ddbj.wgs.err.MessageHandler;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelSequence;

/**
 * FASTAファイルを読み込むためのリーダ
 */
public class FastaFileReader extends FileReader {
    /** fastaの引出し文字 */
    protected static final String FASTA_PREFIX = ">";
    /** fastaの最下行 */
    protected static final String FASTA_TERMINATION = "//";

    /** 塩基読み込み用バッファの初期サイズ */
    protected static final int BUFFER_SIZE = 1024;

    public FastaFileReader(File file, MessageHandler errHandler) {
        super(file, errHandler);
    }

    public FastaFileReader(String filename, MessageHandler errHandler) {
        super(filename, errHandler);
    }

    //--------------------------------------------
    /**
     * FASTA entryを全て読み込む.<br>
     */
    protected ExcelFasta readAll() {
        // Gathers records until readEntry returns null at end of file.
        ExcelFasta fasta = new ExcelFasta();
        ExcelSequence seq = readEntry();
        while(seq!=null) {
            fasta.addSequence(seq);
            seq = readEntry();
        }
        return fasta;
    }

    /**
     * FASTA entryを1つ読み込む.
     */
    protected ExcelSequence readEntry() {
        ExcelSequence fastaUnit=null;

        try {
            String line = reader.readLine();
            // Lines before the first ">" line, such as blank lines or a "//" line, are read and
            // skipped.
            while(line!=null && fastaUnit==null) {
                if (line.startsWith(FASTA_PREFIX)) {
                    // 検出された場合
                    // header行の読み捨てhaedderの生成
                    String header = line.substring(FASTA_PREFIX.length()).trim();
                    // The header is trimmed first, so a space or tab found here separates the name
                    // from the description.
                    int space = header.indexOf(" ");
                    int tab = header.indexOf("\t");
                    if (space==-1 && tab==-1) {
                        // そのままheaderにする
                        fastaUnit = new ExcelSequence(header, "");
                    } else if (space!=-1 && tab==-1) {
                        // header:(space)description
                        fastaUnit = new ExcelSequence(header.substring(0, space)
                            , header.substring(space+1));
                    } else if (space==-1 && tab!=-1) {
                        // header:(tab)description
                        fastaUnit = new ExcelSequence(header.substring(0, tab)
                            , header.substring(tab+1));
                    } else {
                        // With both present, the earlier one splits. For example, "chr1
                        // desc\tmore" has the space at 4 and the tab at 9, giving the name "chr1"
                        // and the description "desc\tmore".
                        int index = Math.min(space, tab);
                        fastaUnit = new ExcelSequence(header.substring(0, index)
                            , header.substring(index+1));
                    }

                    // BasesのReading
                    StringBuffer bases = new StringBuffer(BUFFER_SIZE);
                    // 次のentryまたはTerminationが検出されるまでappend
                    line = reader.readLine();
                    // A line starting with ">" or "//" ends the bases. Each base line is trimmed,
                    // so indentation and trailing spaces never reach the sequence.
                    while (line!=null &&!(line.startsWith(FASTA_PREFIX)||line.startsWith(FASTA_TERMINATION))) {
                        bases.append(line.trim());
                        line = reader.readLine();
                    }
                    fastaUnit.addBases(bases.toString());
                    // 次のentryを処理するためにpushbackする
                    reader.pushback(line);
                } // field reading section

                // Once a record is built, this read gets back the stop line just pushed back, and
                // the loop ends; the unnumbered pushback after the loop returns it again for the
                // next call.
                line = reader.readLine();
            }

            // 次に処理すべきエントリを検出
            reader.pushback(line);
        } catch (NoSuchElementException e) {
            // Both exceptions are reported as fatal. If the handler returns, whatever record was
            // built so far (possibly null) is returned.
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, e);
        } catch (IOException e) {
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, e);
        }

        return fastaUnit;
    }

    /**
     * 次のFASTA entryを読み込む.
     */
    public ExcelSequence nextEntry() {
        // Delegates straight to readEntry.
        return readEntry();
    }

    //=================================================================

}
