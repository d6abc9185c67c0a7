/*
 * Fetches one entry's sequence in FASTA format from the GetEntry service while being constructed.
 * retrieve builds a query from the entry name and posts it to BASEURL. It requires the reply's
 * first line to be a FASTA header and takes the versioned name from that header. It then joins the
 * following lines, up to a "//" line, into one string. getName returns the name as given,
 * getVerName the name from the header and getSequence the joined sequence. Calling retrieve again
 * repeats the request and overwrites vername and sequence.
 */
package ddbj.util.nuc;

import ddbj.util.net.GetEntryEnv;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GetEntryサービスを用いたSequenceRetrieverの実装
 *
 *
 * @see GetEntryEnv
 */
public class GetEntrySequenceRetriever implements SequenceRetriever, GetEntryEnv {
    protected final String  name;
    protected String vername; // GetEntryの応答ヘッダから得たバージョン付きの名称
    protected String  sequence;

    public GetEntrySequenceRetriever(String entry) throws IOException, QueryNotFoundException, ParseException {
        name = entry;
        // A failed request, an empty reply or a bad header escapes the constructor, so no instance
        // exists without a fetched sequence.
        retrieve();
    }

    /**
     *  コンストラクタで指定されたエントリー名。
     */
    public String getName() {
        return name;
    }

    public String getVerName() {
        return vername;
    }

    public String getSequence() {
        return sequence;
    }


    public void retrieve() throws IOException, QueryNotFoundException, ParseException {
        URLConnection GetEntry = new URL(BASEURL).openConnection();
        GetEntry.setDoOutput(true);
        GetEntry.setAllowUserInteraction(false);

        StringBuffer query = null;
        // accession_number=?の前に入れる文字列を決める
        {
            String entry_id = name;
            String target_db = "";
            Pattern db_all_name = null;
            Matcher mat = null;

            // Only the leading upper-case letters decide the database: "AB600001" gives "AB" and
            // DB_DDBJ, and "ABCD01000001" gives "ABCD" and DB_WGS; the full name is still sent as
            // the accession number.
            db_all_name = Pattern.compile("^[A-Z]+");
            mat = db_all_name.matcher(entry_id);
            if (mat.find()) {
                entry_id = mat.group();
            } else {
                entry_id = "";
            }
            if (entry_id.length() == 4) {
                target_db = DB_WGS;
            } else {
                if (entry_id.length() < 4) {
                    target_db = DB_DDBJ;
                }
            }
            query = new StringBuffer(target_db);
            query.append("&accession_number=").append(name);
            // Example body: "database=ddbj&accession_number=AB600001&format=fasta".
            query.append("&").append(FORMAT_FASTA);
        }

        // 得られたクエリをGETエントリーに書き込む
        {
            PrintStream post = new PrintStream(GetEntry.getOutputStream());
            post.print(query);
            post.close();
        }

        // 得られた結果をresultの配列に出力する
        StringBuffer result = new StringBuffer();
        {
            BufferedReader getResult = new BufferedReader(new InputStreamReader(GetEntry.getInputStream()));
            String line = null;
            if ((line = getResult.readLine()) != null) {
                // 先頭行が">"で始まらない応答はFASTAとして扱えない
                if (! line.startsWith(">")) {
                    throw new ParseException("Invalid FASTA header: " + line, 0);
                }
                // The versioned name is the text between the first "|" and the first space; for
                // ">DB|AB1.2 desc" it is "AB1.2". A header with no space yields the rest of the line.
                int end = line.indexOf(" ");
                vername = line.substring(line.indexOf("|") + 1, end < 0 ? line.length() : end);
            } else {
                throw new QueryNotFoundException("can't find your query　" + name);
            }
            while ((line = getResult.readLine()) != null) {
                if (line.equals("//")) {
                    break;
                }
                // Sequence lines are joined without line breaks, so the result is one unbroken
                // string.
                result.append(line);
            }
            getResult.close();
        }
        sequence = result.toString();
    }

}
