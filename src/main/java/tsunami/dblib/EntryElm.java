package tsunami.dblib;

import ddbj.util.Datetime;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;

import java.util.Arrays;
import java.util.Vector;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;

/**
 * <code>EntryElm</code> is the element of <code>EntryRec</code>, and it encloses one <code>EntryRec</code>
 * and <code>IConnector</code>, and also has a set of <code>SequenceElm</code>, <code>KeywordElm</code>,
 * <code>ReferElm</code>, <code>CommentElm</code>, <code>AccessionElm</code>, <code>FeatureElm</code>,
 * <code>SourceElm</code> and <code>ContigElm</code>.
 * 
 */
public final class EntryElm extends AnonymElm implements IEntryElm {

  static final long serialVersionUID = -7146155894523087823L;

  public static final String KEY_AC_ID = "ac_id";

  private SequenceElm sequenceElm;

  private ManagerElm managerElm;

  private DataflowSet dataflowSet;

  private AccessionSet accessionSet;

  private DivisionElm divisionElm;

  private EntProjectSet projectSet;

  private EntCommentSet commentSet;

  private EntKeywordSet keywordSet;

  private EntReferSet referenceSet;

  private FeatureSet featureSet;

  private SourceSet sourceSet;

  private ContigElm contigElm;

  private EntGroupSet entGroupSet;

  private EntSubSet entSubSet;

  private EntSubContactSet subContactSet;

  private WorkingFlagElm working_flagElm;

  private TPAPrimarySet tpaprimarySet;

  private AccessionSet accessionDelSet;

  private EntCommentSet commentDelSet;

  private EntProjectSet projectDelSet;

  private EntKeywordSet keywordDelSet;

  private EntReferSet referenceDelSet;

  private FeatureSet featureDelSet;

  private SourceSet sourceDelSet;

  private EntSubContactSet subContactDelSet;

  private boolean divisionDelFlag = false;

  private TPAPrimarySet tpaprimaryDelSet;

  public boolean getDivisionDelFlag() {
    return divisionDelFlag;
  }

  public void setDivisionDelFlag(boolean divisionDelFlag) {
    this.divisionDelFlag = divisionDelFlag;
  }

  /**
   * Creates a new instance of <code>EntryElm</code> without linkage to e <code>Entry</code> table.
   */
  public EntryElm() {
    this(null);
  }

  /**
   * Creates a new instance of <code>EntryElm</code> with an <code>IConnector</code>.
   * @param conn The <code>IConnector</code> used to connect to the Entry table.
   */
  public EntryElm(IConnector conn) {
    super(conn);
    initializeFields();
  }

  /**
   * Creates a new instance of <code>EntryElm</code> with the given <code>PrimaryKey</code>.
   * @param conn The <code>IConnector</code> used to connect to the Entry table.
   * @param keys The <code>PrimaryKey</code> used to identify this <code>EntryElm</code> in the Entry table.
   */
  public EntryElm(IConnector conn, PrimaryKey keys) {
    super(conn, keys);
    // A key without ac_id, or with an ac_id of 0 or less, cannot identify a row, so the element is
    // detached. It will then be enrolled as a new entry.
    if (status && keys != null && (!keys.containsKey(KEY_AC_ID) || (Long) keys.get(KEY_AC_ID) <= 0L)) {
      this.detached();
    }
    initializeFields();
  }

  /**
   * Creates a new instance of <code>EntryElm</code> with the given <code>AC_ID</code>.
   * @param conn The <code>IConnector</code> used to connect to the Entry table.
   * @param keyACID The <code>AC_ID</code> used to identify this <code>EntryElm</code> in the Entry table.
   */
  public EntryElm(IConnector conn, Long keyACID) {
    super(conn);
    // A null ac_id, or one of 0 or less, gives a detached element with no keys.
    if (keyACID != null && keyACID > 0) {
      this.keys = new PrimaryKey();
      this.keys.put(KEY_AC_ID, keyACID);
      this.tied();
    }
    else {
      this.detached();
    }
    initializeFields();
  }

  private final void initializeFields() {

    this.sequenceElm = null;
    this.managerElm = null;
    this.dataflowSet = null;
    this.accessionSet = null;
    this.divisionElm = null;
    this.projectSet = null;
    this.commentSet = null;
    this.keywordSet = null;
    this.referenceSet = null;
    this.featureSet = null;
    this.sourceSet = null;
    this.contigElm = null;
    this.entGroupSet = null;
    this.entSubSet = null;
    this.subContactSet = null;
    this.tpaprimarySet = null;

    this.accessionDelSet = null;
    this.commentDelSet = null;
    this.projectDelSet = null;
    this.keywordDelSet = null;
    this.referenceDelSet = null;
    this.featureDelSet = null;
    this.sourceDelSet = null;
    this.subContactDelSet = null;
    this.tpaprimaryDelSet = null;
    this.divisionDelFlag = false;
    this.working_flagElm = null;
  }

