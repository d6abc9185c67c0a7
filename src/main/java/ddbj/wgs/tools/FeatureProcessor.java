/*
 * Base for the processors that pick entries by a mode before working on their features. It holds
 * the mode given at construction. isCommon is an exact, case-sensitive name test against COMMON,
 * and indexOf is a linear qualifier search.
 */
package ddbj.wgs.tools;

import ddbj.wgs.excel.Entry;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * 対象エントリーを選んでフィーチャーを処理するクラスの基底クラス
 */
public abstract class FeatureProcessor implements EntryProcessor
{
    //－－－－－－－ 定数の定義 －－－－－－－－－－－－－－－－－－－－－－－
    public static final int ALL_ENTRIES = 0;
    public static final int ONLY_COMMON_ENTRY = 1;
    public static final int ONLY_NON_COMMON_ENTRIES = 2;
    /**
     * Mode values are 0 for all entries, 1 for COMMON only and 2 for all but COMMON; any other
     * value makes the subclasses report an error.
     */
    protected static final String COMMON_ENTRY_NAME = "COMMON";
    //－－－－－－－ メンバ変数 －－－－－－－－－－－－－－－－－－－－－－－
    private int mode = FeatureProcessor.ALL_ENTRIES;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public FeatureProcessor(int mode)
    {
        this.mode = mode;
    }

    //－－－－－－－　protectedメソッド　－－－－－－－－－－－－－－－
    
    protected boolean isCommon(Entry entry)
    {
        return entry.getEntryName().equals(FeatureProcessor.COMMON_ENTRY_NAME);
    }

    protected int indexOf(ExcelFeature f, ExcelQualifier q)
    {
        int index=0;
        // Scans using equals. For example, qualifiers [a, b, c] with q equal to b give 1, while no
        // match stops at index 3 and yields -1.
        while(index < f.size() && !f.qualifierAt(index).equals(q)){
            index ++;
        }
        return (index < f.size()) ? index : -1;
    }

    public int getMode()
    {
        return this.mode;
    }

}
