package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Address;
import ddbj.jfexcel.data.Comment;
import ddbj.jfexcel.data.DictData;
import ddbj.jfexcel.data.FxCDSFeatureData;
import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxDataManager;
import ddbj.jfexcel.data.FxEntryData;
import ddbj.jfexcel.data.FxFasta;
import ddbj.jfexcel.data.FxFeatureData;
import ddbj.jfexcel.data.FxPseudoFasta;
import ddbj.jfexcel.data.FxQualifierData;
import ddbj.jfexcel.data.FxSourceFeatureData;
import ddbj.jfexcel.data.Person;
import ddbj.jfexcel.data.Project;
import ddbj.jfexcel.data.Protein;
import ddbj.jfexcel.data.Publication;
import ddbj.jfexcel.data.QualType;
import ddbj.jfexcel.data.Reference;
import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.data.TpaPrimary;
import ddbj.jfexcel.data.UtaxNames;
import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.ResourceManager;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Registers the records read from FX datafile to INSD DB<br>
 * 
 * <b>Usage:</b>
 * 
 * <pre>
 * FxDBRegister dbreg = new FxDBRegister( config ); // FxConfig instance
 * dbreg.execute( fxdatamanager );
 * </pre>
 * 
 * 
 */
public class FxDBRegister {
    private FxLog logger = FxLog.getInstance();
    /** config object that contains JFEXCEL runtime configuration */
    private FxConfig conf = null;
    /** set of values in AUTH_ID_META.status */
    private Status status = null;
    /** set of values in AUTH_ID_META.qual_type */
    private QualType qualType = null;
    // qualifier tags
    /** qualifier names which MUST be "focus" */
    private static final String FOCUS_QUAL_TAG = "focus";
    /** qualifier names which MUST be "transgenic" */
    private static final String TRANSGENIC_QUAL_TAG = "transgenic";

    // default values
    /** default value for AUTH_ID_META.utax_undef.status */
    private static final Integer UTAX_UNDEF_STATUS = new Integer(1001);
    /** default value for AUTH_ID_META.dict_publication.pb_type */
    private static final Integer PB_TYPE_DEFAULT = new Integer(1001);
    /** default value for AUTH_ID_META.dict_comment.permission */
    private static final Integer COMMENT_PERMISSION = new Integer(1003);
    /** default value for AUTH_ID_META.division.status */
    private static final Integer DIVISION_STATUS = new Integer(1);
    /** default value for AUTH_ID_META.person.status */
    private static final Integer PERSON_STATUS = new Integer(0);
    /** default value for date */
    private static final Timestamp CURRENT_TM = new Timestamp(Calendar
            .getInstance().getTimeInMillis());
    /** default value for long */
    private static final Long DUMMY_ID = new Long(0L);
    /** default value for integer */
    private static final Integer DUMMY_INT = new Integer(0);

