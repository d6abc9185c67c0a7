/*
 * Represents one dist_nuc row, identified by ac_id and seq_version in the key map, with accession,
 * modification date and CRC kept in a DistNucRec. Value getters and setters call invoke first and
 * touch the record only when it succeeds; setters then call touch. The key setters instead work
 * only while the element is detached. A DistNucleotidesElm sharing the connector and keys is
 * created on demand, and convertTo and exuviate carry connector changes and keys over to it.
 * Accession and modification date also serve the two comparison interfaces.
 */
package tsunami.dblib;

import ddbj.util.Datetime;
import ddbj.util.comparator.IAccessionNumberComparable;
import ddbj.util.comparator.IDatetimeComparable;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.util.DBUtilities;

public class DistNucElm
  extends AnonymElm
  implements IAccessionNumberComparable, IDatetimeComparable
{
  /**
   * Built lazily by getNucleotides; null until first requested.
   */
  private DistNucleotidesElm nucleotides;
  private static final long serialVersionUID = 3279618940165399159L;

  public DistNucElm() {
    super();
    this.nucleotides = null;
  }

  public DistNucElm(IConnector con) {
    super(con);
    this.nucleotides = null;
  }

  public DistNucElm(IConnector con, PrimaryKey keys) {
    super(con, keys);
  }

  /**
   *  インアクティブな AnonymElm を生成する
   */
  public DistNucElm(IConnector con, Long acId, Integer seqVersion) {
    // The element starts tied only when status is true and both key parts pass DBUtilities
    // validation; otherwise it is detached.
    this(con);
    this.keys = new PrimaryKey();
    keys.put("ac_id", acId);
    keys.put("seq_version", seqVersion);

    if (status && isValidPrimaryKey(keys)) {
      tied();
    } else {
      detached();
    }
  }

  public DistNucElm(AnonymRec rec) {
    this(rec.getConnector(),
          (PrimaryKey) rec.getValue("PrimaryKey"));
    // rec must be a DistNucRec or the cast throws ClassCastException; the element's status is
    // taken from the record.
    this.rec = (DistNucRec) rec;
    status = this.rec.getStatus();
  }

  protected void makeRecordContainer() {
    // A record is made only when none exists, which is why convertTo sets rec to null before
    // calling this.
    if (rec == null) {
      rec = new DistNucRec(connector);
    }
  }

  public boolean enroll() {
    int sheets = 0;
    // Enrolment needs a detached element with a valid key and a record. The key is copied into the
    // record, the connector returns the record to keep, and syncUp runs only if both report
    // success.
    if (status && isDetached() && isValidPrimaryKey(keys) && (rec != null)) {
      rec.setValue("PrimaryKey", keys);
      rec = connector.enroll(rec);
      status = rec.getStatus() && connector.getStatus();

      if (status) {
        syncUp();
      }
    } else {
      status = false;
    }

    return status;
  }

  public boolean delete() {
    int sheets = 0;
    // keys is saved before super.delete and put back afterwards, and the record's PrimaryKey is
    // set to it, so the element keeps its ac_id and seq_version after deletion.
    PrimaryKey re_keys = keys;
    if (super.delete()) {
       this.keys = re_keys;
       rec.setValue("PrimaryKey" , keys);
       return status;
    } else{
       return false;
    }

  }


  public boolean isValidPrimaryKey(PrimaryKey keys) {
    if (super.isValidPrimaryKey(keys)) {
      DBUtilities dbUtil = DBUtilities.getInstance();
      Object acId = keys.get("ac_id");
      Object seqVersion = keys.get("seq_version");
      // Beyond the parent's check, ac_id and seq_version must each pass DBUtilities validation.
      if (dbUtil.isValidAcId(acId) && dbUtil.isValidSeqVersion(seqVersion)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getAccession() {
    return (invoke()) ?
    (String) rec.getValue(DistNucRec.KEY_ACCESSION) : null;
  }

  public boolean setAccession(String accession) {

    if (invoke()) {
      rec.setValue(DistNucRec.KEY_ACCESSION, accession);
      touch();
    }

    return status;
  }

  public Datetime getMDate() {
    return (invoke()) ?
    (Datetime) rec.getValue(DistNucRec.KEY_M_DATE) : null;
  }

  public boolean setMDate(Datetime mDate) {
    if (invoke()) {
      rec.setValue(DistNucRec.KEY_M_DATE, mDate);
      touch();
    }

    return status;
  }

  public long getAcId() {
    long acId = 0;
    // Returns 0 when there is no key map.
    if (keys != null) {
      acId = ((Number) keys.get("ac_id")).longValue();
    }
    return acId;
  }

  public boolean setAcId(long acId) {
    // Key parts change only while detached, and a key map is created if needed. The return value
    // says whether the change was made.
    boolean detachFlag = isDetached();
    if (detachFlag) {
      if (keys == null) {
        keys = new PrimaryKey();
      }
      keys.put("ac_id", new Long(acId));
      touch();
    }
    return detachFlag;
  }

  public int getSeqVersion() {
    int seqVersion = 0;
    if (keys != null) {
      seqVersion =
        ((Number) keys.get("seq_version")).intValue();
    }
    return seqVersion;
  }

  public boolean setSeqVersion(int seqVersion) {
    boolean detachFlag = isDetached();
    if (detachFlag) {
      if (keys == null) {
        keys = new PrimaryKey();
      }
      keys.put("seq_version", new Long(seqVersion));
      touch();
    }
    return detachFlag;
  }

  public int getCrc() {
    int crc = 0;
    if (invoke()) {
      Number crcNum = (Number) rec.getValue(DistNucRec.KEY_CRC);
      // 0 when the record cannot be invoked or holds no CRC.
      crc = (crcNum != null) ? crcNum.intValue() : 0;
    }
    return crc;
  }

  public boolean setCrc(int crc) {
    if (invoke()) {
      rec.setValue(DistNucRec.KEY_CRC,
                   new Integer(crc));
      touch();
    }
    return status;
  }


  //IAccessionNumberComparable
  public String getAccessionNumber(){
    return  getAccession();
  }

//IDatetimeComparable
  public Datetime getDatetime(){
    return getMDate();
    
  }
  
  public DistNucleotidesElm getNucleotides() {
    // Built once with the current connector and keys; later key changes reach it only through
    // setPrimaryKeyToRelationalRecords.
    if (nucleotides == null) {
      nucleotides =
        new DistNucleotidesElm(connector, keys);
    }

    return nucleotides;
  }

  /**
   *  データベース間コネクタをまたぐ移動を行う.
   */
  public boolean convertTo(IConnector con) {
    boolean state = false;
    // Nothing changes and false is returned unless the target connector is ready and this record
    // can be invoked.
    if (con.getStatus() && invoke()) {
      connector = con;
      AnonymRec oldRec = rec;
      rec = null;
      makeRecordContainer();
      // The key and three values are copied from the old record into a fresh one made for the new
      // connector.
      rec.setValue("PrimaryKey",
                   oldRec.getValue("PrimaryKey"));
      rec.setValue(DistNucRec.KEY_ACCESSION,
                   oldRec.getValue(DistNucRec.KEY_ACCESSION));
      rec.setValue(DistNucRec.KEY_M_DATE,
                   oldRec.getValue(DistNucRec.KEY_M_DATE));
      rec.setValue(DistNucRec.KEY_CRC,
                   oldRec.getValue(DistNucRec.KEY_CRC));

      // 各リレーショナルレコードもコネクタを変更する
      PrimaryKey keys = this.keys;
      // Keys are restored after detached so the nucleotides element, created now if still null,
      // can be moved too; its result is this method's result.
      this.detached();
      this.keys = keys;
      state = getNucleotides().convertTo(con);
    }
    return state;
  }

  /**
   *  ActivateChain の解除を行うメソッド
   */
  public boolean exuviate() {
    // Detached state is read before super.exuviate. Only a detached element pushes its keys to the
    // nucleotides element, which is then exuviated as well.
    boolean detachFlag = isDetached();
    boolean state = super.exuviate();
    if (state && detachFlag) {
      state = setPrimaryKeyToRelationalRecords();
    }
    if (state) {
      state = exuviateRelationalRecords();
    }
    return state;
  }

  private boolean setPrimaryKeyToRelationalRecords() {
    // Only an existing, detached nucleotides element receives the keys; otherwise this element's
    // status is returned.
    if ((nucleotides != null) && nucleotides.isDetached()) {
      nucleotides.setAcId(getAcId());
      nucleotides.setSeqVersion(getSeqVersion());
      return nucleotides.getStatus();
    } else {
      return status;
    }
  }

  private boolean exuviateRelationalRecords() {
    boolean stat = exuviateRelationalDistNucleotides();
    return stat;
  }

  private boolean exuviateRelationalDistNucleotides() {
    // Without a nucleotides element there is nothing to exuviate, so this element's status is
    // returned.
    return (nucleotides != null) ? nucleotides.exuviate() : status;
  }

}
