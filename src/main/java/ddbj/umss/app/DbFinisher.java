/*
 * Turns a pair of annotation and FASTA files into output ready for release, using one database
 * connection and committing its changes only at the end. The outer doRun opens the connection with
 * auto-commit off and builds every DAO on it. It then reads accession/crc pairs from the
 * annotation file, loads each entry's sequence version, taxonomy and CDS proteins into entryMap,
 * builds the shared processorMap, and rewrites the entries one by one. Last, it writes the status
 * updates and commits. The dist flag decides whether missing data is fatal or only printed as a
 * warning, and whether the distribution-only tables are written.
 */
package ddbj.umss.app;

import ddbj.umss.app.bean.FinisherTargetBean;
import ddbj.umss.app.bean.FinisherTaxBean;
import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssAnnFastaBean;
import ddbj.umss.db.bean.UmssCdsProteinBean;
import ddbj.umss.db.bean.UmssSuppressKillListBean;
import ddbj.umss.db.dao.DdbjAccDao;
import ddbj.umss.db.dao.StatusDao;
import ddbj.umss.db.dao.TaxonomyDao;
import ddbj.umss.db.dao.UmssAnnCdsDao;
import ddbj.umss.db.dao.UmssAnnCommonDao;
import ddbj.umss.db.dao.UmssAnnEntryBatchDao;
import ddbj.umss.db.dao.UmssAnnEntryDao;
import ddbj.umss.db.dao.UmssAnnProteinBatchDao;
import ddbj.umss.db.dao.UmssAnnProteinDao;
import ddbj.umss.db.dao.UmssFastaEntryBatchDao;
import ddbj.umss.db.dao.UmssFastaEntryDao;
import ddbj.umss.db.dao.UmssSuppressKillListBatchDao;
import ddbj.umss.db.dao.UmssSuppressKillListDao;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.finisher.UmssProteinIdSetter;
import ddbj.umss.finisher.UmssTaxonSetter;
import ddbj.umss.finisher.UmssVersionSetter;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.io.AnnotationFileReader;
import ddbj.wgs.format.io.FastaFileReader;
import ddbj.wgs.tools.AnnotationProcessorApplication;
import ddbj.wgs.tools.CodonStartSetter;
import ddbj.wgs.tools.EntryPrinter;
import ddbj.wgs.tools.EntryProcessor;
import ddbj.wgs.tools.Set_idSetter;
import ddbj.wgs.tools.TranslationSetter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelSequence;

/**
 * The base class supplies run(), processEntry(), errCode, messager and the file name and
 * read/write fields used throughout.
 */
public class DbFinisher extends AnnotationProcessorApplication {


	// default parameters
	protected static final String DEFAULT_TAXON_DRIVER = "org.postgresql.Driver";
	protected static final String DEFAULT_TAXON_SCHEMA = "public";
	protected static final int DEFAULT_TAXON_CACHE_SIZE = 256;

	/**
	 * These keys are stored in processorMap, and createProcessorsInProtein compares
	 * KEY_TRANSSETTER by reference, so callers must use these constants and not equal strings.
	 */
	public static final String KEY_TAXONSETTER = "taxonSetter";
	public static final String KEY_VERSIONSETTER = "versionSetter";
	public static final String KEY_SETIDSETTER = "setIdSetter";
	public static final String KEY_TRANSSETTER = "transSetter";
	public static final String KEY_PROIDSETTER = "proIdSetter";
	public static final String KEY_CODONSTARTSETTER = "codonStartSetter";

	/**
	 * True means distribution: missing division, taxonomy, protein or CDS data throws
	 * UMSSException, and protein, FASTA and suppress-kill rows are also written; false only prints
	 * warnings.
	 */
	private boolean dist;
	/**
	 * When set, processEntryMap copies it into both the open date and the distribution date of
	 * every target bean.
	 */
	private Date openDistDate = null;

	private String dbHost;
	private int dbPort;
	private String dbName;
	private String dbUser;
	private String dbPasswd;
	/**
	 * When still null at doRun, it is opened from the database parameters; a connection given
	 * through setConnection is used as is.
	 */
	private Connection con = null;
	/**
	 * Both prefix and setVersion are taken from the first row returned for the file's accessions
	 * and are used for the set id, the common annotation lookup and the FASTA updates.
	 */
	private String prefix;
	private String setVersion;

	/**
	 * Keyed by entry name, plus a "COMMON" key that holds only the common taxonomy when one
	 * exists; the update methods skip that key.
	 */
	private HashMap<String, FinisherTargetBean> entryMap;
	/**
	 * A HashMap, so processors other than the translation setter run in hash order, not in the
	 * order they were added.
	 */
	HashMap<String, Object> processorMap;
	private boolean hasCommonTaxonomy = false;
	/**
	 * Set when the annotation file itself names a DIVISION; the division search and the extra
	 * division on the taxon setter are then skipped.
	 */
	private boolean hasDivision = false;
	/**
	 * The first DATATYPE value in the file, overridden to "TSA" when the division is TSA; only
	 * "WGS" leads to a set id.
	 */
	private String dataType;
	private String division;
	private String setId;

