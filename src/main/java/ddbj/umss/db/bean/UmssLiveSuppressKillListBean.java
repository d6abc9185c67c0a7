package ddbj.umss.db.bean;

import java.sql.Date;

/**
 * The field is named set but is exposed as the prefix property; status and cnt are primitives, so
 * a null column arrives as 0.
 */
public class UmssLiveSuppressKillListBean {
  /** set */
  private String set;

  /** status */
  private int status;

  /** cnt */
  private int cnt;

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

  /** ANN_VAL_COMMON: common comment */
  private String annValCommon;

  /**
   * setを取得
   * 
   * @return prefix set
   */
  public String getPrefix() {
    // Returns the set field under the prefix name.
    return set;
  }

  /**
   * set設定
   * 
   * @param set set
   */
  public void setPrefix(String set) {
    this.set = set;
  }

  /**
   * statusを取得
   * 
   * @return status
   */
  public int getStatus() {
    return status;
  }

  /**
   * status設定
   * 
   * @param status status
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * cntを取得
   * 
   * @return cnt
   */
  public int getCnt() {
    return cnt;
  }

  /**
   * cnt設定
   * 
   * @param cnt
   */
  public void setCnt(int cnt) {
    this.cnt = cnt;
  }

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
    // Spelled setLastUpate like the matching setter in UmssListBean.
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

  /**
   * annValCommon取得
   * 
   * @return annValCommon
   */
  public String getAnnValCommon() {
    return annValCommon;
  }

  /**
   * annValCommon設定
   * 
   * @param annValCommon
   */
  public void setAnnValCommon(String annValCommon) {
    this.annValCommon = annValCommon;
  }
}
