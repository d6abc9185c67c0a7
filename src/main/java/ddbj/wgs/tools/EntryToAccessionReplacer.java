/*
 * Rewrites entry names as accession numbers inside feature locations and inside the anticodon,
 * rpt_unit, transl_except and entry qualifier values, using a name-to-accession map. process walks
 * every feature and turns each value into text, then runs it through replace. It emits a note and
 * stores the new value only when the text changed.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.Map;
import java.util.StringTokenizer;

import tsunami.util.excel.data.ExcelFeature;

/**
* ロケーションおよび一部qualifier値中のエントリー名をアクセッションに変換する
*/
public class EntryToAccessionReplacer implements EntryProcessor
{

    /**
     * Maps an entry-name token to its accession string. Lookups use whole tokens, so a name
     * matches only when it stands alone between delimiters.
     */
    private Map exchangeTable;

    //ーーーーーーーーーーーーー コンストラクター ーーーーーーーーーーーーーー
    public EntryToAccessionReplacer(Map exchangeTable) 
    {
        this.exchangeTable = exchangeTable;

    }

    //ーーーーーーーーーーーーーーーー public メソッド ーーーーーーーーーーーーーーーーーーーーー
    public boolean process(Entry entry, MessageHandler handler) {

        for (int i = 0; i < entry.featureSize(); i++) {
            ExcelFeature f = entry.featureAt(i);
            if (f.location() != null) {
                String loc = f.location().toString();
                String replacedLoc = replace(loc);
                // The location is swapped only when some token changed, so untouched features keep
                // their original location objects.
                if (!loc.equals(replacedLoc)) {
                    handler.throwMessage(MessageHandler.NOTE_STATUS, entry.getEntryName() + "(line: " + f.lineNum() + ") " + f.identity() + " Location value was replaced.");
                    // The replaced text is parsed again as a location rather than stored as plain
                    // text.
                    f.setLocation(LocDescription.parseDescriptionAll(replacedLoc));
                }
            }
            for (int j = 0; j < f.size(); ++j) {
                String ident = f.qualifierAt(j).identity();
                if (ident.equals("anticodon") || ident.equals("rpt_unit") || ident.equals("transl_except") 
                    || ident.equals("entry")) { 
                    String value = f.qualifierAt(j).value().toString();
                    // Empty values are not run through replace; they only produce a note.
                    if (!value.equals("")) {
                        String replacedValue = replace(value);
                        if (!value.equals(replacedValue)) { // Location値変換あり(アクセッション名に変換された)
                            handler.throwMessage(MessageHandler.NOTE_STATUS, entry.getEntryName() + "(line: " + f.qualifierAt(j).lineNum() + ") " + f.identity() + "/" + ident + " value was replaced.");
                            f.qualifierAt(j).setValue(new LocSymbol(replacedValue));
                        }
                    }
                    else { //value is empty.
                        handler.throwMessage(MessageHandler.NOTE_STATUS, entry.getEntryName() + "(line: " + f.qualifierAt(j).lineNum() + ") " + f.identity() + "/" + ident + " value is not found.");
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * 文字列中のエントリー名をアクセッションに変換する
     */

    private String replace(String str) 
    {
        StringBuffer buf = new StringBuffer();
        // 分析
        StringTokenizer st = new StringTokenizer(str, " (),:", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            String accEntry = (String)this.exchangeTable.get(token);
            if (accEntry != null) {
                buf.append(accEntry);
            }
            else {
                buf.append(token);
            }
        }

        return buf.toString();
    }

}
