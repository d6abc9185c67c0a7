/*
 * Reads tab-separated rows of entry, feature, location, qualifier and value, and builds an
 * ExcelEntry from only the first block whose first row starts with COMMON. It skips every line
 * before the first row that begins with "COMMON" plus a tab. It then reads rows until a later row
 * carries a non-empty entry name, which ends the block. Feature rows add a feature, and qualifier
 * rows attach to the entry's current feature.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;

import java.io.BufferedReader;
import java.io.IOException;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * 入力を読み込んで、COMMONエントリーのみを取得する。
 */
public final class GetCommonEntry 
{
    /** 入力ファイルの見出し行 */
    protected static final String TERM_LINE   = "entry\tfeature\tlocation\tqualifier\tvalue";

    /** skipped character */
    public static final String SKIPHEADCHAR = "#";

    /** COMMONエントリーを意味するエントリー名 */
    private static final String COMMON_ENTRY = "COMMON";

    /**
     * Returns null when no COMMON row exists, including on empty input. After an IOException it
     * reports a fatal message and returns whatever was built so far. lineCount starts at 1 on the
     * COMMON row and rises with every later line read, skipped ones included.
     */
    public ExcelEntry getCommonEntry(BufferedReader in, MessageHandler log)
    {
        ExcelEntry entry = null;
        try {
            String line = null;
            int lineCount = 1;
            // １行目から最初のCOMMONにヒットするまでスキップ。
            boolean ok = false;
            while ((line=in.readLine()) != null) {
                // The tab in the prefix keeps a name such as COMMON2 from matching.
                if (line.startsWith(COMMON_ENTRY +"\t")) {
                    ok = true;
                    break;
                }
            }
            // COMMONがなかった場合はエラーにせずnullを返す
            if (!ok) {
                return null;
            }

            // COMMONブロックがあった場合。
            // 次のエントリー名が現れるまで読み込む
            while (line != null) {
                TabTokenizer tt = new TabTokenizer(line);
                // エントリー名
                String entryName = tt.nextToken();
                // The first row sets entry. After that, any non-empty first column ends the block,
                // and the row that starts the next entry is discarded.
                if (entry != null && entryName != null && entryName.length() > 0) {
                    return entry;
                }

                if (entryName != null && entryName.length() > 0) {
                    entry = new ExcelEntry(entryName, lineCount);
                }

                // feature
                String featKey = tt.nextToken();
                // location
                String loc = tt.nextToken();
                if (featKey != null && featKey.length() > 0 && loc != null) {
                    // featureを読み込み
                    if (loc.length() > 1 && loc.charAt(0) == '"' && loc.charAt(loc.length()-1) == '"') {
                        loc = loc.substring(1, loc.length()-1);
                    }
                    LocDescription locd = LocDescription.parseDescriptionAll(loc);
                    // Text that does not parse as a location is kept verbatim as a symbol.
                    if (locd == null) {
                        locd = new LocSymbol(loc);
                    }
                    entry.addFeature(new ExcelFeature(featKey, locd, lineCount));
                }
                
                // Qualifierを読み込み
                String qualifierName = tt.nextToken();
                String value = tt.nextToken();
                if (qualifierName != null && qualifierName.length() > 0) {
                    // A qualifier with no value column gets an empty value instead of null.
                    if (value == null) {
                        value = "";
                    }
                    entry.feature().addQualifier(new ExcelQualifier(qualifierName, new LocSymbol(value), lineCount));
                }

                line = in.readLine();
                lineCount++;

                // Lines of only whitespace are reported as errors and skipped. Lines whose first
                // character is in SKIPHEADCHAR are skipped silently.
                while (line != null && (line.trim().length() == 0
                            || (line.length() > 0 && SKIPHEADCHAR.indexOf(line.charAt(0)) != -1))) {
                    if (line.trim().length() == 0) {
                        log.throwMessage(MessageHandler.ERROR_STATUS, "This line #" + lineCount + " at line #" + new Integer(lineCount).toString() + " is not tab-separated.");
                    }
                    line = in.readLine();
                    lineCount++;
                }
            }
            
        }
        catch (IOException e) 
        {
            log.throwMessage(MessageHandler.FATAL_STATUS, "IOError happend.");
        }
        return entry;

    }

}