  /**
   * Makes the <code>EntryRec</code> to which this <code>EntryElm</code> relates. This method needs to the
   * <code>IConnector</code>.
   */
  @Override
  protected final void makeRecordContainer() {
    if (rec == null) {
      rec = new EntryRec(connector);
    }
  }

  /**
   * Enrolls this <code>EntryElm</code> into the Entry table.
   * @return True if the Entry table successfully contains this <code>EntryElm</code>, otherwize false.
   */
  @Override
  public boolean enroll() {

    boolean result = false;

    // this object must be a detached one.
    if (!isDetached() || keys != null || rec == null || status != true) {
      result = false;
    }
    else {
      if (status) {
        rec = (EntryRec) connector.enroll(rec);
        status = connector.getStatus() && rec.getStatus();
        result = status;
      }
      // Prepares corresponding PrimaryKey and tie the object.
      if (result == true) {
        // The ac_id assigned by the store is read back from the enrolled record to build the key
        // that ties this element.
        keys = new PrimaryKey();
        keys.put(KEY_AC_ID, rec.getValue(KEY_AC_ID));
        syncUp();
      }
    }

    return result;
  }

  /**
   * Entries are never deleted through this element; delete() always returns false.
   */
  @Override
  public final boolean delete() {
    return false;
  }

  /**
   * Returns the value of the <code>AC_ID</code> of the <code>Entry</code> table.
   * @return <code>AC_ID</code>
   */
  public final long getAcId() {
    long key = 0;
    if (keys != null) {
      Object tempObj = keys.get(KEY_AC_ID);
      // Returns 0 while the element has no keys or no ac_id, for example before enroll().
      key = tempObj != null ? ( (Long) tempObj).longValue() : 0;
    }
    return key;
  }

  /**
   * Returns the value of the <code>accession</code> of the <code>Entry</code> table.
   * @return <code>accession</code>
   */
  public final String getAccession() {
    String accession = null;
    if (invoke()) {
      accession = (String) rec.getValue("accession");
    }
    return accession;
  }