    /**
     * %AUTH_ID_META and %IN_STR are placeholders. They are filled in before each statement runs,
     * and IN lists are built from the value list that is passed in.
     */
    private static final String SELECT_ENTRY_IN = "select ac_id,accession from %AUTH_ID_META.entry "
            + "where accession in (%IN_STR)";
    private static final String SELECT_SOURCE_IN = "select s.ac_id,e.accession from %AUTH_ID_META.source s,"
            + "%AUTH_ID_META.entry e where s.ac_id=e.ac_id and accession in "
            + "(%IN_STR)";
    private static final String SELECT_DIVISION_IN = "select d.ac_id,d.division from %AUTH_ID_META.division d,"
            + "%AUTH_ID_META.entry e where d.ac_id=e.ac_id and accession in "
            + "(%IN_STR)";
    private static final String SELECT_DDBJ_ID = "select id_name,last_id from %AUTH_ID_META.ddbj_id where "
            + "id_name in (%IN_STR)";
    private static final String SELECT_KEYWORD_IN = "select dk_id,keyword from %AUTH_ID_META.dict_keyword "
            + "where keyword in (%IN_STR)";
    private static final String SELECT_UTAX_NAMES_IN = "select nm.ut_id,nm.ut_name,nm.ut_type,nm.ut_order,"
            + "nd.ut_rank,div.division_cde,nd.p_ut_id from %AUTH_ID_META.utax_names nm, %AUTH_ID_META.utax_nodes nd, "
            + "%AUTH_ID_META.utax_div div where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and ut_name"
            + " in (%IN_STR)";
    private static final String SELECT_UTAX_NODES_PARENT_IN = "select nd.ut_id, 'D' as ut_name, 'D' as ut_type, 1 as "
            + "ut_order, nd.ut_rank, 'D' as division_cde, nd.p_ut_id from %AUTH_ID_META.utax_nodes as nd "
            + "where ut_id = ?";
    private static final String SELECT_UTAX_UNDEF_IN = "select uo_id,uo_name from %AUTH_ID_META.utax_undef "
            + "where status in "
            + UtaxNames.UTAX_UNDEF_SEARCH_CONDITION
            + " and uo_name in "
            + "(%IN_STR)";
    private static final String SELECT_KEY_FEATURE_IN = "select kf_id,kf_name from %AUTH_ID_META.key_feature "
            + "where kf_name in (%IN_STR)";
    private static final String SELECT_KEY_QUALIFIER_IN = "select kq_id,kq_name from %AUTH_ID_META.key_qualifier "
            + "where kq_name in (%IN_STR)";
    private static final String SELECT_PUBLICATION = "select pb_id,pb_abbrev,pb_name,pb_issn,pb_type from "
            + "%AUTH_ID_META.dict_publication where pb_type=?";
    private static final String SELECT_PUBLICATION_PART_ABBREV = " and pb_abbrev=?";
    private static final String SELECT_PUBLICATION_PART_NAME = " and pb_name=?";
    private static final String SELECT_COMMENT = "select cm_id,line,comment_type from %AUTH_ID_META.dict_comment where"
            + " permission="
            + COMMENT_PERMISSION
            + " and line=? and comment_type=?";
    private static final String SELECT_DICT_AUTHOR_IN = "select da_id,author from %AUTH_ID_META.dict_author"
            + " where author in (%IN_STR)";
    private static final String SELECT_ADDRESS = "select * from %AUTH_ID_META.address where"
            + " ad_name=? and ad_dept=? and ad_address=? and ad_city=? and"
            + " ad_state=? and ad_country=? and ad_zip=?";
    private static final String SELECT_PERSON = "select p.ow_id,p.pn_lname,p.pn_mname, p.pn_fname,p.ad_id,"
            + "p.email,p.url,p.phone,p.phext,p.fax,p.status,p.disclosure_flag,a.ad_name,a.ad_dept,a.ad_address,"
            + "a.ad_city,a.ad_state,a.ad_country,a.ad_zip from %AUTH_ID_META.person p, %AUTH_ID_META.address a "
            + "where p.ad_id=a.ad_id and p.pn_lname=? and p.pn_mname=? and "
            + "p.pn_fname=? and p.email=? and p.URL=? and p.phone=? and "
            + "p.phext=? and p.fax=? and p.disclosure_flag=?";
    private static final String SELECT_PROJECT = "select pr_id,project_type,project_id from %AUTH_ID_META.project where "
            + "project_type=? and project_id=?";
    private static final String SELECT_REFERENCE = "with W(rf_id) as (select rf_id "
            + "from %AUTH_ID_META.reference where title=? and pub_year=? and "
            + "status=? and vol=? and page_start=? and page_end=? and "
            + "series_start=? and series_end=? and ui=? and consrtm=? and doi=?) "
            + "select distinct rf.rf_id,title,rf.pb_id,vol,page_start,page_end,series_start,series_end,rf.consrtm,"
            + "pub_year,status,ow_id,ui,doi,da.author,l.t_order,pb.pb_abbrev,pb.pb_name,pb.pb_issn,pb.pb_type "
            + "from w inner join %AUTH_ID_META.reference rf on w.rf_id=rf.rf_id inner "
            + "join %AUTH_ID_META.link_da_rf l on rf.rf_id=l.rf_id "
            + "inner join %AUTH_ID_META.dict_author da on l.da_id=da.da_id "
            + "left outer join %AUTH_ID_META.dict_publication pb on rf.pb_id = pb.pb_id "
            + "order by rf.rf_id, l.t_order";
    private static final String SELECT_PROTEIN_IN = "select e.ac_id,e.accession,p.protein,f.ft_id from %AUTH_ID_META.entry e, "
            + "%AUTH_ID_META.feature f, %AUTH_ID_META.protein p where e.ac_id=f.ac_id and "
            + "e.ac_id=p.ac_id and f.ft_id=p.ft_id and f.kf_id=8 and "
            + "e.accession in (%IN_STR)";
    /**
     * Unlike the other statements, this one names its tables without the %AUTH_ID_META prefix.
     */
    private static final String SELECT_FEATURE_EXCEPT_PROTEIN_IN = " with W(ac_id) as (select ac_id from "
            + " entry where accession in (%IN_STR) ) "
            + "select f.ft_id,f.ac_id from w inner join feature f on f.ac_id=w.ac_id left outer join "
            + "protein p on f.ft_id = p.ft_id where f.kf_id=8";
    private static final String SELECT_CDS_FEATURE_IN = "select f.ac_id, f.ft_id from %AUTH_ID_META.feature f, "
            + "%AUTH_ID_META.entry e where f.kf_id=8 and f.ac_id=e.ac_id and e.accession in (%IN_STR)";
    private static final String SELECT_SUBCONTACT_IN = "select sp_id,name from %AUTH_ID_META.sub_contact_person"
            + " where name in (%IN_STR)";
    private static final String UPDATE_DDBJ_ID = "update %AUTH_ID_META.ddbj_id set last_id=last_id+? where id_name=?";
    private static final String UPDATE_MANAGER_DATE = "update %AUTH_ID_META.manager "
            + "set hold_date=?,hup_request=? where ac_id=?";
    private static final String UPDATE_MANAGER_DATATYPE = "update %AUTH_ID_META.manager "
            + "set datatype=? where ac_id=?";
    private static final String UPDATE_MANAGER_DIV_STATUS = "update %AUTH_ID_META.manager "
            + "set div_status=? where ac_id=?";
    private static final String UPDATE_ENTRY_NUC_TOPO_PR = "update %AUTH_ID_META.entry set nucleotides=?, topology=? "
            + "where ac_id=?";
    private static final String INSERT_KEYWORD = "insert into %AUTH_ID_META.dict_keyword (dk_id,keyword) "
            + "values (?,?)";
    private static final String INSERT_LINK_DK_AC = "insert into %AUTH_ID_META.link_dk_ac(ac_id,dk_id,t_order) "
            + "values (?,?,?)";
    private static final String INSERT_PROJECT = "insert into %AUTH_ID_META.project (pr_id,project_type,project_id) "
            + "values (?,?,?)";
    private static final String INSERT_LINK_PR_AC = "insert into %AUTH_ID_META.link_pr_ac "
            + "(ac_id,pr_id,t_order) values (?,?,?)";
    private static final String INSERT_LINK_SP_AC = "insert into %AUTH_ID_META.link_sp_ac(ac_id,sp_id,t_order) "
            + "values (?,?,?)";
    private static final String INSERT_DIVISION = "insert into %AUTH_ID_META.division (ac_id,division,status) "
            + "values (?,?,?)";
    private static final String INSERT_UTAX_UNDEF = "insert into %AUTH_ID_META.utax_undef (uo_id,uo_name,status,"
            + "submit_date,ut_id,processed_date) values (?,?,?,?,?,?)";
    private static final String INSERT_FEATURE = "insert into %AUTH_ID_META.feature (ac_id,ft_id,kf_id,location) "
            + "values (?,?,?,?)";
    private static final String INSERT_QUAL_STR = "insert into %AUTH_ID_META.qual_str (ft_id,kq_id,qf_id,ac_id,strvalue)"
            + " values (?,?,?,?,?)";
    private static final String INSERT_QUAL_INT = "insert into %AUTH_ID_META.qual_int (ft_id,kq_id,qf_id,ac_id,intvalue)"
            + " values (?,?,?,?,?)";
    private static final String INSERT_QUAL_TXT = "insert into %AUTH_ID_META.qual_txt (ft_id,kq_id,qf_id,ac_id,txtvalue)"
            + " values (?,?,?,?,?)";
    private static final String INSERT_QUAL_PHI = "insert into %AUTH_ID_META.qual_phi (ft_id,kq_id,qf_id,ac_id) "
            + "values (?,?,?,?)";
    private static final String INSERT_SOURCE = "insert into %AUTH_ID_META.source (ac_id,t_order,mol_type,"
            + "scientific_name,tx_id,ft_id,ut_id,uo_id) values (?,?,?,?,?,?,?,?)";
    private static final String INSERT_REFERENCE = "insert into %AUTH_ID_META.reference (rf_id,title,pb_id,vol,issue,"
            + "page_start,page_end,pub_year,status,series_start,series_end,ow_id,ui,consrtm,doi) "
            + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_DICT_AUTHOR = "insert into %AUTH_ID_META.dict_author (da_id,author) "
            + "values (?,?)";
    private static final String INSERT_LINK_DA_RF = "insert into %AUTH_ID_META.link_da_rf (rf_id,da_id,t_order) "
            + "values (?,?,?)";
    private static final String INSERT_LINK_RF_AC = "insert into %AUTH_ID_META.link_rf_ac (ac_id,rf_id,t_order) "
            + "values (?,?,?)";
    private static final String INSERT_ADDRESS = "insert into %AUTH_ID_META.address (ad_id,ad_name,ad_dept,ad_address,"
            + "ad_city,ad_state,ad_country,ad_zip,email,url,phone,phext,fax,telex) "
            + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_PERSON = "insert into %AUTH_ID_META.person (ow_id,pn_lname,pn_mname,"
            + "pn_fname,pn_initial,pn_suffix,ad_id,email,url,phone,phext,"
            + "fax,telex,phone_home,status,pn_loginname,disclosure_flag) values "
            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_PUBLICATION = "insert into %AUTH_ID_META.dict_publication (pb_id,"
            + "pb_abbrev,pb_name,pb_issn,pb_url,pb_type) values (?,?,?,?,?,?)";
    private static final String INSERT_COMMENT = "insert into %AUTH_ID_META.dict_comment (cm_id,"
            + "line,permission,last_update,comment_type) values "
            + "(?,?,?,?,?)";
    private static final String INSERT_LINK_CM_AC = "insert into %AUTH_ID_META.link_cm_ac (ac_id,cm_id, t_order) "
            + "values (?,?,?)";
    private static final String INSERT_TPA_PRIMARY = "insert into %AUTH_ID_META.tpa_primary (ac_id,"
            + "primary_id,primary_accession,primary_version,span_start,span_end,"
            + "primary_span_start,primary_span_end,iscomplement) values (?,?,?,?,?,?,?,?,?)";
    private static final String INSERT_SUBCONTACT = "insert into " + "%AUTH_ID_META.sub_contact_person "
            + "(sp_id,name,email) values (?,?,'')";
    private static final String DELETE_FEATURE = "delete from %AUTH_ID_META.feature where ft_id=?";
    private static final String DELETE_QUAL_STR_IN = "delete from %AUTH_ID_META.qual_str q where q.ac_id in "
            + "(select e.ac_id from %AUTH_ID_META.entry e where e.accession in (%IN_STR))";
    private static final String DELETE_QUAL_INT_IN = "delete from %AUTH_ID_META.qual_int q where q.ac_id in "
            + "(select e.ac_id from %AUTH_ID_META.entry e where e.accession in (%IN_STR))";
    private static final String DELETE_QUAL_TXT_IN = "delete from %AUTH_ID_META.qual_txt q where q.ac_id in "
            + "(select e.ac_id from %AUTH_ID_META.entry e where e.accession in (%IN_STR))";
    private static final String DELETE_QUAL_PHI_IN = "delete from %AUTH_ID_META.qual_phi q where q.ac_id in "
            + "(select e.ac_id from %AUTH_ID_META.entry e where e.accession in (%IN_STR))";
    private static final String UPDATE_FEATURE = "update %AUTH_ID_META.feature set location=? where ft_id=?";
    private static final String DELETE_DIVISION = "delete from %AUTH_ID_META.division where ac_id=? and division=?";

    /**
     * Construct with the configuration object.
     * 
     * @param conf
     *            runtime configuration
     */
    public FxDBRegister(FxConfig conf) {
        this.conf = conf;
        status = ResourceManager.getInstance().getStatus();
        qualType = ResourceManager.getInstance().getQualType();
    }

