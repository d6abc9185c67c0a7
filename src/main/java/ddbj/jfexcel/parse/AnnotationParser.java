/*
 * Reads a tab-separated annotation sheet and builds an FxDataManager of entries, features and
 * qualifiers, using the column number of each non-empty cell to decide its role (entry, feature,
 * location, qualifier, value). State carries from row to row: the current entry, feature and
 * qualifier stay open until a later row replaces them. When a new entry or feature row appears, or
 * the file ends, convFeature receives the finished feature. It turns special keys such as
 * REFERENCE, SUBMITTER, COMMENT, DATE or PRIMARY_CONTIG into domain objects registered on the
 * manager or set on the entry, and keeps the rest as ordinary features. Most special features
 * reject unknown qualifiers by logging and throwing ParseDataException, which aborts the whole
 * parse.
 */
package ddbj.jfexcel.parse;

import ddbj.jfexcel.data.Address;
import ddbj.jfexcel.data.Comment;
import ddbj.jfexcel.data.FxCDSFeatureData;
import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxDataManager;
import ddbj.jfexcel.data.FxEntryData;
import ddbj.jfexcel.data.FxFeatureData;
import ddbj.jfexcel.data.FxQualifierData;
import ddbj.jfexcel.data.FxSourceFeatureData;
import ddbj.jfexcel.data.Person;
import ddbj.jfexcel.data.Project;
import ddbj.jfexcel.data.Publication;
import ddbj.jfexcel.data.Reference;
import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.data.TpaPrimary;
import ddbj.jfexcel.util.ExcelDoubleQuote;
import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.ResourceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import tsunami.util.NotTransQual;

/**
 * Excelファイルを解析する.
 *
 */
public class AnnotationParser {

	/**
	 * Shared logging singleton; level 1 messages are used for recoverable problems, level 2 right
	 * before a ParseDataException is thrown.
	 */
	private FxLog logger = FxLog.getInstance();

	/**
	 * Path of the tab-separated sheet, taken from FxConfig; nothing is opened until parse is
	 * called.
	 */
	private String annfile = null;
	/**
	 * Lookup table turning text values into numeric ids through getStId(category, text); the
	 * categories used here are 1 (datatype), 3 (reference status), 4 (submitter status), 7
	 * (publication type) and 8 (DBLINK qualifier names).
	 */
	private Status status = null;

	/**
	 * 1-based column numbers that parse compares against its running cell counter: 1 entry, 2
	 * feature, 3 location, 4 qualifier, 5 value; a cell in column 6 or later only triggers a
	 * warning.
	 */
	private static final int ENTRY = 1;
	private static final int FEATURE = ENTRY + 1;
	private static final int LOCATION = FEATURE + 1;
	private static final int QUALIFIER = LOCATION + 1;
	private static final int VALUE = QUALIFIER + 1;

	/* feature names */
	private static final String COMMON_ENTRY_TAG = "COMMON";
	/**
	 * Feature keys that convFeature treats specially; matching is exact and case-sensitive, so
	 * "reference" would be stored as an ordinary feature.
	 */
	private static final String REFERENCE_FEATURE_TAG = "REFERENCE";
	private static final String SUBMITTER_FEATURE_TAG = "SUBMITTER";
	private static final String COMMENT_FEATURE_TAG = "COMMENT";
	private static final String ST_COMMENT_FEATURE_TAG = "ST_COMMENT";
	private static final String DIVISION_FEATURE_TAG = "DIVISION";
	private static final String KEYWORD_FEATURE_TAG = "KEYWORD";
	private static final String DBLINK_FEATURE_TAG = "DBLINK";
	private static final String TOPOLOGY_FEATURE_TAG = "TOPOLOGY";
	private static final String DATE_FEATURE_TAG = "DATE";
	private static final String DATATYPE_FEATURE_TAG = "DATATYPE";
	private static final String PRIMARY_CONTIG_FEATURE_TAG = "PRIMARY_CONTIG";
	private static final String SOURCE_FEATURE_TAG = "source";
	private static final String CDS_FEATURE_TAG = "CDS";

	/* section */
	private static final String CONSRTM_QUAL_TAG = "consrtm"; // REFERENCE
	/**
	 * Feature whose "name" qualifiers become the subcontact list; ab_name is an author qualifier
	 * accepted by both REFERENCE and SUBMITTER.
	 */
	private static final String SUBCONTACT_FEATURE_TAG = "SUBCONTACT";
	private static final String ABNAME_QUAL_TAG = "ab_name";

