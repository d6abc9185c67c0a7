package ddbj.umss.db.bean;

import java.sql.Date;

import org.apache.commons.lang.StringUtils;

/**
 * ANN_ENTRY と FASTA_ENTRY テーブルのBeanをまとめた Beanクラス
 *
 */
public class UmssAnnFastaBean {

  /**
   * Both inner beans are created in the constructor and never replaced, so the delegating
   * accessors never meet a null bean.
   */
  private UmssAnnEntryBean annEntryBean;
  private UmssFastaEntryBean fastaEntryBean;
  /**
   * These two flags live only on this wrapper and are not stored in either inner bean.
   */
  private boolean copyFlg = false;
  private boolean hasEditing = false;

  /**
   * コンストラクター
   */
  public UmssAnnFastaBean() {
    annEntryBean = new UmssAnnEntryBean();
    fastaEntryBean = new UmssFastaEntryBean();
  }

  /**
   * prefix取得
   * 
   * @return prefix prefix
   */
  public String getPrefix() {
    return annEntryBean.getPrefix();
  }

  /**
   * prefix設定
   * 
   * @param prefix prefix
   */
  public void setPrefix(String prefix) {
    annEntryBean.setPrefix(prefix);
  }

  /**
   * set_version取得
   * 
   * @return setVersion set_version
   */
  public String getSetVersion() {
    return annEntryBean.getSetVersion();
  }

  /**
   * set_version設定
   * 
   * @param setVersion set_version
   */
  public void setSetVersion(String setVersion) {
    annEntryBean.setSetVersion(setVersion);
  }

  /**
   * アクセッション番号取得
   * 
   * @return accession アクセッション番号
   */
  public String getAccession() {
    return annEntryBean.getAccession();
  }

  /**
   * アクセッション番号設定
   * 
   * @param accession アクセッション番号
   */
  public void setAccession(String accession) {
    annEntryBean.setAccession(accession);
  }

  /**
   * seq_vertion取得
   * 
   * @return seqVersion seq_vertion
   */
  public int getSeqVersion() {
    return annEntryBean.getSeqVersion();
  }

  /**
   * seq_vertion設定
   * 
   * @param seqVersion seq_vertion
   */
  public void setSeqVersion(int seqVersion) {
    annEntryBean.setSeqVersion(seqVersion);
  }

  /**
   * ENTRY_NAME取得
   * 
   * @return entryName ENTRY_NAME
   */
  public String getEntryName() {
    return annEntryBean.getEntryName();
  }

  /**
   * ENTRY_NAME設定
   * 
   * @param entryName ENTRY_NAME
   */
  public void setEntryName(String entryName) {
    annEntryBean.setEntryName(entryName);
  }

  /**
   * STATUS取得
   * 
   * @return status STATUS
   */
  public Integer getStatus() {
    return annEntryBean.getStatus();
  }

  /**
   * STATUS設定
   * 
   * @param status STATUS
   */
  public void setStatus(Integer status) {
    annEntryBean.setStatus(status);
  }

  /**
   * hupbackup_flg取得
   * 
   * @return hupbackupFlg hupbackup_flg
   */
  public Integer getHupbackupFlg() {
    return annEntryBean.getHupbackupFlg();
  }

  /**
   * hupbackup_flg設定
   * 
   * @param hupbackupFlg hupbackup_flg
   */
  public void setHupbackupFlg(Integer hupbackupFlg) {
    annEntryBean.setHupbackupFlg(hupbackupFlg);
  }

  /**
   * distribute_flg取得
   * 
   * @return distributeFlg distribute_flg
   */
  public Integer getDistributeFlg() {
    return annEntryBean.getDistributeFlg();
  }

  /**
   * distribute_flg設定
   * 
   * @param distributeFlg distribute_flg
   */
  public void setDistributeFlg(Integer distributeFlg) {
    annEntryBean.setDistributeFlg(distributeFlg);
  }

  /**
   * accept_date取得
   * 
   * @return acceptDate accept_date
   */
  public Date getAcceptDate() {
    return annEntryBean.getAcceptDate();
  }

  /**
   * accept_date設定
   * 
   * @param acceptDate accept_date
   */
  public void setAcceptDate(Date acceptDate) {
    annEntryBean.setAcceptDate(acceptDate);
  }

  /**
   * accept_date設定
   * 
   * @param acceptDate accept_date
   */
  public void setAcceptDate(java.util.Date acceptDate) {
    // Converts here and then calls the java.sql.Date overload; a null argument throws
    // NullPointerException.
    annEntryBean.setAcceptDate(new Date(acceptDate.getTime()));
  }

  /**
   * open_date取得
   * 
   * @return openDate open_date
   */
  public Date getOpenDate() {
    return annEntryBean.getOpenDate();
  }

  /**
   * open_date設定
   * 
   * @param openDate open_date
   */
  public void setOpenDate(Date openDate) {
    annEntryBean.setOpenDate(openDate);
  }

  /**
   * dist_date取得
   * 
   * @return distDate dist_date
   */
  public Date getDistDate() {
    return annEntryBean.getDistDate();
  }

