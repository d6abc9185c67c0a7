/*
 * Applies the inherited version setting only to entries outside CON. It checks both the inherited
 * commonDivision value and the entry's own DIVISION feature division qualifier, and if either
 * equals "CON" the entry is skipped with true returned.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import tsunami.util.excel.data.ExcelEntry;

//=======================================================================
/**
 * CON以外の各エントリーにバージョンを設定する　
 */
public class NormalEntryVersionSetter extends VersionSetter
{
    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    
    public NormalEntryVersionSetter(VersionManager versionManager, ExcelEntry commonEntry)
    {
        super(versionManager, commonEntry );
    }

    public boolean process(Entry entry, MessageHandler handler)
    {
        // Calling equals on the literal means a null value does not fail and counts as not CON.
        if (!"CON".equals(this.commonDivision) && 
                !"CON".equals(getQualifierValue(entry, "DIVISION", 
                    "division"))) {
            return super.process(entry, handler);
        }
        else {
            return true;
        }
    }

}