	private MessageHandler handler = getMessageHandler();
	DdbjAccDao ddbjAccDao;
	StatusDao statusDao;
	TaxonomyDao taxDao;
	UmssAnnCdsDao annCdsDao;
	UmssAnnCommonDao annComDao;
	UmssAnnEntryBatchDao entryBatchDao;
	UmssAnnEntryDao annEntDao;
	UmssAnnProteinBatchDao annProUpdateBathDao;
	UmssAnnProteinDao annProDao;
	/**
	 * Two instances of the same batch DAO, so that the copy batch and the update batch can be open
	 * at the same time in updateFastaEntryInDist.
	 */
	UmssFastaEntryBatchDao fastaEntBatchNullDao;
	UmssFastaEntryBatchDao fastaEntCopyBatchDao;
	UmssFastaEntryDao fastaEntDao;
	UmssSuppressKillListBatchDao supKillBatchDao;
	UmssSuppressKillListDao supKillDao;

	// Constructor
	public DbFinisher() {
		setReadAnnot(true);
		setWriteAnnot(true);
		setReadFasta(true);
		setWriteFasta(false);
	}



	/**
	 * run() ends up in the doRun overrides, whose catch blocks set errCode: 2 for a missing file,
	 * 3 for other I/O errors, -1 otherwise.
	 */
	public int exec() throws MessageException {
		run();
		return this.errCode;
	}

	public void setDist(boolean dist) {
		this.dist = dist;
	}

	/**
	 * Used only when no connection was supplied before doRun.
	 */
	public void setDbParams(String dbHost, int dbPort, String dbName, String dbUser, String dbPasswd) {
		this.dbHost = dbHost;
		this.dbPort = dbPort;
		this.dbName = dbName;
		this.dbUser = dbUser;
		this.dbPasswd = dbPasswd;
	}

	public void setFilePath(String annotFilename, String fastaFilename, String goodFilename, String badFilename) {
		this.annotFilename = annotFilename;
		this.fastaFilename = fastaFilename;
		this.goodFilename = goodFilename;
		this.badFilename = badFilename;
	}
	public void setOpenDistDate(Date openDistDate) {
		this.openDistDate = openDistDate;
	}

	/**
	 * Every DAO shares the one connection, so their batch writes all belong to the transaction
	 * that doRun commits or rolls back.
	 */
	public void setInitDao(Connection con) {
		this.annCdsDao = new UmssAnnCdsDao(con);
		this.annComDao = new UmssAnnCommonDao(con);
		this.annEntDao = new UmssAnnEntryDao(con);
		this.annProDao = new UmssAnnProteinDao(con);
		this.annProUpdateBathDao = new UmssAnnProteinBatchDao(con);
		this.ddbjAccDao = new DdbjAccDao(con);
		this.entryBatchDao = new UmssAnnEntryBatchDao(con);
		this.fastaEntBatchNullDao = new UmssFastaEntryBatchDao(con);
		this.fastaEntCopyBatchDao = new UmssFastaEntryBatchDao(con);
		this.fastaEntDao = new UmssFastaEntryDao(con);
		this.statusDao = new StatusDao(con);
		this.supKillBatchDao = new UmssSuppressKillListBatchDao(con);
		this.supKillDao = new UmssSuppressKillListDao(con);
		this.taxDao = new TaxonomyDao(con);
	}

	public void setConnection(Connection con) {
		this.con = con;
	}

	/**
	 * Needs entryMap to be filled first, since both setters keep a reference to it. The extra
	 * division is passed only when it came from searchRun and not from the file.
	 */
	protected void initProcessorMap() {
		processorMap = new HashMap<String, Object>();

		UmssTaxonSetter taxonSetter = new UmssTaxonSetter(this.entryMap);
		if(this.division != null && !hasDivision)
			taxonSetter.setAdditionalDivision(this.division);

		processorMap.put(KEY_TAXONSETTER, taxonSetter);

		UmssVersionSetter versionSetter = new UmssVersionSetter(this.entryMap);
		processorMap.put(KEY_VERSIONSETTER, versionSetter);

		// The set-id setter exists only for WGS data, where processEntryMap computed setId.
		if(setId != null) {
			Set_idSetter setIdSetter = new Set_idSetter(this.setId);
			processorMap.put(KEY_SETIDSETTER, setIdSetter);
		}
	}