    /**
     * Registers the records represented by the parameter to INSD DB<br>
     * 
     * @param manager
     *            object to be registered to INSD DB
     * @throws ExecuteException
     *             if connection or SQL execution fails, or if an entry is
     *             missing from or already annotated in the database.<br>
     */
    public void execute(FxDataManager manager) throws ExecuteException {
        BatchExecutor be = new BatchExecutor(conf);
        int entryNo = 0;
        try {
            /* connection phase */
            be.connect();

            /* search phase */
            // table hit phase
            logger.writeDebug(this, "search for exist data.");
            // Order matters here. Ids are counted as missing only after every lookup has run,
            // ddbj_id is raised only after the missing counts are known, and new ids are handed
            // out only after last_id is read back. This first commit makes the id reservation
            // permanent even if the register phase later rolls back.
            selectExistData(be, manager);
            logger.writeDebug(this, "check ut_id link that is valid for entry.");
            checkValidUtIdLink(be, manager);
            // DDBJ_ID phase
            logger.writeDebug(this, "update to DDBJ_ID.");
            updateDdbjIds(be, manager);
            logger.writeDebug(this, "select from DDBJ_ID.");
            selectDdbjId(be, manager);
            // After this commit, a failure in the register phase rolls back only the inserts, so
            // the reserved ids in ddbj_id stay used and are not handed out again.
            be.commit();

            /* register phase */
            logger.writeDebug(this, "Insert into database.");
            insertNew(be, manager);
            logger.writeDebug(this, "Delete from database.");
            // Qualifier rows are deleted only after the dictionary inserts and before the
            // per-entry inserts. The new qualifiers written below are therefore the only ones left
            // for these accessions.
            deleteExistData(be, manager);
            logger.writeDebug(this, "Insert for entries.");

            HashMap submit_map = new HashMap();
            List entrys = manager.getEntrys();
            // This needs at least one entry. With an empty list the get(0) call throws, and the
            // catch-all below turns that into a rollback and ExecuteException(2).
            logger.writeMessage((short) 0, this, "Accession : "
                    + ((FxEntryData) entrys.get(0)).getAccession() + " - "
                    + ((FxEntryData) entrys.get(entrys.size() - 1))
                            .getAccession());
            // Entries are removed from the front as they are handled, so the manager's entry list
            // is empty once this method returns normally.
            while (0 < entrys.size()) {
                FxEntryData entry = (FxEntryData) entrys.remove(0);
                String accession = entry.getAccession();
                logger.writeDebug(this, "Entry:" + accession);
                // ac_id must exist here, because selectExistData already stopped the run if any
                // accession was not found.
                Long acId = manager.getIdExist("ac_id", accession);
                entry.setAcId(acId);

                updateManager(be, manager, acId);
                updateEntry(be, manager, entry);
                insertLinkDkAc(be, manager, entry);
                insertBiologicalFeature(be, manager, entry.getFeatures(), acId);
                insertSource(be, manager, entry);
                insertCds(be, manager, entry);
                // One map is shared by all entries, so submitters with the same owner, status and
                // author list share a single reference row within the run.
                Reference reference = insertSubmitter(be, manager, entry,
                        submit_map);
                insertLinkRfAc(be, manager, reference, entry.getReferences(),
                        acId);
                insertLinkCmAc(be, manager, entry);
                insertTpaPrimary(be, manager, entry);
                insertLinkPrAc(be, manager, entry);
                insertLinkSpAc(be, manager, entry);

                // Batched statements are flushed part-way once the executor reaches its limit.
                // They are committed together only at the end, so a later failure rolls them back
                // as well.
                if (be.isLimit()) {
                    logger.writeDebug(this, "commit entryNo=" + entryNo);
                    be.execBatch();
                }
                entryNo++;
            }
            be.execBatch();
            be.commit();
        } catch (InterruptedException e) {
            logger.writeMessage((short) 2, this, "interrupted in entryNo="
                    + entryNo);
            throw new ExecuteException(2, e);
        } catch (SQLException e) {
            logger.writeMessage((short) 2, this, "error occurred in entryNo="
                    + entryNo);
            throw new ExecuteException(2, e);
        } catch (ExecuteException e) {
            try {
                be.rollback();
            } catch (SQLException sqle) {
                // continue
                logger.writeMessage((short) 2, this, "failed to rollback.");
            }
            throw e;
        } catch (Throwable t) {
            logger.writeException(this, "Unexpected error.", t);
            try {
                be.rollback();
            } catch (SQLException sqle) {
                // continue
                logger.writeMessage((short) 2, this, "failed to rollback.");
            }
            throw new ExecuteException(2, t);
        } finally {
            be.disconnect();
        }
    }

    /**
     * Selects exist data.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @throws SQLException
     * @throws InterruptedException
     * @throws ExecuteException
     *             if an accession is not in DB or an entry already has
     *             source records.<br>
     */
    private void selectExistData(BatchExecutor be, FxDataManager manager)
            throws SQLException, InterruptedException, ExecuteException {
        DictData dictData = manager.getDictData();

        /* AUTH_ID_META.entry */
        addSelectKeyValueSql(be, manager, "ac_id", SELECT_ENTRY_IN,
                dictData.getAccessionList());
        /* AUTH_ID_META.dict_keyword */
        addSelectKeyValueSql(be, manager, "dk_id", SELECT_KEYWORD_IN,
                dictData.getKeywordList());
        /* AUTH_ID_META.utax_names */
        List organisms = dictData.getOrganismList();
        // An empty list registers no handler, and the IN query is never built with an empty list.
        if (organisms.size() > 0) {
            UtaxNamesResultHandler utrh = new UtaxNamesResultHandler();
            manager.putHandler("ut_id", utrh, organisms);
            DBUtil.addSelectSql(be, SELECT_UTAX_NAMES_IN, organisms, utrh);
        }
        /* AUTH_ID_META.utax_undef */
        addSelectKeyValueSql(be, manager, "uo_id", SELECT_UTAX_UNDEF_IN,
                dictData.getOrganismList());
        /* AUTH_ID_META.dict_author */
        addSelectKeyValueSql(be, manager, "da_id", SELECT_DICT_AUTHOR_IN,
                dictData.getDictAuthorList());
        /* AUTH_ID_META.dict_publication */
        List publications = dictData.getPublicationList();
        if (publications.size() > 0) {
            PublicationResultHandler prh = new PublicationResultHandler();
            manager.putHandler("pb_id", prh, publications);
            for (int i = 0; i < publications.size(); i++) {
                Publication pb = (Publication) publications.get(i);
                List param = new ArrayList();
                StringBuffer sb = new StringBuffer(SELECT_PUBLICATION);
                if (pb.getPb_type() == null) {
                    param.add(PB_TYPE_DEFAULT);
                } else {
                    param.add(pb.getPb_type());
                }
                // Publications are matched on type plus whichever of abbreviation and name is
                // non-empty, or on both when both are given. Both getters must return non-null
                // values.
                if (pb.getPb_name().equals("")) {
                    param.add(pb.getPb_abbrev());
                    sb.append(SELECT_PUBLICATION_PART_ABBREV);
                } else if (pb.getPb_abbrev().equals("")) {
                    param.add(pb.getPb_name());
                    sb.append(SELECT_PUBLICATION_PART_NAME);
                } else {
                    param.add(pb.getPb_abbrev());
                    param.add(pb.getPb_name());
                    sb.append(SELECT_PUBLICATION_PART_ABBREV);
                    sb.append(SELECT_PUBLICATION_PART_NAME);
                }
                be.addSelectSql(sb.toString(), param, prh);
            }
        }
        /* AUTH_ID_META.dict_comment */
        List comments = dictData.getCommentList();
        if (comments.size() > 0) {
            CommentResultHandler crh = new CommentResultHandler();
            manager.putHandler("cm_id", crh, comments);
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = (Comment) comments.get(i);
                List param = new ArrayList();
                param.add(comment.getComment_line());
                param.add(Integer.valueOf(comment.getComment_type()));
                be.addSelectSql(SELECT_COMMENT, param, crh);
            }
        }
        /* AUTH_ID_META.key_feature */
        addSelectKeyValueSql(be, manager, "kf_id", SELECT_KEY_FEATURE_IN,
                dictData.getKfNameList());
        /* AUTH_ID_META.key_qualifier */
        addSelectKeyValueSql(be, manager, "kq_id", SELECT_KEY_QUALIFIER_IN,
                dictData.getKqNameList());
        /* AUTH_ID_META.reference */
        List references = dictData.getReferenceList();
        if (references.size() > 0) {
            ReferenceResultHandler rrh = new ReferenceResultHandler();
            manager.putHandler("rf_id", rrh, references);
            for (int i = 0; i < references.size(); i++) {
                Reference ref = (Reference) references.get(i);
                List param = new ArrayList();
                param.add(ref.getTitle());
                param.add(ref.getYear());
                param.add(ref.getStatus());
                param.add(ref.getVolume());
                // A missing page is matched as 0, the same value that insertReference stores, so a
                // reference inserted earlier is found again.
                if (null != ref.getStartPage()) {
                    param.add(ref.getStartPage());
                } else {
                    param.add(DUMMY_INT);
                }
                if (null != ref.getEndPage()) {
                    param.add(ref.getEndPage());
                } else {
                    param.add(DUMMY_INT);
                }
                param.add(ref.getSeriesStart());
                param.add(ref.getSeriesEnd());
                param.add(ref.getUI());
                param.add(ref.getConsrtm());
                param.add(ref.getDoi());
                be.addSelectSql(SELECT_REFERENCE, param, rrh);
            }
        }
        /* AUTH_ID_META.address */
        List addresses = dictData.getAddressList();
        if (addresses.size() > 0) {
            AddressResultHandler arh = new AddressResultHandler();
            manager.putHandler("ad_id", arh, addresses);
            for (int i = 0; i < addresses.size(); i++) {
                Address address = (Address) addresses.get(i);
                List param = new ArrayList();
                param.add(address.getInstitute());
                param.add(address.getDepartment());
                param.add(address.getStreet());
                param.add(address.getCity());
                param.add(address.getState());
                param.add(address.getCountry());
                param.add(address.getZip());
                be.addSelectSql(SELECT_ADDRESS, param, arh);
            }
        }
        /* AUTH_ID_META.person */
        List persons = dictData.getPersonList();
        if (persons.size() > 0) {
            PersonResultHandler prh = new PersonResultHandler();
            manager.putHandler("ow_id", prh, persons);
            for (int i = 0; i < persons.size(); i++) {
                Person person = (Person) persons.get(i);
                List param = new ArrayList();
                param.add(person.getLastName());
                param.add(person.getMiddleName());
                param.add(person.getFirstName());
                param.add(person.getEmail());
                param.add(person.getUrl());
                param.add(person.getPhone());
                param.add(person.getPhext());
                param.add(person.getFax());
                param.add(person.getDisclosureFlag());
                be.addSelectSql(SELECT_PERSON, param, prh);
            }
        }
        /* AUTH_ID_META.feature -- Protein Feature */
        // special SQL must be used for PROTEINID to get protein features of
        // particular CDS.
        ProteinResultHandler prh = new ProteinResultHandler();
        // Unlike the helper calls, these lookups run even for an empty accession list.
        DBUtil.addSelectSql(be, SELECT_PROTEIN_IN, manager.getDictData()
                .getAccessionList(), prh);
        manager.putHandler("PROTEINID", prh, manager.getDictData()
                .getAccessionList());
        CdsResultHandler cdsRh = new CdsResultHandler();
        DBUtil.addSelectSql(be, SELECT_CDS_FEATURE_IN, manager.getDictData()
                .getAccessionList(), cdsRh);
        manager.putHandler("CDSID", cdsRh, manager.getDictData()
                .getAccessionList());
        /* AUTH_ID_META.source */
        addSelectKeyValueSql(be, manager, "SRCID", SELECT_SOURCE_IN, dictData
                .getAccessionList());
        /* AUTH_ID_META.division */
        addSelectKeyValueSql(be, manager, "DIVID", SELECT_DIVISION_IN, dictData
                .getAccessionList());
        /* AUTH_ID_META.project */
        List projects = dictData.getProjectList();
        if (projects.size() > 0) {
            ProjectResultHandler projrh = new ProjectResultHandler();
            manager.putHandler("pr_id", projrh, projects);
            for (int i = 0; i < projects.size(); i++) {
                Project project = (Project) projects.get(i);
                List param = new ArrayList();
                param.add(Integer.valueOf(project.getProject_type()));
                param.add(project.getProject_id());
                be.addSelectSql(SELECT_PROJECT, param, projrh);
            }
        }
        /* AUTH_ID_META.sub_contact_person */
        addSelectKeyValueSql(be, manager, "sp_id", SELECT_SUBCONTACT_IN,
                dictData.getSubcontactList());
        // SQL execution
        be.execQuery();

