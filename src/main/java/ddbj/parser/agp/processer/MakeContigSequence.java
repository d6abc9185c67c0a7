/*
 * Writes the sequence of each AGP entry in a FASTA-like layout: a ">name" header, bases wrapped at
 * 60 per line, and a "//" footer. process writes the header on the entry's first row. Gap rows
 * become runs of 'n'. For component rows, it asks the registered sequencers in the order they were
 * added until one returns the bases. writeGap and writeWithFormat share lineCounter, so a line may
 * mix gap and component bases and still wraps at 60. The calls for each entry run process for
 * every row, then endOfEntry, then goNextEntry. With a null writer, lookups and reports still
 * happen but nothing is written.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;
import ddbj.util.nuc.EntryNotFoundException;
import ddbj.util.nuc.QueryIsOutsideRangeException;
import ddbj.util.nuc.SequenceRetrievalSequencer;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * AGPファイルからscaffoldを構成するシーケンスを作成する.
 *<pre>
 *String:object (string except for the blank): Entry_NAME
 *      Integer: object_beg, object_end: OBJECT_BEGIN(END)
 *      Integer:part_number
 *      String:component_type ("A","F", "U"): CTYPE_CONTIG(FRAGMENT, CIS_GAP, TRANS_GAP, GAP_OF_UNKNOWN_SIZE, GAP_WITH_SPECIFIED_SIZE)
 *      ComponentId (or integer count). : componentId
 *      Integer : component_beg(component_end) : COMPONENT_BEGIN(END)
 *      String:orientation ("+","-"): ORIENTATION_PLUS(MINUS)
 *</pre>
 * データの正当性の検証は行わない.<br>
 */
