/*
 * Fetches one flat-file record from the GetEntry service over HTTP and returns its text. getFF
 * picks a database parameter from the leading capital letters of the entry ID and posts the query
 * to BASEURL. It then reads the reply line by line, requiring a first line that starts with LOCUS
 * and stopping at the "//" terminator. An empty reply is reported as QueryNotFoundException. main
 * runs one lookup and prints the result.
 */
package ddbj.util.net;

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
 * GetEntryサービスを使い、FlatFileの断片配列(FF)を得る。
 * GetEntryに要求したFF形式のレコードが存在しなかった場合は、QueryNotFoundExceptionがスローされる。
 * FF形式のエントリーを得る必要があるクラスは当クラスを利用することで、その詳細を意識する必要はなくなる。
 *
 *
 * @see ddbj.util.net.GetEntryEnv
 */
public class GetEntry implements GetEntryEnv {
    /**
     * FF形式のレコードを得る。
     *
     * @param entry_id GetEntryのfield = accession_number に設定するエントリーID。
     * @return FlatFileの断片
     * @throws IOException
     * @throws ParseException
     * @throws QueryNotFoundException
     */
    public String getFF(String entry_id) throws IOException, ParseException, QueryNotFoundException {
        URLConnection GetEntry = new URL(BASEURL).openConnection();
        // Enabling output makes the connection send the query as a request body; that body must be
        // fully written and closed before getInputStream is called below.
        GetEntry.setDoOutput(true);
        GetEntry.setAllowUserInteraction(false);

        StringBuffer query = null;
        // accession_number=?の前に入れる文字列を決める
        {
            String target_db = "";
            String prefix = "";
            Pattern db_all_name = null;
            Matcher mat = null;

            // The prefix is the run of upper-case letters at the start of the ID: "AB600001" gives
            // "AB", while an ID starting with a digit or lower-case letter gives an empty prefix.
            db_all_name = Pattern.compile("^[A-Z]+");
            mat = db_all_name.matcher(entry_id);
            if (mat.find()) {
                prefix = mat.group();
            } else {
                prefix = "";
            }
            // A four-letter prefix selects DB_WGS and a shorter one, an empty one included,
            // selects DB_DDBJ; a prefix of five or more letters leaves target_db empty, so the
            // body starts with "&accession_number=".
            if (prefix.length() == 4) {
                target_db = DB_WGS;
            } else {
                if (prefix.length() < 4) {
                    target_db = DB_DDBJ;
                }
            }
            query = new StringBuffer(target_db);
            // For "AB600001" the body becomes "database=ddbj&accession_number=AB600001".
            query.append("&accession_number=").append(entry_id);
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
                // 先頭行がLOCUSで始まらない応答はFFとして扱えない
                if (!line.startsWith("LOCUS")) {
                    throw new ParseException("Invalid FF header: " + line, 0);
                }
                result.append(line).append(System.getProperty("line.separator"));
            } else {
                throw new QueryNotFoundException("FlatFile is not found in GetEntry : " + entry_id);
            }
            // Each kept line gets the platform line separator; the "//" line ends the record and
            // is not included.
            while ((line = getResult.readLine()) != null) {
                if (line.equals("//"))
                    break;
                result.append(line).append(System.getProperty("line.separator"));
            }
            getResult.close();
        }
        return result.toString();
    }

    public static void main(String args[]) {
        GetEntry getentry = new GetEntry();
        String entry_id = "AB600001";
        try {
            String result = getentry.getFF(entry_id);
            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
