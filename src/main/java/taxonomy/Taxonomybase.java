/*
 * Shared base for the update tool. It reads dump files of tab-pipe separated fields into lists of
 * trimmed strings and rewrites the %AUTH_ID_META placeholder in SQL with the schema. It also
 * prints timestamped messages and counts warnings. The index constants name column positions in
 * those row lists.
 */
package taxonomy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Taxonomybase {
    
    /** TaxonomyDataのdmpファイルの行末の区切り文字(正規表現) */
    private final String LASTDELIMITER = "\\t\\|";
    /** TaxonomyDataのdmpファイルの区切り文字(正規表現) */
    protected final String DELIMITER = "\\t\\|\\t";
    /** %AUTH_ID_META */
    private final String AUTH_ID_META = "%AUTH_ID_META";
    /* スキーマ名 */
    String schema = null;
    /** TIMEZONE */
    private final String TIMEZONE = "Asia/Tokyo";

    /** 改行コード */
    public final String LINESEPARATOR = System.getProperty("line.separator");

    /**  taxonomy_nodes : TaxID */
    public final int TAXIDPOS = 0;

    /** taxonomy_nodes : Name */
    public final int NAMEPOS = 1;

    /** taxonomy_names : Unique Name(UT-order) */
    public final int SUBNAMEPOS = 2;

    /**  taxonomy_names : NameClass */
    public final int NAMECLASSPOS = 3;

    /**  taxonomy_names : UT-order */
    public final int UTORDERPOS = 4;
    
    /** Warning数のカウント */
    private static int warningCount = 0;


    /** 文字列にSQL文の%AUTH_ID_METAがあるかを調べ、あれば書き換える。 */
    public String replaceAuthIdMeta(String arg) {
        // With no schema, the regex "%AUTH_ID_META." also removes the one character after the
        // placeholder, so "%AUTH_ID_META.utax_nodes" becomes "utax_nodes"; with schema "tax" it
        // becomes "tax.utax_nodes".
        if (schema == null || schema.length() == 0) {
            return arg.replaceAll(AUTH_ID_META + ".", "");
        } else {
            return arg.replaceAll(AUTH_ID_META, schema);
        }

    }

    /** dmpファイルからの抽出と0行サイズ、列サイズの判定およびString化を行う。*/
    public ArrayList extractFromDmpFile(String dumpName, int columnNum) throws FileNotFoundException, IOException, Exception {
        BufferedReader reader = new BufferedReader(new FileReader(dumpName));
        String line = null;

        ArrayList dumps = new ArrayList();

        while ((line = reader.readLine()) != null) {
            String[] dumpTmp = line.split(DELIMITER);
            // Each line must split into exactly columnNum fields, or the whole read fails.
            if (dumpTmp.length != columnNum) {
                throw new Exception("Invalid column size : " + dumpTmp.length + " : " + line);
            }

            // The last field still carries the closing tab-pipe, so "synonym\t|" becomes
            // "synonym". A field that is only the tab-pipe splits to an empty array, so it is set
            // to "".
            String[] dump2 = dumpTmp[columnNum - 1].split(LASTDELIMITER);
            if (dump2.length == 0) {
                dumpTmp[columnNum - 1] = "";
            } else {
                dumpTmp[columnNum - 1] = dump2[0];
            }

            ArrayList dumpArr = new ArrayList();
            for (int i = 0;i < columnNum;i++) {
                dumpArr.add(dumpTmp[i].trim());
            }

            dumps.add(dumpArr);
        }

        // A file with no lines is an error, not an empty result.
        if (dumps.size() == 0) {
            throw new Exception("File [" + dumpName + "] is empty.");
        }

        reader.close();
        return dumps;
    }

    /** 通常メッセージを標準出力に出力する。 */
    public void ThrowMessage(String arg) {
        Date date = new Date();
        // Timestamps use the default date-time format in a fixed time zone.
        DateFormat df = DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
        System.out.println(df.format(date) + " : " + arg);
    }

    /** 警告メッセージを標準出力に出力する。 */
    protected void ThrowWarning(String arg) {
        // The count is static, so warnings from every instance add to the one total that
        // getWarningCount returns.
        warningCount++;
        System.out.println("[WARNING] " + arg);
    }

    /** 警告の数を返す。 */
    public int getWarningCount() {
        return warningCount;
    }
}
