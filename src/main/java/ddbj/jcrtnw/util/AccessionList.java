/*
 * Collects accession strings in memory in the order they are added and, on write, puts them one
 * per line into the file named at construction. A null file name turns write into a no-op.
 */
package ddbj.jcrtnw.util;

import ddbj.jfexcel.util.FxLog;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccessionList {

    private FxLog logger = FxLog.getInstance();

    //アクセッション番号リスト出力ファイル
    private String accFile = null;

    //アクセッション番号リスト
    @SuppressWarnings("unchecked")
    private List accList = new ArrayList();

    /**
     * コンストラクタ
     *@param   accFile   アクセッション番号出力ファイル名
     */
    public AccessionList(String accFile) {
        this.accFile = accFile;
    }

    public void add(String accession) {
        accList.add(accession);
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes here changes
     * what write outputs.
     */
    public List getaccList() {
        return accList;
    }

    /**
     * ファイルに出力する.
     *@exception   IOException
     */
    public void write() throws IOException {

        // No file name was given, so nothing is written and no file is created.
        if (null == this.accFile) {
            //指定がないので出力しない
            return ;
        }
        //LOG::エラー出力↓
        BufferedWriter writer = null;
        try {
            // FileWriter without an append flag replaces any existing file of that name.
            writer = new BufferedWriter(new FileWriter(this.accFile));
            for (int i = 0; i < accList.size(); i++) {
                String accession = (String)accList.get(i);
                writer.write(accession);
                writer.newLine();
            }
            writer.flush();

        } catch (IOException e) {
            // The failure is logged with the file name, then the original IOException is rethrown
            // to the caller.
            logger.writeMessage((short) 2, this, "failed to write accession list:" + accFile);
            //LOG::エラー出力↑
            throw e;
        } finally {
            //LOG::エラー出力↓
            if (null != writer) {
               // A close failure is only logged at level 1 and never thrown, so it cannot hide an
               // exception from the try block.
               try {
                writer.close();
               } catch (IOException e) {
                   logger.writeMessage((short) 1, this, "failed to close accession list.");
               }
            }
        }
    }
}
