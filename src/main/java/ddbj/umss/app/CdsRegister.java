/*
 * Reads a tab-separated annotation file and replaces the stored CDS rows of each entry it
 * describes, plus the shared COMMON text, in one transaction. exec reuses the caller's connection
 * or opens one, disables auto-commit and calls expandDBofCds, committing on success and rolling
 * back on any exception. expandDBofCds walks the file line by line, tracking the current locus,
 * feature key and accession, and builds one bean per CDS feature. It passes each finished entry to
 * receptAnnCds, which deletes that accession's rows and queues fresh inserts on the batch DAO.
 */
package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCdsBean;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssCdsProteinBean;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.umss.util.AccPrefixUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for registering data to ann_cds.
 */
public class CdsRegister extends AppBase {

    /**
     * Set from the first accession met while parsing; exec only reports them in its success
     * message.
     */
    private String prefix;
    private String setVersion;
    private String annFilePath;
    /**
     * Supplied by the second constructor, or opened by exec while still null.
     */
    Connection con = null;

    public CdsRegister(String annFilePath) {
        this.annFilePath = annFilePath;
    }

    public CdsRegister(String annFilePath, Connection con) {
        this.annFilePath = annFilePath;
        setInitDao(con);
        this.con = con;
    }

    public void exec() throws UMSSException, IOException, SQLException {

        DBaccess dba = new DBaccess();
        BufferedReader r = null;

        try {
            //DB setting
            if (con == null) {
                con = dba.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
                setInitDao(con);
            }
            // Auto-commit is off so the deletes, batched inserts and common update are committed
            // or rolled back together.
            con.setAutoCommit(false);

            expandDBofCds(annFilePath);

            con.commit();

            System.out.println("[INFO] Update succeeded. accession_prefix= " + prefix + setVersion);
        } catch (Exception e) {
            if (con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            if (r != null) {
                r.close();
            }
            dba.disconnect();
        }
    }


    /**
     * Parsing state spans lines: tmpLocus is the last non-empty first column, tmpKey the last key
     * seen inside a non-COMMON locus, and tmpAcc the last ACCESSION primary value. The DAOs must
     * already be initialised, because the insert batch is begun before any line is read.
     */
    public void expandDBofCds(String filePath) throws SQLException, IOException, UMSSException {

        UmssAnnCommonBean annCommonBean = new UmssAnnCommonBean();
        List<UmssAnnCdsBean> annCdsBeans = new ArrayList<UmssAnnCdsBean>();
        UmssAnnCdsBean annCdsBean = null;

        String tmpKey = "";
        String tmpLocus = "";
        String tmpAcc = "";

        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));

