/*
 * Turns the parsed AGP rows of one entry into a single CONTIG join expression and writes it out
 * with a header line and a "//" footer. For each row, process adds one location or gap piece,
 * built by makeOnePiece, to a buffer and remembers the entry name from the first row. At the end
 * of the entry, endOfEntry writes the header, the wrapped join and the footer, and goNextEntry
 * clears the buffer, name and flag for the next entry. Once canExecute turns false, the rest of
 * the entry is skipped and nothing is written for it.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * AGPファイルからCONTIG行を構成するJoin命令を文字列として作成するクラス．
 * ComponentIDが存在しない形式を受け付けない.
 *         String:orientarion ("+","-"): ORIENTATION_PLUS(MINUS)
 */
public class MakeContigLine
    extends ProcesserBase
    implements IEntryProcesser, IAGPParserInformation {

    /**
     * Together these build a header line of the form
     * ">name|seq_length=N|total_entry=E|total_gap=G", and the footer "//" closes each entry's
     * block.
     */
    private static final String HEADER = ">";
    private static final String FOOTER = "//";
    private static final String HEADER_INFO_SEPARATOR = "|";
    private static final String HEADER_INFO_HEADER_SEQ_LEN = "seq_length=";
    private static final String HEADER_INFO_HEADER_TOTAL_ENTRY = "total_entry=";
    private static final String HEADER_INFO_HEADER_TOTAL_GAP = "total_gap=";

    //-------------------------------------------------------
    //                                           instance field
    //----------------------------------  ---------------------
    private final TokenTurnBackFormat formatter =
        new TokenTurnBackFormat(79, "CONTIG      ");

    /**
     * Wrapped once in the constructor and reused for every entry; endOfEntry flushes it after each
     * entry.
     */
    private BufferedWriter writer;
    private StringBuffer oneEntryBuf;
    private String entryName;
    /**
     * Cleared by a bad row or an exception; while false, process ignores rows and endOfEntry
     * writes nothing for the entry.
     */
    private boolean canExecute;

    //--------------------------------------------------------
    //                      related to meregeable header info.
    //----------------------------------  ---------------------
    private CountFullLocation locationCounter;
    /**
     * Both counters may be null; a null counter just leaves its fields out of the header.
     */
    private CountComponentType componentCounter;

    //-------------------------------------------------------
    //                                           constructors
    //----------------------------------  ---------------------
    /**
     * 改行コードを指定するコンストラクタ.<br>
     *
     * @param out 書き込み先
     * @param linefeed 改行コードを表す文字列．nullの場合はフォーマッタの既定値を使う.
     * @throws NullPointerException 指定したライターがnullの場合
     */
    public MakeContigLine(Writer out, CountFullLocation location, CountComponentType componcounter, String linefeed)
        throws NullPointerException {

        // A null linefeed keeps the formatter's own line end.
        this(out, location, componcounter);

        if (null != linefeed)
            formatter.setLinefeed(linefeed);
    }

    /**
     * writerとヘッダ情報用のカウンタを指定するコンストラクタ.<br>
     * @throws NullPointerException 指定したライターがnullの場合
     */
    public MakeContigLine(Writer out, CountFullLocation location, CountComponentType componcounter)
        throws NullPointerException {

        // An existing BufferedWriter is used as is, so a second buffer is not stacked on it; a
        // null writer makes the BufferedWriter constructor throw NullPointerException.
        if (out instanceof BufferedWriter) {
            writer = (BufferedWriter) out;
        } else {
            writer = new BufferedWriter(out);
        }

        locationCounter = location;
        componentCounter = componcounter;

        oneEntryBuf = new StringBuffer();
        // Calling goNextEntry here gives the first entry the same start state as every later one.
        goNextEntry(); //initializing.
    }

    //-------------------------------------------------------
    //                                  implements interfaces
    //----------------------------------  ---------------------
    // -------------------------------------------
    //              IEntryProcesser
    // ----------------------------------
    public boolean process(List value, int lineNo) {
        try {
            if (canExecute) {
                // A null name marks the first row of the entry: it supplies the name and opens
                // "join(", and every later row is joined with a comma.
                if (null == entryName) {
                    entryName = (String) value.get(0);
                    oneEntryBuf.append("join(");
                } else
                    oneEntryBuf.append(",");

                // A null piece means the row could not be turned into a location, so the whole
                // entry is dropped instead of writing a partial join.
                String piece = makeOnePiece(value);
                if (piece != null) {
                    oneEntryBuf.append(piece);
                } else {
                    canExecute = false; //処理を中断させる.
                }
            }
        } catch (NullPointerException npe) {
            addStackTrace(npe);
            canExecute = false;
        }
        // A false return tells the caller this entry has failed.
        return canExecute;
    }

    /**
     * Entryの終わりに、ヘッダ・CONTIG行・フッターを出力する.<br>
     */
    public void endOfEntry() {

        // Only entries that got at least one row are written, and the method closes the join in
        // the shared buffer, so goNextEntry must run before the next entry.
        if (null != entryName) {
            try {
                if (canExecute) {
                    //------------------------ヘッダ情報
                    //Entryの一意性を表す名前
                    writer.write(HEADER);
                    writer.write(entryName);
                    //set sequence length.
                    if (null != locationCounter) {
                        writer.write(HEADER_INFO_SEPARATOR);
                        writer.write(HEADER_INFO_HEADER_SEQ_LEN);
                        // The counters are read at this point, so they must already hold the
                        // totals for the entry.
                        writer.write(Long.toString(locationCounter.getFullLocation()));
                    }
                    //set component counter.
                    if (null != componentCounter) {
                        writer.write(HEADER_INFO_SEPARATOR);
                        writer.write(HEADER_INFO_HEADER_TOTAL_ENTRY);
                        writer.write(Integer.toString(componentCounter.getEntryCount()));
                        writer.write(HEADER_INFO_SEPARATOR);
                        writer.write(HEADER_INFO_HEADER_TOTAL_GAP);
                        writer.write(Integer.toString(componentCounter.getGapCount()));
                    }

                    //linefeed
                    writer.write(formatter.getLinefeed());

                    //------------------------Joinの組み立て部
                    oneEntryBuf.append(")");

                    //------------------------以下出力部
                    writer.write(formatter.format(oneEntryBuf.toString()));
                    // This ends the last wrapped CONTIG line, so the footer starts on a line of
                    // its own.
                    writer.write(formatter.getLinefeed());

                    //------------------------フッター
                    writer.write(FOOTER);
                    writer.write(formatter.getLinefeed());
                    writer.flush();
                }
            } catch (IOException ie) {
                addStackTrace(ie);
                canExecute = false;
            } catch (NullPointerException ne) {
                addStackTrace(ne);
                canExecute = false;
            }
        }
    }

    /**
     * 新たなエントリを処理する前の初期化命令.<br>
     * 内部のバッファ・Entry名・実行フラグを初期化する.<br>
     */
    public void goNextEntry() {
        oneEntryBuf = new StringBuffer();
        entryName = null;
        canExecute = true;
    }

    // ----------------------------------------------------
    //                                        Static method
    // ----------------------------------------------------
    /**
     * oneLineDataからpiece:"location" を組み立て返す(joinの一つのピースをつくる.).
     * 失敗した場合は, nullを返す.
     */
    public static String makeOnePiece(List oneLineData) {
        // Cell 4 holds the component type and decides what kind of piece is built. Sized gap: cell
        // 5 holds the size, so "100" gives "gap(100)". Unknown gap: always "gap(unk100)".
        // Component: cells 5 to 7 hold id, start and end, and cell 8 holds the orientation.
        String result = null;
        try {
            // Rows with fewer than eight cells cannot hold a component line, so they fail at once.
            if (oneLineData.size() < 8)
                return null;
            Object objData = oneLineData.get(4);
            if (CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(objData)) { //with size
                String gapsize = (String) oneLineData.get(5); //which can use the String type without the change.
                result = new StringBuffer().append("gap(").append(gapsize).append(")").toString();
            } else if (CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(objData)) { //unknown size.
                result = new StringBuffer().append("gap(unk100)")
                    .toString();

            } else { //not gap.
                String comnpId = (String) oneLineData.get(5);
                String start = (String) oneLineData.get(6);
                String end = (String) oneLineData.get(7);
                objData = oneLineData.get(8);
                // Only the first ORIENTATION_MINUS token wraps the location in complement(...);
                // for example, a minus row becomes "complement(" + location + ")".
                if (ORIENTATION_MINUS[0].equals(objData)) { //in "-" way reading
                    result = new StringBuffer("complement(").append(Utility.makePieceLocation(comnpId, start, end)).append(
                        ")").toString();
                } else { //ORIENTATION PLUS or other.
                    //On the case of that ORIENTATION has specified as illegal data,
                    //Treat as nomal case.
                    result = Utility.makePieceLocation(comnpId, start, end);
                }
            }
        } catch (NullPointerException e) {
            // A missing cell or a cell that is not a String ends the piece with null, which
            // process treats as a failed entry.
            return null;
        } catch (ArrayIndexOutOfBoundsException ae) {
            return null;
        }
        return result;
    }
}
