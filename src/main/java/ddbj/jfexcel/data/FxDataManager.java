package ddbj.jfexcel.data;

import ddbj.jfexcel.dbaccess.DdbjIdResultHandler;
import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.dbaccess.SelectResultHandlerBase;
import ddbj.jfexcel.util.FxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All Data management class
 */
public class FxDataManager {
    /** logger */
    private FxLog logger;
    // Extract Data(excel file data -> variable )
    /** Entry Data */
    private List entrys;
    /** common Data(for all Entry Data) */
    private FxEntryData common;
    /** Dictionary data that references the database */
    private DictData dictData;
    // for ID date 
    /** counter for annotatin data */
    private int featureNum;
    /** counter for qualifier data */
    private int qualifierNum;
    /**
     * ac_id name
     */        
    public static final String ACID = "ac_id";
    /**
     * kf_id name
     */        
    public static final String KFID = "kf_id";
    /**
     * kq_id name
     */        
    public static final String KQID = "kq_id";
    /**
     * uo_id name
     */        
    public static final String UOID = "uo_id";
    /**
     * ut_id name
     */        
    public static final String UTID = "ut_id";
    /**
     * cm_id name
     */        
    public static final String CMID = "cm_id";
    /**
     * dk_id name
     */        
    public static final String DKID = "dk_id";
    /**
     * pb_id name
     */        
    public static final String PBID = "pb_id";
    /**
     * rf_id name
     */        
    public static final String RFID = "rf_id";
    /**
     * ad_id name
     */        
    public static final String ADID = "ad_id";
    /**
     * ow_id name
     */        
    public static final String OWID = "ow_id";
    /**
     * da_id name
     */        
    public static final String DAID = "da_id";
    /**
     * ft_id name
     */        
    public static final String FTID = "ft_id";
    /**
     * qf_id name
     */        
    public static final String QFID = "qf_id";
    /**
     * pr_id name
     */        
    public static final String PRID = "pr_id";
    /**
     * sp_id name
     */        
    public static final String SPID = "sp_id";
    /**
     * DDBJID name
     */        
    public static final String DDBJID = "DDBJID";
    /**
     * PROTEINID name
     */        
    public static final String PROTEINID = "PROTEINID";
    /**
     * SRCID
     */        
    public static final String SRCID = "SRCID";
    /**
     * CDSID
     */        
    public static final String CDSID = "CDSID";
    /**
     * DIVID
     */        
    public static final String DIVID = "DIVID";
    /** id name list.*/
    private static String[] ddbjIdNames = {
        ACID,
        KFID,
        KQID,
        UOID,
        UTID,
        CMID,
        DKID,
        PBID,
        RFID,
        ADID,
        OWID,
        DAID,
        FTID,
        QFID,
        PRID,
        SPID
    };
    /** IdNameData list(call get method, generate class, return instance) */
    private HashMap idNameMap;
    // Accessor
    /**
     * get common(FxEntry)
     * @return common(FxEntry) 
     */
    public FxEntryData getCommon() {
        return common;
    }
    /**
     * set common(FxEntry).
     * @param aCommon common(FxEntry)
     */
    public void setCommon(FxEntryData aCommon) {
        common = aCommon;
    }
    /**
     * get all Entrys(exclude Common Data).
     * @return List : all Entrys(exclude Common Data).
     */
    public List getEntrys() {
        return entrys;
    }
    /**
     * set all Entrys datas.
     * @param aEntrys all Entrys datas
     */
    public void setEntrys(List aEntrys) {
        entrys = aEntrys;
    }
    /**
     * get dictionary datas.
     * @return dictionary datas
     */
    public DictData getDictData() {
        return dictData;
    }
    /**
     * set dictionary datas.
     * @param aDict dictionary datas
     */
    public void setDictData(DictData aDict) {
        dictData = aDict;
    }
    
