/*
 * Maps entry names to FASTA files and builds a FASTASequenceRetriever for a name on demand. The
 * map is filled either at once through setEntryFastaMap, with any type string, or one file at a
 * time through addEntryFasta, which fixes the type to FILETYPE_FASTA. create builds retrievers
 * only when the type is FILETYPE_FASTA.
 */
package ddbj.util.nuc;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * エントリー名とFASTAファイルの対応からRetrieverを生成する生成器。
 * 登録済みの対応は、重複するキーを持つエントリーが登録された場合置き換えられる。
 *
 *
 * @see SequenceRetriever
 * @see SequenceRetrieverFactory
 */
public class FileSequenceRetrieverFactory implements SequenceRetrieverFactory {
    public final static String FILETYPE_FASTA = "fastafile";

    private Map    entry_fileMap = null;
    private String fileType      = null;

    /**
     * エントリー名に対応するFASTAファイルから配列を読み込むRetrieverを生成する。
     */
    public SequenceRetriever create(String name) throws Exception, EntryNotFoundException {
        try {
            // A map never set, or a name missing from it (a null file cannot be opened), ends in a
            // NullPointerException that the catch reports as EntryNotFoundException.
            File fastafile = (File)entry_fileMap.get(name);
            if (FILETYPE_FASTA.equals(fileType)) {
                return new FASTASequenceRetriever(name, fastafile);
            }
            throw new IllegalStateException("Illegal file type. current type=" + fileType);
        } catch (NullPointerException npe) {
            throw new EntryNotFoundException(name + " does not exit.");
        }
    }

    public void setEntryFastaMap(Map map, String type) {
        // The caller's map is kept by reference, so later changes to it and later addEntryFasta
        // calls act on that same map.
        entry_fileMap = map;
        fileType      = type;
    }

    public void addEntryFasta(String name, String path) throws IOException, IllegalStateException {
        File file = new File(path);
        // The file must exist and be readable when it is registered; it is read only later, when
        // create is called.
        if (! file.exists() || !file.canRead()) {
            throw new IOException(file.getCanonicalPath() + " cannot read.");
        }

        if (null == entry_fileMap) {
            entry_fileMap = new HashMap();
            fileType      = FILETYPE_FASTA;
        } else {
            if (!FILETYPE_FASTA.equals(fileType)) {
                throw new IllegalStateException("File type unmatch. current type=" + fileType);
            }
        }
        entry_fileMap.put(name, file);
    }
}
