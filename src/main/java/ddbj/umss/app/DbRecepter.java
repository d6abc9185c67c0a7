/*
 * Registers sets listed in a target file: each line either updates only the hold date of an
 * existing set or loads that set's FASTA and annotation files into the database, with a commit
 * after each line and a rollback of the current line on any failure. A full load parses the FASTA
 * file first and, unless in modify mode, issues accessions into entAccMap. It then inserts
 * placeholder annotation rows, parses the tab-separated annotation file into per-entry, per-CDS
 * and COMMON texts that update those rows, and writes an entry-to-accession list. taxMap caches
 * organism lookups across all lines.
 */
package ddbj.umss.app;

import ddbj.jfexcel.data.FxFasta;
import ddbj.umss.app.bean.RegistTargetBean;
import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCdsBean;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.bean.UmssFastaEntryBean;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.umss.util.AccPrefixUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;


public class DbRecepter extends RegisterAppBase {
	/**
	 * Appended to the annotation file's base name to form the entry-accession list written by
	 * outputEntAccList.
	 */
	public static String ENTACC_SUFFIX = ".entacc";

	/**
	 * Entry name to newly issued accession, in FASTA order; recreated for each target and filled
	 * only outside modify mode, so it stays empty when modifying.
	 */
	private Map<String, String> entAccMap = null;
	/**
	 * Organism name to taxonomy id, including null results, so each distinct name is queried at
	 * most once per run.
	 */
	private Map<String, Long>   taxMap = new HashMap<String, Long>();
	/**
	 * Protein ids already stored for the current prefix; loaded in registAnnEntry and consulted by
	 * receptAnnCds.
	 */
	private Set<String> proteinIdSet = null;
	Connection con = null;

	public DbRecepter() { }
	/**
	 * exec reuses this connection instead of opening one and leaves its autocommit setting
	 * untouched.
	 */
	public DbRecepter(Connection con) {
		setInitDao(con);
		this.con = con;
	}

	@Override
	public int exec() throws UMSSException, IOException, SQLException {
		int result = 0;
		DBaccess da = new DBaccess();
		BufferedReader br = null;
			try {
				if (this.con == null) {
					// A self-opened connection has autocommit off, so all writes for one target
					// line commit together below.
					this.con = da.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
					con.setAutoCommit(false);
					setInitDao(con);
				}
				RegistTargetBean b = new RegistTargetBean(targetPath, dbName);
				br = new BufferedReader(new InputStreamReader(new FileInputStream(targetPath)));
				String line;
				while((line=br.readLine()) != null) {
					lineNo++;
					// lineNo carries across lines and appears in receptHoldDate's error message.
					b.parsePrefixList(line, lineNo, holdDate);
					// With a hold date, a line whose annotation or FASTA file is missing only
					// updates the hold date; if both exist the full load runs and receptAnnCommon
					// stores the hold date.
					if (holdDate != null
							&& (!Files.exists(b.getAnnFile()) || !Files.exists(b.getFastaFile()))) {
						receptHoldDate(b);
					} else {
						registEntryLogic(b);
					}
					// Lines already committed stay committed if a later line fails; the rollback
					// only undoes the failing line.
					con.commit();
					System.out.println("[INFO] Update succeeded. prefix=" + b.getPrefix());
				}
			} catch(Exception e) {
				if (this.con != null) con.rollback();
				throw e;
			} finally {
				if (br != null)br.close();
				da.disconnect();
			}
		// Always 0; failures surface as exceptions.
		return result;
	}

	public void registEntryLogic(RegistTargetBean b) throws SQLException, IOException, UMSSException {

		// A fresh map keeps a previous target's accessions out of getEntryAccession.
		entAccMap = new LinkedHashMap<String, String>();
		registFastaEntry(b);
		// FASTA must run first because initAnnEntry inserts rows from the accessions it issued,
		// and registAnnEntry then updates those rows.
		if (!isModify) {
			initAnnEntry(b);
		}
		registAnnEntry(b);
		if (!isModify) {
			outputEntAccList(b);
		}
	}

