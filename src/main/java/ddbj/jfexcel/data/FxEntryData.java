package ddbj.jfexcel.data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry Data (every one Entry Data)
 */
public class FxEntryData {
    /** accession ID */
    private Long acId;
    /** accession */
    private String accession;
    /** Annotation Data list */
    private List features;
    /** Reference Data list */
    private List references;
    /** Address Data list */
    private List addresses;
    /** Person Data list */
    private List persons;
    /** Comment Data list */
    private List comments;
    /** Division Data */
    private String division;
    /** Keyword Data list */
    private List keywords;
    /** Topology Data */
    private Integer topology;
    /** holddate Data */
    private Timestamp holdDate;
    /** datatype Data */
    private Integer dataType;
    /** Project Data list */
    private List projects;
    /** TPA Data list */
    private List tpaPrimary;
    /** Source(Feature + Qualifer) Data list */
    private List sources;
    /** CDS(Feature + Qualifer) Data list */
    private List cdses;
    /** FASTA data */
    private FxFasta fasta;
    /** Subcontact Data list */
    private List subcontact;
    /** get accession. 
     * @return String : inside entry accession */
    public String getAccession() {
        return accession;
    }
    /** set aAccession to accession. 
     * @param aAccession accession */  
    public void setAccession(String aAccession) {
        accession = aAccession;
    }
    /**
     * get accession ID
     * @return Long : accession ID 
     */
    public Long getAcId() {
        return acId;
    }
    /**
     * set acid
     * @param aId acid
     */
    public void setAcId(Long aId) {
        acId = aId;
    }
    /**
     * get all address datas
     * @return List : all address datas
     */
    public List getAddresses() {
        return addresses;
    }
    /**
     * set address datas
     * @param aData address datas
     */
    public void setAddresses(List aData) {
        addresses = aData;
    }
    /**
     * get cds datas
     * @return List : cds datas
     */
    public List getCdses() {
        return cdses;
    }
    /**
     * set cds datas
     * @param aData cds datas
     */
    public void setCdses(List aData) {
        cdses = aData;
    }
    /**
     * get comment datas
     * @return List : comment datas 
     */
    public List getComments() {
        return comments;
    }
    /**
     * set comment datas
     * @param aData comment datas
     */
    public void setComments(List aData) {
        comments = aData;
    }
    /**
     * get dataType(Integer)
     * @return Integer : dataType
     */
    public Integer getDataType() {
        return dataType;
    }
    /**
     * set dataType(Integer)
     * @param aData dataType
     */
    public void setDataType(Integer aData) {
        dataType = aData;
    }
    /**
     * Entry data's division
     * @return String : divison 
     */
    public String getDivision() {
        return division;
    }
    /**
     * set division data
     * @param aDivision division data
     */
    public void setDivision(String aDivision) {
        division = aDivision;
    }
    /**
     * read division typename to dictionary ID
     * @return Integer : dictionary ID
     */
    public Integer getDivStatus() {
        // "CON" gives 1005 and any other value, null included, gives 1000.
        return new Integer("CON".equals(division)? 1005: 1000);
    }
    /**
     * get FASTA
     * @return FxFasta : FASTA data
     */
    public FxFasta getFasta() {
        return fasta;
    }

