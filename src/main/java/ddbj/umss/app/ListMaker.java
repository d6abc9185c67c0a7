/*
 * Writes one pipe-delimited line per selected entry of every stored prefix and set version:
 * "suppressed" picks suppressed and secondary status, "killed" picks killed, "live" picks public.
 * Each line holds accession.version, last update date, crc and DBLINK project. The project comes
 * from the entry text, or from the set's COMMON text if absent. exec opens the connection,
 * delegates to execListMaker and always disconnects.
 */
package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssListBean;
import ddbj.umss.db.dao.StatusDao;
import ddbj.umss.db.dao.UmssAnnCommonDao;
import ddbj.umss.db.dao.UmssListDao;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.parser.AnnSimpleParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ListMaker extends AppBase {
	private static final String FIELD_DELIMITER = "|";
	/**
	 * Uses English month abbreviations, which are uppercased when written.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

	private String listType;
	private String outputFile;

	public ListMaker() {
		super();
	}
	public void setListType(String l) {
		this.listType = l;
	}
	public void setOutputFile(String l) {
		this.outputFile = l;
	}

	public void exec() throws UMSSException, IOException, SQLException {
		DBaccess da = new DBaccess();
		Connection con = null;
		try {
			con = da.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
			execListMaker(con, listType);

		} catch (Exception e) {
			throw e;
		} finally {
			da.disconnect();
		}
	}
	public void execListMaker(Connection con,String listType) throws SQLException, UMSSException, IOException {
		statusDao = new StatusDao(con);
		UmssListBean[] entryAnnList = null;

		// Status ids are resolved by name once, before iterating prefixes.
		Integer open = getManagerStatus("public");
		Integer supp = getManagerStatus("suppressed");
		Integer sup  = getManagerStatus("secondary");
		Integer kill = getManagerStatus("killed");

		UmssAnnCommonDao annCommonDao = new UmssAnnCommonDao(con);
		UmssListDao listDao = new UmssListDao(con);

		List<UmssAnnCommonBean> prefixList = annCommonDao.selectAllPrefix();
		PrintWriter outFile = null;

		try {
			// Created once, so every prefix's lines land in the same file.
			outFile = new PrintWriter(new File(outputFile));
			for (UmssAnnCommonBean common : prefixList) {
				if ("suppressed".equals(listType)) {
					Integer[] statusIds = {supp, sup};
					entryAnnList = listDao.selectByOldSuppKillList(common.getPrefix(), common.getSetVersion(), statusIds);
				} else if ("killed".equals(listType)) {
					Integer[] statusIds = {kill};
					entryAnnList = listDao.selectByOldSuppKillList(common.getPrefix(), common.getSetVersion(), statusIds);
				} else if ("live".equals(listType)) {
					entryAnnList = listDao.selectByOldLiveList(common.getPrefix(), common.getSetVersion(), open);
				}

				for (UmssListBean entryAnn : entryAnnList) {
					String projectValue = null;
					projectValue = AnnSimpleParser.getQualifierValue(entryAnn.getAnnValEntry(), "DBLINK", "project");
					if (StringUtils.isEmpty(projectValue)) {
						projectValue = AnnSimpleParser.getQualifierValue(common.getAnnValCommon(), "DBLINK", "project");
					}

					// For example accession "AB000001" with seqVersion 2 gives "AB000001.2".
					String accessionVersion = entryAnn.getAccession() + "." + entryAnn.getSeqVersion();

					String lastUpdate = "";
					if(entryAnn.getLastUpdate() != null){
						lastUpdate = format.format(entryAnn.getLastUpdate()).toUpperCase();
					}

					String md5Sum = "";
					if(entryAnn.getCrc() != null){
						// The crc value is written as text; a null crc leaves the field empty.
						md5Sum = String.valueOf(entryAnn.getCrc());
					}

					String linkEntry = "";
					if(StringUtils.isNotEmpty(projectValue)){
						linkEntry = projectValue;
					}
					outFile.println(accessionVersion + FIELD_DELIMITER + lastUpdate + FIELD_DELIMITER + md5Sum + FIELD_DELIMITER + linkEntry);
				}
				// Flushed after each prefix.
				outFile.flush();
			}
		} catch (FileNotFoundException e) {
			throw new UMSSException("[FATAL] File output failed. file=" + outputFile);
		} finally {
			if (outFile != null) outFile.close();
		}

	}
}