	private void registFastaEntry(RegistTargetBean b) throws SQLException, IOException, UMSSException {
		// Each entry starts at a ">" header and ends at a "//" line; lines before the first header
		// and an entry with no closing "//" are not recorded.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(b.getFastaFilePath())));
		FxFasta fa = null;
		try {
			if (isModify) {
				fastaEntryBatchDao.beginUpdateBatch();
			} else {
				fastaEntryBatchDao.beginInsertBatch();
			}

			String line;
			while((line=br.readLine()) != null) {
				if (line.startsWith(">")) {
					fa = new FxFasta();
					// For example "> contig01 " gives entry name "contig01".
					fa.setEntryName(line.substring(">".length()).trim());
				} else if (line.startsWith("//")) {
					if (fa != null) receptFasta(b, fa);
					fa = null;
				} else {
					if (fa != null) fa.addSeq(line + "\n");
				}
			}
			fastaEntryBatchDao.endBatch();
		} finally {
			if (br != null) br.close();
		}
	}

	/**
	 * Walks the rows as a state machine: a non-empty name column starts an entry (or COMMON), a
	 * "CDS" key starts a CDS, and each raw line goes to COMMON text, the current CDS text or the
	 * entry text. A named entry is flushed when the next named entry begins.
	 */
	private void registAnnEntry(RegistTargetBean b) throws SQLException, IOException, UMSSException {
		String entryName;
		String annKey;
		UmssAnnCommonBean common = new UmssAnnCommonBean();
		UmssAnnEntryBean anent   = null;
		List<UmssAnnCdsBean> cdsList = new ArrayList<UmssAnnCdsBean>();
		UmssAnnCdsBean       ancds   = null;

		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(b.getAnnFilePath())));
		try {
			annEntryBatchDao.beginUpdateBatch();
			// Loaded before the loop because receptAnnCds, called inside it, needs the set.
			proteinIdSet = annProteinDao.selectListByPrefix(b.getAlphaPrefix());

			String prevname = "";
			String prevfeature = "";
			String line;
			while((line=br.readLine()) != null) {
				// columns: entry name, feature key, location, qualifier name, qualifier value
				String[] itm = line.split("\t", -1);
				// The -1 limit keeps trailing empty columns, so a row with an empty value still
				// has five fields.
				if (itm.length < 5) continue;
				entryName = itm[0];
				annKey = itm[1];
				String qualifierName = itm[3];
				String annValue = itm[4];
				// Rows with an empty name before the first named row are ignored.
				if (StringUtils.isEmpty(prevname) && StringUtils.isEmpty(entryName)) continue;
				if (!StringUtils.isEmpty(entryName)) {
					if (!"COMMON".equals(entryName)) {
						// Flushes the previous entry only when it was a real entry, not the start
						// or COMMON.
						if (!StringUtils.isEmpty(prevname) && !"COMMON".equals(prevname)) {
							receptAnnotation(b, anent);
							if (ancds != null) cdsList.add(ancds);
							receptAnnCds(b, anent, cdsList);
							cdsList.clear();
							ancds = null;
							// Cleared so the new entry's lines do not fall into the old CDS.
							prevfeature = null;
						}
						anent = new UmssAnnEntryBean();
						anent.setEntryName(entryName);
						anent.setAnnValEntry("");
					}
					prevname = entryName;
				}
				if (!"COMMON".equals(prevname) && !StringUtils.isEmpty(annKey)) {
					if ("CDS".equals(annKey)) {
						if (ancds != null) cdsList.add(ancds);
						ancds = new UmssAnnCdsBean();
						// Numbers CDSs from 1 within an entry: the first gets 1 with an empty
						// list, the second gets 2 after the first is added above.
						ancds.setCdsNo(cdsList.size()+1);
						ancds.setAnnValProtein("");
					} else if ("ACCESSION".equals(annKey)
							&& "primary".equals(qualifierName)) {
						// Kept so getEntryAccession can use it when no accession was issued for
						// this entry name.
						anent.setAccession(annValue);
					}
					prevfeature = annKey;
				}
				if ("COMMON".equals(prevname)) {
					// The whole raw line, key columns included, is stored.
					common.addAnnValCommon(line+"\n");
				} else if ("CDS".equals(prevfeature)) {
					ancds.addAnnValProtein(line+"\n");
				} else {
					anent.addAnnValEntry(line+"\n");
				}
			}
			// Flushes the last entry; endBatch runs only if at least one entry was seen.
			if (anent != null) {
				receptAnnotation(b, anent);
				annEntryBatchDao.endBatch();
			}
			if (ancds != null) cdsList.add(ancds);
			if (anent != null) {
				receptAnnCds(b, anent, cdsList);
			}
			// The COMMON row is written even when no COMMON text was read.
			receptAnnCommon(b, common);
		} finally {
			if (br != null) br.close();
		}
	}

	/**
	 * Modify mode updates the sequence located by prefix, set version and entry name. Otherwise it
	 * issues the next accession from b, records it in entAccMap and inserts a new row.
	 */
	private void receptFasta(RegistTargetBean b, FxFasta fa) throws SQLException, UMSSException {
		UmssFastaEntryBean fas = new UmssFastaEntryBean();
		if (isModify) {
			fas.setPrefix(b.getAlphaPrefix());
			fas.setSetVersion(b.getSetVersion());
			fas.setEntryName(fa.getEntryName());
			fas.setNucleotidesEditing(fa.getSequence());
			fastaEntryBatchDao.execUpdateBatch(fas);
		} else {
			String acc = AccPrefixUtil.makeAccession(b.getPrefix(), b.getDigit(), b.issueAccNo());
			entAccMap.put(fa.getEntryName(), acc);

			fas.setPrefix(b.getAlphaPrefix());
			fas.setSetVersion(b.getSetVersion());
			fas.setAccession(acc);
			fas.setEntryName(fa.getEntryName());
			fas.setNucleotidesEditing(fa.getSequence());
			fas.setCrc(null);
			fastaEntryBatchDao.execInsertBatch(fas);
		}
	}

	/**
	 * Inserts one private placeholder row per issued accession, with sequence version 0 and no
	 * annotation text; receptAnnotation later fills these rows through an update batch.
	 */
	private void initAnnEntry(RegistTargetBean b) throws SQLException, UMSSException {
		annEntryBatchDao.beginInsertBatch();
		for (String key : entAccMap.keySet()) {
			UmssAnnEntryBean ai = new UmssAnnEntryBean();
			ai.setPrefix(b.getAlphaPrefix());
			ai.setSetVersion(b.getSetVersion());
			ai.setAccession(entAccMap.get(key));
			ai.setSeqVersion(0);
			ai.setEntryName(key);
			ai.setStatus(getManagerStatus("private"));
			ai.setHupbackupFlg(0);
			ai.setDistributeFlg(0);
			if (acceptDate != null) {
				ai.setAcceptDate(acceptDate);
			}
			ai.setOpenDate(null);
			ai.setDistDate(null);
			ai.setUtId(null);
			ai.setUtName(null);
			ai.setAnnValEntry(null);
			annEntryBatchDao.execInsertBatch(ai);
		}
		annEntryBatchDao.endBatch();
	}

	private void receptAnnotation(RegistTargetBean b, UmssAnnEntryBean ai) throws SQLException, UMSSException {
		// The organism becomes a taxonomy id when found; otherwise the raw name is stored.
		String qualifierValue = AnnSimpleParser.getQualifierValue(ai.getAnnValEntry(), "source", "organism");
		Long utId = null;
		if (!StringUtils.isEmpty(qualifierValue)) {
			utId = getUtId(qualifierValue);
		}
		ai.setPrefix(b.getAlphaPrefix());
		ai.setSetVersion(b.getSetVersion());
		ai.setAccession(getEntryAccession(b, ai));

		if (acceptDate != null) {
			ai.setAcceptDate(acceptDate);
		}
		if (utId != null) {
			ai.setUtId(utId);
		} else if (!StringUtils.isEmpty(qualifierValue)) {
			ai.setUtName(qualifierValue);
		}
		annEntryBatchDao.execUpdateBatch(ai);
	}

	/**
	 * Upserts the set's COMMON row with organism and hold date: it tries an update, then inserts
	 * when no row changed.
	 */
	private void receptAnnCommon(RegistTargetBean b, UmssAnnCommonBean ac) throws SQLException {
		Long utId = null;
		String organism = null;
		if (!StringUtils.isEmpty(ac.getAnnValCommon())) {
			organism = AnnSimpleParser.getQualifierValue(ac.getAnnValCommon(), "source", "organism");
			if (!StringUtils.isEmpty(organism)) {
				utId = getUtId(organism);
			}
		}
		ac.setPrefix(b.getAlphaPrefix());
		ac.setSetVersion(b.getSetVersion());
		if (holdDate != null) {
			ac.setHoldDate(holdDate);
		}
		if (utId != null) {
			ac.setUtId(utId);
		} else {
			ac.setUtName(organism);
		}
		int upCount = 0;
		// A new registration with accession reservation skips the update, so upCount stays 0 and
		// an insert always follows.
		if (isModify || !this.isAccReserve) {
			upCount = annCommonDao.updateByPrimaryKey(ac);
		}
		if (upCount == 0) {
			annCommonDao.insert(ac);
		}
	}

	private void receptHoldDate(RegistTargetBean b) throws SQLException, UMSSException {
		int rowCnt = annCommonDao.updateHoldDateByPrimaryKey(holdDate, b.getAlphaPrefix(), b.getSetVersion());
		if (rowCnt == 0) {
			// Thrown when no COMMON row matches prefix and set version; exec rolls back this line.
			throw new UMSSException("[FATAL] Failed reflect DB. prefix=" + b.getPrefix() + " line=" + lineNo);
		}
	}
	private void receptAnnCds(RegistTargetBean b, UmssAnnEntryBean ai, List<UmssAnnCdsBean> cdsList) throws SQLException {
		String accession = getEntryAccession(b, ai);
		if (isModify) {
			// In modify mode all stored CDS rows of the accession are deleted first, so an entry
			// with no CDS ends up with none.
			annCdsDao.delete(accession);
		}
		if (cdsList.size() == 0) return;
		List<UmssAnnCdsBean> bulkCdsList = new ArrayList<UmssAnnCdsBean>();
		for (UmssAnnCdsBean pre : cdsList) {
			UmssAnnCdsBean cdsBean = new UmssAnnCdsBean();
			cdsBean.setAccession(accession);
			cdsBean.setCdsNo(pre.getCdsNo());
			cdsBean.setProteinId(null);
			String proteinId = AnnSimpleParser.getQualifierValue(pre.getAnnValProtein(), "CDS", "protein_id");
			// A protein_id is kept only if it is non-empty and already in proteinIdSet; otherwise
			// it stays null.
			if (!StringUtils.isEmpty(proteinId) && proteinIdSet.contains(proteinId)) {
				cdsBean.setProteinId(proteinId);
			}
			cdsBean.setAnnValProtein(pre.getAnnValProtein());
			bulkCdsList.add(cdsBean);
		}
		annCdsDao.insertBatch(bulkCdsList);
	}

	// newly issued accession first, then the one in the annotation, then the one already stored
	private String getEntryAccession(RegistTargetBean b, UmssAnnEntryBean ai) throws SQLException {
		String acc;
		if (entAccMap.containsKey(ai.getEntryName())) {
			acc = entAccMap.get(ai.getEntryName());
		} else {
			acc = ai.getAccession();
			if (StringUtils.isEmpty(acc)) {
				// Last fallback: the stored row with the same prefix, set version and entry name;
				// acc stays as it was when none exists.
				UmssAnnEntryBean existAnn = annEntryDao.selectByUniqueKey(b.getAlphaPrefix(), b.getSetVersion(), ai.getEntryName());
				if (existAnn != null) acc = existAnn.getAccession();
			}
		}
		return acc;
	}

	private Long getUtId(String value) throws SQLException {
		Long utId = null;
		if (!StringUtils.isEmpty(value)) {
			if (taxMap.containsKey(value)) {
				utId = taxMap.get(value);
			} else {
				utId = taxDao.selectValidUtIdByUtName(value);
				// A null result is cached too, so a name with no match is not queried again.
				taxMap.put(value, utId);
			}
		}
		return utId;
	}

	/**
	 * Writes "entryName<TAB>accession" per line in FASTA order into outputDir; PrintWriter(File)
	 * truncates any existing file.
	 */
	private void outputEntAccList(RegistTargetBean b) throws UMSSException {
		File out = new File(outputDir, b.getAnnBaseName() + ENTACC_SUFFIX).getAbsoluteFile();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(out);
			for (String key : entAccMap.keySet()) {
				pw.format("%s\t%s", key, entAccMap.get(key));
				pw.println();
			}
			pw.flush();
		} catch (FileNotFoundException e) {
			throw new UMSSException("[FATAL] File output failed. file=" + out.getAbsolutePath());
		} finally {
			if (pw != null) pw.close();
		}
		System.out.println("[INFO] Output entacc list. file=" + out.getAbsolutePath());
	}
}
