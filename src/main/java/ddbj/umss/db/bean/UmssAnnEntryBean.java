package ddbj.umss.db.bean;

import java.sql.Date;

import org.apache.commons.lang.StringUtils;

/**
 * ANN_ENTRY テーブルのBeanクラス
 *
 */
public class UmssAnnEntryBean {
  /** set */
  private String prefix;

  /** set_version */
  private String setVersion;

  /** accession */
  private String accession;

  /** seq_vertion */
  private int seqVersion;

  /** ENTRY_NAME */
  private String entryName;

  /** STATUS */
  private Integer status;

  /** hupbackup_flg(HUPバックアップフラグ) */
  private Integer hupbackupFlg;

  /** distribute_flg(配信フラグ) */
  private Integer distributeFlg;

  /** accept_date(受付日) */
  private Date acceptDate;

  /** open_date(公開日) */
  private Date openDate;

  /** dist_date(配信日) */
  private Date distDate;

  /** ut_id(運用チームID) */
  private Long utId;

  /** ut_name(運用チーム名) */
  private String utName;

  /** ANN_VAL_ENTRY(comment) */
  private String annValEntry;

  /** lastUpdate **/
  private Date lastUpdate;

  /**
   * set取得
   * 
   * @return prefix set
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * set設定
   * 
   * @param prefix set
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * set_version取得
   * 
   * @return setVersion set_version
   */
  public String getSetVersion() {
    return setVersion;
  }

  /**
   * set_version設定
   * 
   * @param setVersion set_version
   */
  public void setSetVersion(String setVersion) {
    this.setVersion = setVersion;
  }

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
   * seq_vertion取得
   * 
   * @return seqVersion seq_vertion
   */
  public int getSeqVersion() {
    return seqVersion;
  }

  /**
   * seq_vertion設定
   * 
   * @param seqVersion seq_vertion
   */
  public void setSeqVersion(int seqVersion) {
    this.seqVersion = seqVersion;
  }

  /**
   * ENTRY_NAME取得
   * 
   * @return entryName ENTRY_NAME
   */
  public String getEntryName() {
    return entryName;
  }

  /**
   * ENTRY_NAME設定
   * 
   * @param entryName ENTRY_NAME
   */
  public void setEntryName(String entryName) {
    this.entryName = entryName;
  }

  /**
   * STATUS取得
   * 
   * @return status STATUS
   */
  public Integer getStatus() {
    return status;
  }

  /**
   * STATUS設定
   * 
   * @param status STATUS
   */
  public void setStatus(Integer status) {
    this.status = status;
  }

  /**
   * hupbackup_flg取得
   * 
   * @return hupbackupFlg hupbackup_flg
   */
  public Integer getHupbackupFlg() {
    return hupbackupFlg;
  }

  /**
   * hupbackup_flg設定
   * 
   * @param hupbackupFlg hupbackup_flg
   */
  public void setHupbackupFlg(Integer hupbackupFlg) {
    this.hupbackupFlg = hupbackupFlg;
  }

  /**
   * distribute_flg取得
   * 
   * @return distributeFlg distribute_flg
   */
  public Integer getDistributeFlg() {
    return distributeFlg;
  }

  /**
   * distribute_flg設定
   * 
   * @param distributeFlg distribute_flg
   */
  public void setDistributeFlg(Integer distributeFlg) {
    this.distributeFlg = distributeFlg;
  }

  /**
   * accept_date取得
   * 
   * @return acceptDate accept_date
   */
  public Date getAcceptDate() {
    return acceptDate;
  }

  /**
   * accept_date設定
   * 
   * @param acceptDate accept_date
   */
  public void setAcceptDate(Date acceptDate) {
    this.acceptDate = acceptDate;
  }

  /**
   * accept_date設定
   * 
   * @param acceptDate accept_date
   */
  public void setAcceptDate(java.util.Date acceptDate) {
    // Throws NullPointerException on null, unlike the java.sql.Date overload, which stores null as
    // given.
    this.acceptDate = new Date(acceptDate.getTime());
  }

  /**
   * open_date取得
   * 
   * @return openDate open_date
   */
  public Date getOpenDate() {
    return openDate;
  }

  /**
   * open_date設定
   * 
   * @param openDate open_date
   */
  public void setOpenDate(Date openDate) {
    this.openDate = openDate;
  }

  /**
   * dist_date取得
   * 
   * @return distDate dist_date
   */
  public Date getDistDate() {
    return distDate;
  }

  /**
   * dist_date設定
   * 
   * @param distDate dist_date
   */
  public void setDistDate(Date distDate) {
    this.distDate = distDate;
  }

  /**
   * dist_date設定
   * 
   * @param distDate dist_date
   */
  public void setDistDate(java.util.Date distDate) {
    // Same as the acceptDate overload: the value is converted to java.sql.Date and null is not
    // accepted.
    this.distDate = new Date(distDate.getTime());
  }

  /**
   * ut_id取得
   * 
   * @return utId ut_id
   */
  public Long getUtId() {
    return utId;
  }

  /**
   * ut_id設定
   * 
   * @param utId ut_id
   */
  public void setUtId(Long utId) {
    this.utId = utId;
  }

  /**
   * ut_name取得
   * 
   * @return utName ut_name
   */
  public String getUtName() {
    return utName;
  }

  /**
   * ut_name設定
   * 
   * @param utName ut_name
   */
  public void setUtName(String utName) {
    this.utName = utName;
  }

  /**
   * ANN_VAL_ENTRY取得
   * 
   * @return annValEntry ANN_VAL_ENTRY
   */
  public String getAnnValEntry() {
    return annValEntry;
  }

  /**
   * ANN_VAL_ENTRY設定
   * 
   * @param annValEntry ANN_VAL_ENTRY
   */
  public void setAnnValEntry(String annValEntry) {
    this.annValEntry = annValEntry;
  }

  /**
   * ANN_VAL_ENTRY追加（連結）
   * 
   * @param annValEntry ANN_VAL_ENTRY
   */
  public void addAnnValEntry(String annValEntry) {
    // Null or empty current text is replaced, which also lets a null argument pass through as
    // null.
    if (StringUtils.isEmpty(this.annValEntry)) {
      this.annValEntry = annValEntry;
    } else {
      // Appends with no separator; a null argument on this branch throws NullPointerException.
      this.annValEntry = this.annValEntry.concat(annValEntry);
    }
  }

  /**
   * No java.util.Date overload exists for this field, so callers must supply java.sql.Date.
   */
  public Date getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(Date lastUpdate) {
    this.lastUpdate = lastUpdate;
  }
}
