package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * 指定された位置に/keyword qualifierを含むキーワードフィーチャーを追加する
 */
public class KeywordFeatureAddProcessor extends FeatureAddProcessor
{
	//－－－－－－－　定数の定義　－－－－－－－－－－－－－－－－－－－－－－－
    protected static final String KEYWORD_FEATURE = "KEYWORD";
    protected static final String KEYWORD_QUALIFIER = "keyword";
	//－－－－－－－　メンバ変数　－－－－－－－－－－－－－－－－－－－－－－－
	protected boolean isHead = true;
	private String keyword = null;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public KeywordFeatureAddProcessor(int mode, String keyword, boolean isHead)
    {
        super(mode, null);
        this.keyword = keyword;
        // When isHead is true the keyword goes first among the feature's qualifiers; when false it
        // goes last.
        this.isHead = isHead;
    }

    //－－－－－－－　protectedメソッド　－－－－－－－－－－－－－－－

    protected void add(Entry entry, MessageHandler handler)
    {
        // /keyword qualifierの文字列を作成
        List list = entry.featureAt(KeywordFeatureAddProcessor.KEYWORD_FEATURE);
        // Zero or one existing KEYWORD feature is accepted, so the merge loop below runs at most
        // once.
        if (list.size() < 2) {
            ExcelFeature feature = new ExcelFeature(KeywordFeatureAddProcessor.KEYWORD_FEATURE, new LocSymbol(""), 0);
            ExcelQualifier qualifier = new ExcelQualifier(KeywordFeatureAddProcessor.KEYWORD_QUALIFIER, new LocSymbol(this.keyword), 0);
            for (int i=0; i<list.size(); i++) {
                ExcelFeature f = (ExcelFeature)list.get(i);
                List qList = f.qualifiers();
                // featureのqualifierをもとのキーワードfeatureから移す
                for (int q_i=0; q_i<qList.size(); q_i++) {
                    feature.addQualifier((ExcelQualifier)qList.get(q_i));
                }
                // featureを削除
                entry.removeFeature(f);
            }
            // qualifierをfeatureの頭または末尾に入れ込む。
            if (indexOf(feature, qualifier) == -1) {
                if (isHead) {
                    feature.addQualifier(qualifier, 0);    
                }
                if (!isHead) {
                    feature.addQualifier(qualifier);
                }
            }
            //新フィーチャーを挿入
            entry.addFeature(feature);
        }
        else {
            // In this case the entry is left unchanged.
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Two or more " + KeywordFeatureAddProcessor.KEYWORD_FEATURE + " feature is contained in entry (" + entry.getEntryName() + ").");
        }
    }
}
