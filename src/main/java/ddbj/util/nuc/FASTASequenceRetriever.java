/*
 * Loads the sequence of one named entry from a FASTA file at construction and keeps it in memory.
 * The constructor scans header lines for a matching name and collects the lines after it. It
 * throws EntryNotFoundException if no header matched; the getters only return the stored values.
 */
package ddbj.util.nuc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * 指定したファイル内のエントリー名をふくむFASTA形式の配列データをキャッシュする。
 * 当クラスは、FASTAファイルが大きい場合、メモリに負担をかける原因となる。
 * 保持しているFASTAファイルを参照する必要が無くなった場合、破棄することで不利用メモリの解放が可能とする。
 *
 *
 */
public class FASTASequenceRetriever implements FileSequenceRetriever {
    private String entryName;
    private File    fastaFile;
    private String sequence;

    public FASTASequenceRetriever(String name, File file) throws IOException, EntryNotFoundException {
        entryName = name;
        fastaFile = file;
        sequence  = null;

        boolean get = false;
        StringBuffer buffer = new StringBuffer(100);

        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line=reader.readLine(); null!=line; line=reader.readLine()) {
            if (false == get) {
                String seqName = null;
                if (line.startsWith(">")) {
                    // The header name is the first token after splitting on '>', '|' and space:
                    // ">AB1|note" and ">AB1 note" both give "AB1".
                    seqName = new StringTokenizer(line, ">| ").nextToken();
                    if (entryName.equals(seqName)) {
                        get = true;
                    }
                }
            } else {
                // After the match, lines are concatenated without line breaks until a line
                // starting with "//" or end of file; a matching header with no lines after it
                // leaves an empty sequence.
                if (line.startsWith("//")) {
                    break;
                }
                buffer.append(line);
            }
        }
        reader.close();

        if (! get) {
            throw new EntryNotFoundException(entryName + " does not exist in " + file.getCanonicalPath());
        }
        sequence = buffer.toString();
    }

    public String getName() {
        return entryName;
    }

    public String getSequence() {
        return sequence;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The result has the form "[hash]name@path", with the hash code in hexadecimal.
        buffer.append("[").append(Integer.toHexString(hashCode())).append("]").append(entryName).append("@").append(fastaFile.getPath());
        return buffer.toString();
    }
}