	/* SUBMITTER */
	private static final String CONTACT_QUAL_TAG = "contact";
	/**
	 * SUBMITTER qualifiers: the contact value is split into name parts, the *_pub keys act as
	 * flags whose values are never read, and the address keys fill the Person's Address.
	 */
	private static final String EMAIL_QUAL_TAG = "email";
	private static final String URL_QUAL_TAG = "url";
	private static final String PHONE_QUAL_TAG = "phone";
	private static final String FAX_QUAL_TAG = "fax";
	private static final String PHEXT_QUAL_TAG = "phext";
	private static final String EMAIL_PUB_TAG = "email_pub";
	private static final String PHONE_PUB_TAG = "phone_pub";
	private static final String FAX_PUB_TAG = "fax_pub";
	private static final String INSTITUTE_QUAL_TAG = "institute";
	private static final String DEPARTMENT_QUAL_TAG = "department";
	private static final String COUNTRY_QUAL_TAG = "country";
	private static final String STATE_QUAL_TAG = "state";
	private static final String CITY_QUAL_TAG = "city";
	private static final String STREET_QUAL_TAG = "street";
	private static final String ZIP_QUAL_TAG = "zip";

	/* REFERENCE */
	private static final String TITLE_QUAL_TAG = "title";
	/**
	 * REFERENCE qualifiers; start_page and end_page go through excelPageParser's length check, and
	 * year must be an integer string.
	 */
	private static final String YEAR_QUAL_TAG = "year";
	private static final String JOURNAL_QUAL_TAG = "journal";
	private static final String VOLUME_QUAL_TAG = "volume";
	private static final String START_PAGE_QUAL_TAG = "start_page";
	private static final String END_PAGE_QUAL_TAG = "end_page";
	private static final String STATUS_QUAL_TAG = "status";

	/* COMMENT */
	private static final String COMMENT_QUAL_TAG = "line";

	/* DATATYPE */
	private static final String TYPE_QUAL_TAG = "type";

	/* DATE */
	private static final String HOLD_DATE_QUAL_TAG = "hold_date";

	/* KEYWORD */
	private static final String KEYWORD_QUAL_TAG = "keyword";

	/* SOURCE */
	private static final String ORGANISM_QUAL_TAG = "organism";

	/* CDS */
	private static final String PROTEIN_ID_QUAL_TAG = "protein_id";

	/* TPA */
	private static final String ENTRY_QUAL_TAG = "entry";
	/**
	 * PRIMARY_CONTIG qualifiers: primary_bases holds "a..b" or a single number, and complement
	 * needs no value.
	 */
	private static final String PRIMARY_BASES_QUAL_TAG = "primary_bases";
	private static final String COMPLEMENT_QUAL_TAG = "complement";
	/* end section */

	/* COMMON */
	private static final String DIVISION_QUAL_TAG = "division";
	/**
	 * Only the presence of this qualifier matters; convTopology ignores its value.
	 */
	private static final String CIRCULAR_QUAL_TAG = "circular";

	/**
	 * Added with value "1" by convCDS to any CDS that has neither a codon_start nor a pseudo
	 * qualifier.
	 */
	private static final String CODON_START_QUAL_TAG = "codon_start";

	/* REFERENCE[UI] */
	private static final String UI_QUAL_TAG = "ui";
	/* REFERENCE[DOI] */
	private static final String DOI_QUAL_TAG = "doi";

	/* Publication Type */
	private static final String PB_TYPE_QUAL_TAG = "pb_type";
	/**
	 * The media value is stored as the publication name, not as a type.
	 */
	private static final String MEDIA_QUAL_TAG = "media";

	/**
	 * sub_status is resolved through status category 4; name is the single qualifier SUBCONTACT
	 * accepts.
	 */
	private static final String SUBMITTER_STATUS_QUAL_TAG = "sub_status";
	private static final String SUBCONTACT_NAME_QUAL_TAG = "name";

	/* internal delimiter */
	private static final String DELIM = "\t";
	/**
	 * If an author string contains "#", names are split on "#" instead of spaces, so a part such
	 * as "van der" can keep its inner space.
	 */
	private static final String DELIM_AUTHOR_OPT = "#";
	private static final String DELIM_AUTHOR = " ";
	/**
	 * Separator between the qualifier name and its value in each line of a structured comment,
	 * e.g. "Assembly Method@@&&tool".
	 */
	private static final String DELIM_ST_COMMENT = "@@&&";

	/**
	 * Instance aliases of the page tags, used only as the keys checked in convReference.
	 */
	private final String PAGESTART = START_PAGE_QUAL_TAG; // "start_page";
	private final String PAGEEND = END_PAGE_QUAL_TAG; // "end_page";

	/** 非翻訳qualifier DB */
	protected static NotTransQual notTransQual = new NotTransQual();

	/**
	 * This class instances are to be made one per 1 data file.
	 * @param config fxConfig
	 */
	public AnnotationParser(FxConfig config) {
		super();

		// One parser per sheet: the path and the status table are captured here, and parse opens
		// the file on each call.
		this.annfile = config.getXelfile();
		// The status table comes from the ResourceManager singleton and is shared by every conv*
		// method that calls getStId.
		this.status = ResourceManager.getInstance().getStatus();
	}

