package ddbj.umss.db.bean;

/**
 * DDBJ 蛋白アクセッション番号テーブルのBeanクラス
 */
public class DdbjProBean {


  /** accession family */
  private String family;

  /** accession initial */
  private String initial;

  /** accession digit */
  private int digit;

  /** last ddbj number(最後に採番された番号) */
  private int lastId;

  /**
   * ファミリー取得
   * 
   * @return family ファミリー
   */
  public String getFamily() {
    return family;
  }

  /**
   * ファミリー設定
   *
   * @param family ファミリー
   */
  public void setFamily(String family) {
    this.family = family;
  }

  /**
   * イニシャル取得
   *
   * @return initial イニシャル
   */
  public String getInitial() {
    return initial;
  }

  /**
   * イニシャル設定
   * 
   * @param initial イニシャル
   */
  public void setInitial(String initial) {
    this.initial = initial;
  }

  /**
   * 桁数取得
   * 
   * @return digit 桁数
   */
  public int getDigit() {
    return digit;
  }

  /**
   * 桁数設定
   * 
   * @param digit 桁数
   */
  public void setDigit(int digit) {
    this.digit = digit;
  }

  /**
   * 最後に採番された番号取得
   * 
   * @return lastId 最後に採番された番号
   */
  public int getLastId() {
    return lastId;
  }

  /**
   * 最後に採番された番号設定
   * 
   * @param lastId 最後に採番された番号
   */
  public void setLastId(int lastId) {
    this.lastId = lastId;
  }

  /**
   * 番号の最大値（桁数から計算）
   * 
   * @return 番号の最大値
   */
  public int getMaxLastId() {
    // For digit 6 this is 999999. Math.pow returns a double, so a digit of 10 or more exceeds int
    // range and the cast clamps to Integer.MAX_VALUE.
    return (int) (Math.pow(10, getDigit()) - 1);
  }

  /**
   * 利用できるアクセッションの残り数を返す。
   * 
   * @return 残り数
   */
  public int getAvailableNum() {
    // For digit 6 and lastId 999990 this gives 9. It goes negative if lastId already exceeds the
    // maximum.
    return (int) (Math.pow(10, getDigit()) - 1 - getLastId());
  }
}
