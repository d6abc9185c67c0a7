package ddbj.umss.db.bean;

import org.apache.commons.lang.StringUtils;

/**
 * FASTA_ENTRY テーブルのBeanクラス
 *
 */
public class UmssFastaEntryBean {

  /** PREFIX */
  private String prefix;

  /** SET_VERSION */
  private String setVersion;

  /** ACCESSION */
  private String accession;

  /** ENTRY_NAME */
  private String entryName;

  /** NUCLEOTIDES_EDITING */
  private String nucleotidesEditing;

  /** NUCLEOTIDES_PUBLISHED */
  private String nucleotidesPublished;

  /** CRC */
  private Long crc;

  /**
   * PREFIX取得
   * 
   * @return prefix PREFIX
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * PREFIX設定
   * 
   * @param prefix PREFIX
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * SET_VERSION取得
   * 
   * @return setVersion SET_VERSION
   */
  public String getSetVersion() {
    return setVersion;
  }

  /**
   * SET_VERSION設定
   * 
   * @param setVersion SET_VERSION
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
   * NUCLEOTIDES_EDITING取得
   * 
   * @return nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public String getNucleotidesEditing() {
    return nucleotidesEditing;
  }

  /**
   * NUCLEOTIDES_EDITING設定
   * 
   * @param nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public void setNucleotidesEditing(String nucleotidesEditing) {
    this.nucleotidesEditing = nucleotidesEditing;
  }

  /**
   * NUCLEOTIDES_EDITING追加（連結）
   * 
   * @param nucleotidesEditing NUCLEOTIDES_EDITING
   */
  public void addNucleotidesEditing(String nucleotidesEditing) {
    // Empty or null current text is replaced; otherwise the argument is appended with no
    // separator.
    if (StringUtils.isEmpty(this.nucleotidesEditing)) {
      this.nucleotidesEditing = nucleotidesEditing;
    } else {
      // A null argument on this branch throws NullPointerException.
      this.nucleotidesEditing =
          this.nucleotidesEditing.concat(nucleotidesEditing);
    }
  }

  /**
   * NUCLEOTIDES_PUBLISHED取得
   * 
   * @return nucleotidesPublished NUCLEOTIDES_PUBLISHED
   */
  public String getNucleotidesPublished() {
    return nucleotidesPublished;
  }

  /**
   * NUCLEOTIDES_PUBLISHED設定
   * 
   * @param nucleotidesPublished NUCLEOTIDES_PUBLISHED
   */
  public void setNucleotidesPublished(String nucleotidesPublished) {
    this.nucleotidesPublished = nucleotidesPublished;
  }

  /**
   * CRC取得
   * 
   * @return crc CRC
   */
  public Long getCrc() {
    // Null until set; the wrapper beans pass this boxed value straight through.
    return crc;
  }

  /**
   * CRC設定
   * 
   * @param crc CRC
   */
  public void setCrc(Long crc) {
    this.crc = crc;
  }

}