        // table check phase
        // check that all the accession are valid.
        logger.writeDebug(this, "checking valid entries.");
        // Any accession that is not already in entry stops the run, because this code only
        // annotates existing entries.
        List notExistEntrys = manager.getNotExistValues("ac_id");
        if (null != notExistEntrys && notExistEntrys.size() > 0) {
            logger.writeMessage((short) 3, this,
                    "there is no entry '" + notExistEntrys.get(0) + "' in the database.");
            throw new ExecuteException(3);
        }
        // check that the entry has no source records.
        logger.writeDebug(this, "checking no source records.");
        // Any existing source row stops the run, which keeps annotation from being written twice
        // on an entry.
        List existSrcs = manager.getExistValues("SRCID");
        if (null != existSrcs && existSrcs.size() > 0) {
            logger.writeMessage((short) 2, this,
                    "Existing annotation is found on entry '" + existSrcs.get(0) + "'. "
                    + "jFexcel stops to avoid overwriting.");
            throw new ExecuteException(2);
        }
    }

    /**
     * Adds ResultHandler and select sql.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param idName
     *            name of id
     * @param sql
     *            sql-string
     * @param values
     *            parameters for sql
     */
    private void addSelectKeyValueSql(BatchExecutor be, FxDataManager manager, String idName, String sql, List values) {
        // With no values there is no handler and no query, so the manager has nothing registered
        // for this id name.
        if (values.size() > 0) {
            KeyValueResultHandler rh = new KeyValueResultHandler();
            manager.putHandler(idName, rh, values);
            DBUtil.addSelectSql(be, sql, values, rh);
        }
    }

    /**
     * Update "DDBJ_ID" table.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @throws SQLException
     * @throws InterruptedException
     */
    private void updateDdbjIds(BatchExecutor be, FxDataManager manager) throws SQLException,
            InterruptedException {
        /* update AUTH_ID_META.ddbj_id */
        updateDdbjId(be, manager, "dk_id");
        updateDdbjId(be, manager, "uo_id");
        updateDdbjId(be, manager, "da_id");
        updateDdbjId(be, manager, "pb_id");
        updateDdbjId(be, manager, "cm_id");
        updateDdbjId(be, manager, "rf_id");
        updateDdbjId(be, manager, "ad_id");
        updateDdbjId(be, manager, "ow_id");
        updateDdbjId(be, manager, "ft_id");
        updateDdbjId(be, manager, "qf_id");
        updateDdbjId(be, manager, "pr_id");
        updateDdbjId(be, manager, "sp_id");
        // execute updateDdbjId
        be.execBatch();
    }

    /**
     * Update a value in "DDBJ_ID" table. (1) count the requested ids that do
     * not exist (2) if any, increases the last_id by that count.<br>
     * 
     * @param be
     *            BatchExecutor to hold update statements
     * @param manager
     *            FxDataManager object
     * @param idName
     *            ID_NAME on the column
     */
    private void updateDdbjId(BatchExecutor be, FxDataManager manager, String idName) {
        // (1) count the ids that do not exist
        long addNum = manager.getNotExistNumber(idName);

        // (2) if any, increases the last_id
        if (addNum > 0) {
            List param = new ArrayList();
            param.add(new Long(addNum));
            param.add(idName);
            be.addUpdateSql(UPDATE_DDBJ_ID, param);
            logger.writeDebug(this, "updateDdbjId():idName=" + idName
                    + ",addNum=" + addNum);
        }
    }

    /**
     * Select values in "DDBJ_ID" table and set NewIdList in each table.
     * 
     * @param be
     * @param manager
     * @throws InterruptedException
     * @throws SQLException
     */
    private void selectDdbjId(BatchExecutor be, FxDataManager manager) throws InterruptedException, SQLException {
        DdbjIdResultHandler rh = new DdbjIdResultHandler();
        // This reads back the raised last_id values, so new ids are taken from the block that was
        // just reserved.
        DBUtil.addSelectSql(be, SELECT_DDBJ_ID, manager.getIdNameList(), rh);
        // execute
        be.execQuery();
        // setLastIds
        manager.setLastIds(rh);
    }

    /**
     * Insert new records into the dictionary tables.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @throws SQLException
     * @throws InterruptedException
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertNew(BatchExecutor be, FxDataManager manager) throws SQLException,
            InterruptedException, ExecuteException {
        List notExistValues;
        List param;

        /* AUTH_ID_META.dict_keyword */
        notExistValues = manager.getNotExistValues("dk_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                param = new ArrayList();
                param.add(manager.getId("dk_id", (String) notExistValues.get(i)));
                param.add(notExistValues.get(i));
                be.addUpdateSql(INSERT_KEYWORD, param);
            }
        }
        /* AUTH_ID_META.utax_undef */
        notExistValues = manager.getNotExistValues("uo_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                param = new ArrayList();
                // Entries in uo_id are either UtaxNames objects carrying a chosen status or plain
                // strings. A string falls back to STATUS_UNDEFINED.
                try {
                    UtaxNames utaxName = (UtaxNames) notExistValues.get(i);
                    param.add(manager.getId("uo_id", utaxName.getUtName()));
                    param.add(utaxName.getUtName());
                    param.add(utaxName.getUtaxUndefStatus());

                } catch (ClassCastException cce) {
                    String undefName = (String) notExistValues.get(i);
                    param.add(manager.getId("uo_id", undefName));
                    param.add(undefName);
                    param.add(UtaxNames.STATUS_UNDEFINED);
                }
                param.add(CURRENT_TM);
                // ut_id is stored as 0 and processed_date as null for a new utax_undef row.
                param.add(DUMMY_ID);
                param.add(null);
                be.addUpdateSql(INSERT_UTAX_UNDEF, param);
            }
        }
        /* AUTH_ID_META.dict_author */
        notExistValues = manager.getNotExistValues("da_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                param = new ArrayList();
                param.add(manager.getId("da_id", (String) notExistValues.get(i)));
                param.add(notExistValues.get(i));
                be.addUpdateSql(INSERT_DICT_AUTHOR, param);
            }
        }
        /* AUTH_ID_META.dict_publication */
        notExistValues = manager.getNotExistValues("pb_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                Publication pb = (Publication) notExistValues.get(i);
                Long pbId = manager.getId("pb_id", pb);
                param = new ArrayList();
                param.add(pbId);
                param.add(pb.getPb_abbrev());
                param.add(pb.getPb_name());
                param.add(pb.getPb_issn());
                param.add(null);
                if (pb.getPb_type() == null) {
                    param.add(PB_TYPE_DEFAULT);
                } else {
                    param.add(pb.getPb_type());
                }
                be.addUpdateSql(INSERT_PUBLICATION, param);
            }
        }
        /* AUTH_ID_META.dict_comment */
        notExistValues = manager.getNotExistValues("cm_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                Comment cm = (Comment) notExistValues.get(i);
                param = new ArrayList();
                param.add(manager.getId("cm_id", cm));
                param.add(cm.getComment_line());
                param.add(COMMENT_PERMISSION);
                param.add(CURRENT_TM);
                param.add(Integer.valueOf(cm.getComment_type()));
                be.addUpdateSql(INSERT_COMMENT, param);
            }
        }
        /* AUTH_ID_META.address */
        notExistValues = manager.getNotExistValues("ad_id");
        if (null != notExistValues) {
            insertAddress(be, manager, notExistValues);
        }
        /* AUTH_ID_META.person */
        notExistValues = manager.getNotExistValues("ow_id");
        if (null != notExistValues) {
            insertPerson(be, manager, notExistValues);
        }
        /* AUTH_ID_META.reference */
        notExistValues = manager.getNotExistValues("rf_id");
        if (null != notExistValues) {
            insertReference(be, manager, notExistValues);
        }
        /* AUTH_ID_META.project */
        notExistValues = manager.getNotExistValues("pr_id");
        if (null != notExistValues) {
            insertProject(be, manager, notExistValues);
        }
        /* AUTH_ID_META.sub_contact_person */
        notExistValues = manager.getNotExistValues("sp_id");
        if (null != notExistValues) {
            for (int i = 0; i < notExistValues.size(); i++) {
                param = new ArrayList();
                param.add(manager.getId("sp_id", (String) notExistValues.get(i)));
                param.add(notExistValues.get(i));
                be.addUpdateSql(INSERT_SUBCONTACT, param);
                logger.writeMessage((short) 1, this,
                        "Create new SUB_CONTACT_PERSON(" + "\"name\":\"" + notExistValues.get(i) + "\")");
            }
        }
        // The dictionary rows must be flushed before the per-entry link rows that refer to their
        // ids.
        be.execBatch();
    }

    /**
     * Insert a list of address objects.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param addresses
     *            to be inserted
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertAddress(BatchExecutor be, FxDataManager manager, List addresses) throws ExecuteException {
        for (int i = 0; i < addresses.size(); i++) {
            Address address = (Address) addresses.get(i);
            Long id = manager.getId("ad_id", address);
            List param = new ArrayList();
            param.add(id);
            param.add(address.getInstitute());
            param.add(address.getDepartment());
            param.add(address.getStreet());
            param.add(address.getCity());
            param.add(address.getState());
            param.add(address.getCountry());
            param.add(address.getZip());
            param.add("");// email
            param.add("");// url
            param.add("");// phone
            param.add("");// phext
            param.add("");// fax
            param.add("");// telex
            be.addUpdateSql(INSERT_ADDRESS, param);
        }
    }

    /**
     * Insert a list of person objects.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param persons
     *            to be inserted
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertPerson(BatchExecutor be, FxDataManager manager, List persons) throws ExecuteException {
        for (int i = 0; i < persons.size(); i++) {
            Person person = (Person) persons.get(i);
            Long id = manager.getId("ow_id", person);
            Long adId = manager.getId("ad_id", person.getAddr());
            logger.writeDebug(this, "insertPerson owId=" + id + ",adId=" + adId);
            List param = new ArrayList();
            param.add(id);
            param.add(person.getLastName());
            param.add(person.getMiddleName());
            param.add(person.getFirstName());
            param.add("");// initial
            param.add("");// suffix
            param.add(adId);
            param.add(person.getEmail());
            param.add(person.getUrl());
            param.add(person.getPhone());
            param.add(person.getPhext());
            param.add(person.getFax());
            param.add("");// telex
            param.add("");// phone_home
            param.add(PERSON_STATUS);
            param.add("");// loginname
            param.add(person.getDisclosureFlag());
            be.addUpdateSql(INSERT_PERSON, param);
        }
    }

    /**
     * Insert a list of project objects.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param projects
     *            to be inserted
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertProject(BatchExecutor be, FxDataManager manager, List projects) throws ExecuteException {
        for (int i = 0; i < projects.size(); i++) {
            Project project = (Project) projects.get(i);
            Long id = manager.getId("pr_id", project);
            logger.writeDebug(this, "insertProject prId=" + id);
            List param = new ArrayList();
            param.add(id);
            param.add(Integer.valueOf(project.getProject_type()));
            param.add(project.getProject_id());
            be.addUpdateSql(INSERT_PROJECT, param);
        }
    }

    /**
     * Insert a list of reference objects.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param references
     *            objects to be inserted
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertReference(BatchExecutor be, FxDataManager manager, List references) throws ExecuteException {
        for (int i = 0; i < references.size(); i++) {
            Reference ref = (Reference) references.get(i);
            Long rfId = manager.getId("rf_id", ref);
            Long pbId = null;
            if (ref.havePublication()) {
                pbId = manager.getId("pb_id", ref.getPublication());
            } else {
                // A reference without a publication or owner is stored with id 0 in that column.
                pbId = DUMMY_ID;
            }
            Long owId = ref.getOwId();
            if (null == owId) {
                owId = DUMMY_ID;
            }
            logger.writeDebug(this, "insertReference():rfId=" + rfId
                    + ",owId=" + owId + ",pbId=" + pbId + ",status="
                    + ref.getStatus());
            List param = new ArrayList();
            param.add(rfId);
            param.add(ref.getTitle());
            param.add(pbId);
            param.add(ref.getVolume());
            param.add("");// issue
            // A missing page start or end is stored as 0, the same value the lookup matches.
            param.add(null != ref.getStartPage() ? ref.getStartPage() : DUMMY_INT);
            param.add(null != ref.getEndPage() ? ref.getEndPage() : DUMMY_INT);
            param.add(ref.getYear());
            param.add(ref.getStatus());
            param.add(ref.getSeriesStart());
            param.add(ref.getSeriesEnd());
            param.add(owId);
            param.add(ref.getUI());
            param.add(ref.getConsrtm());
            param.add(ref.getDoi());
            be.addUpdateSql(INSERT_REFERENCE, param);
            // insert AUTH_ID_META.link_da_rf
            insertLinkDaRf(be, manager, ref);
        }
    }

    /**
     * Delete exist qualifier data of the entries.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @throws SQLException
     */
    private void deleteExistData(BatchExecutor be, FxDataManager manager) throws SQLException {
        // qualifiers
        DBUtil.addDeleteSql(be, DELETE_QUAL_STR_IN, manager.getDictData().getAccessionList());
        DBUtil.addDeleteSql(be, DELETE_QUAL_INT_IN, manager.getDictData().getAccessionList());
        DBUtil.addDeleteSql(be, DELETE_QUAL_TXT_IN, manager.getDictData().getAccessionList());
        DBUtil.addDeleteSql(be, DELETE_QUAL_PHI_IN, manager.getDictData().getAccessionList());
        be.execBatch();
    }

    /**
     * Update nucleotides and topology of the entry if it has a sequence.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     */
    private void updateEntry(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        FxFasta fasta = entry.getFasta();
        if (null == fasta) {
            return;
        }
        List param = new ArrayList();
        String sql = null;

        /* AUTH_ID_META.entry -- nucleotides & topology */
        sql = UPDATE_ENTRY_NUC_TOPO_PR;
        // A pseudo sequence stores null nucleotides while still updating the topology.
        if (fasta instanceof FxPseudoFasta) {
            param.add(null);
        } else {
            param.add(fasta.getSequence());
        }
        // Topology falls back from the entry to the common value, and then to 0.
        if (null != entry.getTopology()) {
            param.add(entry.getTopology());
        } else if (null != manager.getCommon().getTopology()) {
            param.add(manager.getCommon().getTopology());
        } else {
            param.add(new Integer(0));
        }
        param.add(entry.getAcId());
        be.addUpdateSql(sql, param);
    }

    /**
     * Update manager record if new value exists.
     * 
     * @param be
     * @param manager
     * @param acId
     */
    private void updateManager(BatchExecutor be, FxDataManager manager, Long acId) {
        List param;
        /* AUTH_ID_META.manager -- hold_date */
        if (null != manager.getCommon().getHoldDate()) {
            param = new ArrayList();
            param.add(manager.getCommon().getHoldDate());
            // Setting a hold date also sets hup_request to the status id that the Status table
            // holds for "HUP".
            param.add(status.getStId(0, "HUP"));
            param.add(acId);
            be.addUpdateSql(UPDATE_MANAGER_DATE, param);
        }
        /* AUTH_ID_META.manager -- datatype */
        if (null != manager.getCommon().getDataType()) {
            param = new ArrayList();
            param.add(manager.getCommon().getDataType());
            param.add(acId);
            be.addUpdateSql(UPDATE_MANAGER_DATATYPE, param);
        }
        /* AUTH_ID_META.manager -- div_status */
        if (1005 == manager.getCommon().getDivStatus().intValue()) {
            param = new ArrayList(2);
            param.add(manager.getCommon().getDivStatus());
            param.add(acId);
            be.addUpdateSql(UPDATE_MANAGER_DIV_STATUS, param);
        }
    }

    /**
     * Insert a relation(ac_id,dk_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkDkAc(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        List dkList = entry.getKeywords();
        Long acId = entry.getAcId();
        int order = 0;
        // merging Fx-Common keywordList with added ones
        // becomes an entry's keywordList used here
        List entryDkList = mergeEntry(manager.getCommon().getKeywords(), dkList);
        for (int i = 0; i < entryDkList.size(); i++) {
            order++;
            Long dkId = manager.getId("dk_id", (String) entryDkList.get(i));
            List param = new ArrayList();
            param.add(acId);
            param.add(dkId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_DK_AC, param);
        }
    }

    /**
     * Insert source feature records and source records linked either to
     * utax_names (ut_id) or to utax_undef (uo_id), then the division.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs.<br>
     */
    private void insertSource(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        Long acId = entry.getAcId();
        List entrySrcList = entry.getSources();
        List entrySrcFList = mergeEntry(manager.getCommon().getSources(),
                entrySrcList);
        // Feature
        insertFeature(be, manager, entrySrcFList, acId);

        // Source & Utax relation
        Long utId = null;
        for (int i = 0; i < entrySrcFList.size(); i++) {
            FxSourceFeatureData src = (FxSourceFeatureData) entrySrcFList.get(i);
            String organism = src.getOrganism();
            // An organism without a valid ut_id link is stored through its uo_id, with ut_id 0;
            // the reverse holds for a valid link.
            utId = manager.getUtIdExistAndValid(organism);
            List param = new ArrayList();
            param.add(acId);
            // t_order counts from 1 over the merged list, with common sources first.
            param.add(new Integer(i + 1));
            param.add("");// mol_type
            param.add(organism);
            param.add(DUMMY_ID);// tx_id
            param.add(src.getFtId());
            // ut_id, uo_id
            if (null != utId) {
                // exists ut_id
                param.add(utId);
                param.add(DUMMY_ID);
            } else {
                Long uoId = manager.getId("uo_id", organism);
                // notexist ut_id
                param.add(DUMMY_ID);
                param.add(uoId);
            }
            be.addUpdateSql(INSERT_SOURCE, param);
        }
        // AUTH_ID_META.division
        insertDivision(be, manager, entrySrcFList, entry);
    }

    /**
     * Insert a division.
     * 
     * @param be
     *            BatchExecutor object to which statements are added
     * @param manager
     *            FxDataManager object
     * @param entrySrcFList
     *            list of source feature which contains qualifier names
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs.
     */
    private void insertDivision(BatchExecutor be, FxDataManager manager, List entrySrcFList, FxEntryData entry)
            throws ExecuteException {
        List param;
        String division = null;
        // set division
        if (manager.getCommon().getDivision() != null) {
            division = manager.getCommon().getDivision();
        } else if (entry.getDivision() == null) {
            int ix_bestMatch = 0; // index for ** best-match ** of entrySrcList
            boolean notFound = true;
            for (int i = 0; i < entrySrcFList.size(); i++) {
                FxSourceFeatureData src = (FxSourceFeatureData) entrySrcFList.get(i);
                List qualList = src.getQuals();
                // check there is "focus" or "transgenic" qualifier
                for (int j = 0; j < qualList.size(); j++) {
                    FxQualifierData qf = (FxQualifierData) qualList.get(j);
                    if (FOCUS_QUAL_TAG.equals(qf.getQualifier())
                            || TRANSGENIC_QUAL_TAG.equals(qf.getQualifier())) {
                        notFound = false;
                        ix_bestMatch = i;
                        break;
                    }
                }
                // if qualifier is not found and we have a sequence,
                // go on to find location string "1.." + length of the sequence,
                // which becomes "best-match".
                if (notFound == false || null == entry.getFasta()) {
                    break;
                }
                // The fallback best match is a source whose location spans the whole sequence,
                // "1..length". For a 500-base sequence that location is "1..500"; if several
                // sources match, the last one wins.
                if (("1.." + entry.getFasta().getSeqLength()).equals(src
                        .getLocation())) {
                    ix_bestMatch = i;
                }
            }

            // This assumes at least one source; an entry with no sources throws an index error
            // here.
            FxSourceFeatureData src = (FxSourceFeatureData) entrySrcFList.get(ix_bestMatch);
            try {
                Long utId = manager.getUtIdExistAndValid(src.getOrganism());
                if (null != utId) {
                    UtaxNames names = (UtaxNames) manager.getValue("ut_id", utId);
                    division = names.getDivisionCde();
                }
            } catch (ExecuteException ee) {
                division = null;
            }
        } else {
            division = entry.getDivision();
        }
        // check whether need to delete exist division record
        String existDiv = (String) manager.getValue("DIVID", entry.getAcId());
        boolean needInsert = true;
        if (null != existDiv) {
            // division records exist
            if (!existDiv.equals(division)) {
                // delete the different division record
                param = new ArrayList();
                param.add(entry.getAcId());
                param.add(existDiv);
                be.addUpdateSql(DELETE_DIVISION, param);
            } else {
                // the same division exists -> no need to insert
                needInsert = false;
            }
        }
        // insert division
        if (null != division && needInsert) {
            param = new ArrayList();
            param.add(entry.getAcId());
            param.add(division);
            param.add(DIVISION_STATUS);
            be.addUpdateSql(INSERT_DIVISION, param);
        }
    }

    /**
     * Insert or update cds feature records.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertCds(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        // treat CDS as Feature
        List entryCdsFList = entry.getCdses();
        List cdsFList = mergeEntry(manager.getCommon().getCdses(), entryCdsFList);
        @SuppressWarnings("unchecked")
        List<Protein> proteinList = (List) manager.getValue("PROTEINID", entry.getAcId());
        @SuppressWarnings("unchecked")
        List<Long> excludesCdsList = (List) manager.getValue("CDSID", entry.getAcId());

        for (int i = 0; i < cdsFList.size(); i++) {
            FxCDSFeatureData feature = (FxCDSFeatureData) cdsFList.get(i);
            boolean matchedProtein = false;
            String proteinId = feature.getProteinId();
            // ignore when protein_id is null.
            if (null != proteinId) {
                // remove version
                int dotPos = proteinId.indexOf(".");
                if (dotPos > 0) {
                    proteinId = proteinId.substring(0, dotPos);
                }
                if (null != proteinList) {
                    Protein protein = null;
                    for (int j = 0; j < proteinList.size(); j++) {
                        protein = proteinList.get(j);
                        if (protein.getProteinId().equals(proteinId)) {
                            matchedProtein = true;
                            // remove matched protein from proteinlist
                            proteinList.remove(protein);
                            feature.setFtId(protein.getFtId());
                            // matched CDS is kept, so it is not deleted
                            // with the remaining CDS features at the end
                            excludesCdsList.remove(protein.getFtId());
                            break;
                        }
                    }
                }
                // A CDS with a protein_id that matches no stored protein is inserted as a new
                // feature, and only a message is logged.
                if (matchedProtein == false) {
                    // not update
                    logger.writeMessage((short) 1, this, "["
                            + entry.getAccession()
                            + "] This entry does not have "
                            + "designated \"CDS\"" + "(protein_id:"
                            + proteinId + ").");
                } else {
                    // update feature
                    logger.writeMessage((short) 0, this, "["
                            + entry.getAccession()
                            + "] CDS was updated(protein_id:" + proteinId
                            + ").");
                    List param = new ArrayList();
                    param.add(feature.getLocation());
                    param.add(feature.getFtId());
                    be.addUpdateSql(UPDATE_FEATURE, param);
                    // continue to insert qualifiers
                }
            }
            // insert feature
            if (matchedProtein == false) {
                // insert new feature & qualifier
                List features = new ArrayList();
                features.add(feature);
                insertFeature(be, manager, features, entry.getAcId());
            } else {
                // insert qualifier only
                insertQualifier(be, manager, feature.getQuals(), entry
                        .getAcId(), feature.getFtId());
            }
        }
        // delete the unmatched old CDS features that have a protein_id
        if (proteinList != null) {
            // remove(Object) uses Long equality, so this drops the ft_id from the later list and
            // the same feature is not deleted twice.
            for (int j = 0; j < proteinList.size(); j++) {
                Protein protein = proteinList.get(j);
                excludesCdsList.remove(protein.getFtId());
                // delete protein_id,ft_id(cds) by ft_id
                List param = new ArrayList();
                param.add(protein.getFtId());
                be.addUpdateSql(DELETE_FEATURE, param);
                logger.writeMessage((short) 1, this, "["
                        + entry.getAccession() + "]" + " Old CDS(" + "protein_id:" + "\""
                        + protein.getProteinId() + "\"" + "," + "ft_id:" + "\""
                        + protein.getFtId() + "\"" + ") was deleted.");
            }
        }
        // delete the remaining excludesCdsList
        if (excludesCdsList != null) {
            for (int j = 0; j < excludesCdsList.size(); j++) {
                Long ftId = excludesCdsList.get(j);
                List param = new ArrayList();
                param.add(ftId);
                be.addUpdateSql(DELETE_FEATURE, param);
                logger.writeMessage((short) 1, this, "["
                        + entry.getAccession() + "]" + " Old CDS(" + "\""
                        + "ft_id:" + "\"" + ftId + "\"" + ") was deleted.");
            }
        }
    }

    /**
     * Insert a list of biological feature objects.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entryFList
     *            features of the entry
     * @param acId
     *            ac_id
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertBiologicalFeature(BatchExecutor be, FxDataManager manager, List entryFList, Long acId)
            throws ExecuteException {
        // merge Fx-Common feature with added ones
        List entryBioFList = mergeEntry(manager.getCommon().getFeatures(),
                entryFList);
        insertFeature(be, manager, entryBioFList, acId);
    }

    /**
     * Insert a list of Feature objects and their qualifiers.
     * 
     * @param be
     *            BatchExecutor to be executed.
     * @param manager
     *            FxDataManager object
     * @param featureList
     *            list of Feature objects
     * @param acId
     *            ac_id
     * @throws ExecuteException
     *             if a feature is not defined or an error occurs.
     */
    private void insertFeature(BatchExecutor be, FxDataManager manager, List featureList, Long acId)
            throws ExecuteException {
        for (int i = 0; i < featureList.size(); i++) {
            FxFeatureData fd = (FxFeatureData) featureList.get(i);
            Long ftId = manager.getId("ft_id", fd);
            // A feature key that is not in key_feature stops the run, rather than inserting a
            // feature row without a kind.
            Long kfId = manager.getIdExist("kf_id", fd.getFeature());
            if (null == kfId) {
                logger.writeMessage((short) 2, this,
                        "This feature (name:\"" + fd.getFeature()
                                + "\") is NOT defined.");
                throw new ExecuteException(2);
            }
            List param = new ArrayList();
            param.add(acId);
            param.add(ftId);
            param.add(kfId);
            param.add(fd.getLocation());
            be.addUpdateSql(INSERT_FEATURE, param);
            // generate Qualifier
            insertQualifier(be, manager, fd.getQuals(), acId, ftId);
        }
    }

    /**
     * Inserts qualifier records into the table that matches each qualifier's
     * type.
     * 
     * @param be
     *            BatchExecutor statements are added
     * @param manager
     *            FxDataManager object
     * @param qual
     *            objects to be inserted
     * @param acId
     *            ac_id to be inserted simultaneously
     * @param ftId
     *            ft_id to be inserted simultaneously
     * @throws ExecuteException
     *             if <li>the qualifier is not defined</li>
     *             <li>unknown qual_type</li>
     *             <li>failed to insert.</li>
     */
    private void insertQualifier(BatchExecutor be, FxDataManager manager, List qual, Long acId, Long ftId)
            throws ExecuteException {
        for (int i = 0; i < qual.size(); i++) {
            FxQualifierData qf = (FxQualifierData) qual.get(i);
            Long qfId = manager.getId("qf_id", qf);
            // kq_name is stored with a leading "/"
            Long kqId = manager.getIdExist("kq_id", "/" + qf.getQualifier());
            if (null == kqId) {
                logger.writeMessage((short) 2, this,
                        "This qualifier (name:\"" + qf.getQualifier()
                                + "\") is NOT defined.");
                throw new ExecuteException(2);
            }

            String sql = null;
            // The qual type picks the target table: 1 str, 2 int, 3 txt, 4 phi. Any other value
            // stops the run.
            int qualType = this.qualType.getType(qf.getQualifier());
            switch (qualType) {
            case 1:
                sql = INSERT_QUAL_STR;
                break;
            case 2:
                sql = INSERT_QUAL_INT;
                break;
            case 3:
                sql = INSERT_QUAL_TXT;
                break;
            case 4:
                sql = INSERT_QUAL_PHI;
                break;
            default:
                logger.writeMessage((short) 2, this,
                        "Unknown qual_type=" + qualType);
                throw new ExecuteException(2);
            }
            List param = new ArrayList();
            param.add(ftId);
            param.add(kqId);
            param.add(qfId);
            param.add(acId);
            // Int values go through Integer parsing, so a non-numeric value throws
            // NumberFormatException. Phi rows carry no value column, which is why they take only
            // four parameters.
            if (qualType == 2) {
                param.add(new Integer(qf.getValue()));
            } else if (qualType != 4) {
                param.add(qf.getValue());
            }

            be.addUpdateSql(sql, param);
        }
    }

    /**
     * Insert relation(da_id,rf_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param reference
     *            record
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkDaRf(BatchExecutor be, FxDataManager manager, Reference reference) throws ExecuteException {
        int order = 0;
        Long rfId = manager.getId("rf_id", reference);
        List daList = reference.getDictAuthorList();
        for (int i = 0; i < daList.size(); i++) {
            order++;
            Long daId = manager.getId("da_id", daList.get(i));
            List param = new ArrayList();
            param.add(rfId);
            param.add(daId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_DA_RF, param);
        }
    }

    /**
     * Insert relation(rf_id,ac_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param reference
     *            submitter reference
     * @param references
     *            objects to be inserted
     * @param acId
     *            ac_id
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkRfAc(BatchExecutor be, FxDataManager manager, Reference reference, List references,
            Long acId) throws ExecuteException {
        // The submitter reference always comes first with t_order 1, followed by the common
        // references and then the entry's own references. If the entry has no persons, this first
        // element is null.
        List rfList = new ArrayList();
        rfList.add(reference);
        rfList.addAll(manager.getCommon().getReferences());
        rfList.addAll(references);
        int order = 0;
        for (int i = 0; i < rfList.size(); i++) {
            order++;
            Reference ref = (Reference) rfList.get(i);
            Long rfId = manager.getId("rf_id", ref);
            List param = new ArrayList();
            param.add(acId);
            param.add(rfId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_RF_AC, param);
        }
    }

    /**
     * Creates and inserts a submitter reference for each distinct submitter.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @param referenceMap
     *            submitter references already created, by owner, status and
     *            authors
     * @return Reference (submitter reference of the last person)
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private Reference insertSubmitter(BatchExecutor be, FxDataManager manager, FxEntryData entry,
            HashMap referenceMap) throws ExecuteException {
        Reference submit_ref = null;
        // merge Fx-Common persons with added ones
        List rfList = mergeEntry(manager.getCommon().getPersons(), entry.getPersons());

        Person person = null;
        for (int i = 0; i < rfList.size(); i++) {
            person = (Person) rfList.get(i);
            Long owId = null;
            if (person.hasPersonInfo()) {
                // Person data exists
                owId = manager.getId("ow_id", person);
            } else {
                owId = DUMMY_ID;
            }

            // The key joins owner, status and author list, for example "12:1:[A, B]". A person
            // without person info uses owner 0, so such submitters share a key whenever status and
            // authors match.
            String mapKey = owId.toString() + ":"
                    + person.getSub_Status().toString() + ":"
                    + person.getDictAuthorList().toString();
            submit_ref = (Reference) referenceMap.get(mapKey);
            if (null == submit_ref) {
                submit_ref = new Reference();
                referenceMap.put(mapKey, submit_ref);
                submit_ref.setTitle(null);
                submit_ref.setPbId(DUMMY_ID);
                submit_ref.setVolume("");
                submit_ref.setStartPage(DUMMY_INT);
                submit_ref.setEndPage(DUMMY_INT);
                submit_ref.setYear(DUMMY_INT);
                submit_ref.setStatus(person.getSub_Status());
                submit_ref.setOwId(owId);
                submit_ref.setDictAuthorList(person.getDictAuthorList());
                submit_ref.setSeriesStart("");
                submit_ref.setConsrtm("");
                // The consortium from the person replaces the empty default set just above.
                submit_ref.setConsrtm(person.getConsrtm());
                Long rfId = manager.getId("rf_id", submit_ref);
                List paramList = new ArrayList();
                paramList.add(submit_ref);
                insertReference(be, manager, paramList);
                logger.writeDebug(this, "insertSubmitter():rfId=" + rfId
                        + ",owId=" + owId);
            }
        }
        // Only the reference of the last person is returned and linked to the entry. Earlier
        // submitters are inserted but get no link here.
        return submit_ref;
    }

    /**
     * Insert relation(ac_id,cm_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkCmAc(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        List entCmList = entry.getComments();
        Long acId = entry.getAcId();
        int order = 0;
        // merging Fx-Common comments with added ones
        // becomes an entry's comments used here
        List entryCmList = mergeEntry(manager.getCommon().getComments(), entCmList);
        for (int i = 0; i < entryCmList.size(); i++) {
            order++;
            Long cmId = manager.getId("cm_id", (Comment) entryCmList.get(i));
            List param = new ArrayList();
            param.add(acId);
            param.add(cmId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_CM_AC, param);
        }
    }

    /**
     * Insert tpa_primary records(ac_id,primary_id,...) of the entry.
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     */
    private void insertTpaPrimary(BatchExecutor be, FxDataManager manager, FxEntryData entry) {
        List prlist = entry.getTpaPrimarys();
        Long acId = entry.getAcId();
        // merging Fx-Common primaries with added ones
        // becomes an entry's primaries used here
        List entryPrList = mergeEntry(manager.getCommon().getTpaPrimarys(),
                prlist);
        for (int i = 0; i < entryPrList.size(); i++) {
            TpaPrimary tprimary = (TpaPrimary) entryPrList.get(i);
            List param = new ArrayList();
            param.add(acId);
            // primary_id counts from 1 in the order of the merged list, with the common primaries
            // first.
            param.add(new Long(i + 1));
            param.add(tprimary.getPrimaryAccession());
            param.add(tprimary.getPrimaryVersion());
            param.add(tprimary.getSpanStart());
            param.add(tprimary.getSpanEnd());
            param.add(tprimary.getPrimarySpanStart());
            param.add(tprimary.getPrimarySpanEnd());
            param.add(tprimary.getIsComplement());
            be.addUpdateSql(INSERT_TPA_PRIMARY, param);
        }
    }

    /**
     * Insert relation(ac_id,pr_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkPrAc(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        List proList = entry.getProjects();
        Long acId = entry.getAcId();
        int order = 0;
        // merge Fx-Common projects with added ones
        List prjList = mergeEntry(manager.getCommon().getProjects(), proList);
        for (int i = 0; i < prjList.size(); i++) {
            order++;
            Project project = (Project) prjList.get(i);
            Long prId = manager.getId("pr_id", project);
            List param = new ArrayList();
            param.add(acId);
            param.add(prId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_PR_AC, param);
        }
    }

    /**
     * Insert relation(ac_id,sp_id,order).
     * 
     * @param be
     *            BatchExecutor to be executed
     * @param manager
     *            FxDataManager object
     * @param entry
     *            data to be read from
     * @throws ExecuteException
     *             if an error occurs. <br>
     */
    private void insertLinkSpAc(BatchExecutor be, FxDataManager manager, FxEntryData entry) throws ExecuteException {
        List subList = entry.getSubcontact();
        Long acId = entry.getAcId();
        int order = 0;
        // merging Fx-Common subList with added ones
        List sublList = mergeEntry(manager.getCommon().getSubcontact(), subList);
        for (int i = 0; i < sublList.size(); i++) {
            order++;
            Long subId = manager.getId("sp_id", (String) sublList.get(i));
            List param = new ArrayList();
            param.add(acId);
            param.add(subId);
            param.add(new Integer(order));
            be.addUpdateSql(INSERT_LINK_SP_AC, param);
        }
    }

    /**
     * Merge lists. Currently used among lists inside a<br>
     * Fx-DatafileEntry, such as createLinkCmAc, createLinkRfAc, ....<br>
     * 
     * @param commonList
     * @param usualList
     * @return merged List
     */
    private List mergeEntry(List commonList, List usualList) {
        // The merge gives common items first, then the entry's own items. Duplicates are kept, and
        // the input lists are left unchanged.
        List lst = new ArrayList();
        lst.addAll(commonList);
        lst.addAll(usualList);
        return lst;
    }

    /**
     * Checks whether each found utax name may be linked by ut_id, and sets
     * its utax_undef status.
     * @param be
     * @param manager
     * @throws SQLException
     * @throws InterruptedException
     * @throws ExecuteException
     */
    private void checkValidUtIdLink(BatchExecutor be, FxDataManager manager) throws SQLException,
            InterruptedException, ExecuteException {
        List existValues = manager.getExistValues("ut_id");
        boolean validLink;
        Short status;
        UtaxNames names;
        // This must run before updateDdbjIds, because it decides which organisms need new uo_id
        // values in utax_undef.
        for (int i = 0; i < existValues.size(); i++) {
            names = (UtaxNames) existValues.get(i);
            validLink = false;
            status = UtaxNames.STATUS_NOCHOICE;
            // A name whose utax_undef status was already chosen keeps that status and is never
            // linked by ut_id.
            if (UtaxNames.STATUS_NOCHOICE != names.getUtaxUndefStatus()) {
                // status already chosen for this name
                validLink = false;
                status = names.getUtaxUndefStatus();
            } else if (names.isValidUtType()) {
                // names.type=="sci_name"
                if (names.isValidUtRank()) {
                    validLink = true;
                } else if (names.isConfirmParentUtRank()) {
                    // Confirm parent ranks
                    if (selectParentUtRank(be, names)) {
                        // parent rank confirmed
                        validLink = true;
                    } else {
                        validLink = false;
                        status = UtaxNames.STATUS_HIGH_RANK;
                    }
                    // Each parent walk runs its own queries, and this commit closes the read work
                    // of one name before the next name is checked.
                    be.commit();
                } else {
                    validLink = false;
                    status = UtaxNames.STATUS_HIGH_RANK;
                }
            } else {
                // names.type!="sci_name"
                validLink = false;
                status = UtaxNames.STATUS_NOT_SCI_NAME;
            }
            // insertSource and insertDivision read this flag through getUtIdExistAndValid, so an
            // organism is linked by ut_id only when it is set to true.
            names.setValidUtIdLink(validLink);
            // A name that is not linked keeps this status, which is later written as
            // utax_undef.status when the uo_id row is inserted.
            names.setUtaxUndefStatus(status);
        }
    }

    /**
     * Walks up utax_nodes by p_ut_id and checks whether a "species" rank is
     * reached before the root.
     * @param be
     * @param names
     * @return true if a species rank is found
     * @throws InterruptedException
     * @throws SQLException
     * @throws ExecuteException
     */
    @SuppressWarnings("unchecked")
    private boolean selectParentUtRank(BatchExecutor be, UtaxNames names) throws SQLException, InterruptedException,
            ExecuteException {
        boolean parentUtRank = false;
        UtaxNamesResultHandler resultHandler = null;
        try {
            // Recursion stops on a "species" rank, on ut_id 1, or on a parent id of 0; each step
            // above runs one query and commits nothing itself.
            if ("species".equals(names.getUtRank())) {
                parentUtRank = true;
            } else if (1 == names.getUtId().longValue()) {
                // root reached without a species rank
                parentUtRank = false;
            } else {
                Number parentId = names.getPUtId();
                if (0L == parentId.longValue()) {
                    // no parent
                    parentUtRank = false;
                } else {
                    resultHandler = new UtaxNamesResultHandler();
                    be.addSelectSql(SELECT_UTAX_NODES_PARENT_IN, Arrays.asList(new Object[] { parentId }),
                            resultHandler);
                    be.execQuery();
                    // The lookup key is the parent id with order 1, which matches the constant "1
                    // as ut_order" that SELECT_UTAX_NODES_PARENT_IN returns for every parent row.
                    parentUtRank = selectParentUtRank(be, (UtaxNames) resultHandler.getValue(Arrays
                            .asList(new Object[] { parentId, new Short((short) 1) })));
                }
            }
        } catch (NullPointerException npe) {
            // missing rank or parent node: not confirmed
            parentUtRank = false;
        }
        return parentUtRank;
    }
}
