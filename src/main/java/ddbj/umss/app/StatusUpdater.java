/*
 * Changes distribute_flg, hupbackup_flg and ann_entry_status on annotation entries, chosen either
 * by one accession prefix or by a file listing one accession per line. exec opens a connection
 * with autocommit off and picks one of the two update methods. Each entry goes through checkEntry,
 * plus checkCommon for its prefix, and then receptEntry, which queues a batched status update and,
 * in suppress or kill mode, an insert into the suppress/kill list. Prefix mode commits once at the
 * end. List mode commits each run of consecutive lines that share a prefix, and it skips a prefix
 * for the rest of the run once one of its entries fails.
 */
package ddbj.umss.app;

import ddbj.umss.app.UmssStatusUpdaterMain.OPERATION_MODE;
import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.bean.UmssSuppressKillListBean;
import ddbj.umss.exception.UMSSEntryException;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.util.AccPrefixUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * StatusUpdater.<br>
 * Change distribute_flg/hupbackup_flg/ann_entry_status<br>
 */
public class StatusUpdater extends AppBase{
    /**
     * Caches the common record per prefix string as given, so in distribute mode each prefix is
     * queried once per run.
     */
    private Map<String, UmssAnnCommonBean> commonBeanMap = new HashMap<>();
	/**
	 * Accessions from the list file that were processed successfully; a later line repeating one
	 * is skipped with a warning.
	 */
	private Set<String> accessionSet = new HashSet<>();
	/**
	 * Prefixes that had a failing entry in list mode; their later lines are skipped, and a
	 * non-empty set makes exec return 5.
	 */
	private Set<String> skipPrefixSet = new HashSet<>();

	private OPERATION_MODE mode;
	private String       targetPrefix;
	private String       targetPath;
	private String       outputDir;

	/**
	 * Counts the lines read from the list file so that an invalid accession can be reported with
	 * its line number.
	 */
	private int lineNo = 0;

	public StatusUpdater(){

	}

	/**
	 * Sets operation mode.
	 * @param mode OPERATION_MODE
	 */
	public void setMode(OPERATION_MODE mode) {
		this.mode = mode;
	}

	/**
	 * Sets targetPrefix.
	 * @param targetPrefix target accession prefix
	 */
	public void setTargetPrefix(String targetPrefix) {
		this.targetPrefix = targetPrefix;
	}

	/**
	 * Sets targetPath.
	 * @param targetPath path of entries file
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * Set output directory.
	 * @param outputDir output directory
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

    /**
     * Executes updating DB.
     * @return StatusUpdaterMain exit code value
     * @throws UMSSException
     * @throws IOException
     * @throws SQLException
     */
	public int exec() throws UMSSException, IOException, SQLException {

		int result = 0;
		DBaccess dbAccess = new DBaccess();
		Connection connection = null;
		try {
			// Autocommit is off so that updates become permanent only at the explicit commits in
			// the update methods, and a failure can roll back what is still pending.
			connection = dbAccess.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
			connection.setAutoCommit(false);

			setInitDao(connection);
			// A prefix takes precedence over a list file; if both are empty nothing is updated and
			// 0 is returned.
			if( ! StringUtils.isEmpty(targetPrefix)) {
				updateLogicForPrefix(connection);

			} else if( ! StringUtils.isEmpty(targetPath)) {
				updateLogicForAcclist(connection);
			}

		} catch(Exception e) {
			// Rollback undoes only uncommitted work; in list mode, prefix groups committed earlier
			// stay updated.
			if(connection != null)
				connection.rollback();
			throw e;
		} finally {
			dbAccess.disconnect();
		}

		// some prefixes were skipped
		if(skipPrefixSet.size() > 0) {
			// Only list mode adds to skipPrefixSet, so prefix mode returns 0 or throws.
			result = 5;
		}

		return result;
	}

	/**
	 * All or nothing: any UMSSEntryException from the checks propagates before the commit, and
	 * exec then rolls back.
	 */
	private void updateLogicForPrefix(Connection connection) throws SQLException, UMSSException {
		UmssAnnEntryBean[] beans = null;

		// targetPrefix carries both the prefix and its set version, which AccPrefixUtil splits
		// apart for the query.
		beans = annEntryDao.selectListByPrefix( AccPrefixUtil.extractPrefix(targetPrefix),
				                                AccPrefixUtil.extractSetVersion(targetPrefix));
		if(beans != null && beans.length != 0) {
			checkCommon(targetPrefix);

			// The supp/kill batch is opened only in suppress or kill mode, the same condition
			// under which receptEntry adds to it.
			annEntryBatchDao.beginStatusUpdateBatch();
			if(isSuppKillMode()) {
				suppKillListBatchDao.beginInsertBatch();
			}
			for(UmssAnnEntryBean bean: beans){
				checkEntry(bean);
				receptEntry(bean);
				System.out.println("[INFO] Target entry. accession=" + bean.getAccession());
			}
			annEntryBatchDao.endBatch();
			if(isSuppKillMode()) {
				suppKillListBatchDao.endBatch();
			}
			connection.commit();
			System.out.println("[INFO] Update all target entries.");

		} else {
			throw new UMSSException("[ERROR] Accession prefix does not exist. prefix=" + targetPrefix);
		}
	}

