package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * 指定された情報で DATE セクションの accept_date を設定します。 
 *
 */
public class AcceptDateSetter
    extends AbstractEntryProcessor
{
//----------------------------------------------------------------------
// constants.
//----------------------------------------------------------------------
    /**
     * The name of feature section.
     */
    private static final String FEATURE_KEY = "DATE";
    
    /**
     * The name of qualifier name.
     */
    private static final String QULIFIER_NAME = "accept_date";
    

//----------------------------------------------------------------------
// private member variables.
//----------------------------------------------------------------------
    /**
     * 設定する accept_date の値です。
     *
     * The value of accept_date which will be set.
     *
     */
    private String date = null;

    /**
     * もし true なら、COMMONセクションの場合だけ処理します。<br>
     * もし false なら、COMMONセクション以外のエントリを処理します。
     *
     * It will has true value if it processes only the entry of common section, and
     * it will has false value if it processes entries except the common section. 
     *
     */
    private boolean isOnlyCommon = false;

//----------------------------------------------------------------------
// constructor / initialization / termination.
//----------------------------------------------------------------------
    /** 
     * AcceptDateSetter オブジェクトを生成します。 
     *
     * Create and initialize a new AcceptDateSetter object.
     *
     * @param  date Value of accept_date which will be set.
     * @param  isOnlyCommon If true, only the common section is processed.
     */
    public AcceptDateSetter(String date, boolean isOnlyCommon) 
    {
        // Stored as given; every processed accept_date qualifier receives this value as a symbol.
        this.date = date;

        setCreateFeature(true);
        setCreateQualifier(true);

        setFeatureKey(FEATURE_KEY);

        setQualifierName(QULIFIER_NAME);

        // COMMON セクションを処理する
        // process the common section
        this.isOnlyCommon = isOnlyCommon;
        // The COMMON-only and non-COMMON modes exclude each other, so one instance never touches
        // both kinds of entry.
        if (isOnlyCommon) {
            setHandleCommon(true);
            setHandleNormal(false);
        }
        // COMMON セクション以外を処理する
        // doesn't process the common section 
        else {
            setHandleCommon(false);
            setHandleNormal(true);
        }
    }


    /**
     * Check number of processing qualifier.<br>
     * It is to check to have one here.
     *
     * @param entry      Processing object entry.
     * @param count      The number of processing qualifier.
     * @param msgHandler Logger of error message.
     *
     * @return true      When the number of processing qualifier is one.
     * @return false     When the number of processing qualifier isn't one. 
     */
    public boolean checkCount(Entry        entry,
                              int          count,
                              MessageHandler msgHandler)
    {
        // For a target entry, exactly one accept_date must be processed. Because a missing DATE is
        // created, a count of 0 only appears when creation is turned off, and 2 or more means
        // duplicate DATE features or qualifiers.
        boolean result = true;
        
        // 処理対象のエントリ (COMMON 以外、または COMMON のみ処理する場合の COMMON)
        // The entry is a processing target (non common section, or the
        // common section when only the common section is processed).
        if ((!entry.getEntryName().equals("COMMON") && 
             !isOnlyCommon) 
            || (entry.getEntryName().equals("COMMON") && 
                isOnlyCommon)) 
        {

            // 処理された Qualifier が一つかどうか
            if (count != 1) {

                // Counts of 0 and of 2 or more are both rejected, and the message names the actual
                // count.
                result = false;
                msgHandler.throwMessage(MessageHandler.ERROR_STATUS, 
                                        badCountMessage(entry.getEntryName(),
                                                        count));
            }

        } 
        // 処理対象外のエントリに DATE がある場合はエラー
        // The entry isn't a processing target, but it has the DATE feature.
        else {

            // getting date
            List date = entry.featureAt(FEATURE_KEY);

            // - DATE がある時
            if (date != null && date.size() > 0) {
                // An entry outside the selected mode must not carry DATE at all; the message
                // reports how many DATE features it has.
                result = false;
                
                msgHandler.throwMessage(MessageHandler.ERROR_STATUS, 
                                        badCountMessage(entry.getEntryName(), 
                                                        date.size()));
            }
        }

        return result;
    }


    /**
     * accept_date を設定する Qualifier単位の処理を行います。処理は {@link #process(Entry,MessageHandler)} から呼ばれます。
     *
     * Qualifier単位の処理を行います。
     * 
     * processing of this method will be called for the every Qualifier.
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param qualifier The processing object qualifier.
     * @param msgHandler Logger of error message
     * 
     * @return The number of processed qualifiers (always 1).
     */
    protected int processQualifier(Entry        entry, 
                                   ExcelFeature  feature, 
                                   ExcelQualifier qualifier,
                                   MessageHandler msgHandler)
    {
        // 新しい値を設定
        // Set new value.
        qualifier.setValue(new LocSymbol(date));

        // 処理された Qualifier を１加算
        // Add counter of processing qualifier.
        return 1;
    }
}