	/**
	 * Parses the annotation file.
	 * @param fastaparser parser
	 * @throws ParseDataException
	 * @return FxDataManager
	 */
	public FxDataManager parse(final FastaParser fastaparser) throws ParseDataException {

		// Collects the COMMON entry, the ordinary entries, and every feature and qualifier name
		// seen.
		FxDataManager fxDataManager = new FxDataManager();

		logger.writeDebug(this, "Parsing annotation file:" + this.annfile);

		// Kept null until opened so the finally block closes only a reader that exists.
		BufferedReader br = null;
		// Counts physical lines for the too-many-columns warning and the final debug summary.
		int lineNo = 0;
		try {
			String st;
			// These three references survive across rows, so a row holding only a value column
			// attaches to the qualifier started on an earlier row.
			FxEntryData entryData = null;
			FxFeatureData featureData = null;
			FxQualifierData qualifierData = null;

			int entryNo = 0;
			// FileReader decodes with the platform default charset.
			br = new BufferedReader(new FileReader(annfile));
			while ((st = br.readLine()) != null) {

				lineNo++;
				int cell;
				// Because the tokenizer returns the tabs as tokens, every tab adds one to cell,
				// and empty cells are counted without producing a token; e.g. "\t\t\tgene\tABC"
				// yields "gene" in column 4 and "ABC" in column 5.
				cell = 1;
				StringTokenizer strTok = new StringTokenizer(st, DELIM, true);
				while (strTok.hasMoreElements()) {
					String token = strTok.nextToken();

					if (DELIM.equals(token)) {
						cell += 1;
						continue;
					}

					// Each cell goes through ExcelDoubleQuote.trimExcelDoubleQuote and then loses
					// surrounding whitespace; a cell of only spaces becomes "" but is still
					// processed.
					String cellv = ExcelDoubleQuote.trimExcelDoubleQuote(token).trim();

					switch (cell) {
						case ENTRY:
							// 直前の feature検索
							convFeature(fxDataManager, entryData, featureData);

							// Cleared so the feature just flushed is not flushed a second time by
							// the next FEATURE or ENTRY row.
							featureData = null;
							entryData = new FxEntryData();
							entryData.setAccession(cellv);

							// COMMON becomes the manager's common entry, gets no FASTA and is not
							// counted; any other accession is looked up in the FASTA parser by the
							// same text.
							if (COMMON_ENTRY_TAG.equals(cellv)) {
								fxDataManager.setCommon(entryData);
							} else {
								fxDataManager.addEntry(entryData);
								entryData.setFasta(fastaparser.getFxFasta(cellv));
								entryNo++;
							}
							break;
						case FEATURE:
							// Feature 検索
							convFeature(fxDataManager, entryData, featureData);

							featureData = new FxFeatureData();
							featureData.setFeature(cellv);
							// Each feature name is registered with the manager; duplicate handling
							// is left to addKfName.
							fxDataManager.addKfName(cellv);

							break;
						case LOCATION:
							// Location, qualifier and value cells update the objects opened by
							// earlier cells, so a feature cell must appear before them.
							featureData.setLocation(cellv);
							break;
						case QUALIFIER:
							// The qualifier is attached to the feature at once; its value is
							// filled in when a column-5 cell follows.
							qualifierData = new FxQualifierData();
							featureData.addQual(qualifierData);
							qualifierData.setQualifier(cellv);

							// Qualifier names are registered with a leading "/", e.g. "/gene".
							fxDataManager.addKqName("/" + cellv);
							break;
						case VALUE:
							// A later value cell for the same qualifier replaces the earlier
							// value.
							qualifierData.setValue(cellv);
							break;
						default:
							// Extra columns are reported at level 1 and their content is dropped;
							// parsing continues.
							logger.writeMessage(
									(short) 1,
									this,
									"This line(" + lineNo + ") has too many columns.");
					}

				} // while strToken

			}

			// Feature検索, 最後Feature検索
			convFeature(fxDataManager, entryData, featureData);

			logger.writeDebug(this, "Parsed annotation file:entryNo=" + entryNo + ",lineNo=" + lineNo);
		} catch (FileNotFoundException e) {
			logger.writeMessage((short) 2, this, "The annotation file \"" + annfile + "\" not found.");
			throw new ParseDataException(e);
		} catch (IOException e) {
			logger.writeMessage((short) 2, this, "failed to read annotation file:" + annfile);
			throw new ParseDataException(e);
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					// A close failure is only logged, so the parsed data is still returned.
					logger.writeMessage((short) 1, this, "failed to close annotation file:" + annfile);
				}
			}
		}

		return fxDataManager;
	}

	/*
	 * 設定されたfeatureDataにより、 entryData存在に組込まれる、あるいは、fxDataManager/entryData
	 * にたいする設定 (COMMON は、ここで組込まれる)
	 */
	private void convFeature(
			FxDataManager fxDataManager,
			FxEntryData entryData,
			final FxFeatureData featureData) throws ParseDataException {
		// Returns silently when there is no entry yet or no pending feature, so a feature read
		// before any entry row is dropped.
		if (null == entryData || null == featureData) {
			return;
		}

		String key = featureData.getFeature();
		if (REFERENCE_FEATURE_TAG.equals(key)) {
			Reference reference = convReference(featureData);
			fxDataManager.addReference(entryData, reference);

		} else if (SUBMITTER_FEATURE_TAG.equals(key)) {
			Person person = convPerson(featureData);
			fxDataManager.addPerson(entryData, person);

		} else if (COMMENT_FEATURE_TAG.equals(key)) {
			Comment comment = convComment(featureData);
			fxDataManager.addComment(entryData, comment);

		} else if (ST_COMMENT_FEATURE_TAG.equals(key)) {
			Comment comment = convStComment(featureData);
			fxDataManager.addComment(entryData, comment);

		} else if (DIVISION_FEATURE_TAG.equals(key)) {
			// Single-valued settings are written straight onto the entry; a second DIVISION,
			// TOPOLOGY, DATE or DATATYPE feature for the same entry replaces the first.
			entryData.setDivision(convDivision(featureData));

		} else if (KEYWORD_FEATURE_TAG.equals(key)) {
			List kylist = convKeyword(featureData);
			fxDataManager.addKeyword(entryData, kylist);

		} else if (DBLINK_FEATURE_TAG.equals(key)) {
			List dblist = convProject(featureData);
			fxDataManager.addProject(entryData, dblist);

		} else if (SOURCE_FEATURE_TAG.equals(key)) {
			FxSourceFeatureData f = convSource(featureData);
			fxDataManager.addSource(entryData, f);

		} else if (CDS_FEATURE_TAG.equals(key)) {
			// The manager is passed along so convCDS can register the /codon_start name it may
			// add.
			FxCDSFeatureData f = convCDS(fxDataManager, featureData);
			fxDataManager.addCDS(entryData, f);

		} else if (TOPOLOGY_FEATURE_TAG.equals(key)) {
			entryData.setTopology(convTopology(featureData));

		} else if (DATE_FEATURE_TAG.equals(key)) {
			entryData.setHoldDate(convDate(featureData));

		} else if (DATATYPE_FEATURE_TAG.equals(key)) {
			entryData.setDataType(convDataType(featureData));

		} else if (PRIMARY_CONTIG_FEATURE_TAG.equals(key)) {
			entryData.addTpaPrimary(convTpaPrimary(featureData));

		} else if (SUBCONTACT_FEATURE_TAG.equals(key)) {
			List sclist = convSubcontact(featureData);
			fxDataManager.addSubcontact(entryData, sclist);

		} else {
			// Any key not matched above, including names outside the tag list, is kept as an
			// ordinary feature with its location and qualifiers unchanged.
			entryData.addFeature(featureData);
		}

	}

	/**
	 * Checks a page value (start_page / end_page); a value longer than 8
	 * characters is logged as an error and ParseDataException is thrown.
	 * @param featureName qual value
	 * @param errorFeatureName qual name used in the error message
	 * @throws ParseDataException parse error
	 * @return String
	 */
	private String excelPageParser(final String featureName, final String errorFeatureName) throws ParseDataException {

		// An empty value yields ""; a value of 1 to 8 characters is returned as is, e.g.
		// "12345678" passes but "123456789" aborts the parse.
		String setVal = "";
		if (featureName.length() > 0) {
			if (featureName.length() > 8) {
				logger.writeMessage((short) 2, this, "Invalid length for " + errorFeatureName + " qualifier, it must be modified.");
				throw new ParseDataException();
			} else {
				setVal = featureName;
			}
		}

		return setVal;

	}

	/**
	 * Builds a Reference with an attached Publication from a REFERENCE feature; every qualifier
	 * key must be one of the tags below, or the parse aborts.
	 */
	private Reference convReference(final FxFeatureData featureData) throws ParseDataException {

		Reference reference = new Reference();
		Publication publication = new Publication();
		reference.setPublication(publication);

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (ABNAME_QUAL_TAG.equals(key)) {
				// Repeated ab_name qualifiers add one author each, in sheet order.
				reference.addDictAuthor(qualifierData.getValue());

			} else if (TITLE_QUAL_TAG.equals(key)) {
				reference.setTitle(qualifierData.getValue());

			} else if (YEAR_QUAL_TAG.equals(key)) {
				reference.setYear(Integer.valueOf(qualifierData.getValue()));

			} else if (JOURNAL_QUAL_TAG.equals(key)) {
				publication.setPb_abbrev(qualifierData.getValue());

			} else if (STATUS_QUAL_TAG.equals(key)) {
				// "in preparation" in any letter case maps to the id of "Unpublished" in category
				// 3; any other text is looked up as written.
				if ("in preparation".equals(qualifierData.getValue().toLowerCase())) {
					reference.setStatus(status.getStId(3, "Unpublished"));
				} else {
					reference.setStatus(
							status.getStId(3, qualifierData.getValue()));
				}

			} else if (VOLUME_QUAL_TAG.equals(key)) {
				reference.setVolume(qualifierData.getValue());

			} else if (PAGESTART.equals(key)) {
				String pageStart = this.excelPageParser(qualifierData.getValue(), START_PAGE_QUAL_TAG);
				reference.setSeriesStart(pageStart);

			} else if (PAGEEND.equals(key)) {
				String pageEnd = this.excelPageParser(qualifierData.getValue(), END_PAGE_QUAL_TAG);
				reference.setSeriesEnd(pageEnd);

			} else if (CONSRTM_QUAL_TAG.equals(key)) {
				reference.setConsrtm(qualifierData.getValue());

			} else if (UI_QUAL_TAG.equals(key)) {
				reference.setUI(qualifierData.getValue());

			} else if (DOI_QUAL_TAG.equals(key)) {
				reference.setDoi(qualifierData.getValue());

			} else if (PB_TYPE_QUAL_TAG.equals(key)) {
				// Publication type text is resolved through status category 7.
				publication.setPb_type(
						status.getStId(7, qualifierData.getValue()));

			} else if (MEDIA_QUAL_TAG.equals(key)) {
				publication.setPb_name(qualifierData.getValue());

			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + REFERENCE_FEATURE_TAG + ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			}
		}

		return reference;
	}

	/**
	 * Builds a Person and Address from a SUBMITTER feature; the keys are checked in the order
	 * below, and an unknown key aborts the parse.
	 */
	private Person convPerson(final FxFeatureData featureData) throws ParseDataException {

		Person person = new Person();
		Address address = new Address();
		person.setAddr(address);

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {

			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();

			if (ABNAME_QUAL_TAG.equals(key)) {
				person.addDictAuthor(qualifierData.getValue());

			} else if (CONTACT_QUAL_TAG.equals(key)) {
				setPersonAuthor(person, qualifierData.getValue());

			} else if (EMAIL_QUAL_TAG.equals(key)) {
				person.setEmail(qualifierData.getValue());

			} else if (URL_QUAL_TAG.equals(key)) {
				person.setUrl(qualifierData.getValue());

			} else if (PHONE_QUAL_TAG.equals(key)) {
				person.setPhone(qualifierData.getValue());

			} else if (FAX_QUAL_TAG.equals(key)) {
				person.setFax(qualifierData.getValue());

			} else if (PHEXT_QUAL_TAG.equals(key)) {
				person.setPhext(qualifierData.getValue());

			} else if (EMAIL_PUB_TAG.equals(key)) {
				// Presence alone sets the publish flag; the qualifier's value is not read.
				person.setEmail_Pub();

			} else if (PHONE_PUB_TAG.equals(key)) {
				person.setPhone_Pub();

			} else if (FAX_PUB_TAG.equals(key)) {
				person.setFax_Pub();

			} else if (CONSRTM_QUAL_TAG.equals(key)) {
				person.setConsrtm(qualifierData.getValue());

			} else if (INSTITUTE_QUAL_TAG.equals(key)) {
				address.setInstitute(qualifierData.getValue());

			} else if (DEPARTMENT_QUAL_TAG.equals(key)) {
				address.setDepartment(qualifierData.getValue());

			} else if (COUNTRY_QUAL_TAG.equals(key)) {
				address.setCountry(qualifierData.getValue());

			} else if (STATE_QUAL_TAG.equals(key)) {
				address.setState(qualifierData.getValue());

			} else if (CITY_QUAL_TAG.equals(key)) {
				address.setCity(qualifierData.getValue());

			} else if (STREET_QUAL_TAG.equals(key)) {
				address.setStreet(qualifierData.getValue());

			} else if (ZIP_QUAL_TAG.equals(key)) {
				address.setZip(qualifierData.getValue());

			} else if (SUBMITTER_STATUS_QUAL_TAG.equals(key)) {
				// Submitter status text is resolved through status category 4.
				person.setSub_Status(status.getStId(4, qualifierData.getValue()));

			} else {
				logger.writeMessage((short) 2, this,
						"This feature(name:" + SUBMITTER_FEATURE_TAG + ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			}
		}

		return person;
	}

	/**
	 * Splits the contact value into name parts, e.g. "John Q Public" gives first "John", middle
	 * "Q", last "Public" and dict author "Public,J.Q.".
	 */
	private void setPersonAuthor(
			final Person person,
			final String value) throws ParseDataException {

		List aulist = separateAuthor(value);
		// The dict author is built from the full part list before any branch runs, so it does not
		// depend on the size cases below.
		person.setContactDictAuthor(convDictAuthor(aulist));

		if (aulist.size() == 2) {
			person.setFirstName((String) aulist.get(0));
			person.setMiddleName("");
			person.setLastName((String) aulist.get(1));

		} else if (aulist.size() >= 3) {
			person.setFirstName((String) aulist.get(0));
			person.setLastName((String) aulist.get(aulist.size() - 1));

			String midName = "";
			for (int i = 1; i < aulist.size() - 1; i++) {
				if (i != 1) {
					midName += DELIM_AUTHOR;
				}
				midName += aulist.get(i);
			}
			person.setMiddleName(midName);

		} else if (aulist.size() == 1) {
			person.setLastName("");
			person.setMiddleName("");
			person.setFirstName((String) aulist.get(0));

		}

	}

	private List separateAuthor(final String author) throws ParseDataException {
		return separateAuthorName(author);
	}

	/**
	 * @param author_name author_name
	 * @throws ParseDataException parse error
	 * @return List
	 */
	private static List separateAuthorWithoutLog(final String author_name) throws ParseDataException {
		// Unlike setPersonAuthor, this path accepts only two or three parts and throws without
		// logging otherwise.
		List aulist = separateAuthorName(author_name);
		if (aulist.size() < 2 || aulist.size() > 3) {
			throw new ParseDataException();
		}
		return aulist;
	}

	/**
	 * Uses "#" as the delimiter if the string contains one, otherwise spaces; the tokenizer skips
	 * empty tokens, so repeated delimiters collapse.
	 */
	private static List separateAuthorName(final String author_name) {

		String delim = DELIM_AUTHOR;

		if (author_name.indexOf(DELIM_AUTHOR_OPT) >= 0) {
			delim = DELIM_AUTHOR_OPT;
		}

		StringTokenizer st = new StringTokenizer(author_name, delim, false);

		List aulist = new ArrayList();
		while (st.hasMoreElements()) {
			// Each part is trimmed and then case-normalized, e.g. "SMITH" becomes "Smith".
			String name = upperInitial(((String) st.nextElement()).trim());
			aulist.add(name);
		}

		return aulist;
	}

	/*
	 * 全て英字で大文字のみ又は小文字のみの場合, 先頭のみ大文字にする
	 */
	private static String upperInitial(final String value) {
		// flg stays 1 only while every character seen is a letter and all of them share one case;
		// mixed case or any non-letter clears it and stops the scan.
		int flg = 0x01;

		int lower = 0x00;
		int upper = 0x00;
		char[] ca = value.toCharArray();

		for (int i = 0; i < ca.length; i++) {
			if (Character.isLowerCase(ca[i])) {
				// 小文字がある場合upper にfalse があるとfalse
				lower = 0x01;
				if (upper == 0x01) {
					flg = 0x00;
				}
			} else if (Character.isUpperCase(ca[i])) {
				// 大文字がある場合は,lower にfalse があるとfalse
				upper = 0x01;
				if (lower == 0x01) {
					flg = 0x00;
				}
			} else {
				flg = 0x00;
			}
			if (flg == 0x00) {
				break;
			}
		}

		StringBuffer sb = new StringBuffer();
		if (flg == 0x00) {
			// Mixed-case or non-letter parts such as "McDonald" or "O'Neil" are returned
			// unchanged.
			return value;
		} else {
			sb.append(value.substring(0, 1).toUpperCase());
			sb.append(value.substring(1).toLowerCase());
			return sb.toString();
		}

	}

	/**
	 * dict_author 作成
	 * @param author Author Name
	 * @throws ParseDataException parse error.
	 * @return String
	 */
	public static String convDictAuthor(final String author) throws ParseDataException {
		// Public static entry point that builds a "Last,F.M." string from a raw author name of two
		// or three parts.
		return convDictAuthor(separateAuthorWithoutLog(author));
	}

	/**
	 * Puts the last part first, then the initials of at most the first two parts, each followed by
	 * "."; "john smith" gives "Smith,J." and a single part "Smith" gives "Smith,".
	 */
	private static String convDictAuthor(final List aulist) {
		StringBuffer sb = new StringBuffer();
		int listsize = aulist.size();
		sb.append((String) aulist.get(aulist.size() - 1));
		sb.append(",");
		if (listsize >= 2) {
			String name1 = (String) aulist.get(0);
			if (name1.length() >= 1) {
				sb.append(upperInitial(name1.substring(0, 1)));
				sb.append(".");
			}
		}
		if (listsize >= 3) {
			String name2 = (String) aulist.get(1);
			if (name2.length() >= 1) {
				sb.append(upperInitial(name2.substring(0, 1)));
				sb.append(".");
			}
		}

		return sb.toString();
	}

	/**
	 * Joins every "line" qualifier value with newlines into one comment of type 0; a null value
	 * still adds an empty line, and any other key aborts the parse.
	 */
	private Comment convComment(final FxFeatureData featureData) throws ParseDataException {

		Comment comment = new Comment();
		StringBuffer sb = new StringBuffer();

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {

			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (COMMENT_QUAL_TAG.equals(key)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				if (qualifierData.getValue() == null) {
					sb.append("");
				} else {
					sb.append(qualifierData.getValue());
				}
			} else {
				logger.writeMessage((short) 2, this,
						"This feature(name:" + COMMENT_FEATURE_TAG + ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			}
		}

		comment.setComment_line(sb.toString());
		comment.setComment_type(0);

		return comment;
	}

	/**
	 * Accepts any qualifier name: each one becomes a "name@@&&value" line, the lines are joined
	 * with newlines, and the comment is stored as type 1.
	 */
	private Comment convStComment(final FxFeatureData featureData) {

		Comment comment = new Comment();
		StringBuffer sb = new StringBuffer();

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {

			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();

			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(key);
			sb.append(DELIM_ST_COMMENT);
			if (qualifierData.getValue() == null) {
				sb.append("");
			} else {
				sb.append(qualifierData.getValue());
			}
		}

		comment.setComment_line(sb.toString());
		comment.setComment_type(1);

		return comment;
	}

	/**
	 * Collects keyword values in sheet order, keeping duplicates; any other qualifier key aborts
	 * the parse.
	 */
	private List convKeyword(final FxFeatureData featureData) throws ParseDataException {

		List kwlist = new ArrayList();

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (KEYWORD_QUAL_TAG.equals(key)) {
				kwlist.add(qualifierData.getValue());
			} else {
				logger.writeMessage((short) 2, this, "This feature(name:" + KEYWORD_FEATURE_TAG
						+ ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			}

		}

		return kwlist;
	}

	private List convProject(final FxFeatureData featureData) throws ParseDataException {

		List plist = new ArrayList();

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {

			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();

			Project p = new Project();

			// The qualifier name, not its value, is looked up in status category 8; a name with no
			// id aborts the parse, otherwise the value becomes the project id.
			Integer ky = status.getStId(8, key);
			if (ky == null) {
				logger.writeMessage((short) 2, this,
						"This feature(name:" + DBLINK_FEATURE_TAG + ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			} else {
				p.setProject_id(qualifierData.getValue());
				p.setProject_type(ky);
				plist.add(p);
			}

		}

		return plist;
	}

	/**
	 * Copies the feature's name, qualifiers and location into a source feature; when several
	 * organism qualifiers exist, the last one is kept.
	 */
	private FxSourceFeatureData convSource(final FxFeatureData fxFeatureData) {

		FxSourceFeatureData source = new FxSourceFeatureData();

		source.setFeature(fxFeatureData.getFeature());
		source.setQuals(fxFeatureData.getQuals());
		source.setLocation(fxFeatureData.getLocation());
		List qualList = fxFeatureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			if (ORGANISM_QUAL_TAG.equals(qualifierData.getQualifier())) {
				source.setOrganism(qualifierData.getValue());
			}
		}

		return source;
	}

	/**
	 * Collects every "name" value as one subcontact; any other key aborts the parse.
	 */
	private List convSubcontact(final FxFeatureData featureData) throws ParseDataException {

		List sc_list = new ArrayList();
		List qualList = featureData.getQuals();

		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();

			if (SUBCONTACT_NAME_QUAL_TAG.equals(key)) {
				String sc = qualifierData.getValue();
				sc_list.add(sc);

			} else {
				logger.writeMessage((short) 2, this,
						"This feature(name:" + SUBCONTACT_FEATURE_TAG + ") contains unsuitable qualifier(s) \"" + key + "\".");
				throw new ParseDataException();
			}
		}

		return sc_list;
	}

	private FxCDSFeatureData convCDS(final FxDataManager fxDataManager, final FxFeatureData fxFeatureData) {

		FxCDSFeatureData cds = new FxCDSFeatureData();

		cds.setFeature(fxFeatureData.getFeature());
		cds.setQuals(fxFeatureData.getQuals());
		cds.setLocation(fxFeatureData.getLocation());

		boolean cflg = false;
		List qualList = fxFeatureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (PROTEIN_ID_QUAL_TAG.equals(key)) {
				cds.setProteinId(qualifierData.getValue());
				// protein_id is moved out of the qualifier list into the CDS field; the index
				// steps back so the element that shifts into slot i is not skipped.
				qualList.remove(i); // protein_id はリストから削除
				i--;
			} else if (CODON_START_QUAL_TAG.equals(key)) {
				cflg = true;
			} else if (notTransQual.existsPseudoQual(key)) {
				cflg = true;
			}
		}

		// CDS にcodon_start がない場合は, /codon_start="1"をセット
		if (!cflg) {
			FxQualifierData qual = new FxQualifierData();
			qual.setQualifier(CODON_START_QUAL_TAG);
			qual.setValue("1");
			// The default qualifier is appended to the same list object obtained from the feature.
			qualList.add(qual);
			fxDataManager.addKqName("/" + CODON_START_QUAL_TAG);
		}

		return cds;

	}

	private Timestamp convDate(final FxFeatureData featureData) throws ParseDataException {

		Timestamp ts = null;

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();

			if (HOLD_DATE_QUAL_TAG.equals(key)) {
				// A hold_date must be in yyyyMMdd form; a parse failure is logged and aborts. With
				// no hold_date the result is null, and with several the last one wins.
				SimpleDateFormat aFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
				try {
					Date aDate = aFormat.parse(qualifierData.getValue());
					ts = new Timestamp(aDate.getTime());
				} catch (ParseException e) {
					logger.writeMessage(
							(short) 2, this,
							"This qualifier(name:" + HOLD_DATE_QUAL_TAG + ") contains unsuitable value \""
							+ qualifierData.getValue() + "\".");
					throw new ParseDataException();
				}
			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + DATE_FEATURE_TAG + ") contains unsuitable qualifier(s) \""
						+ key + "\".");
				throw new ParseDataException();
			}
		}

		return ts;
	}

	private Integer convDataType(final FxFeatureData featureData) throws ParseDataException {

		Integer dt = null;

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (TYPE_QUAL_TAG.equals(key)) {
				dt = status.getStId(1, qualifierData.getValue());
			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + DATATYPE_FEATURE_TAG + ") contains unsuitable qualifier(s) \""
						+ key + "\".");
				throw new ParseDataException();
			}
		}

		return dt;
	}

	private TpaPrimary convTpaPrimary(final FxFeatureData featureData) throws ParseDataException {

		TpaPrimary primary = new TpaPrimary();
		primary.setIsComplement(new Integer(0));

		// A location "100..250" gives span 100 to 250, a bare "42" gives 42 to 42, and a null
		// location leaves the span unset.
		String loc = featureData.getLocation();
		if (null != loc) {
			int schk = loc.indexOf("..");
			if (schk >= 0) {
				primary.setSpanStart(Integer.valueOf(loc.substring(0, schk)));
				primary.setSpanEnd(Integer.valueOf(loc.substring(schk + 2)));
			} else {
				primary.setSpanStart(Integer.valueOf(loc));
				primary.setSpanEnd(Integer.valueOf(loc));
			}
		}

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {

			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			String value = qualifierData.getValue();

			if (ENTRY_QUAL_TAG.equals(key)) {
				int chk = value.indexOf(".");
				boolean titpa = value.startsWith("TI");

				// An accession with a version, e.g. "X.2", is split into "X" and version 2; a
				// value starting with "TI" must have no dot and gets version 0; any other form
				// aborts.
				if (chk >= 0 && titpa == false) {
					primary.setPrimaryAccession(value.substring(0, chk));
					primary.setPrimaryVersion(Integer.valueOf(value.substring(chk + 1)));
				} else if (chk == -1 && titpa) {
					primary.setPrimaryAccession(value);
					primary.setPrimaryVersion(new Integer(0));
				} else {
					logger.writeMessage(
							(short) 2, this,
							"This qualifier(name:" + ENTRY_QUAL_TAG + ") contains unsuitable value \""
							+ value + "\".");
					throw new ParseDataException();
				}

			} else if (PRIMARY_BASES_QUAL_TAG.equals(key)) {
				// primary_bases uses the same "a..b" or single-number rule as the location.
				int chk = value.indexOf("..");
				if (chk >= 0) {
					primary.setPrimarySpanStart(Integer.valueOf(value.substring(0, chk)));
					primary.setPrimarySpanEnd(Integer.valueOf(value.substring(chk + 2)));
				} else {
					primary.setPrimarySpanStart(Integer.valueOf(value));
					primary.setPrimarySpanEnd(Integer.valueOf(value));
				}

			} else if (COMPLEMENT_QUAL_TAG.equals(key)) {
				// The complement flag defaults to 0 above and becomes 1 if the qualifier is
				// present, whatever its value.
				primary.setIsComplement(new Integer(1));

			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + PRIMARY_CONTIG_FEATURE_TAG + ") contains unsuitable qualifier(s) " +
						"\"" + key + "\".");

				throw new ParseDataException();
			}

		}

		return primary;
	}

	/**
	 * Returns the last division value given, or null if none; any other key aborts.
	 */
	private String convDivision(final FxFeatureData featureData) throws ParseDataException {

		String division = null;

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (DIVISION_QUAL_TAG.equals(key)) {
				division = qualifierData.getValue();
			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + DIVISION_FEATURE_TAG + ") contains unsuitable qualifier(s) " +
						"\"" + key + "\".");
				throw new ParseDataException();
			}
		}

		return division;
	}

	/**
	 * Topology defaults to 0 and becomes 1 if a circular qualifier appears; any other key aborts.
	 */
	private Integer convTopology(final FxFeatureData featureData) throws ParseDataException {

		Integer topology = new Integer(0);

		List qualList = featureData.getQuals();
		for (int i = 0; i < qualList.size(); i++) {
			FxQualifierData qualifierData = (FxQualifierData) qualList.get(i);
			String key = qualifierData.getQualifier();
			if (CIRCULAR_QUAL_TAG.equals(key)) {
				topology = new Integer(1);
			} else {
				logger.writeMessage(
						(short) 2, this,
						"This feature(name:" + TOPOLOGY_FEATURE_TAG + ") contains unsuitable qualifier(s) " +
						"\"" + key + "\".");
				throw new ParseDataException();
			}
		}

		return topology;
	}

}
