package ddbj.umss.db.bean;

/**
 * ANN_PROTEIN テーブルのBeanクラス
 *
 */
public class UmssAnnProteinBean {
  /** protein_id */
  private String proteinId;

  /** protein_version */
  private int seqVersion;

  /** AMINOACIDS */
  private String aminoacids;

  /** prefix */
  private String prefix;

  /**
   * protein_id取得
   * 
   * @return proteinId protein_id
   */
  public String getProteinId() {
    // Only identifier, version, sequence and prefix are held here; the link to a CDS is kept on
    // the CDS bean.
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
   * seq_vertion取得 protein_version
   * 
   * @return seqVersion seq_vertion
   */
  public int getSeqVersion() {
    // Holds protein_version even though the accessor is named seqVersion.
    return seqVersion;
  }

  /**
   * seq_vertion設定 protein_version
   * 
   * @param seqVersion seq_vertion
   */
  public void setSeqVersion(int seqVersion) {
    this.seqVersion = seqVersion;
  }

  /**
   * AMINOACIDS取得
   * 
   * @return aminoacids AMINOACIDS
   */
  public String getAminoacids() {
    return aminoacids;
  }

  /**
   * AMINOACIDS設定
   * 
   * @param aminoacids AMINOACIDS
   */
  public void setAminoacids(String aminoacids) {
    this.aminoacids = aminoacids;
  }

  /**
   * prefix
   * 
   * @return prefix prefix
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * prefix
   * 
   * @param prefix prefix
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }
}
