package ddbj.umss.db.bean;

import java.sql.Date;

/**
 * Unlike the live list bean, status here is a boxed Integer, so a null value survives.
 */
public class UmssSuppressKillListBean {
  /** accession */
  private String accession;

  /** date */
  private Date mDate;

  /** status */
  private Integer status;

  /**
   * アクセッション番号取得
   * 
   * @return アクセッション番号
   */
  public String getAccession() {
    return this.accession;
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
   * 日付を取得
   * 
   * @return mDate 日付
   */
  public Date getMDate() {
    // Named getMDate after the mDate field, which bean introspection exposes as the property
    // MDate.
    return mDate;
  }

  /**
   * 日付を設定
   * 
   * @param mDate 日付
   */
  public void setMDate(Date mDate) {
    this.mDate = mDate;
  }

  /**
   * ステータスを取得
   * 
   * @return status ステータス
   */
  public Integer getStatus() {
    return this.status;
  }

  /**
   * ステータスを設定
   * 
   * @param status ステータス
   */
  public void setStatus(Integer status) {
    this.status = status;
  }
}
