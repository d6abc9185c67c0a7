package ddbj.umss.db.bean;

/**
 * UMSS用のANNCdsProteinBase
 *
 */
public class UmssCdsProteinBean {

  /** ANN_CDS */
  private UmssAnnCdsBean annCdsBean;
  /** ANN_PROTEIN */
  private UmssAnnProteinBean annProteinBean;

  /**
   * コンストラクター
   */
  public UmssCdsProteinBean() {
    // Both parts are created up front so every delegating accessor can run without a null check.
    annCdsBean = new UmssAnnCdsBean();
    annProteinBean = new UmssAnnProteinBean();
  }

  /**
   * アクセッション番号取得
   * 
   * @return accession アクセッション番号
   */
  public String getAccession() {
    return annCdsBean.getAccession();
  }

  /**
   * アクセッション番号設定
   * 
   * @param accession アクセッション番号
   */
  public void setAccession(String accession) {
    annCdsBean.setAccession(accession);
  }

  /**
   * CDS_No取得
   * 
   * @return cdsNo CDS_No
   */
  public int getCdsNo() {
    return annCdsBean.getCdsNo();
  }

  /**
   * CDS_No設定
   * 
   * @param cdsNo CDS_No
   */
  public void setCdsNo(int cdsNo) {
    annCdsBean.setCdsNo(cdsNo);
  }

  /**
   * ANN_VAL_PROTEIN取得
   * 
   * @return annValProtein ANN_VAL_PROTEIN
   */
  public String getAnnValProtein() {
    return annCdsBean.getAnnValProtein();
  }

  /**
   * ANN_VAL_PROTEIN設定
   * 
   * @param annValProtein ANN_VAL_PROTEIN
   */
  public void setAnnValProtein(String annValProtein) {
    annCdsBean.setAnnValProtein(annValProtein);
  }

  /**
   * protein_id取得
   * 
   * @return proteinId protein_id
   */
  public String getProteinId() {
    // protein_id is read from the protein part only; the CDS bean's own proteinId field is never
    // set through this wrapper.
    return annProteinBean.getProteinId();
  }

  /**
   * protein_id設定
   * 
   * @param proteinId protein_id
   */
  public void setProteinId(String proteinId) {
    annProteinBean.setProteinId(proteinId);
  }

  /**
   * seq_vertion取得 protein_version
   * 
   * @return seqVersion seq_vertion
   */
  public int getSeqVersion() {
    // This is the protein version, not the CDS or entry sequence version.
    return annProteinBean.getSeqVersion();
  }

  /**
   * seq_vertion設定 protein_version
   * 
   * @param seqVersion seq_vertion
   */
  public void setSeqVersion(int seqVersion) {
    annProteinBean.setSeqVersion(seqVersion);
  }

  /**
   * AMINOACIDS取得
   * 
   * @return aminoacids AMINOACIDS
   */
  public String getAminoacids() {
    return annProteinBean.getAminoacids();
  }

  /**
   * AMINOACIDS設定
   * 
   * @param aminoacids AMINOACIDS
   */
  public void setAminoacids(String aminoacids) {
    annProteinBean.setAminoacids(aminoacids);
  }
}
