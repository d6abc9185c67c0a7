package ddbj.jfexcel.data;

/**
 * <p class="notelevel"> #AED登録機能<br>
 * **********************************************<br>
 * Title : FxCDSFeatureData.java<br>
 * Description : CDS_FEATUREテーブルのデータフィールド定義<br>
 * ***********************************************</p>
 *
 *
 */
public class FxCDSFeatureData extends FxFeatureData {

    /** protein_id */
    private String proteinId;

    /**
     * proteinId を取得する。
     * @return proteinId
     */
    public String getProteinId() {
        return proteinId;
    }

    /**
     * proteinId を設定する。
     * @param proteinId proteinId
     */
    public void setProteinId(String proteinId) {
        this.proteinId = proteinId;
    }

}
