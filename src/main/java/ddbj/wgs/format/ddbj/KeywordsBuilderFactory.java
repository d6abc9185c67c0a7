/*
 * Builds the KEYWORDS line of a DDBJ flat-file entry from the keyword qualifiers of every KEYWORD
 * feature. The values are joined with "; ", the last separator becomes a period, and the text goes
 * through the formatter under the 12-character header set in the constructor.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Keywordsを作成するクラス.
 * 
 */
public class KeywordsBuilderFactory extends DDBJContentsBuilderFactory {

    /** ヘッダ部分 */
    private final String headerStr = "KEYWORDS    ";


    /**
     * コンストラクタ.
     * 
     * 
     * @param entry Entry
     * @param errHandler MessageHandler
     * @param formatter TokenTurnBackFormat
     */
    public KeywordsBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
        super(entry, errHandler, formatter);
        // This header applies to the single format call in build.
        formatter.setheader(headerStr);
    }


    /**
     * 与えられた<CODE>ExcelDataAccess.Entry</CODE>を基に,DDBJ
     * FlatFileFormatのKeywordsを作成する.
     * 
     * @return 作成されたKEYWORDSのフォーマット情報
     */
    @Override
    public String build() {

        StringBuffer outputBuf = new StringBuffer();

        // 表示すべきKEYWORDを取り出す
        List keywordList = entry.featureAt("KEYWORD");

        // Values are taken in feature order, then qualifier order; empty or null values are
        // reported and left out.
        for (int index1 = 0; index1 < keywordList.size(); index1++) {
            List qualList = ((ExcelFeature)keywordList.get(index1)).qualifierAt("keyword");

            for (int index = 0; index < qualList.size(); index++) {
                ExcelQualifier keyword = (ExcelQualifier)qualList.get(index);
                if (keyword.value() != null){
                    String keywordStr =  keyword.value().toString().trim();
                    if ( keywordStr.equals("") ) {
        				errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+keyword.lineNum()+") keyword Qualifier value is not found.");
                    } else {
                        // Each kept value adds itself plus "; ", so a non-empty buffer always ends
                        // in that separator, which is replaced with "." below. For example, "WGS"
                        // and "HTG" give "WGS; HTG.", and no values give just ".".
                        outputBuf.append(keywordStr).append("; ");
                    }
                } else {
    				errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+keyword.lineNum()+") keyword Qualifier value is null.");
                }
            }
        }

        // KEYWORDS行作成
        if (outputBuf.length() > 1) {
            // 末尾の(；)は除去
            outputBuf.replace(outputBuf.length() - 2, outputBuf.length(), ".");

        } else {
            // データがないときは(.)のみ表記
            outputBuf.append(".");
        }

        String keywordsLine = outputBuf.toString();

        return formatter.format(keywordsLine);
    }

}