  /**
   * For internal use only. The accession must be defined in the AccessionElm class.
   * Sets the value of the <code>accession</code> of the <code>Entry</code> table.
   * @param accession a new <code>accession</code> value
   */
  protected final boolean setAccession(String accession) {
    if (invoke()) {
      rec.setValue("accession", accession);
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>locus</code> of the <code>Entry</code> table.
   * @return <code>locus</code>
   */
  public final String getLocus() {
    String locus = null;
    if (invoke()) {
      locus = (String) rec.getValue("locus");
    }
    return locus;
  }

  /**
   * Sets the value of the <code>locus</code> of the <code>Entry</code> table.
   * @param locus a new <code>locus</code> value
   */
  public final boolean setLocus(String locus) {
    if (invoke()) {
      rec.setValue("locus", locus);
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>molecule_type</code> of the <code>Entry</code> table.
   * @return <code>molecule_type</code>
   */
  public final String getMoleculeType() {
    String moleculeType = null;
    if (invoke()) {
      moleculeType = (String) rec.getValue("molecule_type");
    }
    return moleculeType;
  }

  /**
   * Sets the value of the <code>molecule_type</code> of the <code>Entry</code> table.
   * @param moleculeType a new <code>molecule_type</code> value
   */
  public final boolean setMoleculeType(String moleculeType) {
    if (invoke()) {
      rec.setValue("molecule_type", moleculeType);
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>segment_number</code> of the <code>Entry</code> table.
   * @return <code>segment_number</code>
   */
  public final short getSegmentNumber() {
    short segNumber = 0;
    if (invoke()) {
      Object segnumObj = rec.getValue("segment_number");

       segNumber = segnumObj != null ? ( (Short) segnumObj).shortValue() : (short) 0;
    }
    return segNumber;
  }

  /**
   * Sets the value of the <code>segment_number</code> of the <code>Entry</code> table.
   * @param segNumber a new <code>segment_number</code> value
   */
  public final boolean setSegmentNumber(short segNumber) {
    if (invoke()) {
      rec.setValue("segment_number", new Short(segNumber));
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>segmentTotal</code> of the <code>Entry</code> table.
   * @return <code>segmentTotal</code>
   */
  public final short getSegmentTotal() {
    short segTotal = 0;
    if (invoke()) {
      Object segtotalObj = rec.getValue("segment_total");

       segTotal = segtotalObj != null ? ( (Short) segtotalObj).shortValue() : (short) 0;
    }
    return segTotal;
  }

  /**
   * Sets the value of the <code>segmentTotal</code> of the <code>Entry</code> table.
   * @param segTotal a new <code>segmentTotal</code> value
   */
  public final boolean setSegmentTotal(short segTotal) {
    if (invoke()) {
      rec.setValue("segment_total", new Short(segTotal));
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>topology</code> of the <code>Entry</code> table.
   * @return <code>topology</code>
   */
  public final short getTopology() {
    short topology = 0;
    if (invoke()) {
      Object topologyObj = rec.getValue("topology");

       topology = topologyObj != null ? ( (Short) topologyObj).shortValue() : (short) 0;
    }
    return topology;
  }

  /**
   * Sets the value of the <code>topology</code> of the <code>Entry</code> table.
   * @param topology a new <code>topology</code> value
   */
  public final boolean setTopology(short topology) {
    if (invoke()) {
      rec.setValue("topology", new Short(topology));
      touch();
    }
    return status;
  }

  /**
   * Returns a <code>SequenceElm</code> which corresponds <code>to this EntryElm</code>.
   * @return a <code>SequenceElm</code>
   */
  public final SequenceElm getSequence() {
    if (sequenceElm == null) {
      sequenceElm = new SequenceElm(connector, keys);
    }
    return sequenceElm;
  }

  /**
   * Returns the value of the <code>origin</code> of the <code>Entry</code> table.
   * @return <code>origin</code>
   */
  public final String getOrigin() {
    String origin = null;
    if (invoke()) {
      origin = (String) rec.getValue("origin");
    }
    return origin;
  }

  /**
   * Sets the value of the <code>origin</code> of the <code>Entry</code> table.
   * @param origin a new <code>origin</code> value
   */
  public final boolean setOrigin(String origin) {
    if (invoke()) {
      rec.setValue("origin", origin);
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>last_update</code> of the <code>Entry</code> table.
   * @return <code>last_update</code>
   */
  public final String getLastUpdate() {
    String lastUpdate = null;
    if (invoke()) {
      Object tempobj = rec.getValue("last_update");
      if (tempobj != null) {
        lastUpdate = ( (Datetime) tempobj).toString();
      }
    }
    return lastUpdate;
  }

  /**
   * Sets the value of the <code>last_update</code> of the <code>Entry</code> table.
   * @param lastUpdate a new <code>last_update</code> value
   */
  public final boolean setLastUpdate(String lastUpdate) {
    if (invoke()) {
      rec.setValue("last_update", new Datetime(lastUpdate));
      touch();
    }
    return status;
  }

  /**
   * Returns the value of the <code>seq_version</code> of the <code>Entry</code> table.
   * @return <code>seq_version</code>
   */
  public final int getSeqVersion() {
    int seqVersion = 0;
    if (invoke()) {
      Object seqverObj = rec.getValue("seq_version");

       seqVersion = seqverObj != null ? ( (Integer) seqverObj).intValue() : 0;
    }
    return seqVersion;
  }

  /**
   * Sets the value of the <code>seq_version</code> of the <code>Entry</code> table.
   * @param seqVersion a new <code>seq_version</code> value
   */
  public final boolean setSeqVersion(int seqVersion) {
    if (invoke()) {
      rec.setValue("seq_version", new Integer(seqVersion));
      touch();
    }
    return status;
  }

  /**
   * Returns the length of the sequence of this entry. if there is associated sequence.
   * @return sequence length
   */
  public final int getSequenceLength() {
    // If no sequence has been loaded, the length comes from the stored seq_len column. After
    // getSequence() has been called, the length of the loaded sequence string is used instead.
    if (sequenceElm == null) {
      int seqLength = 0;
      if (invoke()) {
        Object tempLength = rec.getValue("seq_len");
        seqLength = tempLength != null ? ( (Integer) tempLength).intValue() : 0;
      }
      return seqLength;
    }
    else {
      String tempS = sequenceElm.getSequence();
      return tempS.length();
    }

  }

  /**
   * Returns a <code>ManagerElm</code> which corresponds to this <code>EntryElm</code>.
   * @return a <code>ManagerElm</code>
   */
  public ManagerElm getManager() {
    if (managerElm == null) {
      managerElm = new ManagerElm(connector, keys);
    }
    return managerElm;
  }

  /**
   * Returns a <code>DataflowSet</code> which relates to this <code>EntryElm</code>.
   * @return dataflowSet
   */
  public DataflowSet getDataflows() {
    if (dataflowSet == null) {
      if (isDetached()) {
        dataflowSet = new DataflowSet();
      }
      else {
        dataflowSet = new DataflowSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return dataflowSet;
  }

  /**
   * Returns a <code>DivisionElm</code> which corresponds to this <code>EntryElm</code>.
   * @return a <code>DivisionElm</code>
   */
  public DivisionElm getDivision() {
    if (divisionElm == null) {
      // isExistDivision() reads the division row a second time. When no row exists, a new element
      // is made with this ac_id, which is 0 while the entry is detached.
      if (this.isExistDivision()) {
        divisionElm = new DivisionElm(connector, keys);
      }
      else {
        divisionElm = new DivisionElm(connector);
        divisionElm.setAcId(getAcId());
      }
    }
    return divisionElm;
  }

  /**
   * Returns an <code>EntProjectSet</code> which corresponds to this <code>EntryElm</code>.
   * <p> This field may be missed.
   * @return an <code>EntProjectSet</code>
   */
  public EntProjectSet getProjects() {
    if (projectSet == null) {
      if (isDetached()) {
        projectSet = new EntProjectSet();
      }
      else {
        projectSet = new EntProjectSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return projectSet;
  }

  /**
   * Returns an <code>AccesionSet</code> which corresponds to this <code>EntryElm.</code>
   * <p>It is rare case that the <code>Acession</code> field exists in more than one record in a
   * genbank flat file.
   * @return an <code>AccessionSet</code>
   */
  public AccessionSet getAccessions() {
    if (accessionSet == null) {
      if (isDetached()) {
        accessionSet = new AccessionSet();
      }
      else {
        accessionSet = new AccessionSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return accessionSet;
  }

  /**
   * Returns a <code>CommentSet</code> which corresponds to this <code>EntryElm</code>;
   * a <code>CommentSet</code> is a list of <code>CommentElm</code>. This field may be missed.
   * @return <code>commentSet</code>
   */
  public EntCommentSet getComments() {
    if (commentSet == null) {
      if (isDetached()) {
        commentSet = new EntCommentSet();
      }
      else {
        commentSet = new EntCommentSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return commentSet;
  }

  /**
   * Returns an <code>EntKeywordSet</code> which corresponds to this <code>EntryElm</code>. This
   * field may be missed.
   * @return an <code>EntKeywordSet</code>
   */
  public EntKeywordSet getKeywords() {
    if (keywordSet == null) {
      if (isDetached()) {
        keywordSet = new EntKeywordSet();
      }
      else {
        keywordSet = new EntKeywordSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return keywordSet;
  }

  /**
   * Returns a <code>EntReferSet</code> which corresponds to this <code>EntryElm</code>. This field
   * may be missed.
   * @return a <code>EntReferSet</code>
   */
  public EntReferSet getReferences() {
    if (referenceSet == null) {
      if (isDetached()) {
        referenceSet = new EntReferSet();
      }
      else {
        referenceSet = new EntReferSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return referenceSet;
  }

  /**
   * Returns a <code>SourceSet</code> which corresponds to this<code>EntryElm</code>;<code>SourceSet</code> is
   * a list of <code>SourceElm</code>. For a detached entry an empty <code>SourceSet</code> is returned.
   * @return a <code>SourceSet</code>
   */
  public SourceSet getSources() {
    if (sourceSet == null) {
      if (isDetached()) {
        sourceSet = new SourceSet();
      }
      else {
        sourceSet = new SourceSet(connector, (Long) keys.get(KEY_AC_ID), null, null);
      }
    }
    return sourceSet;
  }

  /**
   * Returns a <code>FeatureSet</code> which corresponds to this <code>EntryElm</code>;a list of
   * <code>FeatureElm</code>.Only key features are read from the database.
   * @return <code>featureSet</code>
   */
  public final FeatureSet getFeatures() {
    if (featureSet == null) {
      if (isDetached()) {
        featureSet = new FeatureSet();
      }
      else {
        featureSet = new FeatureSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return featureSet;
  }

  /**
   * Returns whichever feature set is already cached. kfname only applies when nothing has been
   * loaded yet, so a set loaded by getFeatures() is not filtered by this call.
   */
  public final FeatureSet getFeaturesOf(String kfname) {

    if (featureSet == null) {

      if (isDetached()) {
        featureSet = new FeatureSet();
      }
      else {
        featureSet = new FeatureSet(connector, (Long) keys.get(KEY_AC_ID), kfname);
      }
    }
    return featureSet;
  }

  /**
   * Loads all features from the database regardless of the key featurees or the sub features.
   */
  public void loadFeaturesAll() {
    if (featureSet == null) {
      if (isDetached()) {
        featureSet = new FeatureSet();
      }
      else {
        featureSet = new FeatureSet(connector, (Long) keys.get(KEY_AC_ID), true);
      }
    }
  }

  public void loadFeaturesAll(String kfname) {
    if (featureSet == null) {
      if (isDetached()) {
        featureSet = new FeatureSet();
      }
      else {
        featureSet = new FeatureSet(connector, (Long) keys.get(KEY_AC_ID), kfname, true);
      }
    }
  }

  /**
   * Returns a <code>EntGroupSet</code> object which corresponds to this <code>EntryElm</code>.
   * @return a <code>EntGroupSet</code> object
   */
  public final EntGroupSet getEntGroups() {
    // On a detached entry this returns null, not an empty set.
    if (entGroupSet == null) {
      if (!isDetached()) {
        entGroupSet = new EntGroupSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return entGroupSet;
  }

  /**
   * Returns a <code>ContigElm</code> which corresponds to this <code>EntryElm</code>.
   * @return a <code>ContigElm</code>
   */
  public final ContigElm getContig() {
    if (null == contigElm) {
      if (isDetached()) {
        contigElm = new ContigElm(connector);
      }
      else {
        // If the entry has no stored contig row, a new contig that carries this ac_id is returned
        // in its place.
        ContigElm tempContig = new ContigElm(connector, keys);
        if (tempContig.invoke()) {
          contigElm = tempContig;
        }
        else {
          contigElm = new ContigElm(connector);
          contigElm.setAcId(getAcId());
        }
      }
    }
    return contigElm;
  }

  /**
   * Returns a <code>WorkingFlagElm</code> which corresponds to this <code>EntryElm</code>.
   */
  public final WorkingFlagElm getWorkingFlag() {
    if (working_flagElm == null) {
      // This uses a local key separate from the entry's own keys, so the working flag does not
      // share the entry's key object.
      long acId = getAcId();
      if (acId > 0) {
        PrimaryKey keys = new PrimaryKey();
        keys.put(KEY_AC_ID, new Long(acId));
        working_flagElm = new WorkingFlagElm(this.connector, keys);
      }
      else {
        working_flagElm = new WorkingFlagElm(this.connector);
      }
    }
    return working_flagElm;
  }

  /**
   * Returns a <code>EntSubSet</code> object which corresponds to this <code>EntryElm</code>.
   * @return a <code>EntSubSet</code> object
   */
  public final EntSubSet getEntSubs() {
    // On a detached entry this returns null, not an empty set.
    if (entSubSet == null) {
      if (!isDetached()) {
        entSubSet = new EntSubSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return entSubSet;
  }

  /**
   * Returns a <code>EntSubContactSet</code> object which corresponds to this <code>EntryElm</code>.
   * @return a <code>EntSubcontact</code> object
   */
  public final EntSubContactSet getEntSubContacts() {
    if (subContactSet == null) {
      if (isDetached()) {
        subContactSet = new EntSubContactSet();
      }
      else {
        subContactSet = new EntSubContactSet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return subContactSet;
  }

  /**
   * Returns the <code>OwnerElm</code> of the first reference of this entry.
   * @return a <code>OwnerElm</code>
   */
  public final OwnerElm getContactPerson() {
    OwnerElm ower_elm = null;
    EntReferSet erset = getReferences();
    // Only the first reference is consulted. null is returned when there are no references or when
    // the owner id is 0. If the reference cannot be read, a fatal message is raised and status is
    // set to false.
    if (erset.noe() > 0) {
      EntReferElm entrefer_elm = (EntReferElm) erset.getElement(0);
      // only first reference
      ReferenceElm refer_elm = entrefer_elm.getReference();
      if (refer_elm.invoke()) {
        if (refer_elm.getOwId() != 0) {
          ower_elm = new OwnerElm(connector, new Long(refer_elm.getOwId()));
        }
      }
      else {
        throwFatal("[EntryElm#getContactPerson]I cannot read reference.rf_id :" + refer_elm.getRfId());
        status = false;
      }

    }
    return ower_elm;
  }

  /**
   * Exuviates all the record objects relating to this <code>AnnonymElm</code> object.
   * This method does not perform <code>syncUp()</code> if <code>enroll()</code> has failed
   * but does perform <code>exuviate()</code> of all related record objects.
   * This method does not perform <code>exuviate()</code> for any related record objects if
   * <code>syncUp()</code> has failed.
   * @return <b>true</b>, if all the changes of all related records are properly propagated to the underlying
   * database, otherwise <b>false</b>
   */
  @Override
  public final boolean exuviate() {

    // Saves the entry row first, so that a new entry gets its ac_id. That ac_id is pushed to the
    // loaded children, the pending deletions run, and then the children are saved. The order
    // matters: children cannot be stored before the entry row has an ac_id.
    boolean result = true;

    // Handle the main table and sync up.
    if (isDetached()) {
      result = enroll();
      if (result) {
        // Runs only after a successful enroll(), because this is the first point where getAcId()
        // returns the new ac_id.
        setAcIdToRelationalRecords();
      }
    }
    else if (isDirty() && keys != null && rec != null) {
      result = update();
    }
    if (result) {
      syncUp();
    }
    // Pending deletions run even if enroll() or update() failed.
    deleteRelationalRecords(accessionDelSet);
    deleteRelationalRecords(commentDelSet);
    deleteRelationalRecords(projectDelSet);
    deleteRelationalRecords(keywordDelSet);
    deleteRelationalRecords(referenceDelSet);
    deleteRelationalRecords(featureDelSet);
    deleteRelationalRecords(sourceDelSet);
    deleteRelationalRecords(subContactDelSet);
    deleteRelationalRecords(tpaprimaryDelSet);
    // The deletion sets are cleared only while status is still true. After a failure they stay in
    // place for the next exuviate().
    if (status) {
      accessionDelSet = null;
      commentDelSet = null;
      projectDelSet = null;
      keywordDelSet = null;
      referenceDelSet = null;
      featureDelSet = null;
      sourceDelSet = null;
      subContactDelSet = null;
      tpaprimaryDelSet = null;
    }

    // Handle others
    exuviateRelationalRecords();
    exuviateRelationalTPAPrimary();
    // The result becomes false if either the save of the entry row or any later child step fails.
    result &= status;

    return result;
  }

  /**
   * Persists each loaded child object in a fixed order and stops at the first failure, because
   * each block runs only while status is true. Sets that were never fetched are null and are
   * skipped.
   */
  private final void exuviateRelationalRecords() {

    // index for sequense
    if (status && sequenceElm != null) {
      sequenceElm.exuviate();
      status = sequenceElm.getStatus();
    }
    // index for accesion
    if (status && accessionSet != null) {
      // The t_order of each element is set to its 1-based position in the set. After removals or
      // reordering, the stored order has no gaps. Example: if the 2nd of 3 elements is removed,
      // the 3rd is stored with t_order 2.
      for (short i = 0; status && i < (short) accessionSet.noe(); i++) {
        AccessionElm tempelm = (AccessionElm) accessionSet.getElement(i);
        if (tempelm.getTOrder() != (short) (i + 1)) {
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
    // index for comment
    if (status && commentSet != null) {
      for (short i = 0; status && i < (short) commentSet.noe(); i++) {
        EntCommentElm tempelm = (EntCommentElm) commentSet.getElement(i);
        // When a stored element changes position, its old row is deleted first. Its t_order is
        // then set to the new position, and exuviate() writes it again. This keeps the old row
        // from staying under the previous order.
        if (tempelm.getTOrder() != (short) (i + 1)) {
          // comment_elemがUPDATE用のrecにデータを保持している場合
          if (!tempelm.isDetached()) {
            tempelm.delete();
          }
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
    // index for contig
    if (status && null != contigElm) {
      contigElm.exuviate();
      status = contigElm.getStatus();
    }
    // index for dataflow
    // dataflowSetはPK以外一切イジレないので比較する必要性なし
    if (status && dataflowSet != null) {
      for (int i = 0; status && i < dataflowSet.noe(); i++) {
        DataflowElm tempelm = (DataflowElm) dataflowSet.getElement(i);
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
    // index for keyword
    if (status && keywordSet != null) {
      for (short i = 0; status && i < (short) keywordSet.noe(); i++) {
        EntKeywordElm tempelm = (EntKeywordElm) keywordSet.getElement(i);
        if (tempelm.getTOrder() != (short) (i + 1)) {
          if (!tempelm.isDetached()) {
            tempelm.delete();
          }
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
    // index for division
    if (status && divisionElm != null) {
      // When the division delete flag is set, the division row is deleted instead of saved.
      if (divisionDelFlag) {
        status = divisionElm.delete();
      }
      else {
        divisionElm.exuviate();
        status = divisionElm.getStatus();
      }
    }
    // index for feature
    // feature_id,created,updated以外一切UPDATE出来ないのでcheckの必要性なし
    // feature,directly,order->reference->sourceは入力出来るのでcheck必要
    if (status && featureSet != null) {
      for (int i = 0; status && i < featureSet.noe(); i++) {
        FeatureElm featureElm = (FeatureElm) featureSet.getElement(i);
        featureElm.exuviate();
        status = featureElm.getStatus();
      }
    }
    // index for manager(accvv,date,user,type)
    if (status && managerElm != null) {
      managerElm.exuviate();
      status = managerElm.getStatus();
    }
    // index for reference (comment,owner)
    if (status && referenceSet != null) {
      for (short i = 0; status && i < (short) referenceSet.noe(); i++) {
        EntReferElm tempelm = (EntReferElm) referenceSet.getElement(i);
        if (tempelm.getTOrder() != (short) (i + 1)) {
          if (!tempelm.isDetached()) {
            tempelm.delete();
          }
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
    // index for source
    // source(directly),order,comment
    if (status && sourceSet != null) {
      for (short i = 0; status && i < sourceSet.noe(); i++) {
        SourceElm tempelm = (SourceElm) sourceSet.getElement(i);
        if (tempelm.getTOrder() != (short) (i + 1)) {
          if (!tempelm.isDetached()) {
            tempelm.delete();
          }
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }

    // for relation entryelm & enc_subcontact
    if (status && subContactSet != null) {
      // This loop stops at the first contact that fails, so a failure is kept in status.
      for (int index = 0; (status && index < subContactSet.noe()); index++) {
        EntSubContactElm contactEle = (EntSubContactElm) subContactSet.getElement(index);

        if (contactEle.getTOrder() != index + 1) { // subcont_insd_order変更時
          if (!contactEle.isDetached()) {
            contactEle.delete();
          }
          contactEle.setTOrder(index + 1);
        }
        contactEle.exuviate();
        status = contactEle.getStatus();
      }
    }

    if (status && projectSet != null) {
      for (short i = 0; status && i < (short) projectSet.noe(); i++) {
        EntProjectElm tempelm = (EntProjectElm) projectSet.getElement(i);
        if (tempelm.getTOrder() != (short) (i + 1)) {
          if (!tempelm.isDetached()) {
            tempelm.delete();
          }
          tempelm.setTOrder( (short) (i + 1));
        }
        tempelm.exuviate();
        status = tempelm.getStatus();
      }
    }
  }

  //for relation entryelm & tpaprimary

  private final void exuviateRelationalTPAPrimary() {
    // Persists TPA primary rows and hands out primary ids to new ones. A row is new when it is
    // detached and its primary id is 0. New rows get ids that continue after the largest id
    // already in the set, in set order. Example: with ids 3, 0, 7, 0, the two new rows get 8 and
    // 9.
    if (status && tpaprimarySet != null) {
      long maxPrimaryId = 0;
      int count = 0;
      int noe = tpaprimarySet.noe();
      int[] newOrder = new int[noe];
      // Slots past count stay at -1, and -1 never equals a loop index, so once every new row has
      // an id no other row is renumbered.
      Arrays.fill(newOrder, -1);
      for (int i = 0; status && i < noe; i++) {
        TPAPrimaryElm tempElm = (TPAPrimaryElm) tpaprimarySet.getElement(i);
        if (tempElm.isDetached() && tempElm.getPrimaryId() == 0) {
          newOrder[count] = i;
          count++;
        }
        if (tempElm.getPrimaryId() > maxPrimaryId) {
          maxPrimaryId = tempElm.getPrimaryId();
        }
        status = tempElm.getStatus();
      }
      // The numbering starts above the largest id seen in this set only. Ids held by rows that are
      // not in this set are not considered.
      long primaryKey = maxPrimaryId + 1;
      int index = 0;
      for (int i = 0; status && i < noe; i++) {
        TPAPrimaryElm tempPrimaryElement = (TPAPrimaryElm) tpaprimarySet.getElement(i);
        // newOrder holds the indexes of the new rows in ascending order, so a single cursor steps
        // through it in step with i.
        if (newOrder[index] == i) {
          tempPrimaryElement.setPrimaryId(primaryKey);
          primaryKey++;
          index++;
        }
        tempPrimaryElement.exuviate();
        status = tempPrimaryElement.getStatus();
      }
    }
  }

  /**
   * Sets the <code>AC_ID</code> value to the <b>detached</b> records under this <code>EntryElm</code>.
   */
  private final void setAcIdToRelationalRecords() {

    // When ac_id is 0 or less, enroll() has not produced a key, and the children are left
    // unchanged.
    long acId = getAcId();
    if (acId > 0) {
      // sequence
      if (sequenceElm != null) {
        sequenceElm.setAcId(acId);
      }
      // accession
      for (int index = 0; accessionSet != null && index < accessionSet.noe(); index++) {
        AccessionElm tempelm = (AccessionElm) accessionSet.getElement(index);
        tempelm.setAcId(acId);
      }
      // comment
      for (int k = 0; commentSet != null && k < commentSet.noe(); k++) {
        EntCommentElm tempelm = (EntCommentElm) commentSet.getElement(k);
        tempelm.setAcId(acId);
      }
      // contig
      if (null != contigElm) {
        contigElm.setAcId(acId);
      }
      // dataflow
      for (int k = 0; dataflowSet != null && k < dataflowSet.noe(); k++) {
        DataflowElm tempelm = (DataflowElm) dataflowSet.getElement(k);
        tempelm.setAcId(acId);
      }
      // keyword
      for (int k = 0; keywordSet != null && k < keywordSet.noe(); k++) {
        EntKeywordElm tempelm = (EntKeywordElm) keywordSet.getElement(k);
        tempelm.setAcId(acId);
      }
      // divison
      if (divisionElm != null) {
        divisionElm.setAcId(acId);
      }
      // feature
      for (int k = 0; featureSet != null && k < featureSet.noe(); k++) {
        FeatureElm tempelm = (FeatureElm) featureSet.getElement(k);
        tempelm.setAcId(acId);
      }
      // manager
      if (managerElm != null) {
        managerElm.setAcId(acId);
      }
      // reference
      for (int k = 0; referenceSet != null && k < referenceSet.noe(); k++) {
        EntReferElm tempelm = (EntReferElm) referenceSet.getElement(k);
        tempelm.setAcId(acId);
      }
      // source
      for (int k = 0; sourceSet != null && k < sourceSet.noe(); k++) {
        SourceElm tempelm = (SourceElm) sourceSet.getElement(k);
        tempelm.setAcId(acId);
      }

      // project
      for (int k = 0; projectSet != null && k < projectSet.noe(); k++) {
        EntProjectElm tempelm = (EntProjectElm) projectSet.getElement(k);
        tempelm.setAcId(acId);
      }

      // subcontact
      for (int k = 0; subContactSet != null && k < subContactSet.noe(); k++) {
        EntSubContactElm tempelm = (EntSubContactElm) subContactSet.getElement(k);
        tempelm.setAcId(acId);
      }

      //tpaprimary
      for (int k = 0; tpaprimarySet != null && k < tpaprimarySet.noe(); k++) {
        TPAPrimaryElm tempelm = (TPAPrimaryElm) tpaprimarySet.getElement(k);
        tempelm.setAcId(acId);
      }

    }
  }

  public final boolean isExistDivision() {
    // Reads the division table every time it is called; no result is cached.
    return new DivisionElm(connector, keys).invoke();
  }

  /**
   * Collects elements that exuviate() will delete. The set is created on first use and cleared
   * after a successful exuviate().
   */
  public final AccessionSet getAccessionDel() {
    if (accessionDelSet == null) {
      accessionDelSet = new AccessionSet();
    }
    return accessionDelSet;
  }

  public final EntCommentSet getCommentDel() {
    if (commentDelSet == null) {
      commentDelSet = new EntCommentSet();
    }
    return commentDelSet;
  }

  public final EntProjectSet getProjectDel() {
    if (projectDelSet == null) {
      projectDelSet = new EntProjectSet();
    }
    return projectDelSet;
  }

  public final EntKeywordSet getKeywordDel() {
    if (keywordDelSet == null) {
      keywordDelSet = new EntKeywordSet();
    }
    return keywordDelSet;
  }

  public final EntReferSet getReferenceDel() {
    if (referenceDelSet == null) {
      referenceDelSet = new EntReferSet();
    }
    return referenceDelSet;
  }

  public final FeatureSet getFeatureDel() {
    if (featureDelSet == null) {
      featureDelSet = new FeatureSet();
    }
    return featureDelSet;
  }

  public final SourceSet getSourceDel() {
    if (sourceDelSet == null) {
      sourceDelSet = new SourceSet();
    }
    return sourceDelSet;
  }

  public final EntSubContactSet getEntSubContactDel() {
    if (subContactDelSet == null) {
      subContactDelSet = new EntSubContactSet();
    }
    return subContactDelSet;
  }

  public TPAPrimarySet getTPAPrimarys() {
    if (tpaprimarySet == null) {
      if (isDetached()) {
        tpaprimarySet = new TPAPrimarySet();
      }
      else {
        tpaprimarySet = new TPAPrimarySet(connector, (Long) keys.get(KEY_AC_ID));
      }
    }
    return tpaprimarySet;
  }

  public TPAPrimarySet getTPAPrimaryDel() {
    if (tpaprimaryDelSet == null) {
      tpaprimaryDelSet = new TPAPrimarySet();
    }
    return tpaprimaryDelSet;
  }

  /**
   * To make the garbage collector to collect and release the record object
   */
  public final boolean flush(AnonymSet targetSet) {
    boolean result = true;

    if (targetSet == accessionSet) {
      accessionSet = null;
    }
    else if (targetSet == accessionDelSet) {
      accessionDelSet = null;
    }
    else if (targetSet == commentSet) {
      commentSet = null;
    }
    else if (targetSet == commentDelSet) {
      commentDelSet = null;
    }
    else if (targetSet == dataflowSet) {
      dataflowSet = null;
    }
    else if (targetSet == entGroupSet) {
      entGroupSet = null;
    }
    else if (targetSet == entSubSet) {
      entSubSet = null;
    }
    else if (targetSet == featureSet) {
      featureSet = null;
    }
    else if (targetSet == featureDelSet) {
      featureDelSet = null;
    }
    else if (targetSet == keywordSet) {
      keywordSet = null;
    }
    else if (targetSet == keywordDelSet) {
      keywordDelSet = null;
    }
    else if (targetSet == projectSet) {
      projectSet = null;
    }
    else if (targetSet == projectDelSet) {
      projectDelSet = null;
    }
    else if (targetSet == referenceSet) {
      referenceSet = null;
    }
    else if (targetSet == referenceDelSet) {
      referenceDelSet = null;
    }
    else if (targetSet == sourceSet) {
      sourceSet = null;
    }
    else if (targetSet == sourceDelSet) {
      sourceDelSet = null;
    }
    else if (targetSet == subContactSet) {
      subContactSet = null;
    }
    else if (targetSet == subContactDelSet) {
      subContactDelSet = null;
    }
    else if (targetSet == tpaprimarySet) {
      tpaprimarySet = null;
    }
    else if (targetSet == tpaprimaryDelSet) {
      tpaprimaryDelSet = null;
    }
    else {
      result = false;
    }

    return result;
  }

  /**
   * Returns the accession number of this entry as its entry name.
   */
  @Override
  public String getEntryName() {
    return getAccession();
  }

  @Override
  public IFeatureElm getIFeatureElmAt(int x) {
    return (IFeatureElm) this.getFeatures().getElement(x);
  }

  @Override
  public Vector getIFeatureElms() {
    Vector list = new Vector();
    FeatureSet featureset = this.getFeatures();
    for (int i = 0; i < featureset.noe(); i++) {
      list.addElement(featureset.getElement(i));
    }
    return list;
  }

  @Override
  public Vector getIFeatureElms(String key_name) {

    // A null key name gives null, not an empty list.
    if (key_name == null) {
      return null;
    }
    Vector list = new Vector();
    FeatureSet featureset = this.getFeatures();
    for (int i = 0; i < featureset.noe(); i++) {
      FeatureElm felm = (FeatureElm) featureset.getElement(i);
      // Compares with equals(), so the match is case-sensitive.
      if (felm.getKeyFeature().getKfName().equals(key_name)) {
        list.addElement(felm);
      }
    }
    return list;
  }

  @Override
  public int size() {
    return this.getFeatures().noe();
  }

  /**
   * EntryElm has no line number as it is not read from a file.
   */
  @Override
  public int lineNum() {
    return -1;
  }

  /**
   * WorkingFlagElm を更新
   */
  public void setWorkigFlagElm(WorkingFlagElm working_flag) {
    working_flagElm = working_flag;
  }

}