	/**
	 * Invalid lines or database errors abort the whole run, while check failures
	 * (UMSSEntryException) only skip their prefix.
	 */
	private void updateLogicForAcclist(Connection connection) throws IOException, SQLException, UMSSException {
		String prefix = "";
		String prevPrefix = "";

		BufferedReader reader = null;
		try {
			annEntryBatchDao.beginStatusUpdateBatch();
			if(isSuppKillMode()) {
				suppKillListBatchDao.beginInsertBatch();
			}
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(targetPath)));
			String line;
			while((line = reader.readLine()) != null){
				lineNo++;

				// parse sits outside the inner try, so an invalid accession throws UMSSException
				// and ends the loop instead of skipping a prefix.
				String accession = parse(line);

				try{
					if(accessionSet.contains(accession)){
						System.out.println("[WARN] Duplicate accession. already been processed. accession=" + accession);
						continue;
					}
					prefix = AccPrefixUtil.extractPrefixFromAccession(accession);
					if(skipPrefixSet.contains(prefix)){
						System.out.println("[WARN] Skipped processing. accession=" + accession);
						continue;
					}

					// At a prefix change the pending batch of the previous prefix is flushed and
					// committed; for lines with prefixes A, A, B, the two A updates are committed
					// when B is read. The batch count check skips empty flushes, such as after a
					// failed group.
					if(StringUtils.isNotEmpty(prevPrefix) && ! prefix.equals(prevPrefix)){
						if(annEntryBatchDao.getBatchNum() > 0) {
							annEntryBatchDao.endBatch();
							if(isSuppKillMode()) {
								suppKillListBatchDao.endBatch();
							}
							System.out.println("[INFO] Update entries. prefix=" + prevPrefix);
							connection.commit();
						}
					}
					prevPrefix = prefix;

					checkCommon(prefix);

					UmssAnnEntryBean bean = annEntryDao.selectByPrimaryKey(accession);
					if(bean == null){
						throw new UMSSEntryException(accession, "[ERROR] Accession prefix does not exist.");
					}

					checkEntry(bean);
					receptEntry(bean);

				}catch(UMSSEntryException e){
					// Clearing the batches and rolling back discards every uncommitted update of
					// the current prefix group, not just this entry.
					skipPrefixSet.add(prefix);
					System.err.println(e.getMessage());

					annEntryBatchDao.clearBatch();
					if(isSuppKillMode()) {
						suppKillListBatchDao.clearBatch();
					}
					connection.rollback();
					continue;
				}

				// Reached only on success, so a failed accession is never marked as processed.
				accessionSet.add(accession);
			}

