package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * COMMONエントリのみに/versionqualifierを含む
 * VERSIONフィーチャーを追加する
 */
public class MGAVersionFeatureAddProcessor extends FeatureAddProcessor
{
	//－－－－－－－　定数の定義　－－－－－－－－－－－－－－－－－－－－－－－
    protected static final String VERSION_FEATURE = "VERSION";
    protected static final String VERSION_QUALIFIER = "version";

	//－－－－－－－　メンバ変数　－－－－－－－－－－－－－－－－－－－－－－－
	private String version;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public MGAVersionFeatureAddProcessor(String version)
    {
        super(FeatureProcessor.ONLY_COMMON_ENTRY, null);
        this.version = version;
    }

    //－－－－－－－　protectedメソッド　－－－－－－－－－－－－－－－

    protected void add(Entry entry, MessageHandler handler)
    {
        // VERSIONフィーチャーを取得
        List list = entry.featureAt(MGAVersionFeatureAddProcessor.VERSION_FEATURE);
        // Zero or one existing feature goes ahead; with none, the new feature holds just the
        // version qualifier.
        if (list.size() < 2) {
            ExcelFeature feature = new ExcelFeature(MGAVersionFeatureAddProcessor.VERSION_FEATURE, new LocSymbol(""), 0);
            //各qualifierの作成
            ExcelQualifier qualifier = new ExcelQualifier(MGAVersionFeatureAddProcessor.VERSION_QUALIFIER, new LocSymbol(this.version), 0);
            for (int i=0; i<list.size(); i++) {
                ExcelFeature f = (ExcelFeature)list.get(i);
                List qList = f.qualifiers();
                // featureのqualifierをもとのVERSIONfeatureから移す
                for (int q_i=0; q_i<qList.size(); q_i++) {
                    feature.addQualifier((ExcelQualifier)qList.get(q_i));
                }
                // featureを削除
                entry.removeFeature(f);
            }
            //各qualifierを入れ込む
            if (indexOf(feature, qualifier) == -1) {
                feature.addQualifier(qualifier);
            }
            //新フィーチャーを挿入
            entry.addFeature(feature);
        }
        else {
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Two or more " + MGAVersionFeatureAddProcessor.VERSION_FEATURE + " feature is contained in entry (" + entry.getEntryName() + ").");
        }
    }
}
