/*
 * Reads a target list file and, for each line, reserves or checks a range of accession numbers for
 * that line's prefix, then registers the entries through DbRecepter. Each line is committed on its
 * own, and the accession step is committed before registration. A registration failure therefore
 * rolls back only the registration, but it ends the run. A UMSSPrefixException rolls back that
 * line and puts its prefix on a skip list. Any other exception rolls back and stops the run.
 * isAccReserve chooses between reserving new numbers and checking numbers that were reserved
 * earlier.
 */
package ddbj.umss.app;

import ddbj.umss.app.bean.RegistTargetBean;
import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.DdbjAccBean;
import ddbj.umss.db.dao.DdbjAccDao;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.exception.UMSSPrefixException;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.umss.parser.FastaSimpleParser;
import ddbj.umss.util.AccPrefixUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class AccReserver extends RegisterAppBase {
    /**
     * Holds the prefixes that failed with UMSSPrefixException. The set is kept for the whole run
     * and sets the exit code.
     */
    private Set<String> skipPrefixSet = new HashSet<String>();

    @Override
    public int exec() throws UMSSException, IOException, SQLException {
        int result = 0;
        DBaccess dbAccess = new DBaccess();
        Connection con    = null;
        BufferedReader br = null;

        try {
            con = dbAccess.getConnection(dbPort, dbHost, dbName, dbUser,
                    dbPasswd);
            con.setAutoCommit(false);
            DdbjAccDao ddbjAccDao = new DdbjAccDao(con);
            DbRecepter db_recepter = new DbRecepter(con);
            db_recepter.setAcceptDate(acceptDate);
            db_recepter.setHoldDate(holdDate);
            db_recepter.setOutputDir(outputDir);
            RegistTargetBean targetBean = new RegistTargetBean(targetPath, dbName);
            String strLine;

            br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(targetPath)));

            while ((strLine = br.readLine()) != null) {
                try {
                    // The counter is advanced before parsing, so messages from parsing and
                    // reservation name the current line.
                    lineNo ++;
                    targetBean.parseFileList(strLine, lineNo);

                    // check skip_prefix list
                    if (skipPrefixSet.contains(targetBean.getPrefix())) {
                        System.out.println("[WARN] Skipped processing. prefix="
                                + targetBean.getPrefix() + " line=" + lineNo);
                        continue;
                    }

                    // The lock and the read-update of the prefix record fall in the same
                    // transaction, which the following commit ends.
                    ddbjAccDao.lockTable();
                    accReserveLogic(ddbjAccDao, targetBean);
                    con.commit();

                } catch (UMSSPrefixException e) {
                    if (con != null) {
                        con.rollback();
                    }
                    // Later lines with this prefix hit the skip check above instead of being tried
                    // again.
                    skipPrefixSet.add(e.prefix);
                    System.err.println(e.getMessage());
                    continue;
                }

                db_recepter.registEntryLogic(targetBean);

                con.commit();
            }
        } catch (Exception e) {
            // Lines committed before the failure stay in the database; only the current line's
            // uncommitted work is undone.
            if (con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }

            dbAccess.disconnect();
        }
        // Exit code 5 means at least one prefix was skipped; otherwise the result is 0.
        if (skipPrefixSet.size() > 0) {
            result = 5;
        }

        return result;
    }

    /**
     * Validates a target line against its annotation file, its FASTA file and the ddbj_acc record
     * for its prefix. It then reserves the range in reserve mode, or checks it otherwise, and
     * stores the start number back into the bean.
     */
    private void accReserveLogic(DdbjAccDao dao, RegistTargetBean bean)
            throws SQLException, IOException, UMSSException {

        AnnSimpleParser annParser = new AnnSimpleParser(bean.getAnnFile());
        FastaSimpleParser fastaParser = new FastaSimpleParser(bean.getFastaFile());
        DdbjAccBean ddbjAccBean = dao.selectByPrefix(bean.getPrefix());

        // Without reserve mode the numbers must already be reserved, so a missing prefix record is
        // an error. This check also ensures ddbjAccBean is non-null in the check branch below.
        if (!isAccReserve && ddbjAccBean == null) {
            throw new UMSSException((new StringBuilder())
                    .append("[ERROR] Accession prefix does not exist. line=").
                    append(lineNo).append(", prefix=").
                    append(bean.getPrefix()).toString());
        }

        /* set accession number start point */
        long   entryNum    = fastaParser.getEntryNum();
        int    startAccNo = 1;
        if (ddbjAccBean != null) {
            startAccNo = ddbjAccBean.getLastId() + 1;
        }
        // In check mode the start comes from the target line, and the value derived from the
        // database is discarded.
        if (!isAccReserve) {
            startAccNo = bean.getStartAccNo();
        }
        // Inclusive end of the range. In reserve mode, last id 100 with 5 entries gives 101 to
        // 105.
        int endAccNo = (int)(startAccNo + entryNum - 1);

        // validatation
        if (!bean.checkTargetDB(annParser.getDivision(), annParser.getDataType())) {
            throw new UMSSException((new StringBuilder())
                    .append("[FATAL] Invalid database. line=")
                    .append(lineNo).append(", db=").
                    append(dbName).append(", division=").
                    append(annParser.getDivision()).append(", type=").
                    append(annParser.getDataType()).toString());
        }
        if (!AccPrefixUtil.checkPrefix(bean.getPrefix(), annParser.getDivision(), annParser.getDataType())) {
            throw new UMSSException((new StringBuilder())
                    .append("[FATAL] Invalid accession prefix. line=")
                    .append(lineNo).append(", prefix=")
                    .append(bean.getPrefix()).toString());
        }
        if (!annParser.isExistCommon()) {
            throw new UMSSException((new StringBuilder())
                    .append("[FATAL] Common entry does not exist. line=")
                    .append(lineNo).append(", file=")
                    .append(bean.getAnnFilePath()).toString());
        }

        // The stored digit count wins over the line's own. It is written into the bean so the
        // overflow check and the accession strings use it.
        if (ddbjAccBean != null) {
            if (bean.getDigit() != ddbjAccBean.getDigit()) {
                System.out.println((new StringBuilder())
                        .append("[WARN] Different accession digit. Use database value(")
                        .append(ddbjAccBean.getDigit()).append("). line=").
                        append(lineNo).toString());
                bean.setDigit(ddbjAccBean.getDigit());
            }
        }

        // Throws UMSSPrefixException so exec skips the prefix's remaining lines instead of
        // stopping. endAccNo is computed above but is written to the database only after this
        // check passes.
        if(AccPrefixUtil.isOverflowAccNo(startAccNo, bean.getDigit(), entryNum)) {
            throw new UMSSPrefixException(bean.getPrefix(),
                    (new StringBuilder())
                    .append("[ERROR] Accession number overflowed. ")
                    .append("line=").append(lineNo)
                    .append(", entry_num=").append(entryNum).toString());
        }
        if (isAccReserve) {
            int result = 0;
            // exist ddbj_acc record update
            if (ddbjAccBean != null) {
                // Moves last id to the end of the range; any result other than exactly one updated
                // row is fatal.
                result = dao.updateLastId(bean.getPrefix(), endAccNo);
                if (result != 1) {
                    throw new UMSSException((new StringBuilder())
                            .append("[FATAL] Update failed. table=ddbj_acc")
                            .toString());
                }
            // not exist ddbj_acc record insert
            } else {
                // The first reservation for a prefix creates its record, with last id set to the
                // end of the range.
                DdbjAccBean insertBean = new DdbjAccBean();
                insertBean.setFamily("DDBJ");
                insertBean.setInitial(bean.getPrefix());
                insertBean.setDigit(bean.getDigit());
                insertBean.setLastId(endAccNo);
                result = dao.insert(insertBean);
                if (result != 1) {
                    throw new UMSSException((new StringBuilder())
                            .append("[FATAL] Insert failed. table=ddbj_acc")
                            .toString());
                }
            }
            System.out.println((new StringBuilder())
                    .append("[INFO] Accession prefix reserved. accession=")
                    .append(AccPrefixUtil.makeAccession(bean.getPrefix(), bean.getDigit(), startAccNo))
                    .append("-").append(AccPrefixUtil.makeAccession(bean.getPrefix(), bean.getDigit(), endAccNo)).toString());
        } else {
            // In check mode the whole range must lie within what was reserved, e.g. last id 105
            // accepts an end of 105 but not 106.
            if (endAccNo > ddbjAccBean.getLastId()) {
                throw new UMSSException((new StringBuilder())
                        .append("[ERROR] Accession does not reserved. line=")
                        .append(lineNo).append(", last_id=")
                        .append(ddbjAccBean.getLastId()).append(", ")
                        .append("acc_last_id=").append(endAccNo).toString());
            }
        }
        // The bean is passed next to registEntryLogic and carries the chosen start number there.
        bean.setStartAccNo(startAccNo);
    }
}