	/**
	 * Makes a first, read-only pass over the files to find the division, calls restore on the
	 * pack, then builds the processors. The translation and codon-start setters are added after
	 * initProcessorMap, so every entry's list contains them.
	 */
	private void createProcessorMap() throws FileNotFoundException, IOException, MessageException, UMSSException {
		List list = new ArrayList();

		RWPack rwPack = new RWPack(this.annotFilename, this.readAnnot,
				false, this.fastaFilename, this.readFasta, false, this.backupExt, this.messager);

		// Searches only when the file named no DIVISION; if the search fails too, distribution
		// stops, while other runs go on without a division.
		if(this.division == null && !hasDivision) {
			String additionalDivision = searchRun(list, rwPack);

			if(additionalDivision != null)	this.division = additionalDivision;
			else {
				if(this.dist) throw new UMSSException("[FAITAL] Could not identify DIVISION. FF can not be released.");
				else System.out.println("[WARN] Could not identify DIVISION.") ;
			}
		}

		rwPack.restore();

		initProcessorMap();

		TranslationSetter transSetter = new TranslationSetter();
		processorMap.put(KEY_TRANSSETTER, transSetter);

		CodonStartSetter codSetter = new CodonStartSetter();
		processorMap.put(KEY_CODONSTARTSETTER, codSetter);
	}

	/**
	 * Walks entries in file order and looks at no more than two: the first COMMON entry and, if
	 * that gives no division, the entry right after it. Each is run through a separate taxon
	 * setter built from that entry's own taxonomy, and the division the setter derived is
	 * returned. Entries without taxonomy in entryMap are not processed. With no COMMON entry,
	 * nothing is examined and null is returned after the loop.
	 */
	protected String searchRun(List processList, RWPack rwPack) throws MessageException, UMSSException{
		AnnotationFileReader annotFilerReader = rwPack.getAnnotReader();
		PrintWriter annotWriter = rwPack.getAnnotWriter();

		FastaFileReader fastaFileReader = rwPack.getFastaReader();
		PrintWriter fastaWriter = rwPack.getFastaWriter();
		String additionalDivision = null;

		this.messager.reset();

		int commonCount = 0;

		ExcelEntry excelEntry = null;
		ExcelSequence excelSeq = null;
		while((excelEntry = annotFilerReader.nextEntry()) != null) {
			String identity = excelEntry.identity();

			// COMMON entries have no FASTA record; every other annotation entry must match the
			// next FASTA record by identity, otherwise a fatal message is raised.
			if(fastaFileReader != null && !"COMMON".equals(identity)) {
				excelSeq = fastaFileReader.nextEntry();

				if(excelSeq == null || !excelSeq.identity().equals(identity)) {
					this.messager.throwMessage(MessageHandler.FATAL_STATUS, "Mismatched Entry ID: Annotation ID="
							+ identity + ", Fasta ID=" + (excelSeq == null ? null : excelSeq.identity()));
				}
			}

			// the COMMON entry decides the division, or else the entry right after it
			if(additionalDivision == null && ("COMMON".equals(identity) || commonCount == 1)) {
				Entry entry = new Entry(excelEntry, excelSeq);

				if(this.entryMap.containsKey(entry.getEntryName()) && this.entryMap.get(entry.getEntryName()).getTaxBean() != null) {
					UmssTaxonSetter taxonSetter = new UmssTaxonSetter(this.entryMap.get(entry.getEntryName()).getTaxBean());
					processEntry(entry, processList, taxonSetter);

					additionalDivision = taxonSetter.getAdditionalDivision();
				}

				// On the COMMON entry commonCount goes from 0 to 1 and the loop moves on; on the
				// next entry the check fails and the result, even null, is returned.
				if(additionalDivision == null && commonCount < 1) {
					commonCount++;
					continue;
				}

				return additionalDivision;
			}
		}

		if(annotWriter != null) annotWriter.close();
		if(fastaWriter != null) fastaWriter.close();
		if(annotFilerReader != null) annotFilerReader.close();
		if(fastaFileReader != null) fastaFileReader.close();

		return additionalDivision;
	}