    /**
     * Constructor
     */
    public FxDataManager() {
        logger = FxLog.getInstance();
        entrys = new ArrayList();
        common = new FxEntryData();
        dictData = new DictData();
        featureNum = 0;
        qualifierNum = 0;
        idNameMap = new HashMap();
    }
    /**
     * Entry Data add to All Entry List(and Dictionary)
     * @param aEntry Entry data
     */
    public void addEntry(FxEntryData aEntry) {
        entrys.add(aEntry);
        dictData.addAccession(aEntry.getAccession());
    }
    /**
     * Reference Data add to Entry Data(and Dictionary)
     * @param aEntry Entry
     * @param aRef Reference datas
     */
    public void addReference(FxEntryData aEntry, Reference aRef) {
        // A reference is added to the entry only when no equal reference is already held by the
        // entry or by the common data; the dictionary always gets it, duplicate or not.
        boolean existflag = true;
        dictData.addReference(aRef);
        List ref;
        ref = new ArrayList();
        // A fresh list is built so that scanning both sources never changes the common or the
        // entry reference lists.
        ref.addAll(getCommon().getReferences());
        ref.addAll(aEntry.getReferences());
        for(int i = 0; i < ref.size(); i++) {
            if(aRef.isEquals((Reference) ref.get(i))) {
                existflag = false;
                break;
            }
        }
        if(existflag) {
            aEntry.addReference(aRef);
        }
        for(int i = 0; i < aRef.getDictAuthorList().size(); i++) {
            dictData.addDictAuthor((String) aRef.getDictAuthorList().get(i));
        }
        if(aRef.havePublication()) {
            dictData.addPublication(aRef.getPublication());
        }
    }
    /**
     * Person data add to Entry data(and Dictionary)
     * @param aEntry Entry
     * @param aPer Person data
     */
    public void addPerson(FxEntryData aEntry, Person aPer) {
       	// The person and the address are always added to the entry, but they go into the person
       	// and address dictionaries only when hasPersonInfo is true; the submitter dictionary
       	// always gets the person.
       	aEntry.addPerson(aPer);
       	aEntry.addAddress(aPer.getAddr());
        for(int i = 0; i < aPer.getDictAuthorList().size(); i++) {
            dictData.addDictAuthor((String) aPer.getDictAuthorList().get(i));
        }
        if(aPer.hasPersonInfo()) {
            dictData.addPerson(aPer);
            dictData.addAddress(aPer.getAddr());
        } 
        dictData.addSubmitter(aPer);
    }
    /**
     * Comment data add to Entry(and Dictionary)
     * @param aEntry Entry
     * @param aComment Comment data
     */
    public void addComment(FxEntryData aEntry, Comment aComment) {
        aEntry.addComment(aComment);
        dictData.addComment(aComment);
    }
    /**
     * Keyword data add to Entry(and Dictionary)
     * @param aEntry Entry
     * @param aKeyword Keyword data
     */
    public void addKeyword(FxEntryData aEntry, List aKeyword) {
        aEntry.addKeyword(aKeyword);
        for(int i = 0; i < aKeyword.size(); i++) {
            dictData.addKeyword((String) aKeyword.get(i));
        }
    }
    /**
     * Project data add to Entry(and Dictionary)
     * @param aEntry Entry
     * @param aPrj Project data
     */
    public void addProject(FxEntryData aEntry, List aPrj) {
        aEntry.addProject(aPrj);
        for(int i = 0; i < aPrj.size(); i++) {
            dictData.addProject((Project) aPrj.get(i));
        }
    }
    /**
     * Source add to Entry(and Dictionary)
     * @param aEntry Entry
     * @param aSource Source Data
     */
    public void addSource(FxEntryData aEntry, FxSourceFeatureData aSource) {
        aEntry.addSource(aSource);
        dictData.addOrganism(aSource.getOrganism());
    }
    /**
     * CDSFeature Data add to Entry
     * @param aEntry Entry
     * @param aCds CDS Data
     */
    public void addCDS(FxEntryData aEntry, FxCDSFeatureData aCds) {
        aEntry.addCds(aCds);
    }
    /**
     * add Annotation name to Dictionary
     * @param aName Annotation name
     */
    public void addKfName(String aName) {
        // The count is kept even when the name is a duplicate; it feeds the FTID id count in
        // getNotExistNumber.
        featureNum++;
        dictData.addKfName(aName);       
    }
    /**
     * add Qualifier name to Dictionary
     * @param aName Qualifier name
     */
    public void addKqName(String aName) {
        qualifierNum++;
        dictData.addKqName(aName);       
    }
    /**
     * Subcontact add to Entry(and Dictionary)
     * @param aEntry Entry
     * @param aSub Subcontact data
     */
    public void addSubcontact(FxEntryData aEntry, List aSub) {
        aEntry.addSubcontact(aSub);
        for(int i = 0; i < aSub.size(); i++) {
            dictData.addSubcontact((String) aSub.get(i));
        }
    }
    /**
     * set select handler and parameter list for an id name.
     * @param aIdName id name
     * @param aHandler Handler instance
     * @param aParam parameter list to select database
     */
    public void putHandler(String aIdName, SelectResultHandlerBase aHandler, List aParam) {
        IdNameData data = getIdNameData(aIdName);
        data.setHandler(aHandler);
        data.setParamList(aParam);
    } 
    /**
     * get databeses data not exist list by id name
     * @param aIdName id name
     * @return List : databeses data not exist list
     */
    public List getNotExistValues(String aIdName) {
        IdNameData data = getIdNameData(aIdName);
        return data.getNotExistValues();
    }
    /**
     * get databeses data exist list by id name
     * @param aIdName id name
     * @return List : databeses data exist list
     */
    public List getExistValues(String aIdName) {
        IdNameData data = getIdNameData(aIdName);
        return data.getExistValues();
    }
    /**
     * get Id from id data class
     * @param aIdName id name
     * @param aName name
     * @return Long : databaseID
     * @throws ExecuteException the case of database access failure
     */
    public Long getId(String aIdName, Object aName) throws ExecuteException{
        IdNameData data = getIdNameData(aIdName);
        return data.getId(aName, true);
    }
    /**
     * get Id from id data class(if class has name, not incripment counter)
     * @param aIdName id name
     * @param aName name
     * @return Long : databaseID
     * @throws ExecuteException the case of database access failure
     */
    public Long getIdExist(String aIdName, Object aName) throws ExecuteException{
        IdNameData data = getIdNameData(aIdName);
        return data.getId(aName, false);
    }
    /**
     * if <ut_id key> exist and it is valid, get id. valid key must have ut_id.
     * @param aName name
     * @return Long : id value
     * @throws ExecuteException the case database select error.
     */
    public Long getUtIdExistAndValid(Object aName) throws ExecuteException{
        // UTID data is always created as UtaxNames_IdNameData by getIdNameData, so this cast
        // holds.
        UtaxNames_IdNameData data = (UtaxNames_IdNameData)getIdNameData(UTID);
        List result = (List)data.getIdObject(aName, false);
        if (null != result) {
            UtaxNames utaxNames = data.getUtaxNames(result);
            if (!utaxNames.isValidUtIdLink()) {
                result = null;
            }
        }
        // Returns the first element of the stored list, or null when the name is unknown or its
        // link is not valid.
        return (null == result) ? (null) : ((Long)result.get(0)) ;
    }
    /**
     * get name by id data class(if class has name, not incripment counter)
     * @param aIdName id name
     * @param aId id
     * @return Object : name
     */
    public Object getValue(String aIdName, Long aId) {
        IdNameData data = getIdNameData(aIdName);
        return data.getValue(aId);
    }
    /**
     * create not exist data list to database
     * @param aIdName id name
     * @return long : not exist database record now
     */
    public long getNotExistNumber(String aIdName) {
        IdNameData data = getIdNameData(aIdName);
        List rec;
        // For UOID the new-record list is rebuilt from the UTID data: organisms missing from
        // taxonomy, and known ones whose type or link is not valid, but only if they are also
        // among the UOID values that do not exist yet.
        if (UOID.equals(aIdName)) {
            rec = new ArrayList();
            List utd = getIdNameData(UTID).getNotExistValues();
            List uod = getIdNameData(UOID).getNotExistValues();
            if (null != uod) {
                // utd is used without a null check, while uod is checked.
                for (int i = 0; i < utd.size(); i++) {
                    String org = (String)utd.get(i);
                    if (uod.contains(org)) {
                        logger.writeMessage((short) 1, this, "organism: '" + org +"' is not in taxonomy database.");
                        UtaxNames utax = new UtaxNames();
                        utax.setUtName(org);
                        utax.setUtaxUndefStatus(UtaxNames.STATUS_UNDEFINED);
                        rec.add(utax);
                    }
                }
            }
            List utaxData = getIdNameData(UTID).getExistValues();
            if ((null != utaxData) && (null != uod)) {
                for (int i = 0; i < utaxData.size(); i++) {
                    UtaxNames utaxdata = (UtaxNames)utaxData.get(i);
                    String utname =  utaxdata.getUtName();
                    if ((!utaxdata.isValidUtType()) && (uod.contains(utname))) {
                        logger.writeMessage((short) 1, this, "organism: '" + utname + "' is not scientific name. Please check it.");
                        rec.add(utaxdata);
                    } else if ((!utaxdata.isValidUtIdLink()) && (uod.contains(utname))) {
                        logger.writeMessage((short) 1, this, "organism: '" + utname + "' is not in species or lower rank.");
                        rec.add(utaxdata);
                    }
                } 
            }
            data.setNotExistValueList(rec);
            data.setAddIdNum(rec.size());
        } else if (FTID.equals(aIdName)) {
            // Feature ids needed = counted features + common features × entries. Example: 10
            // counted, common has 2 features, 1 source, 1 CDS, 3 entries gives 10 + 4 × 3 = 22.
            data.setAddIdNum(featureNum + (common.getFeatures().size() + common.getSources().size() + common.getCdses().size()) * entrys.size());
        } else if (QFID.equals(aIdName)) {
            int qualcount = qualifierNum;
            rec = new ArrayList();
            rec.addAll(common.getFeatures());
            rec.addAll(common.getSources());
            rec.addAll(common.getCdses());
            for(int i = 0; i < rec.size(); i++) {
                // Each common feature's qualifiers are repeated for every entry. Example: 5
                // counted, one common feature with 3 quals, 4 entries gives 5 + 12 = 17.
                qualcount += ((FxFeatureData)rec.get(i)).getQuals().size() * entrys.size();
            }
            data.setAddIdNum(qualcount);
        } else if (RFID.equals(aIdName)) {
            // Reference ids are counted so that each submitter gets its own, on top of the
            // references that do not exist yet.
            data.setAddIdNum(dictData.getSubmitterList().size() + data.getNotExistNumber());
        } else {
            // The result is discarded; the call is kept only for whatever getNotExistNumber does
            // inside IdNameData.
            data.getNotExistNumber();
        }
        return data.getNotExistNumber();
    }
    /**
     * when finish XML data set Database, set last id
     * @param aHandler result handler
     */
    public void setLastIds(DdbjIdResultHandler aHandler) {
        Object[] ids = aHandler.getKeys();
        for(int i = 0; i < ids.length; i++) {
            String idname = (String)ids[i];
            IdNameData data = getIdNameData(idname);
            long id = aHandler.getLastId(idname);
            data.setLastId(id);
            // These id kinds are given their last id without a log line.
            if (KFID.equals(idname) || KQID.equals(idname) || UTID.equals(idname)) {
                // not display message
            } else {
                long newnum = data.getNotExistNumber();
                if (newnum > 0) {
                    // Assuming the new ids are consecutive and end at the last id: id 120 with 5
                    // new gives "116 - 120".
                    logger.writeMessage((short) 0, this, "get " + idname + " : " + (id - newnum + 1) + " - " + id);
                }
            }
        }
    }
    /**
     * get id name list
     * @return List : id name list
     */
    public List getIdNameList() {
        List ret = new ArrayList();
        for(int i = 0; i < ddbjIdNames.length; i++) {
            ret.add(ddbjIdNames[i]);
        }
        return ret;
    }
    /**
     * get idname data object, if no exist data , create
     * @param aType id name
     * @return IdNameData : IdName data ojbect
     */    
    private IdNameData getIdNameData(String aType) {
        // Creates the id data lazily, so each id name maps to exactly one object for the life of
        // this manager.
        IdNameData data = (IdNameData)idNameMap.get(aType);
        if (null == data) {
            if (UTID.equals(aType)) {
                data = new UtaxNames_IdNameData();
            } else {
                data = new IdNameData(aType);
            }
            idNameMap.put(aType, data);
        }
        return data;
    }
}
