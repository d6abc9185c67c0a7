/*
 * Groups annotation table rows into features and entries and hands them to the registered feature
 * and entry processers. Each row is copied into a five-cell form. A non-empty feature cell starts
 * a new feature: the previous feature is sent to every IAnnFeatureProcesser and its rows are moved
 * into the entry buffer. endOfEntry flushes the last feature and then sends the entry's rows to
 * every IAnnEntryProcesser. The rows of the COMMON entry are kept as commonData and passed along
 * with every later feature and entry. canExecute is shared along the chain, so one processer
 * returning false stops the rest and the later rows.
 */
package ddbj.parser.ann;

import ddbj.parser.ann.base.IAnnEntryProcesser;
import ddbj.parser.ann.base.IAnnFeatureProcesser;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Annotation専用のProcesserクラスに対する 基底クラス.
 *<br>
 * 内部で持つ状態を整え、登録されたIAnnFeatureProcesser・IAnnEntryProcesserが実行されやすいようにする.
 *<br>
 *　addXXXProcesserによって合成を行う  または 派生子クラスでオーバーライドする.
 */
public class AnnProcesserBase
    extends ProcesserBase
    implements IEntryProcesser, IAnnotationProcesserInfomation {

    //-------------------------------------------------------
    //                              initializing constant field            
    //----------------------------------  --------------------- 
    /** 空文字を表す */
    private static final String EMPTY_CELL = "";

    //-------------------------------------------------------
    //                                          instance field           
    //----------------------------------  --------------------- 

    //--------------------------------------------------------
    //                                done-process parameter
    //----------------------------------  --------------------- 
    protected boolean canExecute;

    /** 処理中のEntryName */
    private String currentEntryName;
    /** 処理中のFeatureName */
    private String currentFeatureName;
    /** 処理中のEntryが開始される位置. */
    private int entryStartPosition;
    /** 処理中のFeatureが開始される位置. */
    private int featureStartPosition;
    /** 処理中のFeature情報をメモリしておく為のバッファ */
    private List currentFeatureLines;
    /** 処理中のEntry情報をメモリしておく為のバッファ */
    private List currentEntryLines;

    //--------------------------------------------------------
    //                      register processer managing
    //----------------------------------  --------------------- 
    /** COMMONEntry情報を保持しておくための場所. */
    private List commonData = null;

    /** エントリー処理をするIAnnEntryProcesser群 */
    private List entryProcesserList;
    /** Feature処理をするIAnnFeatureProcesser群 */
    private List featureProcesserList = null;

    //-------------------------------------------------------
    //                                          constructors            
    //----------------------------------  --------------------- 
    public AnnProcesserBase() {
        // goNextFeature runs before goNextEntry: with no feature buffer yet, it skips the move
        // into the still-null entry buffer.
        entryProcesserList = null;
        goNextFeature();
        goNextEntry();
    }

    //-------------------------------------------------------
    //                                 implements interfaces     
    //----------------------------------  --------------------- 
    // -------------------------------------------
    //   IEntryProcesserインターフェース実装部
    // -------------------------------------------        
    //　一意処理を行う.       
    public boolean process(List value, int lineNo) {
        if (canExecute) {
            // Only the first row of an entry supplies the entry name; the entry cell of later rows
            // is ignored.
            if (null == currentEntryName)
                currentEntryName = (String) getIfExist(value, CELLPOS_ENTRY);

            // A missing cell reads as "", so a row with only qualifier and value continues the
            // current feature.
            Object objFeature = getIfExist(value, CELLPOS_FEATURE);
            // For example, rows with feature cells "source", "" and "CDS" give two features:
            // "source" with two rows, and "CDS", whose start sends "source" to the processers.
            if (!EMPTY_CELL.equals(objFeature)) { //新しいFeatureの開始.
                endOfFeature();
                goNextFeature(); //(initializing)           

                currentFeatureName = (String) objFeature;
            }
            //組み立て.
            List rowData = Arrays.asList(
                new Object[] { EMPTY_CELL, 
                objFeature,
                getIfExist(value, CELLPOS_LOCATION),
                getIfExist(value, CELLPOS_QUALIFIER),
                getIfExist(value, CELLPOS_VALUE)});
            // The entry cell of each stored row is blanked. Arrays.asList gives a fixed-size list
            // that still allows set, which goNextFeature uses to put the name into the entry's
            // first row.
            currentFeatureLines.add(rowData);
        }
        return canExecute;
    }
    /**
     * Entryの終わりの処理.<br>
     * 残りのFeatureを処理した後、登録されたIAnnEntryProcesserにEntry情報を渡す.<br>
     * COMMONエントリの場合はその内容をcommonDataとして保持する.<br>
     */
    public void endOfEntry() {
        // The last feature is sent out first, and goNextFeature then moves its rows into the entry
        // buffer before the entry is handed on.
        endOfFeature();
        goNextFeature(); //initilalizing 
        // An entry with no rows is not passed to the entry processers.
        if (0 != (currentEntryLines.size())) {
            //Entry内容を移し替える
            if("COMMON".equals(currentEntryName)) {
                // The COMMON entry is kept whether or not an entry processer is registered,
                // and entry processers then receive null entry lines. goNextEntry never resets
                // commonData, so it is passed to every later entry and feature.
                commonData = currentEntryLines;
                // After this, currentEntryLines is null, so goNextEntry must run before the next
                // row arrives, or the next feature move fails.
                currentEntryLines = null; //ごみ開放
            }
            if (null != (entryProcesserList)) { 
                Iterator iterator = entryProcesserList.iterator();
                while (canExecute && iterator.hasNext()) {
                    IAnnEntryProcesser processer = (IAnnEntryProcesser) iterator.next();
                    // The message handler is handed to each processer just before its call, so
                    // reports from it go to the same place as this object's.
                    processer.setMessageHandler(messageHandler);
                    canExecute = processer.processEntry(currentEntryLines, entryStartPosition, commonData);
                }
            }
        }
    }
    /**
     * 新たなエントリを処理する前の初期化命令.<br>
     * 実行フラグ・Entry名・Entryバッファ・開始位置を初期化する.
     */
    public void goNextEntry() {
        canExecute = true;
        currentEntryName = null;
        currentEntryLines = new ArrayList();
        entryStartPosition = 0;
    }

    // ------------------------------------
    //  Feature Manager method.
    // ------------------------------------
    /**
     * Feature処理の終了.<br>
     * 登録されたIAnnFeatureProcesserにFeature情報を渡す.<br>
     * いずれかがfalseを返した場合は中断にする.
     */
    private void endOfFeature() {
        // An empty feature buffer, such as when the constructor or endOfEntry starts a new
        // feature, sends nothing.
        if (0 != (currentFeatureLines.size())) { //not empty.          
            if (null != (featureProcesserList)) { //もしあれば.               
                Iterator iterator = featureProcesserList.iterator();
                while (canExecute && iterator.hasNext()) {
                    IAnnFeatureProcesser processer = (IAnnFeatureProcesser) iterator.next();
                    processer.setMessageHandler(messageHandler);
                    // Each processer gets the entry name, the feature's rows and the shared COMMON
                    // rows, and the loop ends at the first false result.
                    canExecute = processer.processFeature(currentEntryName, currentFeatureLines, featureStartPosition, commonData);
                }
            }
        }        
    }
    /**
     * Feature処理の初期化命令.<br>
     * 処理中のFeature行をEntryバッファへ移し、Featureバッファを初期化する.<br>
     */
    private void goNextFeature() {
        // The null check covers the first call from the constructor, when no feature buffer exists
        // yet.
        if (null != (currentFeatureLines) && 0 != currentFeatureLines.size()) {
            // Only the entry's first row receives the entry name in cell 0, so the entry's rows
            // begin with a named row followed by rows with blank entry cells.
            if (0 == (currentEntryLines.size())) //もし最初の行追加なら.
                ((List) currentFeatureLines.get(0)).set(0, currentEntryName); //Entry名をセット.
            currentEntryLines.addAll(currentFeatureLines);
        }
        currentFeatureName = null;
        currentFeatureLines = new ArrayList();
        featureStartPosition = 0;
    }
    /** 
     * 指定位置のセルを取り出す.存在しない場合は空文字を返す.<br>
     */
    private Object getIfExist(List oneRowData, int pos) {
        // Short rows are padded with "" instead of failing, which is how continuation rows without
        // a feature cell are recognised.
        return (pos < oneRowData.size()) ? oneRowData.get(pos) : EMPTY_CELL;
    }
    /** commonバッファデータを参照するメソッド. */
    public List getCommon() {
        return commonData;
    }
    // -------------------------------------------
    //                        Processer Management method       
    // -------------------------------------------       
    /**
     * Feature処理を行う処理群に指定したprocesserを加える.
     */
    public void addAnnFeatureProcesser(IAnnFeatureProcesser processer) {
        // The list is created on first use; a processer added twice is called twice.
        if (null == featureProcesserList)
            featureProcesserList = new ArrayList();
        featureProcesserList.add(processer);
    }
    /**
     * featureProcesserを自身から削除を行う.<br>
     * @param processer　削除したいオブジェクト. 
     * @return 削除に成功したオブジェクトが返される.
     */
    public IAnnFeatureProcesser removeFeatureHandler(IAnnFeatureProcesser processer) {
        if(null != featureProcesserList) {
            // indexOf uses equals, so only the first matching processer is removed.
            int index = featureProcesserList.indexOf(processer);
            if(-1 != index) {
                return (IAnnFeatureProcesser) featureProcesserList.remove(index);
            }
        }
        return null;
    }
    /**
     * Entry処理を行う処理群に指定したprocesserを加える.
     */
    public void addAnnEntryProcesser(IAnnEntryProcesser processer) {
        if (null == entryProcesserList)
            entryProcesserList = new ArrayList();
        entryProcesserList.add(processer);
    }
    /**
     * entryProcesserを自身から削除を行う.<br>
     * @param processer　削除したいオブジェクト. 
     * @return 削除に成功したオブジェクトが返される.
     */
    public IAnnEntryProcesser removeAnnEntryProcesser(IAnnEntryProcesser processer) {
        if(null != entryProcesserList) {
            // Returns null when no list exists yet or the processer is not in it.
            int index = entryProcesserList.indexOf(processer);
            if(-1 != index) {
                return (IAnnEntryProcesser) entryProcesserList.remove(index);
            }
        }
        return null;
    }
}
