/*
 * Writes a sequence into a directory as a file named "name.fasta", holding a ">name" header, the
 * sequence on one line and a "//" line. cache builds the new content in a temporary file and then
 * swaps it in for any existing one. get returns null, while seqNormal and seqComplement throw. The
 * store directory defaults to the absolute path of the current directory and can be replaced at
 * any time through setStoreDirectory.
 */
package ddbj.util.nuc;

import ddbj.utilJDK1_1.nuc.NucleotideSequencer;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 配列をFASTAファイルとしてキャッシュするSequencer.
 */
public class FastaCachedSequencer implements VariableSequencer {
    private final static String EXT_NAME     = ".fasta";
    private final static String TMP_EXT_NAME = ".tmpfasta";

    private NucleotideSequencer sequencer;
    private File                storeDrectorty;

    public FastaCachedSequencer(File drectorty) {
        storeDrectorty = drectorty;
    }

    public FastaCachedSequencer() {
        this(new File(".").getAbsoluteFile());
    }

    /**
     * 配列のキャッシュを作る。すでにキャッシュが存在する場合は、更新されたものとみなし対応するキャッシュを置き換える。
     * キャッシュ作成後、常にUnsupportedOperationExceptionをスローする。
     *
     * @param name 配列のファイル名に利用される名称。一般的に配列のIDが指定される。
     * @param seq　　 キャッシュされる配列
     * @see VariableSequencer#cache(java.lang.String, java.lang.String)
     */
    public void cache(String name, String seq) {
        try {
            File old_seq  = new File(storeDrectorty, name + EXT_NAME);
            // Both temporary files are created in the store directory, with names beginning
            // ".tmpfasta" and ending with the entry name, so the renames below stay within one
            // directory.
            File temp_seq = File.createTempFile(TMP_EXT_NAME, name, storeDrectorty);
            File bkup_seq = File.createTempFile(TMP_EXT_NAME, name, storeDrectorty);
            BufferedWriter buf   = new BufferedWriter(new FileWriter(temp_seq));

            buf.write(">" + name);
            buf.newLine();
            buf.write(seq);
            buf.newLine();
            buf.write("//");
            buf.newLine();
            buf.close();
            // An existing cache file is first moved to the backup name, then the new file takes
            // its place, and only after that is the backup deleted.
            if (old_seq.exists()) {
                old_seq.renameTo(bkup_seq);
                temp_seq.renameTo(old_seq);
                bkup_seq.delete();
            } else {
                temp_seq.renameTo(old_seq);
            }
        } catch (IOException ioe) {
            // 書き込みの失敗は無視する
        }
        throw new UnsupportedOperationException("メソッド cache() はまだ実装されていません");
    }

    public String get(String name) {
        return null;
    }

    /**
     * 未実装。常にUnsupportedOperationExceptionをスローする。
     */
    public String seqNormal(String name, int start, int length) throws Exception {
        throw new UnsupportedOperationException("メソッド seqNormal() はまだ実装されていません");
    }

    /**
     * 未実装。常にUnsupportedOperationExceptionをスローする。
     */
    public String seqComplement(String name, int start, int length) throws Exception {
        throw new UnsupportedOperationException("メソッド seqComplement() はまだ実装されていません");
    }

    public File getStoreDirectory() {
        return storeDrectorty;

    }

    public void setStoreDirectory(File dest) {
        storeDrectorty = dest;
    }

}
