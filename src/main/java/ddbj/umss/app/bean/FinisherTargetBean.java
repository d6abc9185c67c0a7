/*
 * Holds one entry's accession, sequence version and a map of CDS proteins keyed by CDS number, and
 * formats them as versioned identifier strings. The dist flag picks the format: when true,
 * versions are appended plainly; otherwise they are wrapped in square brackets. The map is never
 * created here, so setCdsProMap must be called before putCdsProMap, setProSeqVersion or
 * getProteinIdList.
 */
package ddbj.umss.app.bean;

import ddbj.umss.db.bean.UmssCdsProteinBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FinisherTargetBean {
  private String entryName;
  private String accession;
  private int seqVersion;
  private HashMap<Integer,UmssCdsProteinBean> cdsProMap;
  private FinisherTaxBean taxBean;
  private boolean copyFlg = false;
  private Date openDate;
  private Date distDate;
  private Integer hupbackupFlg;
  private Integer distributeFlg;
  private Long crc;
  private boolean dist = false;

  public void setEntryName(String entryName) {
    this.entryName = entryName;
  }
  public String getEntryName() {
    return entryName;
  }

  public void setAccession(String accession) {
    this.accession = accession;
  }
  public String getAccession() {
    return accession;
  }

  public void setSeqVersion(int seqVersion) {
    this.seqVersion = seqVersion;
  }
  public int getSeqVersion() {
    return seqVersion;
  }

  public void setCdsProMap(HashMap<Integer,UmssCdsProteinBean> cdsProMap) {
    this.cdsProMap = cdsProMap;
  }
  public HashMap<Integer,UmssCdsProteinBean> getCdsProMap() {
    return cdsProMap;
  }

  public void setTaxBean(FinisherTaxBean taxBean) {
    this.taxBean = taxBean;
  }
  public FinisherTaxBean getTaxBean() {
    return taxBean;
  }

  public boolean isCopyFlg() {
    return copyFlg;
  }
  public void setCopyFlg(boolean copyFlg) {
    this.copyFlg = copyFlg;
  }

  public Long getCrc() {
    return crc;
  }
  public void setCrc(Long crc) {
    this.crc = crc;
  }

  public void setOpenDate(Date openDate) {
    this.openDate = openDate;
  }
  public Date getOpenDate() {
    return openDate;
  }
  /**
   * openDate must be set, or this throws NullPointerException; the result carries the same
   * millisecond time as a java.sql.Date.
   */
  public java.sql.Date getSqlOpenDate() {
    return new java.sql.Date(this.openDate.getTime());
  }

  public void setDistDate(Date distDate) {
    this.distDate = distDate;
  }
  public Date getDistDate() {
    return distDate;
  }
  /**
   * Like getSqlOpenDate, this needs distDate to be set first.
   */
  public java.sql.Date getSqlDistDate() {
    return new java.sql.Date(this.distDate.getTime());
  }

  public Integer getHupbackupFlg() {
    return hupbackupFlg;
  }
  public void setHupbackupFlg(Integer hupbackupFlg) {
    this.hupbackupFlg = hupbackupFlg;
  }

  public Integer getDistributeFlg() {
    return distributeFlg;
  }
  public void setDistributeFlg(Integer distributeFlg) {
    this.distributeFlg = distributeFlg;
  }

  /**
   * There is no getter; this flag only changes the output of getProteinIdList and
   * getAccVersionStr.
   */
  public void setDist(boolean dist) {
    this.dist = dist;
  }

  // 蛋白質に関するクラス変数セット用メソッド 
  public void putCdsProMap(int cdsNo, UmssCdsProteinBean bean) {
    this.cdsProMap.put(cdsNo, bean);
  }
  
  /*蛋白質のseqVersionセット用*/
  public void setProSeqVersion(int cdsNo, int seqVersion) {
    // A CDS number absent from the map is ignored rather than added.
    if (this.cdsProMap.containsKey(cdsNo)) {
      this.cdsProMap.get(Integer.valueOf(cdsNo)).setSeqVersion(seqVersion);
    }
  }

  // エントリーに関するクラス変数取得用メソッド   
  /*CDS_PROTEIN_ID + .SEQ_VERSIONの文字列リストを取得*/
  public String[] getProteinIdList() {
    List<String> idList = new ArrayList<String>();
    // Looks up keys 1 through size(), so the map must hold exactly the CDS numbers 1..n; a gap
    // makes get return null and the next line throw NullPointerException.
    for (int i = 0; i < this.cdsProMap.size(); i++) {
      StringBuilder sb = new StringBuilder();
      String proteinId = null;
      UmssCdsProteinBean cdsProcinBean = this.cdsProMap.get(i + 1);
      if(cdsProcinBean.getProteinId() != null){
        proteinId = cdsProcinBean.getProteinId();
        sb.append(proteinId);
      }
      // Example: id BAA1 with version 2 gives BAA1.2 when dist is true and BAA1.[2] otherwise;
      // version 0 leaves BAA1. with a trailing dot, and a null or empty id puts an empty string in
      // that slot.
      if(proteinId != null && !proteinId.equals("")){
        sb.append(".");
        if (cdsProcinBean.getSeqVersion() != 0) {
          if (this.dist == true) {
            sb.append(cdsProcinBean.getSeqVersion());
          } else {
              sb.append("[" + cdsProcinBean.getSeqVersion() + "]"); //付与失敗時はタグで囲む
          }
        }
      }
      idList.add(sb.toString());
    }
    return idList.toArray(new String[idList.size()]);
  }

  /*引数なしセット済クラス変数のACCESSION+SEQ_VERSIONを取得*/
  public String getAccVersionStr() {
    StringBuilder sb = new StringBuilder();
    // A null accession is appended as the text null.
    sb.append(this.accession);
    int seqVersion = getSeqVersion();
    // Version 0 means no suffix, so AB000001 stays AB000001, while version 3 gives AB000001.3 or
    // AB000001.[3] depending on dist.
    if (seqVersion != 0) {
        sb.append(".");

        if (this.dist == true) {
          sb.append(seqVersion);
        } else {
            //付与失敗時はタグで囲む
            sb.append("[" + seqVersion + "]");
        }
    }
    return sb.toString();
  }
}
