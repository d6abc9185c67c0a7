package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.Iterator;
import java.util.List;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Template for per-entry processing: process picks features by featureKey, processFeature picks
 * qualifiers by qualifierName, processQualifier does the work and checkCount validates the total.
 * By default missing features and qualifiers are created, and only non-COMMON entries are handled.
 */
public class AbstractEntryProcessor
    implements EntryProcessor
{
//----------------------------------------------------------------------
// constants.
//----------------------------------------------------------------------
    /**
     * The name of accession feature.
     */
    public static final String ACCESSION_FEATURE = "ACCESSION";

    /**
     * The name of accession qualifier.
     */
    public static final String ACCESSION_QUALIFIER = "primary";

    /**     
     * 処理が正常に成功したことを示す値。   
     * Value of successful process.
     */
    public static final boolean SUCCESS = true;
        
    /** 
     * 処理がエラーになったことを示す値。      
     * Value of process error has occurred.
     */ 
    public static final boolean ERROR = false;


//----------------------------------------------------------------------
// private member variables.
//----------------------------------------------------------------------
    /**
     * 処理の結果、一つでも問題があったときは false となります。
     *
     * If any problem occured, the result of the process will become 
     * false. 
     *
     */
    private boolean status = SUCCESS;

    /**
     * 処理対象となる Feature のキー。 
     *
     * The key of the Feature which is target process.
     */
    private String featureKey = null;

    /**
     * 処理対象となる Feature の Qualifier 名。
     *
     * The Qualifier name of the Feature which is target process.
     */
    private String qualifierName = null;

    /**
     * Feature が存在しないとき作成するようにするとともに true になります。
     *
     * This field will become true and corresponding Feature will be
     * generated if there is no corresponding Feature.
     *
     */
    private boolean createFeature = true;

    /**
     * Qualifier が存在しないとき作成するようにするとともに true になります。
     *
     * This field will become true and corresponding Qualifier will be
     * generated if there is no corresponding Qualifier.
     *
     */
    private boolean createQualifier = true;

    /**
     * COMMON セクションを処理する場合は true となります。
     *
     * This field will become true if processing of the common section. 
     *
     */
    private boolean handleCommon = false;

    /**
     * 一般のセクションを処理する場合は true となります
     *
     * This field will become true if processing of non common section.
     *
     */
    private boolean handleNormal = true;


//----------------------------------------------------------------------
// constructors / initialization / termination.
//----------------------------------------------------------------------
    /**
     * 空の {@link AbstractEntryProcessor} オブジェクトを 生成します。
     *
     * Create the new {@link AbstractEntryProcessor} object as empty.
     *
     */
    public AbstractEntryProcessor()
    {
    }

//----------------------------------------------------------------------
// protected methods.
//----------------------------------------------------------------------
    //--------------------------------------------------------
    // getter / setter.
    //--------------------------------------------------------
    /**
     * 処理対象となる Feature のキーを返します。 
     *
     * Returns the key of the Feature which is target process.
     *
     * @return The key of the Feature which is target process. 
     */
    protected String getFeatureKey()
    {
        return featureKey;
    }


    /**
     * 処理対象となる Feature のキーを設定します。 
     *
     * Sets the key of the Feature which is target process.
     *
     * @param key The key of the Feature which is target process.
     */
    protected void setFeatureKey(String key)
    {
        featureKey = key;
    }


    /**
     * 処理対象となる Feature の Qualifier 名を返します。
     *
     * Returns the name of the Qualifier which is target process.
     *
     * @return The name of the Qualifier which is target process.
     */
    protected String getQualifierName()
    {
        return qualifierName;
    }


    /**
     * 処理対象となる Feature の Qualifier 名を設定します。
     *
     * Sets the name of the Qualifier which is target process.
     *
     * @param qualifierName The name of the Qualifier which is target process.
     */
    protected void setQualifierName(String qualifierName)
    {
        this.qualifierName = qualifierName;
    }


    /**
     * Feature が存在しないとき作成するかを設定します。
     *
     * If true, the corresponding Feature will be generated
     * if there is no corresponding Feature.
     *
     */
    protected void setCreateFeature(boolean on)
    {
        this.createFeature = on;
    }


    /**
     * Qualifier が存在しないとき作成するかを設定します。
     *
     * If true, the corresponding Qualifier will be generated
     * if there is no corresponding Qualifier.
     *
     */
    protected void setCreateQualifier(boolean on)
    {
        this.createQualifier = on;
    }


    /**
     * Feature が存在しないとき作成するかを返します。
     *
     * @return true if the Feature is created when it doesn't exist.
     */
    protected boolean getCreateFeature()
    {
        return createFeature;
    }


    /**
     * Qualifier が存在しないとき作成するかを返します。
     *
     * @return true if the Qualifier is created when it doesn't exist.
     */
    protected boolean getCreateQualifier()
    {
        return createQualifier;
    }


    /**
     * このエントリ名の場合に COMMON セクションを処理するかを返します。
     *  Returns whether  COMMON section is processed in this entry name.
     * 
     * @return true if the COMMON section is processed
     */
    protected boolean getHandleCommon()
    {
        return handleCommon;
    }


    /**
     * このエントリ名の場合に COMMON セクションを処理するかを設定します。
     *
     * @param on If it is true, the COMMON section is processed
     */
    protected void setHandleCommon(boolean on)
    {
        handleCommon = on;
    }


    /**
     * このエントリが COMMON 以外のセクションの場合に処理するかを返します。
     * Returns whether it will process it if this entry is not COMMON.
     *
     * @return true if non COMMON sections are processed
     */
    protected boolean getHandleNormal()
    {
        return handleNormal;
    }


    /**
     * このエントリが COMMON 以外のセクションの場合に処理するかを設定します。
     *
     * @param on If it is true, non COMMON sections are processed
     */
    protected void setHandleNormal(boolean on)
    {
        handleNormal = on;
    }


    /**
     * 新しいロケーションを生成して返します。
     * デフォルトでは、空のシンボル・ロケーションを返します。
     *
     * Create new Description of location and return it.
     *
     * @param entry The processing object entry.
     * @param featureKey The key of the Feature. 
     *
     * @return  The new created Description of location.
     */
    protected LocDescription createNewLocation(Entry entry, String featureKey)
    {
        // The default location is an empty symbol; subclasses that need a real location for the
        // created feature override this.
        return new LocSymbol("");
    }


    /**
     * 新しい Excel Feature を生成して返します。
     *
     * Create new Excel Feature and return it. 
     *
     * @param entry The processing object entry.
     * @param featureKey The key of the Feature. 
     *
     * @return  The new created ExcelFeature object.
     */
    protected ExcelFeature createNewFeature(Entry entry, String featureKey)
    {
        LocDescription locDescription = createNewLocation(entry, featureKey);

        // The new feature starts with location from createNewLocation and a zero third argument,
        // the same value createNewQualifier passes to ExcelQualifier.
        return new ExcelFeature(featureKey, locDescription, 0); 
    }


    /**
     * 新しい値を生成して返します。
     * デフォルトでは、空のシンボル・ロケーションを返します。
     *
     * Create new value and return it.
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param qualifierName The name of the Qualifier. 
     *
     * @return  The new created value.
     */
    protected LocRelative createNewValue(Entry entry, 
                                         ExcelFeature feature, 
                                         String qualifierName)
    {

        // Placeholder value for a created qualifier; subclasses such as AcceptDateSetter overwrite
        // it in processQualifier anyway.
        return new LocSymbol("");
    }


    /**
     * 新しい Excel Qualifier を生成して返します。
     *
     * Create new Excel Qualifier and return it.
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param qualifierName The name of the Qualifier. 
     *
     * @return  The new created ExcelQualifier object.
     */
    protected ExcelQualifier createNewQualifier(Entry entry, 
                                                ExcelFeature feature, 
                                                String qualifierName)
    {
        LocRelative value = createNewValue(entry, feature, qualifierName);
       
        return new ExcelQualifier(qualifierName, value, 0);
    }


    /**
     * このエントリから処理対象となる {@link ExcelFeature} オブジェクトのリストを返します。
     *
     *
     * Returns list of {@link ExcelFeature} object processed from this entry.
     *
     * @param entry The processing object entry.
     * @param msgHandler Logger of error message
     *
     * @return  The List of {@link ExcelFeature} object.
     */
    protected List getFeatures(Entry entry,  MessageHandler msgHandler)
    {
        // featureKey must be set before processing; the list may be null or empty when the entry
        // lacks the feature.
        List features = entry.featureAt(featureKey);

        // If 'Create' is setted, Generates if ExcelFeature is not found.
        if (createFeature && (features == null || features.size() == 0)) {

            // A created feature is added to the entry itself, so the entry is changed even if
            // later checks fail.
            entry.addFeature(createNewFeature(entry, featureKey));

            // The list is fetched again after adding, so the caller sees the entry's own list that
            // now holds the new feature.
            features = entry.featureAt(featureKey);
        }

        // May still be null or empty when createFeature is false; process and processFeature treat
        // null as nothing to do.
        return features;
    }


    /**
     * このセクションのから処理対象となる {@link ExcelQualifier} オブジェクトのリストを返します。
     *
     * Returns list of {@link ExcelQualifier} object processed from this entry.
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param msgHandler Logger of error message
     *
     * @return  The List of {@link ExcelQualifier} object.
     */
    protected List getQualifiers(Entry        entry,
                                 ExcelFeature feature, 
                                 MessageHandler msgHandler)
    {
        // As with getFeatures, the qualifier is created on the feature in place when
        // createQualifier is on and it is missing.
        List qualifiers 
            = feature.qualifierAt(qualifierName);

        // if not found ExcelQualifier and create option ON,
        // then create the ExcelQualifier
        if (createQualifier && (qualifiers == null || qualifiers.size() == 0)) {

            feature.addQualifier(createNewQualifier(entry, feature, qualifierName));

            qualifiers = feature.qualifierAt(qualifierName);
        }

        return qualifiers;
    }


    /**
     * Qualifier 単位の処理を行います。
     * 
     * processing of this method will be called for the every Qualifier.
     * It is necessary to be implemented in the subclass. It is appropriate
     * to set argument feature/qualifier arguments here. 
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param qualifier The processing object qualifier.
     * @param msgHandler Logger of error message
     *  
     * @return The number of processed qualifiers. 
     */
    protected int processQualifier(Entry entry, 
                                   ExcelFeature feature, 
                                   ExcelQualifier qualifier, 
                                   MessageHandler msgHandler)
    {
        // Default does nothing and counts zero, so a subclass that does not override this always
        // hands checkCount a total of 0.
        return 0;
    }


    /**
     * Feature 単位の処理を行います。
     * 
     * processing of this method will be called for the every Feature.
     * It is necessary to be implemented in the subclass. It is appropriate
     * to get QualifierList and proces each by this.
     *
     * @param entry The processing object entry.
     * @param feature The processing object feature.
     * @param msgHandler Logger of error message
     *  
     * @return The number of processed qualifiers. 
     */
    protected int processFeature(Entry        entry, 
                                 ExcelFeature feature,
                                 MessageHandler msgHandler)
    {
        // Sum of processQualifier results over all matching qualifiers; with two matching
        // qualifiers each returning 1 this is 2.
        int count = 0;
        
        List qualifiers = getQualifiers(entry, feature, msgHandler);

        // Null only when createQualifier is off and the feature has no matching qualifier; this
        // counts as zero processed.
        if (qualifiers == null) {
            return 0;
        }
        
        for (Iterator iter = qualifiers.iterator(); iter.hasNext(); ) {
            ExcelQualifier qualifier = (ExcelQualifier) iter.next();

            count += processQualifier(entry, feature, qualifier, msgHandler);
        }

        return count;
    }


    /**
     * Qualifier の処理件数を check します。実装しているクラスで検査を行うように
     * してください。
     *
     * It is checking number of processing Qualifier. This one is using
     * processing of {@link EntryProcessor#process/process}. 
     *
     * @param entry The processing object entry.
     * @param countProcessedQualifiers The number of processed Qualifier. 
     * @param msgHandler Logger of error message
     * 
     * @return true if there is no problem in the number of processed Qualifiers
     */
    protected boolean checkCount(Entry   entry, 
                                 int     countProcessedQualifiers,
                                 MessageHandler msgHandler)
    {
        // The default accepts any count; subclasses override it to enforce how many qualifiers
        // must be processed, for example exactly one.
        return true;
    }


    /** 
     * {@link Entry} オブジェクトを処理します。 
     * 
     * Processing {@link Entry} object.
     * This after processing each Feature, checks whether properly processed.
     * This method calls at first {@link AbstractEntryProcessor#processFeature/processFeature} for every Feature.
     * Implementing each methods of processFeature and processQualifier 
     * for processing Feature and Qualifier respectively.
     * 
     * If you want to control more precisely, it needs to override this
     * method.
     * 
     * @param entry The processing object entry.
     * @param msgHandler Logger of error message
     * 
     * @return If these are telling a problem, returns false.
     */
    public boolean process(Entry       entry, 
                           MessageHandler msgHandler)
    {
        // Total processed qualifiers over all selected features, passed to checkCount.
        int count = 0;

        // status is reset on each call, so one entry's error does not carry over to the next entry
        // processed by the same instance.
        status = SUCCESS;

        // If processing common and the name of entry is COMMON
        // If processing non common and the name of entry isn't COMMON
        if ((handleCommon && ("COMMON".equals(entry.getEntryName()))) ||
            (handleNormal && (!"COMMON".equals(entry.getEntryName()))))
        {
            // Only entries matching handleCommon or handleNormal reach here, and only these
            // entries can gain a created feature.
            List features = getFeatures(entry, msgHandler);
            
            if (features != null) {
                for (Iterator iter = features.iterator(); iter.hasNext(); ) {
                    ExcelFeature feature = (ExcelFeature) iter.next();
                    
                    count += processFeature(entry, feature, msgHandler);
                }
            }

        } 

        // checkCount runs even for skipped entries, with a count of 0, so subclasses can flag
        // entries that should not contain the feature.
        if (!checkCount(entry, count, msgHandler)) setStatus(ERROR);

        return status;
    }


    /** 
     * Qualifier の値を取得して返します。 
     *
     * Acquires the value of Qualifier and returns.
     *
     * @param entry The processing object entry.
     * @return  The value of the first Qualifier, or null if not found.
     */
    protected String getQualifierValue(Entry  entry,
                                       String featureKey,
                                       String qualifierName)
    {
        // Unlike the ExcelEntry overload, there is no argument check here, and a null list from
        // featureAt would throw.
        List features = entry.featureAt(featureKey);
        
        // Only the first feature and its first qualifier are read; any later ones are ignored.
        if (features.size() <= 0) {
            return null;
        }

        ExcelFeature  feature    = (ExcelFeature) features.get(0);
        List qualifiers = feature.qualifierAt(qualifierName);

        if (qualifiers.size() <= 0) {
            return null;
        }

        return ((ExcelQualifier) qualifiers.get(0)).value().toString();
    }


    /** 
     * Qualifier の値を取得して返します。 
     *
     * Acquires the value of Qualifier and returns.
     *
     * @param entry The processing object entry.
     * @return  The value of the first Qualifier, or null if not found.
     */
    public String getQualifierValue(ExcelEntry entry,
                                    String featureKey,
                                    String qualifierName)
    {
        // A null or empty key or name yields null rather than a lookup.
        if (entry == null || featureKey == null || featureKey.length() == 0 || 
            qualifierName == null || qualifierName.length() == 0)
        {
            return null;
        }

        List features = entry.featureAt(featureKey);
        
        if (features.size() <= 0) {
            return null;
        }

        ExcelFeature  feature    = (ExcelFeature) features.get(0);
        List qualifiers = feature.qualifierAt(qualifierName);

        if (qualifiers.size() <= 0) {
            return null;
        }

        return ((ExcelQualifier) qualifiers.get(0)).value().toString();
    }


    /** 
     * アクセッション番号を取得して返します。 
     *
     * Acquires the name of accession number and returns.
     *
     * @param entry The processing object entry.
     * @return  The name of accession number.
     */
    protected String getAccession(Entry entry)
    {
        // Returns the primary qualifier of the ACCESSION feature, or null when the entry has none.
        return getQualifierValue(entry, 
                                 ACCESSION_FEATURE, ACCESSION_QUALIFIER);
    }


    /**
     * 処理件数異常時のエラー・メッセージを生成して返します。 
     *
     * Returns the error message when the processing number is abnormal.
     *
     * @param entryName The name of the entry.
     * @param count The number of processing. 
     * @return The error message when the processing number is abnormal.
     */
    protected String badCountMessage(String entryName, int count)
    {
        // Wording depends on whether any matches were found; for example "Entry E1 has 2
        // DATE/accept_date." versus "Entry E1 doesn't have any DATE/accept_date.".
        if (count != 0) {
            return "Entry " + entryName + " has " + count + " "
                + getFeatureKey()+ "/" + getQualifierName() + ".";
        } else {
            return "Entry " + entryName 
                + " doesn't have any " + getFeatureKey() 
                + "/" + getQualifierName() + ".";
        }
    }


    /**
     * EntryProcessor に結果を設定します。
     * 
     * @param status  ERROR if any problem occurred in processing.
     *                SUCCESS if there is no problem.
     * 
     */
    protected void setStatus(boolean status)
    {
        // Only checkCount failures reach here from process, and each call to process resets the
        // status.
        this.status = status;
    }
}
