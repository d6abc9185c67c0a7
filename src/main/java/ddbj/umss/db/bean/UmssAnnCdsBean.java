package ddbj.umss.db.bean;

import org.apache.commons.lang.StringUtils;

/**
 * ANN_CDS テーブルのBeanクラス
 *
 */
public class UmssAnnCdsBean {
  /** accession */
  private String accession;

  /** CDS_NO */
  private int cdsNo;

  /** protein_id */
  private String proteinId;

  /** ANN_VAL_PROTEIN */
  private String annValProtein;

  /**
   * アクセッション番号取得
   * 
   * @return accession アクセッション番号
   */
  public String getAccession() {
    return accession;
  }

  /**
   * アクセッション番号設定
   * 
   * @param accession アクセッション番号
   */
  public void setAccession(String accession) {
    this.accession = accession;
  }

  /**
   * CDS_No取得
   * 
   * @return cdsNo CDS_No
   */
  public int getCdsNo() {
    return cdsNo;
  }

  /**
   * CDS_No設定
   * 
   * @param cdsNo CDS_No
   */
  public void setCdsNo(int cdsNo) {
    this.cdsNo = cdsNo;
  }

  /**
   * protein_id取得
   * 
   * @return proteinId protein_id
   */
  public String getProteinId() {
    return proteinId;
  }

  /**
   * protein_id設定
   * 
   * @param proteinId protein_id
   */
  public void setProteinId(String proteinId) {
    this.proteinId = proteinId;
  }

  /**
   * ANN_VAL_PROTEIN取得
   * 
   * @return annValProtein ANN_VAL_PROTEIN
   */
  public String getAnnValProtein() {
    return annValProtein;
  }

  /**
   * ANN_VAL_PROTEIN設定
   * 
   * @param annValProtein ANN_VAL_PROTEIN
   */
  public void setAnnValProtein(String annValProtein) {
    this.annValProtein = annValProtein;
  }

  /**
   * ANN_VAL_PROTEIN追加
   * 
   * @param annValProtein ANN_VAL_PROTEIN
   */
  public void addAnnValProtein(
    String annValProtein) {
    // A null or empty current value is replaced outright, so appending to nothing never produces
    // the text "null".
    if (StringUtils.isEmpty(this.annValProtein)) {
      this.annValProtein = annValProtein;
    } else {
      // Plain concatenation with no separator; a null argument here throws NullPointerException.
      this.annValProtein = this.annValProtein.concat(annValProtein);
    }
  }

}