    /**
     * set FASTA
     * @param aFasta FASTA data  
     */
    public void setFasta(FxFasta aFasta) {
        this.fasta = aFasta;
    }
    /**
     * get Feature datas
     * @return List : Feature datas 
     */
    public List getFeatures() {
        return features;
    }
    /**
     * set Feature datas
     * @param aFeatures Feature datas
     */
    public void setFeatures(List aFeatures) {
        features = aFeatures;
    }
    /**
     * get hold date
     * @return Timestamp : hold date 
     */
    public Timestamp getHoldDate() {
        return holdDate;
    }
    /**
     * set hold date
     * @param aHolddate hold date
     */
    public void setHoldDate(Timestamp aHolddate) {
        holdDate = aHolddate;
    }
    /**
     * get Keyword Datas
     * @return List : Keyword datas
     */
    public List getKeywords() {
        return keywords;
    }
    /**
     * set Keyword Datas
     * @param aKeywords Keyword datas
     */
    public void setKeywords(List aKeywords) {
        keywords = aKeywords;
    }
    /**
     * get person datas
     * @return List : person datas
     */
    public List getPersons() {
        return persons;
    }
    /**
     * set person datas
     * @param aData person datas
     */
    public void setPersons(List aData) {
        persons = aData;
    }
    /**
     * get project datas
     * @return List : project datas
     */
    public List getProjects() {
        return projects;
    }
    /**
     * set project datas
     * @param aData project datas
     */
    public void setProjects(List aData) {
        projects = aData;
    }
    /**
     * get reference datas
     * @return List : reference datas
     */
    public List getReferences() {
        return references;
    }
    /**
     * set reference datas
     * @param aData reference datas
     */
    public void setReferences(List aData) {
        references = aData;
    }
    /**
     * get Source Datas
     * @return List : source datas
     */
    public List getSources() {
        return sources;
    }
    /**
     * set Source Datas
     * @param aData source datas
     */
    public void setSources(List aData) {
        sources = aData;
    }
    /** get topology
     * @return Integer : topology(topology is DictId) data*/
    public Integer getTopology() {
        return topology;
    }
    /** set topology 
     * @param atopology topology(topology is DictId) data*/  
    public void setTopology(Integer atopology) {
        this.topology = atopology;
    }
    /**
     * get TPA datas
     * @return List : TPA datas 
     */
    public List getTpaPrimarys() {
        return tpaPrimary;
    }
    /**
     * set TPA datas
     * @param aData TPA datas
     */
    public void setTpaPrimarys(List aData) {
        tpaPrimary = aData;
    } 
    /**
     * get Subcontact datas
     * @return List : Subcontact datas
     */
    public List getSubcontact() {
        return subcontact;
    }
    /**
     * Constructor
     */
    public FxEntryData() { 
        // Every list starts empty, never null, so callers may add without checking; the scalar
        // fields start as null.
        acId = null;
        accession = null;
        features = new ArrayList();
        references = new ArrayList();
        addresses = new ArrayList();
        persons = new ArrayList();
        comments = new ArrayList();
        division = null;
        keywords = new ArrayList();
        topology = null;
        holdDate = null;
        dataType = null;
        projects = new ArrayList();
        tpaPrimary = new ArrayList();
        sources = new ArrayList();
        cdses = new ArrayList();
        fasta = null;
        subcontact = new ArrayList();
    }
    /**
     * add Address data 
     * @param aAddress Address data
     */
    public void addAddress(Address aAddress) {
        addresses.add(aAddress);
    }
    /**
     * add CDS Feature Data
     * @param aCds CDS Feature Data
     */
    public void addCds(FxCDSFeatureData aCds) {
        cdses.add(aCds);
    }
    /**
     * add Comment data
     * @param aComment Comment data
     */
    public void addComment(Comment aComment) {
        comments.add(aComment);
    }

    /**
     * add Feature data
     * @param aFeature feature data
     */
    public void addFeature(FxFeatureData aFeature) {
        features.add(aFeature);
    }

    /**
     * add Keyword data
     * @param aKeyword Keyword data
     */
    public void addKeyword(List aKeyword) {
        // Adds every element of the list given, not the list as one item; the same holds for
        // addProject and addSubcontact.
        keywords.addAll(aKeyword);
    }

    /**
     * add Person Data
     * @param aPerson Person Data
     */
    public void addPerson(Person aPerson) {
        persons.add(aPerson);
    }

    /**
     * add Project Data
     * @param aProject Project Data
     */
    public void addProject(List aProject) {
        projects.addAll(aProject);
    }
    /**
     * add Reference Data
     * @param aReference Reference Data
     */
    public void addReference(Reference aReference) {
        // No duplicate check here; FxDataManager.addReference filters against common and entry
        // references before calling this.
        references.add(aReference);
    }
    /**
     * add Source Feature Data
     * @param aSource Source Feature Data
     */
    public void addSource(FxSourceFeatureData aSource) {
        sources.add(aSource);
    }

    /**
     * add TPAAssemble Data
     * @param aTpa TPAAssemble Data
     */
    public void addTpaPrimary(TpaPrimary aTpa) {
        tpaPrimary.add(aTpa);
    }
    /**
     * add Subcontact Data 
     * @param aSub Subcontact Data
     */
    public void addSubcontact(List aSub) {
        subcontact.addAll(aSub);
    }
}