  /**
   * dist_date設定
   * 
   * @param distDate dist_date
   */
  public void setDistDate(Date distDate) {
    // Only java.sql.Date is accepted here, although the inner bean also has a java.util.Date
    // overload.
    annEntryBean.setDistDate(distDate);
  }

  /**
   * ut_id取得
   * 
   * @return utId ut_id
   */
  public Long getUtId() {
    return annEntryBean.getUtId();
  }

  /**
   * ut_id設定
   * 
   * @param utId ut_id
   */
  public void setUtId(Long utId) {
    annEntryBean.setUtId(utId);
  }

  /**
   * ut_name取得
   * 
   * @return utName ut_name
   */
  public String getUtName() {
    return annEntryBean.getUtName();
  }

  /**
   * ut_name設定
   * 
   * @param utName ut_name
   */
  public void setUtName(String utName) {
    annEntryBean.setUtName(utName);
  }

  /**
   * ANN_VAL_ENTRY取得
   * 
   * @return annValEntry ANN_VAL_ENTRY
   */
  public String getAnnValEntry() {
    return annEntryBean.getAnnValEntry();
  }

  /**
   * ANN_VAL_ENTRY設定
   * 
   * @param annValEntry ANN_VAL_ENTRY
   */
  public void setAnnValEntry(String annValEntry) {
    annEntryBean.setAnnValEntry(annValEntry);
  }

  /**
   * ANN_VAL_ENTRY追加（連結）
   * 
   * @param annValEntry ANN_VAL_ENTRY
   */
  public void addAnnValEntry(String annValEntry) {
    // Same rule as the inner bean's add method: empty or null text is replaced, otherwise appended
    // with no separator.
    if (StringUtils.isEmpty(annEntryBean.getAnnValEntry())) {
      annEntryBean.setAnnValEntry(annValEntry);
    } else {
      annEntryBean.setAnnValEntry(annEntryBean.getAnnValEntry().concat(
          annValEntry));
    }
  }

  public Date getLastUpdate() {
    return annEntryBean.getLastUpdate();
  }

  public void setLastUpdate(Date lastUpdate) {
    annEntryBean.setLastUpdate(lastUpdate);
  }

  /**
   * NUCLEOTIDES_EDITING取得
   * 
   * @return nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public String getNucleotidesEditing() {
    return fastaEntryBean.getNucleotidesEditing();
  }

  /**
   * NUCLEOTIDES_EDITING設定
   * 
   * @param nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public void setNucleotidesEditing(String nucleotidesEditing) {
    fastaEntryBean.setNucleotidesEditing(nucleotidesEditing);
  }

  /**
   * NUCLEOTIDES_EDITING追加（連結）
   * 
   * @param nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public void addNucleotidesEditing(String nucleotidesEditing) {
    // An empty current value is replaced rather than appended to, so a null argument clears it
    // without error.
    if (StringUtils.isEmpty(fastaEntryBean.getNucleotidesEditing())) {
      fastaEntryBean.setNucleotidesEditing(nucleotidesEditing);
    } else {
      // Appends directly to the stored sequence; a null argument here throws NullPointerException.
      fastaEntryBean.setNucleotidesEditing(fastaEntryBean
          .getNucleotidesEditing().concat(nucleotidesEditing));
    }
  }

  /**
   * NUCLEOTIDES_PUBLISHED取得
   * 
   * @return nucleotidesPublished NUCLEOTIDES_PUBLISHED
   */
  public String getNucleotidesPublished() {
    return fastaEntryBean.getNucleotidesPublished();
  }

  /**
   * NUCLEOTIDES_PUBLISHED設定
   * 
   * @param nucleotidesPublished NUCLEOTIDES_PUBLISHED
   */
  public void setNucleotidesPublished(String nucleotidesPublished) {
    fastaEntryBean.setNucleotidesPublished(nucleotidesPublished);
  }

  /**
   * CRC取得
   * 
   * @return crc CRC
   */
  public Long getCrc() {
    // Returns null when no CRC has been set, so unboxing without a check can throw
    // NullPointerException.
    return fastaEntryBean.getCrc();
  }

  /**
   * CRC設定
   * 
   * @param crc CRC
   */
  public void setCrc(Long crc) {
    fastaEntryBean.setCrc(crc);
  }

  /**
   * コピーフラグ取得
   * 
   * @return copyFlg
   */
  public boolean isCopyFlg() {
    return copyFlg;
  }

  /**
   * コピーフラグ設定
   * 
   * @param copyFlg
   */
  public void setCopyFlg(boolean copyFlg) {
    this.copyFlg = copyFlg;
  }

  /**
   * 編集が行われた（true):
   * 
   * @return hasEditing
   */
  public boolean hasEditing() {
    // The getter is named hasEditing instead of isHasEditing, so bean tools that expect the is/get
    // pattern will not see this property.
    return hasEditing;
  }

  /**
   * 編集が行われた（true)設定
   * 
   * @param hasEditing
   */
  public void setHasEditing(boolean hasEditing) {
    this.hasEditing = hasEditing;
  }
}
