/*
 * Carries one ANN_COMMON row: set prefix, set version, hold date, ANN_VAL_COMMON text, and
 * operations team id and name. Any java.util.Date given as hold date is stored as a java.sql.Date,
 * and the ANN_VAL_COMMON text can be built up piece by piece through addAnnValCommon.
 */
package ddbj.umss.db.bean;

import java.sql.Date;

import org.apache.commons.lang.StringUtils;

/**
 * ANN_COMMON テーブルのBeanクラス
 *
 */
public class UmssAnnCommonBean {
  /** set */
  private String prefix;

  /** set_version */
  private String setVersion;

  /** hold_date(公開予定日) */
  private Date holdDate;

  /** ANN_VAL_COMMON */
  private String annValCommon;

  /** ut_id(運用チームID) */
  private Long utId;

  /** ut_name(運用チーム名) */
  private String utName;

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getSetVersion() {
    return setVersion;
  }

  public void setSetVersion(String setVersion) {
    this.setVersion = setVersion;
  }

  public Date getHoldDate() {
    return holdDate;
  }

  /**
   * hold_date設定 (null はそのまま null)
   * 
   * @param holdDate hold_date
   */
  public void setHoldDate(java.util.Date holdDate) {
    // Copies the millisecond value into a new java.sql.Date, so later changes to the caller's Date
    // do not reach this bean.
    this.holdDate = holdDate == null ? null : new Date(holdDate.getTime());
  }

  public String getAnnValCommon() {
    return annValCommon;
  }

  public void setAnnValCommon(String annValCommon) {
    this.annValCommon = annValCommon;
  }

  /**
   * ANN_VAL_COMMON追加（連結）
   * 
   * @param annValCommon ANN_VAL_COMMON
   */
  public void addAnnValCommon(String annValCommon) {
    // StringUtils.isEmpty is true for null or "", so the first piece replaces the value; e.g.
    // null, then "AB", then "CD" gives "ABCD". A null piece after a non-empty value makes concat
    // throw NullPointerException.
    if (StringUtils.isEmpty(this.annValCommon)) {
      this.annValCommon = annValCommon;
    } else {
      this.annValCommon = this.annValCommon.concat(annValCommon);
    }
  }

  public Long getUtId() {
    return utId;
  }

  public void setUtId(Long utId) {
    this.utId = utId;
  }

  public String getUtName() {
    return utName;
  }

  public void setUtName(String utName) {
    this.utName = utName;
  }
}