			// last update prefix
			if(annEntryBatchDao.getBatchNum() > 0){
				annEntryBatchDao.endBatch();
				if(isSuppKillMode()) {
					suppKillListBatchDao.endBatch();
				}
				connection.commit();
				System.out.println("[INFO] Update entries. prefix=" + prefix);
			}

		} finally {
			if(reader != null)
				reader.close();
		}
	}

	/**
	 * The update bean starts from the entry's current status and flags, and only the fields for
	 * the mode are changed: distribute/canceldist set distribute_flg to 1/0, hupff sets
	 * hupbackup_flg to 1, and suppress/kill clear both flags and set the suppressed/killed status.
	 */
	private void receptEntry(UmssAnnEntryBean bean) throws SQLException, UMSSException {
	    UmssAnnEntryBean updateBean = new UmssAnnEntryBean();
	    updateBean.setAccession(bean.getAccession());
	    updateBean.setStatus(bean.getStatus());
	    updateBean.setHupbackupFlg(bean.getHupbackupFlg());
	    updateBean.setDistributeFlg(bean.getDistributeFlg());

		switch (mode) {
			case distribute:
			    updateBean.setDistributeFlg(1);
				break;
			case canceldist:
			    updateBean.setDistributeFlg(0);
				break;
			case hupff:
			    updateBean.setHupbackupFlg(1);
				break;
			case suppress:
			    updateBean.setHupbackupFlg(0);
			    updateBean.setDistributeFlg(0);
			    updateBean.setStatus(getManagerStatus("suppressed"));
				break;
			case kill:
			    updateBean.setHupbackupFlg(0);
                updateBean.setDistributeFlg(0);
			    updateBean.setStatus(getManagerStatus("killed"));
				break;
		    default:
		}

		annEntryBatchDao.execStatusUpdateBatch(updateBean);

		// Compares against the status before the change, so only entries that were public get a
		// suppress/kill list row, which records the new status.
		if (getManagerStatus("public").equals(bean.getStatus())){
			if(isSuppKillMode()) {
				UmssSuppressKillListBean suppKillBean = new UmssSuppressKillListBean();
				suppKillBean.setAccession(bean.getAccession());
				suppKillBean.setStatus(updateBean.getStatus());

				suppKillListBatchDao.execInsertBatch(suppKillBean);
			}
		}
	}

	/**
	 * Checks apply only in distribute mode; other modes pass without a query.
	 */
	private void checkCommon(String prefix) throws SQLException, UMSSEntryException {
		if(mode == OPERATION_MODE.distribute){
			UmssAnnCommonBean bean;
			if(commonBeanMap.containsKey(prefix)){
				bean = commonBeanMap.get(prefix);
			} else {
				bean = annCommonDao.selectUmssAnnCommon(
						AccPrefixUtil.extractPrefix(prefix),
						AccPrefixUtil.extractSetVersion(prefix));
				commonBeanMap.put(prefix, bean);
			}

			// Dates are compared at day precision: a hold date of tomorrow gives a positive result
			// and is rejected, while a hold date of today gives 0 and passes.
			if(DateUtils.truncatedCompareTo(bean.getHoldDate(), new Date(), Calendar.DATE) > 0){
				throw new UMSSEntryException("[ERROR] hold_date have not come yet. prefix=" + prefix + ", hold_date=" + bean.getHoldDate());
			} else if((bean.getUtName() != null) && (bean.getUtId() == null)) {
				throw new UMSSEntryException("[ERROR] TaxonomyID does not assigned. prefix=" + prefix);
			}
		}
	}

	private void checkEntry(UmssAnnEntryBean bean) throws SQLException, UMSSEntryException {
		if(! isUpdateStatus(bean)){
			String message = String.format("[ERROR] Can not update status. status=%d", bean.getStatus());
			throw new UMSSEntryException(bean.getAccession(), message);
		}

		if(mode == OPERATION_MODE.distribute){
			// In distribute mode an entry is refused while annCdsDao reports it as lacking hup
			// processing.
			if(annCdsDao.isNoHup(bean.getAccession())){
				throw new UMSSEntryException(bean.getAccession(), "[ERROR] ProteinID does not Issued. Please execute hupbackup.");
			} else if((bean.getUtName() != null) && (bean.getUtId() == null)) {
				throw new UMSSEntryException(bean.getAccession(), "[ERROR] TaxonomyID does not assigned.");
			}
		}
	}

	private boolean isSuppKillMode() {
	    boolean isSuppKill = false;
		if(mode == OPERATION_MODE.suppress ||
             mode == OPERATION_MODE.kill) {
		    isSuppKill = true;
		}
		return isSuppKill;
	}

	/**
	 * private: canceldist needs distribute_flg 1. public: distribute and canceldist are refused.
	 * suppressed/killed: suppress and kill are refused, and canceldist needs distribute_flg 1.
	 * secondary: every mode is refused. Any other status is allowed.
	 */
	private boolean isUpdateStatus(UmssAnnEntryBean bean) throws SQLException {
        boolean isUpdateStatus = true;
		if(getManagerStatus("private").equals(bean.getStatus())){
			if(mode == OPERATION_MODE.canceldist &&
			     bean.getDistributeFlg() != 1) {
				isUpdateStatus = false;
			}
		} else if (getManagerStatus("public").equals(bean.getStatus())){
			if(mode == OPERATION_MODE.distribute ||
			     mode == OPERATION_MODE.canceldist){
			    isUpdateStatus = false;
			}
		} else if (getManagerStatus("suppressed").equals(bean.getStatus()) ||
				     getManagerStatus("killed").equals(bean.getStatus())){
			if(isSuppKillMode()){
			    isUpdateStatus = false;
			} else if(mode == OPERATION_MODE.canceldist &&
	                    bean.getDistributeFlg() != 1) {
				isUpdateStatus = false;
			}
		} else if (getManagerStatus("secondary").equals(bean.getStatus())){
			isUpdateStatus = false;
		}
		return isUpdateStatus;
	}

	/**
	 * Returns the line unchanged when AccPrefixUtil accepts it as an accession.
	 */
	private String parse(String accession) throws UMSSException {
		if( ! AccPrefixUtil.checkAccession(accession)) {
			throw new UMSSException("[FATAL] Invalid accession. accession=" + accession + " line=" + lineNo);
		}
        return accession;
	}
}