public class MakeContigSequence
    extends ProcesserBase
    implements IEntryProcesser, IAGPParserInformation {

    /**
     * The header is ">" plus the entry name; the footer "//" follows the last sequence line.
     */
    private static final String FASTA_HEADER = ">";
    private static final String FASTA_FOOTER = "//";

    //-------------------------------------------------------
    //                              initializing constant field
    //----------------------------------  ---------------------
    // 1行に出力する配列文字数.
    private final int SEQUENCE_LINEFEED_SIZE = 60;

    //-------------------------------------------------------
    //                                          instance field
    //----------------------------------  ---------------------
    /**
     * 参照するSequencer.
     */
    private List sequencerList;
    private BufferedWriter writer;
    private boolean canExecute; //出力を中断する場合にはfalseとなる.
    /**
     * Set back to true only by goNextEntry, so the header is written once per entry.
     */
    private boolean firstProcess; //true until the header of the current entry is written.
    /** 書き込み時のフォーマットを整えるための現在行の文字数 */
    private int lineCounter;

    //-------------------------------------------------------
    //                                          constructors
    //----------------------------------  ---------------------
    /**
     * 出力先を指定するコンストラクタ.<br>
     * Sequenceを参照するオブジェクトはaddSequencerで追加する.<br>
     */
    public MakeContigSequence(Writer writer) {
        // Sequencers must be added with addSequencer before rows arrive; with an empty list, every
        // component row ends in CANNOT_GET_SEQUENCE.
        sequencerList = new ArrayList();
        setWriter(writer);
        goNextEntry();
    }

    //-------------------------------------------------------
    //                                 implements interfaces
    //----------------------------------  ---------------------
    // -------------------------------------------
    // IEntryProcesser
    // -------------------------------------------
    //　一意処理を行う.
    public boolean process(List value, int lineNo) {
        // After a failure, the remaining rows of the entry are ignored until goNextEntry.
        if (canExecute) {
            try {
                String entryName = (String) value.get(0);

                if (firstProcess) {
                    if (null != writer) {
                        writer.write(FASTA_HEADER);
                        writer.write(entryName);
                        writer.newLine();
                        writer.flush();
                    }
                    firstProcess = false; //clear flag.
                }

                // Cell 4 is the component type; both gap kinds go to writeGap, and every other
                // type is looked up as a component.
                Object tmp = value.get(4);
                if (CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(tmp)
                    || CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(tmp)) { //It is Gap.
                    writeGap(value);
                    writer.flush();
                } else {
                    String componentId = (String)value.get(5);
                    // AGP coordinates are 1-based, so only the start is shifted to zero origin and
                    // the end is passed unchanged; rows "1" and "500" give begin 0 and end 500.
                    int begin = Integer.parseInt((String) value.get(6)) - 1; //-1 : first must specify zero origin.
                    int end = Integer.parseInt((String) value.get(7));
                    Object order = value.get(8);
                    boolean isAchieved = false;
                    // 取得できるまで登録順にSequencerへ問い合わせる.
                    for (int i = 0; !isAchieved && i < sequencerList.size(); i++) {
                        String r_seq = null;
                        // Each sequencer is tried in turn, and the loop stops at the first one
                        // that returns a non-null sequence.
                        NucleotideSequencer sequencer = (NucleotideSequencer) sequencerList.get(i);
                        try {
                            // Cell 8 selects the strand: the minus token asks for the complement,
                            // and any other value asks for the normal strand.
                            if (ORIENTATION_MINUS[0].equals(order))
                                r_seq = sequencer
                                    .seqComplement(componentId, begin, end);
                            else
                                r_seq = sequencer
                                    .seqNormal(componentId, begin, end);

                            if (null != r_seq)
                                isAchieved = true;
                            // The sequence only counts as found when it is non-null, and it is
                            // only written when a writer is set.
                            if (null != r_seq && null != writer)
                                writeWithFormat(r_seq);

                        } catch (EntryNotFoundException eex) {
                            //問い合わせた結果、対象のEntryが存在しない時のエラー.
                            //どのSequencerが出したかで次にとる処理が変わるため.
                            String query_dest = "unknown";
                            if (sequencer instanceof SequenceRetrievalSequencer) {
                                // FASTAを与えていて、その中に存在しない時のエラー.
                                query_dest = "FASTA";
                            }
                            // isAchieved stays false here, so the loop goes on to the next
                            // sequencer. The report names "FASTA" only when the missing entry came
                            // from a SequenceRetrievalSequencer.
                            throwWAR("COMPONENT_NOT_EXSIST", new Object[] {componentId,query_dest});
                        } catch (QueryIsOutsideRangeException eo) {
                            //set component sequence is outside range.
                            throwER2(
                                "OUTSIDE_COMPONENT",
                                new Object[] {new Integer(lineNo), Utility.makePieceLocation(componentId, (String)value.get(6), (String)value.get(7))});
                            //処理終了.
                            isAchieved = true;
                        } catch (Exception ex) {
                            //LoggerにStackTraceを出力.
                            addStackTrace(ex);
                            //System error.
                            throwFAT("SYSTEM_ERROR", new Object[] {new Integer(lineNo)});
                        }
                    } //loop

                    // Reached when no sequencer returned bases. An out-of-range query sets
                    // isAchieved, so it reports OUTSIDE_COMPONENT and is not reported again here.
                    if (!isAchieved)
                        throwER2("CANNOT_GET_SEQUENCE", new Object[] {componentId});
                }
            } catch (RuntimeException re) { //nullP,ArrayIndex
                // A NullPointerException with a null row stops the entry. With a null writer, it
                // is swallowed and the entry goes on. With a writer set, it is thrown again.
                if (re instanceof NullPointerException) {
                    if (null == value) {
                        addStackTrace(re);
                        canExecute = false;
                    } else { //ignored when writer is null.
                        if (null != writer) { //writer works correctly & throw NullPointerException.
                            throw re;
                        }
                    }
                } else if (re instanceof ArrayIndexOutOfBoundsException) {
                    // A short row stops the entry, like a null row does.
                    addStackTrace(re);
                    canExecute = false;
                } else {
                    // Other runtime errors, such as the NumberFormatException from a coordinate
                    // that is not a number, go up to the caller.
                    throw re;
                }
            } catch (IOException eio) {
                addStackTrace(eio);
                canExecute = false;
            }
        }
        // True while the entry is still being processed; false after a stopping error.
        return canExecute;
    }

    //-------------------------------------------
    // use initializing and correcting of a field of instance.
    //-------------------------------------------
    /**
     * 処理を終了させる命令.<br>
     * Entryの最後に一度だけ呼び出される
     * 当Entryでの残り処理(フッターの出力)を実行する.
     */
    public void endOfEntry() {
        // The footer is written only if a header was written and the entry did not fail.
        if (!firstProcess && canExecute) { //don't be the first process and was success.
            try { //writer is null: NullPointerException will occur.
                // This newline ends the last partial sequence line before "//".
                writer.newLine();
                writer.write(FASTA_FOOTER);
                writer.newLine();
                writer.flush();

            } catch (NullPointerException ne) {
                //bufferisNull
            } catch (IOException e) {
                addStackTrace(e);
                canExecute = false;
            }
        }
    }

    /**
     * 新たなエントリを処理する前の初期化命令.<br>
     * 実行フラグ・ヘッダ出力フラグ・行カウンタを初期化する.
     */
    public void goNextEntry() {
        // Resetting lineCounter makes each entry's sequence start a fresh 60-character count.
        canExecute = true;
        firstProcess = true;
        lineCounter = 0;
    }

    //------------------------------------------------------
    //                                 own public method
    //------------------------------------------------------
    /**
     * シーケンスを問い合わせるSequencerを追加する.
     */
    public void addSequencer(NucleotideSequencer sequencer) {
        sequencerList.add(sequencer);
    }
    /**
     * 指定したSequencerを削除を行う.<br>
     * addSequencerメソッドとペアで使用する.<br>
     *
     * @param sequencer 削除したいオブジェクト
     * @return 削除に成功した場合はそのオブジェクト、それ以外はnull
     */
    public NucleotideSequencer removeSequencer(NucleotideSequencer sequencer) {
        // Returns the argument only if the list held an equal element, and removes just the first
        // such element.
        return (sequencerList.remove(sequencer)) ? sequencer : null;
    }

    /**
     * 出力先を指定する.
     *
     * @param out セットしたい出力先.nullも可.<br>
     */
    public void setWriter(Writer out) {
        // A null writer is stored as null, and writing is then skipped.
        if (null != out) {
            if (out instanceof BufferedWriter) {
                writer = (BufferedWriter) out;
            } else {
                writer = new BufferedWriter(out);
            }
        } else {
            writer = null;
        }
    }

    // ----------------------------------------------------
    //                            under the control of own method
    // ----------------------------------------------------
    /**
     * gap部の作成と、書き込みを行う.<br>
     * 改行を含めて処理を行うので処理は完全完了と考えてよい.<br>
     * internal data:<br>
     * lineCounter (参照・セット)<br>
     *
     * @param oneData 取り扱うGap行
     */
    private void writeGap(List oneData) throws IOException {
        int size = 0;
        Object tmp = oneData.get(4);
        if (CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(tmp)) {
            // For a sized gap, cell 5 holds the gap length in bases.
            size = Integer.parseInt((String) oneData.get(5)); //not OBJECT_LEN !!
        } else { //"U" other
            size = 100; // サイズ不明のGapは100塩基として出力する.
        }

        for (int i = 0; i < size; ++i) {
            // The newline is written before a base only when the current line is full. With
            // lineCounter 58 and size 5, two 'n' are written, then a newline, then three 'n', and
            // lineCounter ends at 3.
            if (SEQUENCE_LINEFEED_SIZE <= lineCounter) {
                writer.newLine();
                lineCounter = 0;
            }
            writer.write('n');
            ++lineCounter;
        }
    }

    /**
     * DDBJFASTA形式でwriterに書き込みを行う.<br>
     * 改行を含めて処理を行うので処理は完全完了と考えてよい.<br>
     * internal data:<br>
     * lineCounter (参照・セット)<br>
     *
     * @param wrote 取り扱うシーケンス部
     */
    private void writeWithFormat(String wrote) throws IOException {
        // The first chunk fills the current line. With lineCounter 50 and a 75-base string, index
        // is 10, so 10 bases finish the line.
        int index = SEQUENCE_LINEFEED_SIZE - lineCounter; //指定された文字列の改行指摘位置.
        if (index > wrote.length())
            index = wrote.length();

        writer.write(wrote, 0, index);
        // The strict test keeps the last full or partial chunk for the tail branch below. In the
        // example, 10 + 60 < 75, so bases 10 to 70 form one line and index becomes 70.
        while (index + SEQUENCE_LINEFEED_SIZE < wrote.length()) {
            writer.newLine();
            writer.write(wrote, index, SEQUENCE_LINEFEED_SIZE);
            index += SEQUENCE_LINEFEED_SIZE;
        }

        if (index < wrote.length()) {
            writer.newLine();
            // The tail starts a new line, and lineCounter becomes its length: 75 - 70 = 5.
            lineCounter = (wrote.length() - index);
            writer.write(wrote, index, lineCounter);
        } else {
            // 全体が現在行に収まった場合.
            lineCounter += index;
        }
        // Otherwise the whole string fit on the current line. A line filled exactly to 60 leaves
        // the next call's first write empty, and its newline comes before more bases.
        writer.flush();
    }
}
