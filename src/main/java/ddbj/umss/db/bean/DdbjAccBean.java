package ddbj.umss.db.bean;

/**
 * Plain holder for one accession numbering row; nothing here checks that lastId fits within digit
 * digits.
 */
public class DdbjAccBean {
  /** accession family */
  private String family;

  /** accession initial */
  private String initial;

  /** accession digit */
  private int digit;

  /** last ddbj number */
  private int lastId;

  /**
   * accessionのファミリー取得
   * 
   * @return family accessionのファミリー
   */
  public String getFamily() {
    return family;
  }

  /**
   * accessionのファミリー設定
   * 
   * @param family
   *          accessionのファミリー
   */
  public void setFamily(String family) {
    this.family = family;
  }

  /**
   * accessionのイニシャル取得
   * 
   * @return initial accessionのイニシャル
   */
  public String getInitial() {
    return initial;
  }

  /**
   * accessionのイニシャル設定
   * 
   * @param initial
   *          accessionのイニシャル
   */
  public void setInitial(String initial) {
    this.initial = initial;
  }

  /**
   * accessionの桁数取得
   * 
   * @return digit accessionの桁数
   */
  public int getDigit() {
    return digit;
  }

  /**
   * accessionの桁数設定
   * 
   * @param digit
   *          accessionの桁数
   */
  public void setDigit(int digit) {
    this.digit = digit;
  }

  /**
   * 最新のnumber取得
   * 
   * @return lastId 最新のnumber
   */
  public int getLastId() {
    // Zero when never set, since the field is a primitive int.
    return lastId;
  }

  /**
   * 最新のnumber設定
   * 
   * @param lastId
   *          最新のnumber
   */
  public void setLastId(int lastId) {
    this.lastId = lastId;
  }
}
