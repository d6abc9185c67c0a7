package ddbj.wgs.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The Class ListColumnReader
 */
public class ListColumnReader {

    /**
     * Reads list from the file.
     * @param in The file handle to be read
     * @param col The position of the column to be extracted (the leftmost is 0)
     * @return The extracted list
     * @throws IOException File IO error
     * @throws ParseException Parsing error (detecting not enough columns)
     */
    public List read(File in, int col) throws IOException, ParseException {

        // Uses the platform default charset, and the reader is not closed if a ParseException is
        // thrown.
        BufferedReader reader = new BufferedReader(new FileReader(in));
        ArrayList list = new ArrayList();
        int lineNum = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNum++;
            // Splits on whitespace, so consecutive spaces or tabs count as one separator and empty
            // columns cannot be represented.
            StringTokenizer tokenizer = new StringTokenizer(line);
            String colString = null;
            // Advances through tokens up to index col; for "a b c" with col = 1 the result is "b".
            // A blank line always fails because it has no tokens.
            for (int i = 0; i <= col; i++) {
                if (!tokenizer.hasMoreTokens()) {
                    // The error offset is the 1-based line number, not a character position.
                    throw new ParseException("Not enough column data",
                            lineNum);
                }
                colString = tokenizer.nextToken();
            }
            list.add(colString);
        }
        reader.close();
        return list;
    }
}
