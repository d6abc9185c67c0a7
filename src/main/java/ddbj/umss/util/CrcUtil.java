package ddbj.umss.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * CRC32 of a FASTA sequence (written as the ANN "crc" qualifier).
 */
public class CrcUtil {

    /**
     * CRC32 of the bases of a FASTA sequence body: its line breaks and other white space are not
     * part of the sequence.
     */
    public static long getCrc32ForFastaSequence(String sequence) {
        CRC32 crc = new CRC32();
        // All white space, line breaks included, is removed first, so the line width of the FASTA
        // does not change the value. The result is unsigned, from 0 to 2^32-1.
        crc.update(sequence.replaceAll("\\s", "").getBytes(StandardCharsets.US_ASCII));
        return crc.getValue();
    }
}
