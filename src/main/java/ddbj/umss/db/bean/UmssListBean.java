package ddbj.umss.db.bean;

import java.sql.Date;

/**
 * Flat row of list results. The setter for lastUpdate is spelled setLastUpate, so bean tools will
 * not match it with getLastUpdate.
 */
public class UmssListBean {

  /** accession */
  private String accession;

  /** seq_vertion */
  private int seqVersion;

  /** last_update :UMSS の更新日 */
  private Date lastUpdate;

  /** crc */
  private Long crc;

  /** ANN_VAL_ENTRY: entry comment */
  private String annValEntry;

  /**
   * アクセッション番号取得
   * 
   * @return アクセッション番号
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
   * バージョン取得
   * 
   * @return seqVersion バージョン
   */
  public int getSeqVersion() {
    return seqVersion;
  }

  /**
   * バージョン設定
   * 
   * @param seqVersion バージョン
   */
  public void setSeqVersion(int seqVersion) {
    this.seqVersion = seqVersion;
  }

  /**
   * lastUpdate取得
   * 
   * @return 更新日
   */
  public Date getLastUpdate() {
    return lastUpdate;
  }

  /**
   * lastUpdate設定
   * 
   * @param lastUpdate 更新日
   */
  public void setLastUpate(Date lastUpdate) {
    // Only the misspelled setter name reaches this field; renaming it would break its existing
    // callers.
    this.lastUpdate = lastUpdate;
  }

  /**
   * crc取得
   * 
   * @return crc
   */
  public Long getCrc() {
    return crc;
  }

  /**
   * crc設定
   * 
   * @param crc
   */
  public void setCrc(Long crc) {
    this.crc = crc;
  }

  /**
   * annValEntry取得
   * 
   * @return annValEntry
   */
  public String getAnnValEntry() {
    return annValEntry;
  }

  /**
   * annValEntry設定
   * 
   * @param annValEntry
   */
  public void setAnnValEntry(String annValEntry) {
    this.annValEntry = annValEntry;
  }

}
