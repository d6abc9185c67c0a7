package ddbj.fastamaker;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * FASTAファイルを出力するクラス。
 */
public class FastaWriterToOneFile implements FastaWriter {
    private PrintWriter pw;
    private final int LINE_LENGTH = 60;

    /**
     * コンストラクタ オプション指定なし時、デフォルト出力とする。
     * 
     * @param なし
     * @return なし
     * @exception なし
     */
    public FastaWriterToOneFile() {
        this.pw = new PrintWriter(System.out);
    }

    /**
     * コンストラクタ ファイル出力の場合。
     * 
     * @param String
     *            出力ファイルパス
     * @return なし
     * @exception IOException
     *                ファイル入出力エラー
     */
    public FastaWriterToOneFile(String pathname) throws IOException {
        try {
            // Auto-flush is on for file output. The stdout writer has no auto-flush and relies on
            // close() to flush.
            this.pw = new PrintWriter(new FileWriter(pathname), true);

        } catch (IOException e) {
            throw new IOException("output file can not write. " + e.getMessage());
        }
    }

    /**
     * １エントリFASTA出力する
     * 
     * @param String
     *            エントリ名、エントリの配列
     * @return なし
     * @exception IOException
     */
    @Override
    public void writeOneEntry(String entName, String entSeq) throws IOException {
        // エントリ行
        pw.print(">");
        pw.println(entName);
        // sequence部分
        for (int seqIdx = 0; seqIdx < entSeq.length(); seqIdx = seqIdx + LINE_LENGTH) {
            // Each line holds up to 60 characters. For example, 130 characters give lines of 60,
            // 60 and 10. An empty sequence writes only the header and "//".
            if (entSeq.length() - seqIdx <= LINE_LENGTH) {
                pw.println(entSeq.substring(seqIdx));
            } else {
                pw.println(entSeq.substring(seqIdx, seqIdx + LINE_LENGTH));
            }
        }
        // FASTAフッタ
        pw.println("//");
    }

    /**
     * クロージング
     * 
     * @param なし
     * @return なし
     * @exception なし
     */
    @Override
    public void close() {
        try {
            if (pw != null) pw.close();
        } catch (Exception e) {
            // nothing
        }
    }
}
