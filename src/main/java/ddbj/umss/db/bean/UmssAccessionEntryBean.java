package ddbj.umss.db.bean;

/**
 * UMSS用のDTBase
 *
 */
public class UmssAccessionEntryBean {
  /** ANN_COMMON */
  private UmssAnnCommonBean commonEntry;
  /** ANN_ENTRY */
  private UmssAnnEntryBean annEntry;
  /** FASTA_ENTRY */
  private UmssFastaEntryBean fastaEntry;
  /** ANN_CDS、ANN_PROTEIN */
  private UmssCdsProteinBean[] cdsProteinList;
  /** CRC32 */
  private long crc32;

  /**
   * ANN_COMMON
   * 
   * @return commonEntry ANN_COMMON
   */
  public UmssAnnCommonBean getCommonEntry() {
    return commonEntry;
  }

  /**
   * ANN_COMMON
   * 
   * @param commonEntry ANN_COMMON
   */
  public void setCommonEntry(UmssAnnCommonBean commonEntry) {
    this.commonEntry = commonEntry;
  }

  /**
   * ANN_ENTRY
   * 
   * @return annEntry ANN_ENTRY
   */
  public UmssAnnEntryBean getAnnEntry() {
    return annEntry;
  }

  /**
   * ANN_ENTRY
   * 
   * @param annEntry ANN_ENTRY
   */
  public void setAnnEntry(UmssAnnEntryBean annEntry) {
    this.annEntry = annEntry;
  }

  /**
   * FASTA_ENTRY
   * 
   * @return fastaEntry FASTA_ENTRY
   */
  public UmssFastaEntryBean getFastaEntry() {
    return fastaEntry;
  }

  /**
   * FASTA_ENTRY
   * 
   * @param fastaEntry FASTA_ENTRY
   */
  public void setFastaEntry(UmssFastaEntryBean fastaEntry) {
    this.fastaEntry = fastaEntry;
  }

  /**
   * ANN_CDS、ANN_PROTEIN
   * 
   * @return cdsProteinList ANN_CDS、ANN_PROTEIN
   */
  public UmssCdsProteinBean[] getCdsProtein() {
    // Returns the stored array itself, so callers' changes to its elements show up here; may be
    // null if never set.
    return cdsProteinList;
  }

  /**
   * ANN_CDS、ANN_PROTEIN
   * 
   * @param cdsProteinList ANN_CDS、ANN_PROTEIN
   */
  public void setCdsProtein(UmssCdsProteinBean[] cdsProteinList) {
    this.cdsProteinList = cdsProteinList;
  }

  /**
   * CRC32 reference
   * 
   * @return crc32 CRC32
   */
  public long getCrc32() {
    // Zero means either unset or a real checksum of zero; the field cannot tell them apart.
    return crc32;
  }

  /**
   * CRC32
   * 
   * @param crc32 CRC32
   */
  public void setCrc32(long crc32) {
    this.crc32 = crc32;
  }
}
