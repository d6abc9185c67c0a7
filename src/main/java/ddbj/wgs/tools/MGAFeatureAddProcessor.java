package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * COMMONエントリのみに/acc_range、/num_count、/header_formatqualifierを含む
 * MGAフィーチャーを追加する
 */
public class MGAFeatureAddProcessor extends FeatureAddProcessor
{
	//－－－－－－－　定数の定義　－－－－－－－－－－－－－－－－－－－－－－－
    protected static final String MGA_FEATURE = "MGA";
    protected static final String ACC_QUALIFIER = "acc_range";
    protected static final String NUM_QUALIFIER = "num_count";
    protected static final String HEADER_QUALIFIER = "header_format";
	//－－－－－－－　メンバ変数　－－－－－－－－－－－－－－－－－－－－－－－
	private String accrange;
    private int numcount;
    private String header;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public MGAFeatureAddProcessor(String accrange, int numcount, String header)
    {
        // No feature list is passed, because add builds the feature itself.
        super(FeatureProcessor.ONLY_COMMON_ENTRY, null);
        this.accrange = accrange;
        this.numcount = numcount;
        this.header = header;
    }

    //－－－－－－－　protectedメソッド　－－－－－－－－－－－－－－－

    protected void add(Entry entry, MessageHandler handler)
    {
        // MGAフィーチャーを取得
        List list = entry.featureAt(MGAFeatureAddProcessor.MGA_FEATURE);
        if (list.size() < 2) {
            ExcelFeature feature = new ExcelFeature(MGAFeatureAddProcessor.MGA_FEATURE, new LocSymbol(""), 0);
            //各qualifierの作成
            ExcelQualifier accQualifier = new ExcelQualifier(MGAFeatureAddProcessor.ACC_QUALIFIER, new LocSymbol(this.accrange), 0);
            // The count is stored as its decimal text, so 250 becomes "250".
            ExcelQualifier numQualifier = new ExcelQualifier(MGAFeatureAddProcessor.NUM_QUALIFIER, new LocSymbol(Integer.toString(this.numcount)), 0);
            ExcelQualifier headerQualifier = new ExcelQualifier(MGAFeatureAddProcessor.HEADER_QUALIFIER, new LocSymbol(this.header), 0);
            // Old qualifiers are copied before the old feature is removed, so they survive in the
            // new one in their original order.
            for (int i=0; i<list.size(); i++) {
                ExcelFeature f = (ExcelFeature)list.get(i);
                List qList = f.qualifiers();
                // featureのqualifierをもとのMGAfeatureから移す
                for (int q_i=0; q_i<qList.size(); q_i++) {
                    feature.addQualifier((ExcelQualifier)qList.get(q_i));
                }
                // featureを削除
                entry.removeFeature(f);
            }
            //各qualifierを入れ込む
            if (indexOf(feature, accQualifier) == -1) {
                feature.addQualifier(accQualifier);
            }
            if (indexOf(feature, numQualifier) == -1) {
                feature.addQualifier(numQualifier);
            }
            if (indexOf(feature, headerQualifier) == -1) {
                feature.addQualifier(headerQualifier);
            }
            //新フィーチャーを挿入
            entry.addFeature(feature);
        }
        else {
            // In this case the entry is left unchanged.
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Two or more " + MGAFeatureAddProcessor.MGA_FEATURE + " feature is contained in entry (" + entry.getEntryName() + ").");
        }
    }
}