	/**
	 * Order matters: DAOs need the connection, processEntryMap needs the crc map, and
	 * createProcessorMap needs entryMap filled.
	 */
	@Override
	protected void doRun(HashSet processSet, EntryReport replaceReport,
			EntryReport deleteReport) throws MessageException {
		List processList = null;
		RWPack rwPack = null;
		DBaccess dbAccess = new DBaccess();

		try {
			if(this.con == null)	{
				this.con = dbAccess.getConnection(this.dbPort, this.dbHost, this.dbName, this.dbUser, this.dbPasswd);
			}
			// With auto-commit off, the protein batches written during entry processing and the
			// table updates below are committed together or rolled back together on SQLException.
			this.con.setAutoCommit(false);
			setInitDao(this.con);

			HashMap<String, Long> accAndCrcMap = createCrcAccMap(this.annotFilename);
			processEntryMap(accAndCrcMap);

			createProcessorMap();

			rwPack = new RWPack(this.annotFilename, this.readAnnot,
					this.writeAnnot, this.fastaFilename, this.readFasta, this.writeFasta, this.backupExt, this.messager);
			EntryPrinter entryPrinter = new EntryPrinter(rwPack.getAnnotWriter(), rwPack.getFastaWriter());
			// processList is null here, so the per-entry doRun builds each entry's list itself.
			doRun(processList, entryPrinter, processSet, rwPack,
					replaceReport, deleteReport);

			// updateTable returns true on every normal return, so the commit happens whenever no
			// exception was thrown.
			if(updateTable(this.con)) this.con.commit();

		}
		catch (FileNotFoundException e) {
			// This catch must come before the IOException catch because FileNotFoundException is a
			// subclass of it.
			this.errCode = 2;
			throwFatal(e);
		}
		catch (IOException e) {
			this.errCode = 3;
			throwFatal(e);
		}
		catch (UMSSException e) {
			this.errCode = -1;
			throwFatal(e);
		}
		catch (SQLException e) {

			try {
				this.errCode = -1;
				e.printStackTrace();
				if(this.con != null) this.con.rollback();
				throwFatal(e);
			}
			catch(SQLException e1) {
				e1.printStackTrace();
				throwFatal(e1);
			}

		}
		catch (MessageException e) {
			// A message failure does not roll back the connection; it calls restore on the pack,
			// notes a successful restore, and rethrows the original exception.
			try {
				this.errCode = -1;

				if(rwPack != null && rwPack.restore()) {
					this.messager.throwMessage(MessageHandler.NOTE_STATUS, "Files was restored....");
				}
			}
			catch(IOException e2) {
				this.errCode = 3;
				throwFatal(e);
			}

			throw e;
		}
	}

	/**
	 * Scans line by line. A line with an ACCESSION primary value remembers that accession, and the
	 * next line without one that carries a crc value pairs with it. For example, "ACC1" followed
	 * later by crc 12345 gives ACC1→12345. A crc before any accession is ignored, and an accession
	 * with no crc is replaced by the next accession. A crc that is not a number makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public HashMap<String, Long> createCrcAccMap(String filename) throws IOException {
		HashMap<String, Long> outMap = new HashMap<String, Long>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		String accession = null;
		String line = null;

		try {
			while((line = reader.readLine()) != null) {

				//set data type(for getting set_id)
				if(this.dataType == null) {
					String dataType = AnnSimpleParser.getQualifierValue(line, "DATATYPE", "type");
					if (!StringUtils.isEmpty(dataType)) this.dataType = dataType;
				}

				//set division
				if (this.division == null) {
					String division = AnnSimpleParser.getQualifierValue(line, "DIVISION", "division");
					if (!StringUtils.isEmpty(division)) {
						// Once dataType is set to TSA here it is no longer null, so a later
						// DATATYPE line cannot replace it.
						if("TSA".equals(division))	this.dataType = division;
						this.division = division;
						this.hasDivision = true;
					}
				}

				//set primary accession
				String accOrCrc = AnnSimpleParser.getQualifierValue(line, "ACCESSION", "primary");
				if(!StringUtils.isEmpty(accOrCrc)) {
					accession = accOrCrc;
				}

				//relational data for primary accession and crc
				if(StringUtils.isEmpty(accOrCrc) && accession != null) {
					accOrCrc = AnnSimpleParser.getQualifierValue(line, "crc");
					if(!StringUtils.isEmpty(accOrCrc)) {
						outMap.put(accession, Long.parseLong(accOrCrc));
						accession = null;
					}
				}
			}

		}
		finally {
			if (reader != null) reader.close();
		}

		return outMap;

	}

	/**
	 * Requires exactly one database row per accession in the map, and at least one accession,
	 * since prefix and set version come from the first row. Sequence versions are adjusted before
	 * the targets are built so that the targets carry the new values.
	 */
	public void processEntryMap(HashMap<String, Long> accMap) throws UMSSException, SQLException {
		if(this.entryMap == null) this.entryMap = new HashMap<String, FinisherTargetBean>();

		UmssAnnFastaBean[] fastaBeans = annEntDao.selectAnnFasta(accMap.keySet().toArray(new String[accMap.keySet().size()]));

		if(accMap.keySet().size() != fastaBeans.length) {
			throw new UMSSException("[FAITAL] Information on the accession number written in the annotation file can not be obtained from the DB.");
		}

		this.prefix = fastaBeans[0].getPrefix();
		this.setVersion = fastaBeans[0].getSetVersion();

		fastaBeans = setSeqVersionByAcc(fastaBeans);

		if (StringUtils.isNotEmpty(this.dataType) && this.dataType.equals("WGS")) {
			this.setId = getSetId();
		}

		FinisherTaxBean[] taxBeans = getTaxonomy(fastaBeans);
		FinisherTargetBean[] entries = createFinisherTarget(accMap, fastaBeans, taxBeans);
		setProInfo(entries);

		for (FinisherTargetBean batchEntryBean : entries) {
			if (this.openDistDate != null) {
				batchEntryBean.setOpenDate(this.openDistDate);
				batchEntryBean.setDistDate(this.openDistDate);
			}
			this.entryMap.put(batchEntryBean.getEntryName(), batchEntryBean);

		}
	}
	/**
	 * Changes the beans in place. A version of 0 becomes 1; a non-zero version goes up by one only
	 * for copy-flagged rows, e.g. 3 becomes 4, and stays as is otherwise. Any row without
	 * nucleotides editing stops the whole run.
	 */
	public UmssAnnFastaBean[] setSeqVersionByAcc(UmssAnnFastaBean[] fastaBeans) throws SQLException, UMSSException {

		int version = 0;

		for (UmssAnnFastaBean fastaBeanTmp : fastaBeans) {
			String accession = fastaBeanTmp.getAccession();

			boolean nulltideEditingBool = fastaBeanTmp.hasEditing();

			if(nulltideEditingBool) {
			} else {
				throw new UMSSException("[FAITAL] nucleotides_editing is Empty. accession = "
										+ accession + " . table=umss_fasta_entry");
			}

			version = fastaBeanTmp.getSeqVersion();

			if(version == 0) {
				version = 1;
				fastaBeanTmp.setSeqVersion(version);
			} else {
				if(fastaBeanTmp.isCopyFlg()) {
					version++;
					fastaBeanTmp.setSeqVersion(version);
				}
			}
		}

		return fastaBeans;
	}