        try {
            annCdsBatchDao.beginInsertBatch();

            String line;

            while ((line = r.readLine()) != null) {
                String[] vals = line.split("\t", -1);

                // Short rows are skipped; the -1 split limit keeps trailing empty fields, so they
                // still count toward the five.
                if (vals.length < 5) continue;
                String locus = vals[0];
                String key = vals[1]; //key is CDS,ACCESSION,etc...
                String qual = vals[3]; //qual is protein_id,product,translation,etc...

                if (StringUtils.isEmpty(tmpLocus) && StringUtils.isEmpty(locus)) {
                    //no locus has started yet and locus is empty, it is skipped.
                    continue;
                } else if (!StringUtils.isEmpty(locus)) {//if locus is not empty,
                    // An entry is flushed only when both the new and the previous locus are
                    // non-empty and not COMMON. An entry that never reached a CDS key leaves
                    // annCdsBean null and triggers no receptAnnCds call, so its stored rows are
                    // left untouched.
                    if (!"COMMON".equals(locus) && !StringUtils.isEmpty(tmpLocus) && !"COMMON".equals(tmpLocus)) {
                        //when a new locus starts after a prior non-COMMON locus, DB is updated with prior annCdsBean.
                        if (annCdsBean != null) {
                            annCdsBeans.add(annCdsBean);
                            receptAnnCds(tmpAcc, annCdsBeans);
                            annCdsBeans.clear();
                            annCdsBean = null;
                        }
                        tmpKey = null;
                    }
                    //tmpLocus holds the current locus for the following lines.
                    tmpLocus = locus;
                }

                if (!"COMMON".equals(tmpLocus) && !StringUtils.isEmpty(key)) {
                    if ("CDS".equals(key)) {
                        if (annCdsBean != null) annCdsBeans.add(annCdsBean);
                        annCdsBean = new UmssAnnCdsBean();
                        // Numbers restart at 1 per entry because the list is cleared on flush. The
                        // first CDS sees an empty list and gets 1; the second pushes the first
                        // bean and gets 1 + 1 = 2.
                        annCdsBean.setCdsNo(annCdsBeans.size()+1);
                    }
                    //get accession number
                    if("ACCESSION".equals(key)) {
                        String acc = AnnSimpleParser.getQualifierValue(line, "ACCESSION", "primary");
                        if (!StringUtils.isEmpty(acc)) tmpAcc = acc;
                    }
                    //tmpKey holds the current key for the following lines.
                    tmpKey = key;
                }

                //not COMMON and CDS of tmpLocus
                if(!"COMMON".equals(tmpLocus) && "CDS".equals(tmpKey) && "protein_id".equals(qual)) {
                    //set protein id
                    annCdsBean.setProteinId(AnnSimpleParser.getQualifierValue(line, "protein_id"));
                }

                //make DB lineVal and putting DB bean
                if ("COMMON".equals(tmpLocus)) {
                    //set lineVal for COMMON line
                    annCommonBean.addAnnValCommon(line + "\n");

                } else if ("CDS".equals(tmpKey)){
                    //set lineVal for CDS line
                    annCdsBean.addAnnValProtein(line.replace(tmpLocus, "") + "\n");
                }

                //get accession prefix
                if (annCommonBean.getPrefix()  == null && annCommonBean.getSetVersion() == null && (!StringUtils.isEmpty(tmpAcc))) {
                    // Runs once, on the first line after an accession is known. Prefix and set
                    // version both come from the accession's prefix part and are set on the common
                    // bean passed to the final update.
                    this.prefix = AccPrefixUtil.extractPrefix(AccPrefixUtil.extractPrefixFromAccession(tmpAcc));
                    this.setVersion = AccPrefixUtil.extractSetVersion(AccPrefixUtil.extractPrefixFromAccession(tmpAcc));
                    annCommonBean.setPrefix(prefix);
                    annCommonBean.setSetVersion(setVersion);
                }


            } //close reading of annFile

            // Flushes the last entry, which no following locus line closed. The common text is
            // written only on this path, so it is saved only when the final entry ended with a
            // pending CDS bean.
            if (annCdsBean != null) {
                annCdsBeans.add(annCdsBean);
                receptAnnCds(tmpAcc, annCdsBeans);
                annCdsBatchDao.endBatch();

                //update annCommonBean to DB
                annCommonDao.updateValCommonByPrimaryKey(annCommonBean);

            }
            // Ends the batch if inserts remain queued, as when the block above was skipped.
            if (annCdsBatchDao.getBatchNum() != 0) annCdsBatchDao.endBatch();
        } finally {
            if (r != null) {
                r.close();
            }
        }
    }

    /**
     * Replaces one accession's CDS rows. Existing rows are deleted only if any are found; then
     * each collected bean is copied into a new bean carrying the accession and queued on the batch
     * begun in expandDBofCds.
     */
    private void receptAnnCds(String acc, List<UmssAnnCdsBean> annCdsBeans) throws SQLException, UMSSException {
        UmssCdsProteinBean[] cdsProteinList = annCdsDao.selectCdsProteinList(acc);

        if (cdsProteinList.length != 0) {
            annCdsDao.delete(acc);
        }
        if (annCdsBeans.size() > 0) {
            for (UmssAnnCdsBean annCds : annCdsBeans) {
                UmssAnnCdsBean bean = new UmssAnnCdsBean();
                bean.setAccession(acc);
                bean.setCdsNo(annCds.getCdsNo());
                bean.setProteinId(annCds.getProteinId());
                bean.setAnnValProtein(annCds.getAnnValProtein());
                annCdsBatchDao.execInsertBatch(bean);
            }
        }

    }
}