	/**
	 * Joins prefix and set version and appends zero padded to the width stored for that key; for a
	 * width of 6 and a key "P1" the result is "P1000000".
	 */
	public String getSetId() throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append(this.prefix);
		sb.append(this.setVersion);
		int digit = ddbjAccDao.getDigit(sb.toString());
		return String.format("%s%0" + digit + "d", sb.toString(), 0);
	}

	/**
	 * First looks up the common ut_id and, if its taxonomy exists, stores it under "COMMON" and
	 * sets hasCommonTaxonomy. It then collects distinct entry ut_ids and fetches them in one
	 * query. An entry without ut_id is allowed only when the common taxonomy exists. Returns null
	 * when no entry has a ut_id.
	 */
	public FinisherTaxBean[] getTaxonomy(UmssAnnFastaBean[] fastaBeans) throws SQLException, UMSSException {
		ArrayList<Long> utIdList = new ArrayList<Long>();
		FinisherTaxBean[] taxBeans = null;

		UmssAnnCommonBean annComBean = this.annComDao.selectUmssAnnCommon(this.prefix, this.setVersion);

		if(annComBean != null && annComBean.getUtId() != null) {
			ArrayList<Long> commonUtIdList = new ArrayList<Long>(Arrays.asList(annComBean.getUtId()));
			FinisherTaxBean[] commonTaxBeans = taxDao.selectTaxonomys(commonUtIdList);

			if(commonTaxBeans != null && commonTaxBeans.length != 0) {
				this.hasCommonTaxonomy = true;

				FinisherTargetBean commonTargetBean = new FinisherTargetBean();
				commonTargetBean.setTaxBean(commonTaxBeans[0]);

				this.entryMap.put("COMMON", commonTargetBean);
			}
			else {
				if(this.dist) throw new UMSSException("[FAITAL] Not found taxonomy data. FF can not be released. ut_id =" + annComBean.getUtId() + " . table=umss_ann_common");
				else System.out.println("[WARN] Not found taxonomy data. ut_id =" + annComBean.getUtId() + " . table=umss_ann_common");
			}
		}

		for(UmssAnnFastaBean fastaBean : fastaBeans) {
			Long utId = fastaBean.getUtId();

			if (utId != null) {
				if (utIdList.contains(utId)) {
				}
				else utIdList.add(utId);
			}
			if (utId == null) {

				if(this.hasCommonTaxonomy) {
					continue;
				}
				else {
					//Fatal
					if(this.dist) throw new UMSSException("[FAITAL] ut_id is not assigned. FF can not be released. accession = "
														+ fastaBean.getAccession() + " entryName = " + fastaBean.getEntryName());
					else System.out.println("[WARN] ut_id is not assigned. accession = "
											+ fastaBean.getAccession() + " entryName = " + fastaBean.getEntryName());
				}
			}
		}

		if (utIdList.size() != 0) {
			taxBeans = taxDao.selectTaxonomys(utIdList);

			// Catches ut_ids with no taxonomy row, since the query returns fewer beans than the
			// distinct ids asked for.
			if (taxBeans.length != utIdList.size()) {
				//Fatal
				if(this.dist) throw new UMSSException("[FAITAL] Not found taxonomy data. FF can not be released. table=umss_ann_entry");
				else System.out.println("[WARN] Not found taxonomy data. table=umss_ann_entry");
			}
		}

		return taxBeans;
	}

	/**
	 * Builds one target per database row. An entry without ut_id gets the common taxonomy if there
	 * is one. An entry with ut_id gets the matching bean or none. When taxBeans is null, no entry
	 * had a ut_id, so all get the common taxonomy.
	 */
	public FinisherTargetBean[] createFinisherTarget(HashMap<String, Long> accMap, UmssAnnFastaBean[] fastaBeans, FinisherTaxBean[] taxBeans) {
		List<FinisherTargetBean> entries = new ArrayList<FinisherTargetBean>();

		for (UmssAnnFastaBean fastaBean : fastaBeans) {
			FinisherTargetBean batchEntryBean = new FinisherTargetBean();

			batchEntryBean.setDist(this.dist);
			batchEntryBean.setEntryName(fastaBean.getEntryName());

			String accession = fastaBean.getAccession();
			batchEntryBean.setAccession(accession);

			batchEntryBean.setCrc(accMap.get(accession));
			batchEntryBean.setSeqVersion(fastaBean.getSeqVersion());
			batchEntryBean.setCopyFlg(fastaBean.isCopyFlg());

			if(taxBeans == null && hasCommonTaxonomy) {
				batchEntryBean.setTaxBean(entryMap.get("COMMON").getTaxBean());
			}

			if(taxBeans != null) {
				if(fastaBean.getUtId() != null) {
					for(FinisherTaxBean taxBean :taxBeans) {
						if(fastaBean.getUtId().equals(taxBean.getUtId())) {
							batchEntryBean.setTaxBean(taxBean);
							break;
						}
					}
				}
				else {
					if(hasCommonTaxonomy){
						batchEntryBean.setTaxBean(entryMap.get("COMMON").getTaxBean());
					}
				}
			}

			entries.add(batchEntryBean);
		}

		return entries.toArray(new FinisherTargetBean[entries.size()]);
	}

	/**
	 * Runs one CDS/protein query per accession and attaches the map, keyed by CDS number, to the
	 * target.
	 */
	public void setProInfo(FinisherTargetBean[] entries) throws SQLException {
		for (FinisherTargetBean batchEntryBean : entries) {
			HashMap<Integer, UmssCdsProteinBean> cdsProMap = this.annCdsDao.selectCdsProtein(batchEntryBean.getAccession());
			batchEntryBean.setCdsProMap(cdsProMap);
		}
	}

	/**
	 * For each entry, checks the FASTA pairing, picks a process list, renames non-COMMON entries
	 * to their accession, and runs the processors. If an exception comes before processEntry
	 * returns, result stays 2, so the entry is reported as deleted.
	 */
	@Override
	protected void doRun(List processList, EntryProcessor entryProcessor,
			HashSet processSet, RWPack rwPack, EntryReport replaceReport,
			EntryReport deleteReport) throws MessageException {
		AnnotationFileReader annotFilerReader = rwPack.getAnnotReader();

		FastaFileReader fastaFileReader = rwPack.getFastaReader();

		this.messager.reset();

		try {
			ExcelEntry excelEntry = null;
			ExcelSequence excelSeq = null;
			while((excelEntry = annotFilerReader.nextEntry()) != null) {
				String identity = excelEntry.identity();

				if(fastaFileReader != null && !"COMMON".equals(identity)) {
					excelSeq = fastaFileReader.nextEntry();
					if(excelSeq == null || !excelSeq.identity().equals(identity)) {
						this.messager.throwMessage(MessageHandler.FATAL_STATUS, "Mismatched Entry ID: Annotation ID="
								+ identity + ", Fasta ID=" + (excelSeq == null ? null : excelSeq.identity()));
					}
				}

				int result = 2;
				try {
					Entry entry = new Entry(excelEntry, excelSeq);
					if(!"COMMON".equals(identity)) {
						//subentry
						TranslationSetter transSetter = new TranslationSetter();
						String[] aminoacid = transSetter.getTranslationAminoacid(entry, this.handler);

						// Drops the previous entry's protein-id setter so it cannot be applied to
						// this entry.
						processorMap.remove(KEY_PROIDSETTER);
						if(aminoacid != null && aminoacid.length > 0) {
							// Each entry builds its own process list. An entry without
							// translations uses the default list built from processorMap.
							processList = createProcessorsInProtein(identity, aminoacid);
						}
						else {
							processList = null;
						}

						FinisherTargetBean targetBean = this.entryMap.get(identity);

						// The entry name is switched to the accession only after the Entry wrapper
						// was built from excelEntry.
						excelEntry.setEntryName(targetBean.getAccession());
					}

					// A COMMON entry keeps whatever list the previous entry left; as the first
					// entry it finds null and gets the full default list.
					if(processList == null) {
						processList = new ArrayList();
						for(String key : processorMap.keySet()) {
							processList.add(processorMap.get(key));
						}
					}

					result = processEntry(entry, processList, entryProcessor);
				}
				finally {
					// Results 2 and 3 are reported as deletions; any other result is reported as a
					// replacement.
					if(result != 2 && result != 3) {
						replaceReport.report(identity);
					}
					else {
						deleteReport.report(identity);
					}
					this.messager.reset();
				}
			}
		}
		catch (UMSSException e) {
			this.errCode = -1;
			throwFatal(e);
		}
		catch (SQLException e) {

			try {
				this.errCode = -1;
				e.printStackTrace();
				if(con != null) this.con.rollback();
				throwFatal(e);
			}
			catch(SQLException e1) {
				e1.printStackTrace();
				throwFatal(e1);
			}
		} finally {
			if(annotFilerReader != null) annotFilerReader.close();
			if(fastaFileReader != null) fastaFileReader.close();
		}
	}

	/**
	 * The translation setter is always placed first, and the rest follow in HashMap order. The key
	 * comparison uses == on the shared constant, which matches because processorMap was filled
	 * with those same constants. The protein-id setter stays in processorMap until the next
	 * entry is read.
	 */
	public List createProcessorsInProtein(String identity, String[] aminoacid) throws SQLException, UMSSException {
		// setProteinBean must run first, since it fills the CDS map and protein versions that the
		// protein-id setter reads.
		FinisherTargetBean targetBean = this.entryMap.get(identity);

		setProteinBean(targetBean, aminoacid);

		// The setter is added only when the entry has CDS rows and a non-empty protein id list;
		// otherwise the list has no protein-id step.
		if(targetBean.getCdsProMap() != null && targetBean.getProteinIdList() != null && targetBean.getProteinIdList().length != 0) {
			UmssProteinIdSetter proIdSetter = new UmssProteinIdSetter(targetBean.getProteinIdList());
			processorMap.put(KEY_PROIDSETTER, proIdSetter);
		}

		List outProcessList = new ArrayList();
		outProcessList.add(0, processorMap.get(KEY_TRANSSETTER));

		for(String key : processorMap.keySet()) {
			if(key == KEY_TRANSSETTER) continue;
			outProcessList.add(processorMap.get(key));
		}

		return outProcessList;
	}

	/**
	 * Translation i belongs to CDS number i+1. A CDS without a database row gets a placeholder
	 * with an empty protein id and no version. For existing ids, version 0 becomes 1, and a stored
	 * version is raised by one only when the database sequence differs from the new translation,
	 * e.g. 2 becomes 3. In distribution every new version is written to the protein batch.
	 */
	public void setProteinBean(FinisherTargetBean targetBean, String[] aminoacid) throws SQLException, UMSSException {
		if(this.dist) this.annProUpdateBathDao.beginUpdateBatch();

		HashMap<Integer, UmssCdsProteinBean> cdsProMap = targetBean.getCdsProMap();
		// In distribution the number of CDS rows must equal the number of translations.
		if(this.dist && cdsProMap != null && cdsProMap.size() != aminoacid.length) {
			throw new UMSSException("[FAITAL] Not found CDS data from umss_ann_cds and umss_ann_protein. accession= "
					+ targetBean.getAccession());
		}

		for(int i = 0; i < aminoacid.length; i++) {
			String targetAminoacid = aminoacid[i];
			int version = 0;

			int cdsNo = i + 1;

			UmssCdsProteinBean cdsProBean;
			if(cdsProMap.containsKey(cdsNo)) {
				cdsProBean = cdsProMap.get(cdsNo);

				if(this.dist && cdsProBean.getProteinId() == null)  throw new UMSSException("[FAITAL] Not protein_id. accession= "
						+ cdsProBean.getAccession() + ". table=umss_ann_cds or umss_ann_protein");
			}
			else {
				cdsProBean = new UmssCdsProteinBean();
				cdsProBean.setAccession(targetBean.getAccession());
				cdsProBean.setCdsNo(cdsNo);
				targetBean.putCdsProMap(cdsNo, cdsProBean);
			}

			if(cdsProBean.getProteinId() == null) {
				cdsProBean.setProteinId("");
			}
			else {
				if(cdsProBean.getSeqVersion() == 0) {
					version = 1;

					if(this.dist) this.annProUpdateBathDao.execUpdateBatch(version, targetAminoacid, cdsProBean.getProteinId());
				}
				else {
					if(!this.annProDao.comparisonAmino(targetAminoacid, cdsProBean.getProteinId())) {
						version = cdsProBean.getSeqVersion() + 1;
						if(this.dist) this.annProUpdateBathDao.execUpdateBatch(version, targetAminoacid, cdsProBean.getProteinId());
					}
					else {
						version = cdsProBean.getSeqVersion();
					}
				}

				targetBean.setProSeqVersion(cdsNo, version);
			}
		}

		if(this.dist) this.annProUpdateBathDao.endBatch();
	}

	/**
	 * Looks up the public status value, then writes the entry flags for either distribution or
	 * hold-until-published, and in distribution also the FASTA rows and suppress-kill deletions.
	 */
	public boolean updateTable(Connection con) throws SQLException, UMSSException {
		int count = 0;

		int publicStatus = statusDao.selectStatusMap("manager", "status").get("public");

		if(this.dist) updateAnnEntryInDist(this.entryBatchDao, publicStatus);
		else updateAnnEntryInHup(this.entryBatchDao);
		if(this.dist) updateFastaEntryInDist(this.fastaEntCopyBatchDao, this.fastaEntBatchNullDao);
		if(this.dist) deleteSuppkillListInDist(this.supKillDao, this.supKillBatchDao);

		return true;
	}

	/**
	 * Clears the hold-until-published backup flag on every real entry and writes all of them in
	 * one batch.
	 */
	public void updateAnnEntryInHup(UmssAnnEntryBatchDao entryBatchDao) throws SQLException, UMSSException {
			entryBatchDao.beginUpdateBatchHup();

			for (String entryName : this.entryMap.keySet()) {
				if("COMMON".equals(entryName)) continue;
				FinisherTargetBean targetBean = this.entryMap.get(entryName);

				targetBean.setHupbackupFlg(0);

				entryBatchDao.execUpdateBatchHup(targetBean);
			}

			entryBatchDao.endBatch();
	}

	/**
	 * Same as the HUP update, but clears the distribute flag and passes the public status to each
	 * row.
	 */
	public void updateAnnEntryInDist(UmssAnnEntryBatchDao entryBatchDao, int publicStatus) throws SQLException, UMSSException {
			entryBatchDao.beginUpdateBatchDist();

			for (String entryName : this.entryMap.keySet()) {
				if("COMMON".equals(entryName)) continue;
				FinisherTargetBean targetBean = this.entryMap.get(entryName);

				targetBean.setDistributeFlg(0);
				entryBatchDao.execUpdateBatchDist(targetBean, publicStatus);
			}

			entryBatchDao.endBatch();
	}

	/**
	 * Copy-flagged entries go to the copy batch, keyed by accession and crc; the rest go to the
	 * update batch, keyed by prefix, set version and entry name. Both pass a null editing value.
	 */
	public void updateFastaEntryInDist(UmssFastaEntryBatchDao entCopyBatchDao,
			UmssFastaEntryBatchDao entryBatchDao) throws SQLException, UMSSException {

			entCopyBatchDao.beginCopyNucleotidesEditingBatch();

			entryBatchDao.beginUpdateBatch();
			String nulltides_editing = null;
			for (String entryName : this.entryMap.keySet()) {
				if("COMMON".equals(entryName)) continue;
				FinisherTargetBean targetBean = this.entryMap.get(entryName);

				if(targetBean.isCopyFlg()) {
					entCopyBatchDao.execCopyBatch(nulltides_editing, targetBean.getAccession(), targetBean.getCrc());
				}
				else {
					entryBatchDao.execUpdateBatch(nulltides_editing, this.prefix, this.setVersion, targetBean.getEntryName());
				}
			}
			entCopyBatchDao.endBatch();
			entryBatchDao.endBatch();
	}

	/**
	 * Deletes every suppress-kill row found for the entries that has a non-empty accession, and
	 * returns without opening a batch when none is found.
	 */
	public void deleteSuppkillListInDist(UmssSuppressKillListDao umssSuppressKillListDao, UmssSuppressKillListBatchDao umssSuppressKillListBatchDao) throws SQLException, UMSSException {

		UmssSuppressKillListBean[] selectsuppressKillList = umssSuppressKillListDao.selectUmssSuppressKillList(this.entryMap);

		if(selectsuppressKillList.length == 0 || selectsuppressKillList == null) return ;

			umssSuppressKillListBatchDao.beginDeleteBatch();

			for (UmssSuppressKillListBean suppKiiListBean : selectsuppressKillList) {
				if(!StringUtils.isEmpty(suppKiiListBean.getAccession())) {
					umssSuppressKillListBatchDao.execDeleteBatch(suppKiiListBean);
				}
			}
			umssSuppressKillListBatchDao.endBatch();

	}

	@Override
	protected String getHelpHeader() {
		return null;
	}

	@Override
	protected String getHelpFooter() {
		return null;
	}

	@Override
	protected String getVersion() {
		return null;
	}

	@Override
	protected List createDefaultProcessors() {
		return null;
	}
}
