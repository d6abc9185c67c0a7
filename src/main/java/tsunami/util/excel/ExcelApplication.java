/*
 * Validates tab-separated annotation tables (entry, feature, location, qualifier and value
 * columns) and FASTA-style sequence files. It builds ExcelAnnotation and ExcelFasta models and
 * sends every finding to the inherited ERROR reporter at error, ER2 or warning level. The
 * constructor loads the base rule tables from resource lists into feature, qualifier, pair and
 * lexical-class bags. changeFQCheckRule then merges extra lists chosen by dataType, so dataType
 * (set by setDataType or annotationPreCheck) must be in place before it runs. readAnnotation
 * checks each row as it is read, choosing a Lexical checker class by name through reflection; the
 * later entry-level methods check how features, qualifiers and keywords relate. State shared
 * across calls includes the bags, dataType, division, isCleanerMode, msgHashSet and the COMMON
 * entry's tagset_id map, so checkSt_Comment must see the COMMON entry before the others.
 */
package tsunami.util.excel;

import ddbj.jfexcel.parse.AnnotationParser;
import ddbj.jfexcel.parse.ParseDataException;
import ddbj.util.QuickSort;
import ddbj.utilJDK1_1.basic.DualBag;
import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.basic.MonoBag;
import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.compatible.util.sort.Arrays;
import ddbj.utilJDK1_1.compatible.util.sort.SortDirection;
import ddbj.utilJDK1_1.data.SimpleLocation;
import ddbj.utilJDK1_1.data.check.ExtraFQChecker;
import ddbj.utilJDK1_1.data.check.GapChecker;
import ddbj.utilJDK1_1.data.check.OperonChecker;
import ddbj.utilJDK1_1.data.check.UnsureChecker;
import ddbj.utilJDK1_1.data.sort.LocComparator;
import ddbj.utilJDK1_1.loc.GeneralValidater;
import ddbj.utilJDK1_1.loc.LocAnticodon;
import ddbj.utilJDK1_1.loc.LocBounded;
import ddbj.utilJDK1_1.loc.LocComplement;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;
import ddbj.utilJDK1_1.loc.LocExceptPos;
import ddbj.utilJDK1_1.loc.LocFunctional;
import ddbj.utilJDK1_1.loc.LocJoin;
import ddbj.utilJDK1_1.loc.LocListLink;
import ddbj.utilJDK1_1.loc.LocListTerm;
import ddbj.utilJDK1_1.loc.LocNumber;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelFeatureWrapper;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;
import tsunami.util.exception.FileReadException;
import tsunami.util.lex.LexQualAminoAcid;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;
import tsunami.util.lex.Lexical;
import tsunami.util.valueerror.ValueER2;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueWarning;

/**
 * The constructor is protected, so instances come from subclasses or from code in this package.
 * Most check methods return nothing and communicate only through ERROR calls and the shared
 * message list.
 */
public class ExcelApplication extends ConsoleApplication {

    /**
     * Prefix joined to the class id stored in lexiBag to form a class name for Class.forName, so
     * ids in the lexical lists must be simple class names in this package. A missing key turns
     * into a name ending in "null", which fails to load and is reported as fatal.
     */
    public final static String CLASS_PACKAGE = "tsunami.util.lex.";

    /**
     * Header row; readAnnotation and annotationPreCheck lowercase each leading line and search for
     * this text anywhere in it, so a header with extra columns or in upper case is still skipped,
     * but only before the first data row.
     */
    protected static final String TERM_LINE = "entry\tfeature\tlocation\tqualifier\tvalue";

    /**
     * Rows whose length is this value or more get error 20, so the longest accepted row has 40958
     * characters.
     */
    protected static final int MAX_LINE_LENGTH = 40959;

    /**
     * Base letters allowed in sequence lines, in both cases; readFasta tests each character with
     * indexOf against a copy of this string.
     */
    public final static String validNucCode = "agctnbdhkmrsvwyAGCTNBDHKMRSVWY";

    /**
     * When comment rows are enabled, a row is skipped if its first character occurs in this
     * string, so adding characters here widens the set of comment markers.
     */
    public static final String SKIPHEADCHAR = "#";

    // "@@[]@@" meta syntax for ff_definition/qualifier values.
    public static final String FFMETA_HEAD = "@@[";
    /**
     * Meta references are written as head, name, tail, e.g. @@[strain]@@; the checks find the tail
     * with indexOf after the head.
     */
    public static final String FFMETA_TAIL = "]@@";
    /**
     * Both lengths are 3. The meta checks also use the literal 3 as the tail length and 14 as the
     * length of @@[organism]@@, so those literals must change together with these markers.
     */
    public static final int LEN_FFMETA_HEAD = FFMETA_HEAD.length();
    public static final int LEN_FFMETA_TAIL = FFMETA_TAIL.length();
    public static final char FFMETA_CHAR = '@';
    public static final char FFMETA_BRACKET_BEGIN = '[';
    public static final char FFMETA_BRACKET_END = ']';

    /**
     * Each row is a feature name followed by tab-separated qualifiers allowed on it.
     * initFQresource feeds all four lists into featBag, qualBag and pairBag, so pseudo features
     * also count as known features.
     */
    protected static final String[] QualFile = { "qual_mandatory.list", "qual_optional.list",
            "pseudo_mandatory.list", "pseudo_optional.list" };
    /**
     * Each row maps a check name (usually a qualifier name) to the simple name of its Lexical
     * class.
     */
    protected static final String LexiFile = "qual_lexical.list";
    /**
     * Each row: a qualifier, the qualifier it requires, then one or more mode words (NORMAL,
     * WGSINTERNAL, WGSEXTERNAL, ALL).
     */
    protected static final String QualRequiredFile = "qual_required.list";
    /**
     * Each row: two qualifiers that must not appear together, a level word (ER1 or ER2), then mode
     * words (NORMAL, WGS, ALL).
     */
    protected static final String QualMutualExclusionFile = "qual_mutual_exclusion.list";

    /**
     * Keyword, division and data-type literals; checkFeatureRelation compares the ones it uses
     * exactly and case-sensitively with KEYWORD keyword, DIVISION division and DATATYPE type
     * values.
     */
    protected static final String tpaKeyw1 = "Third Party Data";
    protected static final String tpaKeyw2 = "TPA";
    protected static final String tpaKeywInf = "TPA:inferential";
    protected static final String tpaKeywExp = "TPA:experimental";
    protected static final String tsaKeyw1 = "Transcriptome Shotgun Assembly";
    protected static final String tsaKeyw2 = "TSA";
    protected static final String estKeyw1 = "EST";
    protected static final String estKeyw2 = "5'-end sequence (5'-EST)";
    protected static final String estKeyw3 = "3'-end sequence (3'-EST)";
    protected static final String estKeyw4 = "unspecified EST";
    protected static final String gssKeyw1 = "GSS";
    protected static final String stsKeyw1 = "STS";
    protected static final String envKeyw1 = "ENV";

    /**
     * MGA and WGS keyword literals; only mgaKeyw1 and wgsKeyw1 are counted by
     * checkFeatureRelation.
     */
    protected static final String mgaKeyw1 = "MGA";
    protected static final String mgaKeyw2 = "paired end tag";
    protected static final String mgaKeyw3 = "CAGE (Cap Analysis Gene Expression)";
    protected static final String mgaKeyw4 = "SELEX-SAGE";
    protected static final String wgsKeyw1 = "WGS";

    /**
     * Third TPA kind keyword; TPA, TPA-TSA, TPA-TLS and TPA-WGS entries check for it.
     */
    protected static final String tpakeywReasm = "TPA:assembly";

    protected static final String tlsKeyw1 = "TLS";
    protected static final String tlsKeyw2 = "Targeted Locus Study";

    protected static final String magKeyw1 = "MAG";
    protected static final String magKeyw2 = "Metagenome Assembled Genome";

    /**
     * The accepted dataType values; changeFQCheckRule picks extra rule lists by exact match and
     * reports any other non-empty value as fatal.
     */
    protected static final String optWgs = "WGS";
    protected static final String optMga = "MGA";
    protected static final String optWgsDdbj = "WGSddbj";
    protected static final String optMgaDdbj = "MGAddbj";
    protected static final String optDdbj = "ddbj";
    protected static final String optTpaWgs = "TPA-WGS";

    /**
     * Qualifier names read from REFERENCE features by the reference rules.
     */
    private final String JNL_QUAL = "journal";
    private final String MDA_QUAL = "media";
    private final String PBTYPE_QUAL = "pb_type";
    private final String VOL_QUAL = "volume";
    private final String UI_QUAL = "ui";
    private final String SPAGE_QUAL = "start_page";
    private final String EPAGE_QUAL = "end_page";
    private final String STAT_QUAL = "status";
    private final String DOI_QUAL = "doi";

    /**
     * Publication type values. The incoming pb_type is lowercased before comparison, so these
     * literals must stay lowercase to match.
     */
    private final String JNL_TYPE = "journal";
    private final String PRO_TYPE = "proceedings";
    private final String BOOK_TYPE = "book";
    private final String THE_TYPE = "thesis";
    private final String PAT_TYPE = "patent";

    /**
     * Publication status values, also matched after lowercasing. EPUB_STAT is never a raw input
     * here: checkStatEpub substitutes it for the two e-pub statuses before the type checks.
     */
    private final String ONLY_STAT = "published only in database";
    private final String INPRE_STAT = "in press";
    private final String INPRE_E_STAT = "in press with e-pub";
    private final String PURE_E_STAT = "pure e-pub";
    private final String PUB_STAT = "published";
    private final String UNPUB_STAT = "unpublished";
    private final String PREPAR_STAT = "in preparation";
    private final String EPUB_STAT = "e-pub";

    /**
     * ST_COMMENT features take free-form qualifier names, except TAGSET_ID, which follows the
     * normal qualifier rules and is expected to come first.
     */
    protected final String ST_COMMENT = "ST_COMMENT";
    protected final String TAGSET_ID = "tagset_id";

    /**
     * tagset_id values of the COMMON entry, keyed by value. hasSameTagEntry stores them when it
     * processes COMMON and compares later entries against them; null until then.
     */
    private HashMap tagsetCOMQualMap = null;

    /**
     * The one meta name that may appear in a value without a same-named qualifier on the feature.
     */
    protected final String META_ENTRY = "entry";

    /**
     * A CDS exception value that requires at least one inference qualifier on the same CDS.
     */
    private final String TRAN_PRO_EXP = "annotated by transcript or proteomic data";

    /**
     * When true, blank rows and some missing-terminator cases are not reported. Only
     * setCleanerMode sets it, and nothing in this class clears it.
     */
    protected boolean isCleanerMode = false;

    protected final String LOCUS_TAG = "locus_tag";

    protected final String GENE = "gene";

    /**
     * Features whose location must pass the primary_bases lexical check; an empty location on them
     * escapes error 25.
     */
    protected static final String[] locRuleSameAsPrimaryBases = { "PRIMARY_CONTIG" };

    /**
     * Loaded into onlyCommonFeatBag; changeCheckRulseAsWGSddbj removes DATE from that set.
     */
    protected static final String[] OnlyCommonQualFile = { "feature_common.list" };

    /**
     * WGS, WGSddbj, MGA, MGAddbj, ddbj, TPA-WGS
     */
    protected String dataType = "";

    /**
     * When true, checkSubmitter and checkSubmitterRule skip entries whose SUBMITTER features fail
     * isSubStatusSubmitter.
     */
    protected boolean isDdbjInternalMode = false;

    /**
     * DIVISION value of the annotation
     */
    protected String division = "";

    /**
     * Extra lists for the external WGS rules. The pseudo lists feed both the qualifier bags and
     * pseudoFeatBag.
     */
    protected static final String[] WGSextPseudoQualFile = { "pseudo_optional_WGSexternal.list",
            "pseudo_mandatory_WGSexternal.list" };
    protected static final String WGSextLexiFile = "qual_lexical_WGSexternal.list";
    protected static final String[] WGSextRealQualFile = { "qual_optional_WGSinternal.list" };

    protected static final String[] MGAintPseudeOptQualFile = { "pseudo_optional_MGAinternal.list" };
    protected static final String[] WGSintPseudoQualFile = { "pseudo_optional_WGSinternal.list",
            "pseudo_mandatory_WGSinternal.list" };
    protected static final String[] MGAintPseudoQualFile = { "pseudo_mandatory_MGAinternal.list" };
    protected static final String WGSintLexiFile = "qual_lexical_WGSinternal.list";
    protected static final String[] DdbjintPseudoQualFile = { "pseudo_optional_Ddbjinternal.list" };
    protected static final String[] UmssQualFile = { "qual_optional_UMSSinternal.list" };
    protected static final String[] UmssPseudoQualFile = { "pseudo_optional_UMSSinternal.list" };

    /**
     * Feature names each entry must contain; checkMandatoryFeature reports each absent one. Mode
     * lists only add names.
     */
    protected static final String[] MandFeatFile = { "feature_mandatory.list" };

    protected static final String[] MandWGSextFeatFile = { "feature_mandatory_WGSexternal.list" };

    protected static final String[] MandWGSintFeatFile = { "feature_mandatory_WGSinternal.list" };
    protected static final String[] MandMGAintFeatFile = { "feature_mandatory_MGAinternal.list" };

    protected static final String[] SingleFeatFile = { "feature_singleton.list" };

    /**
     * Features with relaxed location rules (see isPseudoFeature); mode methods extend the set.
     */
    protected static final String[] PseudoQualFile = { "pseudo_mandatory.list", "pseudo_optional.list" };

    /**
     * Every feature name that appears as the first column of a loaded qualifier list.
     */
    protected MonoBag featBag;
    /**
     * Every qualifier name allowed on at least one feature; readAnnotation rejects others with
     * error 27.
     */
    protected MonoBag qualBag;
    /**
     * Allowed feature-qualifier pairs; a known qualifier on a feature not paired with it gets
     * error 73.
     */
    protected DualBag pairBag;
    /**
     * Check name to Lexical class id. Hashtable.put replaces earlier values, so a later mode
     * lexical list overrides the base list for the same name.
     */
    protected java.util.Dictionary lexiBag;
    /**
     * Rows of the required-qualifier table, each a Vector of strings in file order.
     */
    private java.util.Vector qualRequiredVec;
    /**
     * Rows of the mutual-exclusion table, in the same form.
     */
    private java.util.Vector qualMutualExclusionVec;

    protected MonoBag mandFeatBag;
    protected MonoBag onlyCommonFeatBag;
    protected MonoBag singleFeatBag;
    /**
     * Feature names treated as pseudo features; consulted by location, CONTIG and annotation
     * checks.
     */
    protected MonoBag pseudoFeatBag;

    protected ResourceLoader loader = new ResourceLoader();
    protected MessageList messageList;

    /**
     * Keys such as "35-" plus a row number. Add returns false for a key already present, so error
     * 35 is issued at most once per row for the life of this object.
     */
    protected java.util.HashSet msgHashSet = new HashSet();

    /**
     * One instance shared by every ExcelApplication; checkCDS reads its list of names that stand
     * in for a translation qualifier.
     */
    protected static NotTransQual notTransQual = new tsunami.util.NotTransQual();

    /**
     * The bags must exist before the init methods run, because those methods only add to them.
     */
    protected ExcelApplication() {
        messageList = ERROR.getMsgList();
        featBag = new MonoBag();
        qualBag = new MonoBag();
        pairBag = new DualBag();
        lexiBag = new java.util.Hashtable();
        mandFeatBag = new MonoBag();
        singleFeatBag = new MonoBag();
        pseudoFeatBag = new MonoBag();
        onlyCommonFeatBag = new MonoBag();

        // Base lists are loaded first; changeFQCheckRule later merges mode lists into the same
        // bags, so rules only accumulate.
        initFQresource(QualFile);
        initLexiResource(LexiFile);

        initMonoBag(MandFeatFile, mandFeatBag);
        initMonoBag(SingleFeatFile, singleFeatBag);
        initMonoBag(PseudoQualFile, pseudoFeatBag);
        initMonoBag(OnlyCommonQualFile, onlyCommonFeatBag);
        // Both tables are read here once; mode changes do not touch them.
        qualRequiredVec = new java.util.Vector();
        qualMutualExclusionVec = new java.util.Vector();

        try {

            BufferedReader reader = loader.openReader(QualRequiredFile);

            String line;
            while ((line = reader.readLine()) != null) {

                TabTokenizer token = new TabTokenizer(line);
                java.util.Vector lv = new java.util.Vector();
                // A row with fewer than two tokens gets error 2 but is still stored, so
                // checkQualRelation meets it again and reports error 2 once more for being shorter
                // than three.
                if (token.countTokens() < 2) {
                    ERROR.throwER1(2, new Object[] { QualRequiredFile }, MessageList.paddingJPID(2));
                }
                String str;
                while ((str = token.nextToken()) != null) {
                    // An empty token ends the row: error 2 is issued and the rest of the row is
                    // dropped, e.g. tokens a, empty, b keep only a.
                    if (str.length() != 0) {
                        lv.addElement(str);
                    } else {
                        ERROR.throwER1(2, new Object[] { QualRequiredFile }, MessageList.paddingJPID(2));
                        break;
                    }
                }
                // The row is kept even after error 2, so later code must tolerate short rows.
                qualRequiredVec.addElement(lv);

            }
            reader.close();

            // Same format rules as the required-qualifier table; rows go to
            // qualMutualExclusionVec.
            BufferedReader readerQME = loader.openReader(QualMutualExclusionFile);

            String lineQME;
            while ((lineQME = readerQME.readLine()) != null) {

                TabTokenizer tokenQME = new TabTokenizer(lineQME);
                java.util.Vector lvQME = new java.util.Vector();
                if (tokenQME.countTokens() < 2) {
                    ERROR.throwER1(2, new Object[] { QualMutualExclusionFile }, MessageList.paddingJPID(2));
                }
                String strQME;
                while ((strQME = tokenQME.nextToken()) != null) {
                    if (strQME.length() != 0) {
                        lvQME.addElement(strQME);
                    } else {
                        ERROR.throwER1(2, new Object[] { QualMutualExclusionFile }, MessageList.paddingJPID(2));
                        break;
                    }
                }
                qualMutualExclusionVec.addElement(lvQME);

            }
            readerQME.close();

        } catch (java.io.IOException e) {
            // An IOException in either file gives one fatal report; rows read before the failure
            // stay loaded.
            ERROR.throwFAT(1, new Object[] { "ExcelParser#initDualBag()", e.toString() }, MessageList.paddingJPID(1));
        }
    }

    /**
     * Adds every feature of each list to featBag and every following token to qualBag and pairBag
     * under that feature. It is called again by the mode methods, so bags grow across calls.
     */
    public void initFQresource(String[] resource) {
        try {
            for (int i = 0; i < resource.length; i++) {
                BufferedReader reader = loader.openReader(resource[i]);
                // A missing resource gives error 3 and ends the method, so names later in the
                // array are not loaded.
                if (reader == null) {
                    ERROR.throwER1(3, new Object[] { resource[i] }, MessageList.paddingJPID(3));
                    return;
                }
                String line = reader.readLine();
                while (line != null) {
                    TabTokenizer st = new TabTokenizer(line);
                    String feat = st.nextToken();
                    // A row holding only a feature name adds the feature with no allowed
                    // qualifiers; a row with no tokens is ignored.
                    if (feat != null) {
                        featBag.put(feat);
                        String qual = st.nextToken();
                        while (qual != null) {
                            qualBag.put(qual);
                            pairBag.put(feat, qual);
                            qual = st.nextToken();
                        }
                    }
                    line = reader.readLine();
                }
                reader.close();
            }
        } catch (java.io.IOException e) {
            ERROR.throwFAT(1,
                    new Object[] { "ExcelApplication#initFQresource()", e.toString() }, MessageList.paddingJPID(1));
            return;
        }
    }

    /**
     * Only the first tab-separated token of each row is added to the bag; further columns are
     * ignored. Like initFQresource, it stops at the first missing resource.
     */
    public void initMonoBag(String[] resource, MonoBag bag) {
        try {
            for (int i = 0; i < resource.length; i++) {
                BufferedReader reader = loader.openReader(resource[i]);
                if (reader == null) {
                    ERROR.throwER1(3, new Object[] { resource[i] }, MessageList.paddingJPID(3));
                    return;
                }
                String line = reader.readLine();
                while (line != null) {
                    // A new tokenizer per row reads just the first token, e.g. "CDS\tgene" adds
                    // only CDS.
                    String feat = (new TabTokenizer(line)).nextToken();
                    if (feat != null) {
                        bag.put(feat);
                    }
                    line = reader.readLine();
                }
                reader.close();
            }
        } catch (java.io.IOException e) {
            ERROR.throwFAT(1,
                    new Object[] { "ExcelApplication#initMonoBag()", e.toString() }, MessageList.paddingJPID(1));
            return;
        }
    }

    /**
     * Every row must have both a name and a class id, because Hashtable accepts no null key or
     * value.
     */
    public void initLexiResource(String resource) {
        try {
            BufferedReader reader = loader.openReader(resource);
            if (reader == null) {
                ERROR.throwER1(3, new Object[] { resource }, MessageList.paddingJPID(3));
                return;
            }
            String line = reader.readLine();
            while (line != null) {
                TabTokenizer st = new TabTokenizer(line);
                String lexi = st.nextToken();
                String id = st.nextToken();
                // A repeated name keeps the last class id read.
                lexiBag.put(lexi, id);
                line = reader.readLine();
            }
            reader.close();
        } catch (java.io.IOException e) {
            ERROR.throwFAT(1,
                    new Object[] { "ExcelApplication#initLexiResource()", e.toString() }, MessageList.paddingJPID(1));
        }
    }

    /**
     * Each singleton feature name that occurs more than once gets one error 32 per extra
     * occurrence, each pairing the first occurrence's row with a later one; e.g. rows 5, 9 and 12
     * give pairs (5,9) and (5,12).
     */
    protected void checkSingletonFeature(ExcelEntry entry) {
        java.util.Enumeration e = singleFeatBag.elements();
        while (e.hasMoreElements()) {
            String feats = (String) e.nextElement();
            java.util.Vector vector = entry.featureAt(feats);
            // Names occurring once or not at all are skipped.
            if (vector.size() > 1) {
                int firstlnum = ((ExcelFeature) vector.get(0)).lineNum();
                for (int i = 1; i < vector.size(); i++) {
                    ERROR.throwER1(32,
                            new Object[] { new Integer(firstlnum), new Integer(((ExcelFeature) vector.get(i)).lineNum()), feats },
                            MessageList.paddingJPID(32));
                }
            }
        }
    }

    /**
     * Each mandatory feature name with no occurrence in the entry gets error 21 with the entry
     * name; duplicates are not this method's concern.
     */
    protected void checkMandatoryFeature(ExcelEntry entry) {
        java.util.Enumeration e = mandFeatBag.elements();
        while (e.hasMoreElements()) {
            String feats = (String) e.nextElement();
            java.util.Vector vector = entry.featureAt(feats);
            if (vector.size() == 0) {
                ERROR.throwER1(21, new Object[] { entry.identity(), feats }, MessageList.paddingJPID(21));
            }
        }
    }

    // extended FQ check
    protected void checkExtraFQCheck(ExcelEntry entry) {

        // The checker shares this object's message list; its error findings are reported at ER1
        // level through outputError.
        ExtraFQChecker extraFQChecker = new ExtraFQChecker(messageList);
        extraFQChecker.check(entry);
        outputError(extraFQChecker.getErrorMessagesWithID());

    }

    /**
     * Applies both rule tables to every feature of the entry; which rows apply depends on
     * dataType.
     */
    public void checkQualRelation(ExcelEntry entry) {
        for (int i = 0; i < qualRequiredVec.size(); i++) {

            boolean flgNormal = false;
            boolean flgWgsDdbj = false;
            boolean flgWgs = false;
            boolean flgALL = false;

            // Each row is qual1, qual2, then mode words from position 2 onward.
            java.util.Vector vec = (java.util.Vector) qualRequiredVec.elementAt(i);
            int vecSize = vec.size();

            if (vecSize < 3) {
                ERROR.throwER1(2, new Object[] { "qualRequiredVec" }, MessageList.paddingJPID(2));
            }
            String qual1 = (String) vec.elementAt(0);
            String qual2 = (String) vec.elementAt(1);
            for (int j = 2; j < vecSize; j++) {
                String option = (String) vec.elementAt(j);
                if (option.equals("NORMAL")) {
                    flgNormal = true;
                } else if (option.equals("WGSINTERNAL")) {
                    flgWgsDdbj = true;
                } else if (option.equals("WGSEXTERNAL")) {
                    flgWgs = true;
                } else if (option.equals("ALL")) {
                    flgALL = true;
                }
            }
            // A row applies when it carries ALL, or for an empty dataType with NORMAL, WGS or MGA
            // with WGSEXTERNAL, WGSddbj or MGAddbj with WGSINTERNAL. Other dataType values such as
            // ddbj or TPA-WGS use only ALL rows, and unknown mode words are ignored.
            if (flgALL
                    || (this.dataType.length() == 0 && flgNormal)
                    || (this.dataType.equals("WGS") && flgWgs)
                    || (this.dataType.equals("WGSddbj") && flgWgsDdbj)
                    || (this.dataType.equals("MGA") && flgWgs)
                    || (this.dataType.equals("MGAddbj") && flgWgsDdbj)) {
                for (int k = 0; k < entry.size(); k++) {
                    ExcelFeature feature = entry.featureAt(k);
                    boolean flg1 = false;
                    for (int m = 0; m < feature.size(); m++) {
                        if (feature.qualifierAt(m).identity().equals(qual1)) {
                            flg1 = true;
                            break;
                        }
                    }
                    // Only features holding qual1 are checked; if such a feature lacks qual2,
                    // error 83 names both, e.g. a row "a b ALL" flags a feature with a but no b.
                    if (flg1) {
                        boolean flg2 = false;
                        for (int m = 0; m < feature.size(); m++) {
                            if (feature.qualifierAt(m).identity().equals(qual2)) {
                                flg2 = true;
                                break;
                            }
                        }
                        if (!flg2) {
                            ERROR.throwER1(83,
                                    new Object[] { new Integer(feature.lineNum()), qual1, qual2, feature.identity() },
                                    MessageList.paddingJPID(83));
                        }
                    }
                }
            }
        }

        // mutually exclusive qualifier pairs; the third column gives the error level (ER1 or ER2)
        for (int i = 0; i < qualMutualExclusionVec.size(); i++) {
            boolean flgNormal = false;
            boolean flgWgs = false;
            boolean flgALL = false;

            java.util.Vector vec = (java.util.Vector) qualMutualExclusionVec.elementAt(i);
            int vecSize = vec.size();

            // Rows shorter than four tokens give error 2 but are still processed.
            if (vecSize < 4) {
                ERROR.throwER1(2, new Object[] { "qualMutualExclusionVec" }, MessageList.paddingJPID(2));
            }
            String qualA = (String) vec.elementAt(0);
            String qualB = (String) vec.elementAt(1);
            String errLevel = (String) vec.elementAt(2);
            for (int j = 3; j < vecSize; j++) {
                String option = (String) vec.elementAt(j);
                if (option.equals("NORMAL")) {
                    flgNormal = true;
                } else if (option.equals("WGS")) {
                    flgWgs = true;
                } else if (option.equals("ALL")) {
                    flgALL = true;
                }
            }
            // The WGS mode word matches any dataType starting with WGS or MGA (WGS, WGSddbj, MGA,
            // MGAddbj) but not TPA-WGS.
            if (flgALL
                    || (this.dataType.length() == 0 && flgNormal)
                    || (this.dataType.startsWith("WGS") && flgWgs)
                    || (this.dataType.startsWith("MGA") && flgWgs)) {
                for (int k = 0; k < entry.size(); k++) {
                    ExcelFeature feature = entry.featureAt(k);
                    boolean flgA = false;
                    boolean flgB = false;
                    for (int m = 0; m < feature.size(); m++) {
                        if (feature.qualifierAt(m).identity().equals(qualA)) {
                            flgA = true;
                        }
                        if (feature.qualifierAt(m).identity().equals(qualB)) {
                            flgB = true;
                        }
                    }
                    // Both names on one feature: level ER1 gives error 1036, ER2 gives ER2 117,
                    // any other level word gives error 2 naming the table, once per offending
                    // feature.
                    if (flgA && flgB) {
                        if ("ER1".equals(errLevel)) {
                            ERROR.throwER1(1036,
                                    new Object[] { new Integer(feature.lineNum()), qualA, qualB },
                                    MessageList.paddingJPID(1036));
                        } else if ("ER2".equals(errLevel)) {
                            ERROR.throwER2(117,
                                    new Object[] { new Integer(feature.lineNum()), qualA, qualB },
                                    MessageList.paddingJPID(117));
                        } else {
                            ERROR.throwER1(2, new Object[] { "qualMutualExclusionVec" }, MessageList.paddingJPID(2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges the external WGS lists; the pseudo lists feed both the qualifier bags and
     * pseudoFeatBag.
     */
    protected void changeCheckRulseAsWGS() {
        initFQresource(WGSextPseudoQualFile);
        initLexiResource(WGSextLexiFile);
        initMonoBag(MandWGSextFeatFile, mandFeatBag);
        initMonoBag(WGSextPseudoQualFile, pseudoFeatBag);
    }

    /**
     * Merges the internal WGS lists, including the extra real-qualifier list, and removes DATE
     * from onlyCommonFeatBag.
     */
    protected void changeCheckRulseAsWGSddbj() {
        initFQresource(WGSintPseudoQualFile);
        initFQresource(WGSextRealQualFile);
        initLexiResource(WGSintLexiFile);
        initMonoBag(MandWGSintFeatFile, mandFeatBag);
        initMonoBag(WGSintPseudoQualFile, pseudoFeatBag);
        // Removal happens on every call, so calling this again leaves DATE removed.
        onlyCommonFeatBag.remove("DATE");

    }

    protected void changeCheckRulseAsMGA() {
        changeCheckRulseAsWGS();
    }

    /**
     * Uses the internal WGS lexical list and mandatory features, then adds the MGA internal lists;
     * the internal WGS pseudo lists are not loaded here.
     */
    protected void changeCheckRulseAsMGAddbj() {
        initLexiResource(WGSintLexiFile);
        initMonoBag(MandWGSintFeatFile, mandFeatBag);

        initFQresource(MGAintPseudoQualFile);
        initFQresource(MGAintPseudeOptQualFile);
        initMonoBag(MandMGAintFeatFile, mandFeatBag);
        initMonoBag(MGAintPseudoQualFile, pseudoFeatBag);
    }

    /**
     * Adds the UMSS qualifier list and its pseudo list; changeFQCheckRule does not call this.
     */
    protected void changeCheckRulseAsUMSS() {
        initFQresource(UmssQualFile);
        initMonoBag(UmssPseudoQualFile, pseudoFeatBag);
    }

    protected void changeCheckRulseAsDdbj() {
        initFQresource(DdbjintPseudoQualFile);
    }

    /**
     * Call once after dataType is set. An empty dataType leaves the base rules unchanged, and each
     * call merges the chosen lists again.
     */
    protected void changeFQCheckRule() {
        if (0 < this.dataType.length()) {
            if (this.dataType.equals(optWgs)) {
                // extra rule
                changeCheckRulseAsWGS();
            } else if (this.dataType.equals(optWgsDdbj)) {
                // extra rule
                changeCheckRulseAsWGSddbj();
            } else if (this.dataType.equals(optMga)) {
                // extra rule
                changeCheckRulseAsMGA();
            } else if (this.dataType.equals(optMgaDdbj)) {
                // extra rule
                changeCheckRulseAsMGAddbj();
            } else if (this.dataType.equals(optDdbj)) {
                // extra rule
                changeCheckRulseAsDdbj();
            } else if (this.dataType.equals(optTpaWgs)) {
                // extra rule
                changeCheckRulseAsWGS();
            } else {
                // Any non-empty value outside the accepted set is reported as fatal, with the
                // value quoted.
                ERROR.throwFAT(1, new Object[] { "ExcelApplication#changeFQCheckRule()",
                        "Invalid value of dataType = \"" + this.dataType + "\"" }, MessageList.paddingJPID(1));
            }

        }
    }

    /**
     * Reads one entry name per non-empty row. Leading blank rows are skipped, and the first
     * remaining row must begin with a letter or digit; later rows are not tested that way.
     */
    protected ExcelAnnotation readAccession(BufferedReader in) throws java.io.IOException {

        ExcelAnnotation annotation = new ExcelAnnotation();
        String line = in.readLine();

        while (line != null && line.length() == 0) {
            line = in.readLine();
        }
        // An empty input or a first row starting with anything else, e.g. a space or '#', gets the
        // invalid-content error.
        if (line == null || !Character.isLetterOrDigit(line.charAt(0))) {
            ERROR.throwError("Invalid accession file content.");
        }

        // Blank rows between names are skipped, so the row text itself becomes the entry name,
        // tabs included.
        while (line != null) {
            annotation.addEntry(new ExcelEntry(line));

            line = in.readLine();
            while (line != null && line.length() == 0) {
                line = in.readLine();
            }
        }
        return annotation;
    }

    /**
     * Pseudo features may have an empty or unparsable location without errors 72 or 25.
     */
    protected boolean isPseudoFeature(String column0) {
        return pseudoFeatBag.get(column0);
    }

    /**
     * Linear search of locRuleSameAsPrimaryBases; true only for PRIMARY_CONTIG with the current
     * contents.
     */
    protected boolean isLocationRuleSameAsPrimaryBases(String column0) {
        boolean rtc = false;
        for (int i = 0; i < locRuleSameAsPrimaryBases.length && !rtc; i++) {
            if (locRuleSameAsPrimaryBases[i].equals(column0)) {
                rtc = true;
            }
        }
        return rtc;
    }

    /**
     * Any finding from the primary_bases check gives error 1037 with the row, feature and
     * location. A null result, which valueCheckUseLexClass returns after a load or check failure,
     * gives none.
     */
    void checkLocationSameAsPrimaryBases(String column0, String column2, int row) {
        ValueError[] ve = valueCheckUseLexClass(column2, "primary_bases");

        if (ve != null && ve.length > 0) {
            ERROR.throwER1(1037, new Object[] { new Integer(row), column0, column2 }, MessageList.paddingJPID(1037));
        }
    }

    /**
     * Delegates with comment rows disabled.
     */
    protected ExcelAnnotation readAnnotation(BufferedReader in, boolean isVerbose) throws java.io.IOException {
        return readAnnotation(in, isVerbose, false);
    }

    protected ExcelAnnotation readAnnotation(BufferedReader in, boolean isVerbose, boolean commentUsable)
            throws java.io.IOException {
        return readAnnotation(in, isVerbose, false, commentUsable);
    }

    /**
     * Rows are split on tabs into entry, feature, location, qualifier and value. A non-empty entry
     * column starts a new ExcelEntry, a non-empty feature column adds a feature to the current
     * entry, and a qualifier attaches to the latest feature, so rows depend on the rows before
     * them. The reader is closed before returning.
     */
    protected ExcelAnnotation readAnnotation(BufferedReader in, boolean isVerbose, boolean isPlacedExpMode, boolean commentUsable) throws java.io.IOException {
        if (isVerbose) {
            System.err.print("reading annotation.....");
        }

        ExcelAnnotation annotation = new ExcelAnnotation();
        String line = in.readLine();
        // row counts physical lines from 1, including skipped ones, so reported rows match the
        // file.
        int row = 1;

        // skip TERM_LINE
        if (commentUsable) {
            // Leading blank rows (error 18 unless in cleaner mode), header rows and rows starting
            // with a comment marker are skipped until the first data row.
            while (line != null && (line.trim().length() == 0
                    || (line.toLowerCase().indexOf(TERM_LINE) != -1)
                    || (0 < line.length() && 0 <= SKIPHEADCHAR.indexOf(line.charAt(0))))) {

                if (line.trim().length() == 0 && !isCleanerMode) {
                    ERROR.throwER1(18, new Object[] { new Integer(row) }, MessageList.paddingJPID(18));
                }
                line = in.readLine();
                row++;
            }
        } else {
            // Without comment support only blank and header rows are skipped here; a leading '#'
            // row then fails the next test with error 22.
            while (line != null && (line.trim().length() == 0
                    || (line.toLowerCase().indexOf(TERM_LINE) != -1))) {

                if (line.trim().length() == 0 && !isCleanerMode) {
                    ERROR.throwER1(18, new Object[] { new Integer(row) }, MessageList.paddingJPID(18));
                }
                line = in.readLine();
                row++;
            }

        }

        // The first data row must start with a letter or digit; a row starting with a tab, such as
        // one with an empty entry column, gets error 22, and so does a file with no data rows.
        if (line == null || (0 < line.length() && !Character.isLetterOrDigit(line.charAt(0)))) {
            ERROR.throwER1(22, new Object[] { new Integer(row) }, MessageList.paddingJPID(22));
        }

        while (line != null) {
            // The row is still processed after error 20.
            if (line.length() >= MAX_LINE_LENGTH) {
                ERROR.throwER1(20, new Object[] { new Integer(row), new Integer(MAX_LINE_LENGTH) },
                        MessageList.paddingJPID(20));
            }

            TabTokenizer st = new TabTokenizer(line);
            // Too many columns, as judged by TabTokenizer.hasMoreTokens(5), gives error 19; a row
            // with no tokens gives error 18 unless in cleaner mode. Processing continues either
            // way.
            if (st.hasMoreTokens(5)) {
                ERROR.throwER1(19, new Object[] { new Integer(row) }, MessageList.paddingJPID(19));
            } else if (st.countTokens() < 1 && !isCleanerMode) {
                ERROR.throwER1(18, new Object[] { new Integer(row) }, MessageList.paddingJPID(18));
            }

            // entryName
            String entryName = st.nextToken();
            // A null entry token gets error 22; an empty one means the row continues the current
            // entry.
            if (entryName != null) {
                if (entryName.length() > 0) {
                    // check entrylength
                    Lexical entrychkLexi = null;
                    try {
                        // The entry-name checker is looked up under annentry in lexiBag; a failure
                        // to load it is fatal, tagged ": 1".
                        entrychkLexi = (Lexical) Class.forName(CLASS_PACKAGE + (String) lexiBag.get("annentry"))
                                .newInstance();
                    } catch (Exception cne) {
                        ERROR.throwFAT(1, new Object[] {
                                "ExcelApplication readAnnotation(BufferedReader reader) "
                                        + " : 1",
                                cne.toString() }, MessageList.paddingJPID(1));
                    }
                    try {

                        if (entrychkLexi != null && entrychkLexi.ready()) {
                            entrychkLexi.setMessageList(messageList);
                            // Each finding is reported as error 9008 with the checker's own
                            // message id and the row; er1cnt is never read.
                            ValueError[] v = entrychkLexi.checkDetail(entryName);
                            int er1cnt = 0;
                            for (int i = 0; i < v.length; i++) {
                                ERROR.throwER1(9000 + 8,
                                        new Object[] { new Integer(row), v[i].getMessage("entry") },
                                        messageList.paddingJPID(v[i].getMsgID()));
                            }

                        }
                    } catch (Exception excep) {
                        if (excep instanceof FileReadException) {
                            ERROR.throwER1(3, new Object[] { excep.getMessage() }, MessageList.paddingJPID(3));
                        } else {
                            ERROR.throwFAT(1, new Object[] {
                                    "ExcelApplication readAnnotation(BufferedReader reader)"
                                            + " : 2",
                                    excep.toString() }, MessageList.paddingJPID(1));
                        }
                    }
                    // The entry is added even if the name failed its checks, so later rows attach
                    // to it.
                    annotation.addEntry(new ExcelEntry(entryName, row));
                }
            } else {
                ERROR.throwER1(22, new Object[] { new Integer(row) }, MessageList.paddingJPID(22));
            }

            // featureName
            String featureName = st.nextToken();
            // locationString
            String locationString = st.nextToken();
            // Feature handling needs both columns present; either may be empty.
            if (featureName != null && locationString != null) {

                if (featureName.length() > 0) {

                    // An unknown feature name gets error 26 but the feature is still built.
                    if (!featBag.get(featureName)) {
                        ERROR.throwER1(26, new Object[] { new Integer(row), featureName }, MessageList.paddingJPID(26));
                    }

                    // check location
                    checkAsciiString(locationString, row, null);
                    // The location text is first checked as ASCII (error 123). PRIMARY_CONTIG
                    // locations must also pass the primary_bases check.
                    if (this.isLocationRuleSameAsPrimaryBases(featureName)) {
                        // extra rule check
                        this.checkLocationSameAsPrimaryBases(featureName, locationString, row);
                    }
                    // A null result means unparsable. Pseudo features, and the source feature of
                    // an MGA COMMON entry, are let through silently; others get error 72. Either
                    // way the raw text is wrapped in a LocSymbol so the feature is still recorded.
                    LocDescription description = LocDescription.parseDescriptionAll(locationString, true);

                    if (description == null) {
                        if (isPseudoFeature(featureName)
                                || (this.isDataTypeMGA()
                                        && annotation.entry().identity().equals("COMMON")
                                        && featureName.equals("source"))) {

                        } else {
                            ERROR.throwER1(72, new Object[] { new Integer(row), locationString },
                                    MessageList.paddingJPID(72));
                        }
                        description = new LocSymbol(locationString);
                    }

                    // The parsed location must print back exactly as written; any difference
                    // throws java.lang.Error, which ends the run instead of producing a report.
                    if (!description.toString().equals(locationString)) {
                        throw new Error(
                                "FATAL: Internal parsing error for location ["
                                        + locationString + "]");
                    }

                    // A feature arriving with no current entry gets an entry with an empty name so
                    // it has an owner.
                    if (annotation.entry() == null) {
                        annotation.addEntry(new ExcelEntry("", row));
                    }
                    annotation.entry().addFeature(new ExcelFeature(featureName, description, row));
                }

                // A location with no feature name gives error 23. A feature with an empty location
                // gives error 25, unless it is a pseudo feature, a primary-bases feature or an MGA
                // COMMON source.
                if (featureName.length() == 0 && locationString.length() > 0) {
                    ERROR.throwER1(23, new Object[] { new Integer(row) }, MessageList.paddingJPID(23));
                } else {
                    if (featureName.length() > 0 && locationString.length() == 0
                            && !isPseudoFeature(featureName)
                            && !isLocationRuleSameAsPrimaryBases(featureName)
                            && !(this.isDataTypeMGA()
                                    && annotation.entry().identity().equals("COMMON")
                                    && featureName.equals("source"))) {
                        ERROR.throwER1(25, new Object[] { new Integer(row) }, MessageList.paddingJPID(25));
                    }
                }
            }
            // A row ending right after the feature column gets error 25 whatever the feature,
            // since no exemption applies when the column is missing.
            if (featureName != null && locationString == null) {
                ERROR.throwER1(25, new Object[] { new Integer(row) }, MessageList.paddingJPID(25));
            }

            // A row that leaves the current entry without any feature, such as an entry name on
            // its own, gets error 23.
            if (annotation.entry().feature() == null) {
                ERROR.throwER1(23, new Object[] { new Integer(row) }, MessageList.paddingJPID(23));
            }

            // qualName
            String qualName = st.nextToken();

            // A location given with no qualifier name gets warning 85; this includes an empty
            // location column.
            if (null != locationString && (qualName == null || qualName.length() == 0)) {
                ERROR.throwWAR(85, new Object[] { new Integer(row), locationString },
                        MessageList.paddingJPID(85));
            }

            if (qualName != null) {
                if (qualName.length() > 0) {
                    Lexical lexi = null;
                    // Under ST_COMMENT, qualifier names other than tagset_id are free-form: each
                    // stcmtQual finding becomes error 9008, any stcmtQualRegVal finding gives
                    // warning 178, and the qualBag and pairBag checks are skipped.
                    if (annotation.entry().feature() != null
                            && annotation.entry().feature().identity().equals(ST_COMMENT)
                            && !qualName.equals(TAGSET_ID)) {
                        // ST_COMMENT's qualifier names are custom
                        ValueError[] stv = valueCheckUseLexClass(qualName, "stcmtQual");
                        for (int j = 0; j < stv.length; j++) {
                            ERROR.throwER1(9000 + 8,
                                    new Object[] { new Integer(row), stv[j].getMessage(qualName) },
                                    messageList.paddingJPID(stv[j].getMsgID()));
                        }
                        if (valueCheckUseLexClass(qualName, "stcmtQualRegVal").length > 0) {
                            ERROR.throwWAR(178, new Object[] { new Integer(row), qualName, ST_COMMENT },
                                    MessageList.paddingJPID(178));
                        }
                    } else if (!qualBag.get(qualName)
                            || qualName.toLowerCase().equals("qualifier")) {
                        ERROR.throwER1(27, new Object[] { new Integer(row), qualName }, MessageList.paddingJPID(27));

                        if (annotation.entry().feature() == null) {
                            ERROR.throwER1(73, new Object[] { new Integer(row), qualName, "" },
                                    MessageList.paddingJPID(73));
                        } else {
                            ERROR.throwER1(73,
                                    new Object[] {
                                            new Integer(row), qualName,
                                            annotation.entry().feature().identity() },
                                    MessageList.paddingJPID(73));
                        }
                        // From here on the renamed value is used for lookups and storage.
                        qualName = "UNDEFINED";
                    }
                    // Check qualifier's relation to the feature.
                    if ((annotation.entry().feature() == null
                            || !annotation.entry().feature().identity().equals(ST_COMMENT)
                            || qualName.equals(TAGSET_ID))
                            && !qualName.equals("UNDEFINED")
                            && (annotation.entry().feature() != null)) {
                        if (!pairBag.get(annotation.entry().feature().identity(), qualName)) {
                            ERROR.throwER1(73,
                                    new Object[] {
                                            new Integer(row), qualName,
                                            annotation.entry().feature().identity() },
                                    MessageList.paddingJPID(73));
                        } else {
                            if (qualName.equals("artificial_location")) {
                                ERROR.throwWAR(164,
                                        new Object[] { new Integer(row), qualName },
                                        MessageList.paddingJPID(164));
                            }
                            if (qualName.equals("db_xref") || qualName.equals("pseudo")) {
                                ERROR.throwER2(173,
                                        new Object[] { new Integer(row), qualName },
                                        MessageList.paddingJPID(173));
                            }
                        }
                    }

                    // checkQualVal
                    String value = st.nextToken();
                    try {

                        // set value
                        if (value == null) {
                            // missing value is treated as empty
                            value = "";
                        } else {
                            // Except for the line qualifier, surrounding whitespace gives error
                            // 124 and is trimmed before the remaining checks. Double spaces give
                            // warning 126 with their count, and a trailing comma gives warning
                            // 130; e.g. " x," gets 124, then 130 on "x,".
                            if (!qualName.equals("line")) {
                                if (!value.trim().equals(value)) {
                                    ERROR.throwER1(124, new Object[] { new Integer(row), qualName },
                                            MessageList.paddingJPID(124));
                                }
                                value = value.trim();

                                // check Double Space
                                LexQualTxtUnDoubleSpace lexQualDblSpace = new LexQualTxtUnDoubleSpace();
                                int dsCount = lexQualDblSpace.checkCount(value);
                                if (0 < dsCount) {
                                    ERROR.throwWAR(126, new Object[] { new Integer(row), new Integer(dsCount), qualName },
                                            MessageList.paddingJPID(126));
                                }
                                if (value.endsWith(",")) {
                                    ERROR.throwWAR(130, new Object[] { new Integer(row), qualName },
                                            MessageList.paddingJPID(130));
                                }
                            }
                        }
                        // The checker depends on context: SUBMITTER country uses sub_country,
                        // REFERENCE title uses ref_title, PRIMARY_CONTIG entry uses prientry,
                        // ST_COMMENT custom values use stcmtValue, and everything else uses the
                        // qualifier's own name. A load failure is fatal, tagged ": 5", and leaves
                        // lexi null.
                        if (annotation.entry().feature() != null
                                && annotation.entry().feature().identity()
                                        .equals("SUBMITTER")
                                && qualName.equals("country")) {
                            lexi = (Lexical) Class
                                    .forName(CLASS_PACKAGE + (String) lexiBag.get("sub_country"))
                                    .newInstance();

                        } else if (annotation.entry().feature() != null
                                && annotation.entry().feature().identity()
                                        .equals("REFERENCE")
                                && qualName.equals("title")) {
                            lexi = (Lexical) Class
                                    .forName(CLASS_PACKAGE + (String) lexiBag.get("ref_title"))
                                    .newInstance();
                        } else if (annotation.entry().feature() != null
                                && annotation.entry().feature().identity()
                                        .equals("PRIMARY_CONTIG")
                                && qualName.equals("entry")) {
                            // primary entry length check
                            lexi = (Lexical) Class
                                    .forName(CLASS_PACKAGE + (String) lexiBag.get("prientry"))
                                    .newInstance();

                        } else if (annotation.entry().feature() != null
                                && annotation.entry().feature().identity().equals(ST_COMMENT)
                                && !qualName.equals(TAGSET_ID)) {
                            // ST_COMMENT's qualifier is custom
                            if (value.length() == 0) {
                                // 0 char Warning
                                ERROR.throwWAR(157, new Object[] { new Integer(row), qualName },
                                        MessageList.paddingJPID(157));
                            }
                            // An empty ST_COMMENT custom value has already drawn warning 157 just
                            // above.
                            lexi = (Lexical) Class
                                    .forName(CLASS_PACKAGE + (String) lexiBag.get("stcmtValue"))
                                    .newInstance();

                        } else {
                            // Qualifiers' value and ST_COMMENT's tagset_id are
                            // not custom.
                            lexi = (Lexical) Class.forName(CLASS_PACKAGE + (String) lexiBag.get(qualName))
                                    .newInstance();
                        }
                    } catch (Exception cne) {

                        ERROR.throwFAT(1, new Object[] {
                                "ExcelApplication readAnnotation(BufferedReader reader) "
                                        + " : 5",
                                cne.toString() }, MessageList.paddingJPID(1));
                    }

                    // The checker gets the value and the current feature. Each finding's class
                    // picks its level: ValueWarning as a warning, ValueER2 as ER2, anything else
                    // as error, all under message 9008 with the finding's own id.
                    try {
                        if (lexi != null && lexi.ready()) {
                            lexi.setMessageList(messageList);
                            ValueError[] v = lexi.checkDetail(value, annotation.entry().feature());
                            int er1cnt = 0;
                            for (int j = 0; j < v.length; j++) {

                                // A gap value of exactly unk100 suppresses every finding for that
                                // row.
                                if (qualName.equals("gap") && value.equals("unk100")) {
                                    // pass
                                } else {
                                    if (v[j] instanceof ValueWarning) {
                                        ERROR.throwWAR(9000 + 8,
                                                new Object[] { new Integer(row), v[j].getMessage(qualName) },
                                                messageList.paddingJPID(v[j].getMsgID()));
                                    } else if (v[j] instanceof ValueER2) {

                                        ERROR.throwER2(9000 + 8,
                                                new Object[] { new Integer(row), v[j].getMessage(qualName) },
                                                messageList.paddingJPID(v[j].getMsgID()));
                                    } else {
                                        ERROR.throwER1(9000 + 8,
                                                new Object[] { new Integer(row), v[j].getMessage(qualName) },
                                                messageList.paddingJPID(v[j].getMsgID()));
                                    }
                                }
                            }

                            // Follow-up checks run only when the main checker was ready: a keyword
                            // with any KEYWORDRegVal finding gets warning 150, tagset_id with any
                            // tagset_idRegVal finding gets warning 177, and hold_date with any
                            // HOLD_DATEwarning finding gets warning 149.
                            if (qualName.equals("keyword")) {
                                Lexical keywrdlex = (Lexical) Class
                                        .forName(
                                                CLASS_PACKAGE
                                                        + (String) lexiBag.get("KEYWORDRegVal"))
                                        .newInstance();
                                keywrdlex.setMessageList(messageList);
                                ValueError[] vkywd = keywrdlex.checkDetail(value);
                                if (vkywd.length > 0) {
                                    ERROR.throwWAR(150, new Object[] { new Integer(row), value },
                                            MessageList.paddingJPID(150));
                                }
                            } else if (qualName.equals(TAGSET_ID)) {
                                // tagset_id format is checked by regexp
                                ValueError[] ve = valueCheckUseLexClass(value, "tagset_idRegVal");
                                if (ve.length > 0) {
                                    ERROR.throwWAR(177, new Object[] { new Integer(row), value, qualName },
                                            MessageList.paddingJPID(177));
                                }
                            } else if (qualName.equals("hold_date")) {
                                Lexical holdlex = (Lexical) Class
                                        .forName(
                                                CLASS_PACKAGE
                                                        + (String) lexiBag.get("HOLD_DATEwarning"))
                                        .newInstance();
                                holdlex.setMessageList(messageList);
                                ValueError[] ve = holdlex.checkDetail(value);
                                if (ve.length > 0) {
                                    ERROR.throwWAR(149, new Object[] { new Integer(row), value },
                                            MessageList.paddingJPID(149));
                                }
                            }
                        }

                    } catch (Exception exc) {

                        if (exc instanceof FileReadException) {
                            ERROR.throwER1(3, new Object[] { exc.getMessage() }, MessageList.paddingJPID(3));
                        } else {
                            ERROR.throwFAT(1, new Object[] {
                                    "ExcelApplication readAnnotation(BufferedReader reader) "
                                            + " : 6",
                                    exc.toString() }, MessageList.paddingJPID(1));
                        }

                    }

                    // special check
                    LocRelative locrelat = null;
                    ValueError[] ve = null;
                    // Structured qualifiers are parsed into location objects that become the
                    // stored value; baseloc is the current feature's location and is null when
                    // there is no feature.
                    try {
                        LocDescription baseloc = null;
                        if (null != annotation.entry().feature()) {
                            baseloc = annotation.entry().feature().location();
                        }
                        // An unparsable anticodon gets message 9016 (padded id 75) with the
                        // expected pos/aa form, and the raw text is kept as a LocSymbol.
                        if (qualName.equals("anticodon")) {

                            locrelat = LocAnticodon.parseAnticodonAll(value);
                            if (locrelat == null) {

                                ERROR.throwER1(9000 + 16, new Object[] {
                                        new Integer(row),
                                        value,
                                        qualName,
                                        "(pos:<location>,aa:<amino_acid>)" },
                                        messageList.paddingJPID(75));
                                locrelat = new LocSymbol(value);
                            } else {
                                if (baseloc != null) {
                                    this.checkIncludeLoc(baseloc, ((LocAnticodon) locrelat).getAnticodonPos(), row, value, qualName);

                                    // The position must lie inside the feature location (error
                                    // 152), its splice() value must be 3, and the GeneralValidater
                                    // findings are reported; all of this runs only when the
                                    // feature has a location.
                                    int anticodonStartPos =
                                            new Integer(((LocAnticodon) locrelat).getAnticodonPos().splice())
                                                    .intValue();
                                    if (anticodonStartPos != 3) {
                                        ERROR.throwER1(9000 + 16, new Object[] {
                                                new Integer(row),
                                                value,
                                                qualName,
                                                "(pos:<location>,aa:<amino_acid>)" },
                                                messageList.paddingJPID(75));
                                    }
                                    this.checkAnticodonGeneralValid((LocAnticodon) locrelat, row);
                                }

                                // The amino-acid part is checked whether or not a location exists;
                                // its findings go into ve for the loop further below.
                                String origsym = ((LocAnticodon) locrelat).getSymbol().toString();
                                Lexical aalex = (Lexical) Class
                                        .forName(CLASS_PACKAGE + (String) lexiBag.get("AMINOACID"))
                                        .newInstance();
                                if (aalex != null && aalex.ready()) {
                                    if (origsym != null) {
                                        ((LexQualAminoAcid) aalex).setQualName(qualName);
                                        aalex.setMessageList(messageList);
                                        ve = aalex.checkDetail(origsym);
                                    }
                                }
                            }
                        } else if (qualName.equals("transl_except")) {

                            // Same parse handling as anticodon; the position check below needs a
                            // feature location.
                            locrelat = LocExcept.parseExceptAll(value);
                            if (locrelat == null) {

                                ERROR.throwER1(9000 + 16, new Object[] {
                                        new Integer(row),
                                        value,
                                        qualName,
                                        "(pos:<location>,aa:<amino_acid>)" },
                                        messageList.paddingJPID(75));
                                locrelat = new LocSymbol(value);
                            } else {
                                LocExceptPos exceptPos = null;
                                if (baseloc != null) {
                                    exceptPos = ((LocExcept) locrelat).getExceptPos();
                                    this.checkIncludeLoc(baseloc, exceptPos, row, value, qualName);

                                    // Accepted splice() values are 3, or 1 or 2 when the amino
                                    // acid is TERM. Failing that gives message 9016. If it passes
                                    // and the position is a join, the feature location must also
                                    // be a join whose pieces the position follows; a join position
                                    // on a non-join feature gives 9016.
                                    int exceptStartPos =
                                            new Integer(((LocExcept) locrelat).getExceptPos().splice())
                                                    .intValue();
                                    String origsym = ((LocExcept) locrelat).getSymbol().toString();
                                    if (!(exceptStartPos == 3
                                            || ((exceptStartPos == 1 || exceptStartPos == 2)
                                                    && origsym.equals("TERM")))) {
                                        ERROR.throwER1(9000 + 16, new Object[] {
                                                new Integer(row),
                                                value,
                                                qualName,
                                                "(pos:<location>,aa:<amino_acid>)" },
                                                messageList.paddingJPID(75));

                                    } else if ((locrelat.toString().contains("join"))) {
                                        // Containment is tested by the text join on both sides,
                                        // which covers complement(join(...)) as well.
                                        if ((baseloc.toString().contains("join"))) {
                                            this.checkTranslExceptLoc((LocFunctional) baseloc, exceptPos, row, value, qualName);
                                        } else {
                                            ERROR.throwER1(9000 + 16, new Object[] {
                                                    new Integer(row),
                                                    value,
                                                    qualName,
                                                    "(pos:<location>,aa:<amino_acid>)" },
                                                    messageList.paddingJPID(75));
                                        }
                                    }
                                }
                                // The amino-acid check runs even without a feature location, as
                                // for anticodon.
                                String origsym = ((LocExcept) locrelat).getSymbol().toString();
                                Lexical aalex = (Lexical) Class
                                        .forName(CLASS_PACKAGE + (String) lexiBag.get("AMINOACID"))
                                        .newInstance();
                                if (aalex != null && aalex.ready()) {
                                    if (origsym != null) {
                                        ((LexQualAminoAcid) aalex).setQualName(qualName);
                                        aalex.setMessageList(messageList);
                                        ve = aalex.checkDetail(origsym);
                                    }
                                }
                            }
                        } else if (qualName.equals("piece_bases")) {
                            // piece_bases and gap values are parsed when possible, with no
                            // containment test; unparsable text is kept as a LocSymbol.
                            locrelat = LocDescription.parseDescriptionAll(value);
                            if (locrelat == null) {
                                locrelat = new LocSymbol(value);
                            }
                        } else if (qualName.equals("gap")) {
                            locrelat = LocDescription.parseDescriptionAll(value);
                            if (locrelat == null) {
                                locrelat = new LocSymbol(value);
                            }
                        } else if (qualName.equals("rpt_unit_range")
                                || qualName.equals("tag_peptide")) {
                            // For these two qualifiers a parsed range must also lie inside the
                            // feature location; checkIncludeLoc ignores a null location.
                            locrelat = LocDescription.parseDescriptionAll(value);
                            if (locrelat == null) {
                                locrelat = new LocSymbol(value);
                            } else {
                                this.checkIncludeLoc(baseloc, (LocDescription) locrelat, row, value, qualName);

                            }
                        } else {
                            // All other qualifiers store their trimmed value as plain symbol text.
                            locrelat = new LocSymbol(value);
                        }
                    } catch (Exception exce) {
                        // A FileReadException gives error 3. A missing class is fatal tagged ":
                        // 7", and any other exception is fatal tagged ": 8" and its stack trace is
                        // printed.
                        if (exce instanceof FileReadException) {
                            ERROR.throwER1(3, new Object[] { exce.getMessage() }, MessageList.paddingJPID(3));
                        } else if (exce instanceof ClassNotFoundException) {
                            ERROR.throwFAT(1, new Object[] {
                                    "ExcelApplication readAnnotation(BufferedReader reader) "
                                            + " : 7",
                                    exce.toString() }, MessageList.paddingJPID(1));
                        } else {
                            ERROR.throwFAT(1, new Object[] {
                                    "ExcelApplication readAnnotation(BufferedReader reader) "
                                            + " : 8",
                                    exce.toString() }, MessageList.paddingJPID(1));
                            exce.printStackTrace();
                        }

                    }

                    // Only the anticodon and transl_except branches set ve. ER2 findings keep
                    // their own message text; every other finding is folded into the generic 9016
                    // message, once per finding.
                    if (ve != null && ve.length > 0) {
                        int er1cnt = 0;
                        for (int j = 0; j < ve.length; j++) {
                            if (ve[j] instanceof ValueER2) {
                                ERROR.throwER2(9000 + 8,
                                        new Object[] { new Integer(row), ve[j].getMessage(row, qualName) },
                                        messageList.paddingJPID(ve[j].getMsgID()));
                            } else {
                                // No other qualifier reaches this branch, because ve stays null
                                // for them.
                                if (qualName.equals("anticodon")) {
                                    ERROR.throwER1(9000 + 16, new Object[] {
                                            new Integer(row),
                                            value,
                                            qualName,
                                            "(pos:<location>,aa:<amino_acid>)" },
                                            messageList.paddingJPID(75));
                                } else if (qualName.equals("transl_except")) {

                                    ERROR.throwER1(9000 + 16, new Object[] {
                                            new Integer(row),
                                            value,
                                            qualName,
                                            "(pos:<location>,aa:<amino_acid>)" },
                                            messageList.paddingJPID(75));
                                }
                            }
                        }
                    }

                    // The qualifier is stored only when a current feature exists; without one the
                    // row was already flagged with error 23 and its value is dropped.
                    if (annotation.entry().feature() != null && locrelat != null) {
                        annotation.entry().feature()
                                .addQualifier(new ExcelQualifier(qualName, locrelat, row));
                    }

                } else {
                    // An empty qualifier column followed by a non-empty value column gives error
                    // 1038.
                    String col6 = st.nextToken();
                    if (col6 != null && col6.length() > 0) {
                        ERROR.throwER1(1038, new Object[] { new Integer(row) }, MessageList.paddingJPID(1038));
                    }
                }
            }

            if (isVerbose) {
                // A progress dot every 250 rows and a new progress line every 10000.
                if (row % 250 == 0) {
                    System.err.print(".");
                    if (row % 10000 == 0) {
                        System.err.println();
                        System.err.print("reading annotation.....");
                    }
                    System.err.flush();
                }
            }
            line = in.readLine();
            row++;

            // With comment support, blank rows (error 18 unless in cleaner mode) and comment rows
            // are skipped before the next pass of the loop.
            if (commentUsable) {
                while (line != null && (line.trim().length() == 0
                        || (0 < line.length() && 0 <= SKIPHEADCHAR.indexOf(line.charAt(0))))) {
                    if (line.trim().length() == 0 && !isCleanerMode) {
                        ERROR.throwER1(18, new Object[] { new Integer(row) }, MessageList.paddingJPID(18));
                    }
                    line = in.readLine();
                    row++;
                }
            } else {
                // Without comment support, blank rows are skipped with error 18 only outside
                // cleaner mode; in cleaner mode they reach the main loop and are parsed as
                // ordinary rows.
                while (line != null && line.trim().length() == 0 && !isCleanerMode) {
                    ERROR.throwER1(18, new Object[] { new Integer(row) }, MessageList.paddingJPID(18));
                    line = in.readLine();
                    row++;
                }
            }
        }

        if (isVerbose) {
            System.err.println();
        }

        // The reader is closed here, so callers must not read from it afterwards.
        in.close();
        return annotation;
    }

    /**
     * Loads the named checker by reflection and returns its findings for the value. On any
     * exception it reports the failure (error 3 for FileReadException, otherwise fatal) and
     * returns null, so callers must handle null.
     */
    protected ValueError[] valueCheckUseLexClass(String putvalue, String lexiname) {
        ValueError[] rtc = null;
        try {
            Lexical lex = (Lexical) Class.forName(CLASS_PACKAGE + (String) lexiBag.get(lexiname)).newInstance();

            lex.setMessageList(this.messageList);
            rtc = lex.checkDetail(putvalue);
        } catch (Exception e) {
            if (e instanceof FileReadException) {
                ERROR.throwER1(3, new Object[] { e.getMessage() }, MessageList.paddingJPID(3));
            } else {
                ERROR.throwFAT(1, new Object[] {
                        "ExcelApplication valueCheckUseLexClass(String valuename, "
                                + " String classname) : 6",
                        e.toString() }, MessageList.paddingJPID(1));
            }
        }
        return rtc;
    }

    /**
     * Expects records of a '>' header, base lines and a "//" terminator; blank lines around parts
     * are tolerated only in the places handled below.
     */
    protected ExcelFasta readFasta(BufferedReader in, boolean isVerbose) throws java.io.IOException {
        // Punctuation allowed in sequence names besides letters and digits; space is not included,
        // so a space ends the name.
        String OTHERCHARString = "-_.,:;@#+()'$%&=[]?<>{}^~|!*/";
        if (isVerbose) {
            System.err.print("reading sequence......");
        }

        ExcelFasta fasta = new ExcelFasta();
        String line = in.readLine();
        int row = 1;
        // An empty file gets error 13 here, and again at the end because no record was read.
        if (line == null) {

            ERROR.throwER1(13, new Object[] { new Integer(row) }, MessageList.paddingJPID(13));
        }
        // Every line before the first header gets error 13. In cleaner mode empty lines there are
        // skipped silently while non-empty ones are still reported.
        while (line != null && (line.length() == 0 || line.charAt(0) != '>')) {
            if (!isCleanerMode || 0 < line.length()) {
                ERROR.throwER1(13, new Object[] { new Integer(row) }, MessageList.paddingJPID(13));
            }
            line = in.readLine();
            row++;
        }

        // Stays 1 only when no header was ever read, which triggers the final error 13.
        int er13cnt = 1;
        while (line != null && line.charAt(0) == '>') {
            er13cnt = 0;
            // seqName
            int j = 1;
            // The name runs from after '>' up to the first character that is neither a letter, a
            // digit nor allowed punctuation.
            while (j < line.length()) {
                char c = line.charAt(j);
                if (!(Character.isLetterOrDigit(c) || OTHERCHARString.indexOf(String.valueOf(c)) != -1)) {
                    break;
                }
                j++;
            }

            // E.g. ">seq1 sample" gives the name seq1 and the remainder " sample"; any remainder
            // gives message 12 unless dataType starts with MGA.
            String seqName = line.substring(1, j);
            if (j < line.length() && !this.dataType.startsWith(optMga)) {
                ERROR.throwMES(12, new Object[] { new Integer(row), seqName },
                        MessageList.paddingJPID(12));
            }

            // The sequence keeps the whole header without '>', the name, the remainder (possibly
            // empty) and the header row.
            fasta.addSequence(new ExcelSequence(line.substring(1), seqName, line.substring(j), row));

            line = in.readLine();
            row++;

            while (line != null && line.length() == 0) {
                line = in.readLine();
                row++;
            }

            // A first base line starting with n or N gives warning 43 at its row.
            if (line != null && (line.startsWith("n") || line.startsWith("N"))) {

                ERROR.throwWAR(43, new Object[] { new Integer(row) }, MessageList.paddingJPID(43));
            }

            String b = "";
            int lastBaseRow = 0;
            // Base lines are read until "//", the next header or end of input; blank lines were
            // skipped beforehand, so charAt(0) always has a character.
            while (line != null && !line.equals("//") && line.charAt(0) != '>') {

                String validChars = validNucCode;
                for (int k = 0; k < line.length(); k++) {
                    // Each distinct invalid character is reported once per line at its 1-based
                    // column, because it is then added to the local copy of the valid set; e.g.
                    // "acgxx" gives one error 14 for x at column 4.
                    if (!(validChars.indexOf(line.charAt(k)) != -1)) {
                        ERROR.throwER1(14,
                                new Object[] { new Integer(row), new Character(line.charAt(k)), new Integer(k + 1) },
                                MessageList.paddingJPID(14));
                        validChars = validChars + line.charAt(k);
                    }
                }

                // The whole line is stored, invalid characters included.
                fasta.sequence().addBases(line);

                if (isVerbose) {
                    if (row % 250 == 0) {
                        System.err.print(".");
                        if (row % 10000 == 0) {
                            System.err.println();
                            System.err.print("reading sequence......");
                        }
                        System.err.flush();
                    }
                }

                // Remembers the last base line and its row for the trailing-N warning.
                if (null != line) {
                    b = line;
                    lastBaseRow = row;
                }
                line = in.readLine();
                row++;

                while (line != null && line.length() == 0) {
                    line = in.readLine();
                    row++;
                }
            }

            // A record whose last base line ends in n or N gets warning 44; a record with no base
            // lines gets none.
            if (b != null && (b.endsWith("n") || b.endsWith("N"))) {

                ERROR.throwWAR(44, new Object[] { new Integer(lastBaseRow) }, MessageList.paddingJPID(44));
            }

            // A consumed "//" ends the record; otherwise, e.g. when the next header follows
            // directly or input ends, error 15 is given unless in cleaner mode.
            if (line != null && line.equals("//")) {
                line = in.readLine();
                row++;
            } else {
                if (!isCleanerMode) {
                    ERROR.throwER1(15, new Object[] { new Integer(row) }, MessageList.paddingJPID(15));
                }
            }

            // Blank lines after a record each get error 13 unless in cleaner mode.
            while (line != null && line.length() == 0) {
                if (!isCleanerMode) {
                    ERROR.throwER1(13, new Object[] { new Integer(row) }, MessageList.paddingJPID(13));
                }
                line = in.readLine();
                row++;
            }
        }

        // A remaining line that is not a header stops parsing with a single error 13; later lines
        // are not read.
        if (line != null) {
            ERROR.throwER1(13, new Object[] { new Integer(row) }, MessageList.paddingJPID(13));
        }

        // No record at all gives error 13.
        if (er13cnt != 0) {
            ERROR.throwER1(13, new Object[] { new Integer(row) }, MessageList.paddingJPID(13));
        }
        if (isVerbose) {
            System.err.println();
        }

        return fasta;
    }

    /**
     * Reports error 1039 for features with the same location text and the same qualifier multiset.
     * Only neighbours after sorting are compared, so a duplicate pair is found only when the
     * wrappers' ordering puts the two next to each other.
     */
    protected void checkDuplicateFeature(java.util.Vector vec) {
        java.util.Vector wrapvec = new java.util.Vector(vec.size());
        for (int i = 0; i < vec.size(); i++) {
            wrapvec.addElement(new ExcelFeatureWrapper((ExcelFeature) vec.elementAt(i)));
        }
        // QuickSort orders the wrappers; the input Vector itself is not reordered here.
        java.util.Vector sortedVec = QuickSort.sortForVector(wrapvec);

        String prevLoc = null;
        ExcelFeature prevFeature = null;
        for (int i = 0; i < sortedVec.size(); i++) {
            ExcelFeatureWrapper wrapped = (ExcelFeatureWrapper) sortedVec.elementAt(i);
            ExcelFeature feature = wrapped.feature();
            String location = feature.location().toString();
            if (i != 0) {
                // Both location equality and qualifier equality are needed; the report gives the
                // later-sorted feature's row first.
                if (location.equals(prevLoc)) {
                    if (isSameFeature(feature, prevFeature)) {
                        ERROR.throwER1(1039,
                                new Object[] {
                                        new Integer(feature.lineNum()), new Integer(prevFeature.lineNum()),
                                        feature.identity() },
                                MessageList.paddingJPID(1039));
                    }
                }
            }
            prevLoc = location;
            prevFeature = feature;
        }
    }

    /**
     * Features match when their location text is equal, their qualifier counts are equal, and each
     * qualifier of the first finds a distinct qualifier of the second with the same name and value
     * text. Two features without qualifiers match on location alone.
     */
    protected boolean isSameFeature(ExcelFeature feature, ExcelFeature prevFeature) {
        boolean ans = false;
        if (feature.location().toString().equals(prevFeature.location().toString())) {
            int featureSize = feature.size();
            int prevFeatureSize = prevFeature.size();
            if (featureSize == prevFeatureSize) {
                if (featureSize == 0) {
                    ans = true;
                } else {
                    java.util.Vector fvec = feature.qualifiers();
                    java.util.Vector prevFvec = prevFeature.qualifiers();

                    // Each match removes that qualifier from prevFvec so it cannot be used twice;
                    // e.g. {gene=x, gene=x} against {gene=x, note=y} leaves note unmatched, so the
                    // answer is false.
                    for (int i = 0; i < feature.size(); i++) {
                        java.util.Vector numberVec = new java.util.Vector();

                        ExcelQualifier fQual = (ExcelQualifier) fvec.elementAt(i);
                        String fNmae = fQual.identity();
                        String fValue = fQual.value().toString();

                        for (int j = 0; j < prevFvec.size() && numberVec.size() == 0; j++) {
                            ExcelQualifier prevFQual = (ExcelQualifier) prevFvec.elementAt(j);
                            String prevFName = prevFQual.identity();
                            String prevFValue = prevFQual.value().toString();
                            if (fNmae.equals(prevFName) && fValue.equals(prevFValue)) {
                                numberVec.addElement(new Integer(j));
                            }
                        }

                        // numberVec holds at most one index, because the search stops at the first
                        // match.
                        for (int k = numberVec.size() - 1; k >= 0; k--) {
                            prevFvec.removeElementAt((Integer) numberVec.elementAt(k));
                        }
                    }
                    if (prevFvec.size() == 0) {
                        ans = true;
                    }
                }
            }
        }
        return ans;
    }

    /**
     * Checks keyword and data-type consistency, the submitter_seqid rule and PRIMARY_CONTIG
     * placement, then runs the duplicate, gap and operon checks for the entry.
     */
    public void checkFeatureRelation(ExcelEntry entry, ExcelSequence seq, boolean isPreCheck) {
        java.util.Vector datatypeVec = entry.featureAt("DATATYPE");
        java.util.Vector keywordVec = entry.featureAt("KEYWORD");
        java.util.Vector primarycontigVec = entry.featureAt("PRIMARY_CONTIG");
        java.util.Vector sourceVec = entry.featureAt("source");
        java.util.Vector referenceVec = entry.featureAt("REFERENCE");
        java.util.Vector divisionVec = entry.featureAt("DIVISION");
        java.util.Vector dblinkVec = entry.featureAt("DBLINK");

        //DATATYPE
        int dTypeTPA = countQualifierValue(datatypeVec, "type", tpaKeyw2);
        //DIVISION
        int divisionTSA_cnt = countQualifierValue(divisionVec, "division", tsaKeyw2);

        //DATATYPE
        int dTypeWGS = countQualifierValue(datatypeVec, "type", wgsKeyw1);
        // Each count is how many qualifier values, over all features of that name, equal the
        // literal exactly, e.g. two DATATYPE features with type WGS give 2. Only zero versus
        // non-zero matters below.
        int dTypeMGA = countQualifierValue(datatypeVec, "type", mgaKeyw1);
        int dTypeTPASPEC = countQualifierValue(datatypeVec, "type", optTpaWgs);

        int dTypeTLS = countQualifierValue(datatypeVec, "type", tlsKeyw1);
        int dTypeTPAruleTSA = countQualifierValue(datatypeVec, "type", "TPA-TSA");
        int dTypeTPAruleTLS = countQualifierValue(datatypeVec, "type", "TPA-TLS");

        //DIVISION
        int divisionCON_cnt = countQualifierValue(divisionVec, "division", "CON");
        int divisionEST_cnt = countQualifierValue(divisionVec, "division", "EST");
        //KEYWORD
        int keywordTPA1_cnt = countQualifierValue(keywordVec, "keyword", tpaKeyw1);
        int keywordTPA2_cnt = countQualifierValue(keywordVec, "keyword", tpaKeyw2);

        int keywordTPAinf_cnt = countQualifierValue(keywordVec, "keyword", tpaKeywInf);
        int keywordTPAexp_cnt = countQualifierValue(keywordVec, "keyword", tpaKeywExp);
        int keywordTPAreasm_cnt = countQualifierValue(keywordVec, "keyword", tpakeywReasm);

        //KEYWORD
        int keywordTLS_cnt = countQualifierValue(keywordVec, "keyword", tlsKeyw1);
        int keywordTLShole_cnt = countQualifierValue(keywordVec, "keyword", tlsKeyw2);

        //KEYWORD
        int keywordTSA_cnt1 = countQualifierValue(keywordVec, "keyword", tsaKeyw1);
        int keywordTSA_cnt2 = countQualifierValue(keywordVec, "keyword", tsaKeyw2);
        //KEYWORD
        int keywordWGS_cnt = countQualifierValue(keywordVec, "keyword", wgsKeyw1);
        //KEYWORD
        int keywordMGA_cnt = countQualifierValue(keywordVec, "keyword", mgaKeyw1);

        //PRIMARY_CONTIG
        int primarycontigLen = primarycontigVec.size();
        //DBLINK
        int sralength = getQualiferValue(dblinkVec, "sequence read archive").length;
        //REFERENCE
        int referenceLen = countQualifierValue(referenceVec, "status", ONLY_STAT, true);

        // TPA applies when any DATATYPE type is exactly TPA; the missing-keyword checks reset
        // tpaflg, which nothing below reads.
        boolean tpaflg = false;
        String epf = "";
        if (dTypeTPA > 0) {
            tpaflg = true;
            epf = "Entry [" + entry.identity() + "]";
        }
        //pre analitic err
        if (referenceLen > 0 && (dTypeTPA > 0 || dTypeTPASPEC > 0)) {
            // The reference count ignores case. Any such reference with a TPA or TPA-WGS data type
            // gives error 1029 once per entry.
            ERROR.throwER1(1029, new Object[] { new Integer(entry.lineNum()), entry.identity() }, MessageList.paddingJPID(1029));
        }

        // TPA entries need both Third Party Data and TPA keywords (ER2 29 each) and at least one
        // of TPA:inferential, TPA:experimental or TPA:assembly (ER2 87).
        if (tpaflg) {
            if (keywordTPA1_cnt == 0) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw1, tpaKeyw2 }, MessageList.paddingJPID(29));
                tpaflg = false;
            }
            if (keywordTPA2_cnt == 0) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw2, tpaKeyw2 }, MessageList.paddingJPID(29));
                tpaflg = false;
            }
            // All three kind keywords missing gives one ER2 87 for the entry.
            if (keywordTPAinf_cnt == 0 && keywordTPAexp_cnt == 0 && keywordTPAreasm_cnt == 0) {

                ERROR.throwER2(87, new Object[] { entry.identity() }, MessageList.paddingJPID(87));
                tpaflg = false;
            }
            // Two or more kinds together give ER2 151 at the first KEYWORD feature's row, e.g.
            // TPA:inferential with TPA:assembly; KEYWORD features must exist for two counts to be
            // positive.
            if (0 < keywordTPAinf_cnt && 0 < keywordTPAexp_cnt || 0 < keywordTPAinf_cnt && 0 < keywordTPAreasm_cnt || 0 < keywordTPAexp_cnt && 0 < keywordTPAreasm_cnt) {
                int linno = ((ExcelFeature) keywordVec.elementAt(0)).lineNum();
                ERROR.throwER2(151, new Object[] { new Integer(linno) }, MessageList.paddingJPID(151));
            }
        }
        // TSA division entries need both TSA keywords (ER2 110 each), unless the data type is
        // TPA-TSA, which has its own stricter block below.
        if (0 < divisionTSA_cnt && 0 == dTypeTPAruleTSA) {
            epf = "Entry [" + entry.identity() + "]";

            if (0 >= keywordTSA_cnt1) {

                ERROR.throwER2(110, new Object[] { entry.identity(), tsaKeyw1, tsaKeyw2 }, MessageList.paddingJPID(110));
            }
            if (0 >= keywordTSA_cnt2) {

                ERROR.throwER2(110, new Object[] { entry.identity(), tsaKeyw2, tsaKeyw2 }, MessageList.paddingJPID(110));
            }

        }
        if (0 < dTypeWGS) {
            if (0 >= keywordWGS_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), wgsKeyw1, wgsKeyw1 }, MessageList.paddingJPID(29));
            }
        }
        // TLS data type needs both TLS keywords; each missing one gives ER2 29.
        if (0 < dTypeTLS) {
            if (0 >= keywordTLS_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tlsKeyw1, tlsKeyw1 }, MessageList.paddingJPID(29));
            }
            if (0 >= keywordTLShole_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tlsKeyw2, tlsKeyw1 }, MessageList.paddingJPID(29));
            }
        }

        // TPA-TSA needs five keywords: both TSA ones, both TPA ones and TPA:assembly; each missing
        // one gives ER2 29 naming TPA-TSA.
        if (0 < dTypeTPAruleTSA) {
            if (0 >= keywordTSA_cnt1) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tsaKeyw1, "TPA-TSA" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTSA_cnt2) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tsaKeyw2, "TPA-TSA" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA1_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw1, "TPA-TSA" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA2_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw2, "TPA-TSA" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPAreasm_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpakeywReasm, "TPA-TSA" },
                        MessageList.paddingJPID(29));
            }
        }

        // TPA-TLS needs both TLS keywords, both TPA keywords and TPA:assembly, reported the same
        // way.
        if (0 < dTypeTPAruleTLS) {
            if (0 >= keywordTLS_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tlsKeyw1, "TPA-TLS" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTLShole_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tlsKeyw2, "TPA-TLS" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA1_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw1, "TPA-TLS" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA2_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw2, "TPA-TLS" },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPAreasm_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpakeywReasm, "TPA-TLS" },
                        MessageList.paddingJPID(29));
            }

        }
        // For WGS, TLS, TPA-WGS or TPA-TLS data types the listed kinds are all DATATYPE type
        // values; otherwise, for a TSA division, the division values.
        String[] data_resions = null; // data kinds
        if (0 < dTypeWGS || 0 < dTypeTLS || 0 < dTypeTPASPEC || 0 < dTypeTPAruleTLS) {
            data_resions = getQualiferValue(datatypeVec, "type");
        } else if (0 < divisionTSA_cnt) { // TSA only
            data_resions = getQualiferValue(divisionVec, "division");
        }
        // E.g. type WGS with no submitter_seqid on any source gives warning 181 listing WGS; an
        // entry of none of these kinds that has a submitter_seqid gives error 187.
        if (data_resions != null
                && getQualiferValue(sourceVec, "submitter_seqid").length == 0) { // WGS, TLS, TPA-WGS, TPA-TLS and TSA require a sequence name
            ERROR.throwWAR(181,
                    new Object[] { entry.identity(), String.join(",", data_resions), "submitter_seqid" },
                    MessageList.paddingJPID(181));
        } else if (data_resions == null
                && getQualiferValue(sourceVec, "submitter_seqid").length != 0) { // other kinds must not use a sequence name
            ERROR.throwER1(187,
                    new Object[] { entry.identity(), "submitter_seqid" },
                    MessageList.paddingJPID(187));
        }
        // TPA-WGS needs the WGS keyword, both TPA keywords and TPA:assembly.
        if (0 < dTypeTPASPEC) {
            if (0 >= keywordWGS_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), wgsKeyw1, optTpaWgs },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA1_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw1, optTpaWgs },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPA2_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpaKeyw2, optTpaWgs },
                        MessageList.paddingJPID(29));
            }
            if (0 >= keywordTPAreasm_cnt) {

                ERROR.throwER2(29, new Object[] { entry.identity(), tpakeywReasm, optTpaWgs },
                        MessageList.paddingJPID(29));
            }

        }

        // PRIMARY_CONTIG is allowed only with a TPA data type, TSA division or TPA-TLS. Otherwise
        // error 1030 is given and the coverage check is skipped.
        boolean primarycontigCY = true;
        if (0 == primarycontigLen) {
            primarycontigCY = false;
        } else {
            if (0 == dTypeTPA && 0 == divisionTSA_cnt && 0 == dTypeTPAruleTLS) {
                ERROR.throwER1(1030, new Object[] { new Integer(entry.lineNum()) }, MessageList.paddingJPID(1030));
                primarycontigCY = false;
            }
        }
        if (primarycontigCY) {
            this.checkPrimaryContig(primarycontigVec, seq);
        }
        // The duplicate, gap and operon checks run for every entry passed here, whether or not the
        // coverage check ran.
        this.checkDuplicateFeature(primarycontigVec);
        this.checkGap(entry, seq);
        this.checkOperon(entry);
    }

    ///////////////////////////////////////////////////////////////////
    //   PRIMARY_CONTIG check
    ///////////////////////////////////////////////////////////////////
    protected void checkPrimaryContig(java.util.Vector vec, ExcelSequence seq) {

        // If any PRIMARY_CONTIG location fails the primary_bases check, the method stops, since
        // the ranges below would not parse.
        for (int i = 0; i < vec.size(); i++) {
            ValueError[] ve = valueCheckUseLexClass(((ExcelFeature) vec.elementAt(i)).getLocation(), "primary_bases");
            if (ve != null && ve.length > 0) {
                return;
            }
        }

        // Each location must be a single number or an a..b range; a single number N is treated as
        // N..N, which the LocBounded cast relies on.
        java.util.Vector delVec = new java.util.Vector();
        for (int i = 0; i < vec.size(); i++) {
            boolean check = false;
            LocDescription targetLoc = ((ExcelFeature) vec.elementAt(i)).location();
            // delVec collects every location not strictly inside another one.
            if (targetLoc.toString().indexOf("..") == -1) {
                int locBase = Integer.parseInt(targetLoc.toString());
                targetLoc = new LocBounded(new LocNumber(locBase), new LocNumber(locBase));
            }
            LocBounded targetBound = (LocBounded) targetLoc;

            for (int j = 0; j < vec.size(); j++) {
                if (j != i) {
                    LocDescription compareLoc = ((ExcelFeature) vec.elementAt(j)).location();
                    if (compareLoc.toString().indexOf("..") == -1) {
                        int locBase = Integer.parseInt(compareLoc.toString());
                        compareLoc = new LocBounded(new LocNumber(locBase), new LocNumber(locBase));
                    }
                    LocBounded compareBound = (LocBounded) compareLoc;
                    // Containment by an equal location stops the search without dropping the
                    // location; containment by a strictly larger one drops it. Equal copies
                    // therefore all stay.
                    if (compareBound.includes(targetBound)) {
                        if (compareBound.equalsTo(targetBound)) {
                            // same location
                            break;
                        } else {
                            check = true;
                            break;
                        }
                    }
                }
            }
            if (!check) {
                SimpleLocation loc = SimpleLocation.getSimpleLocation(targetBound.toString());
                delVec.addElement(loc);
            }
        }

        // The kept ranges are sorted ascending with LocComparator; only the first and last after
        // sorting are used for the ends.
        Arrays.sort(delVec, new LocComparator(), SortDirection.ASCEND);
        SimpleLocation firstCondition = (SimpleLocation) delVec.elementAt(0);
        SimpleLocation endCondition = (SimpleLocation) delVec.elementAt(delVec.size() - 1);
        int row = ((ExcelFeature) vec.elementAt(0)).lineNum();

        // Coverage needs the first start at or before 1 and the last end at or beyond the sequence
        // length; otherwise warning 168 at the first PRIMARY_CONTIG row, and the method stops.
        if (endCondition.getEnd() >= seq.size() && firstCondition.getStart() <= 1) {
            ;
        } else {
            ERROR.throwWAR(168, new Object[] { new Integer(row) }, MessageList.paddingJPID(168));
            return;
        }

        // Adjacent kept ranges may overlap or touch but not leave a gap; e.g. 1..40 followed by
        // 45..100 gives 40 < 44 and warning 168, while 1..60 with 50..100 passes.
        for (int i = 0; i < (delVec.size() - 1); i++) {
            SimpleLocation targetCondition = (SimpleLocation) delVec.elementAt(i);
            SimpleLocation compareCondition = (SimpleLocation) delVec.elementAt(i + 1);

            if (targetCondition.getEnd() < compareCondition.getStart() - 1) {

                ERROR.throwWAR(168, new Object[] { new Integer(row) }, MessageList.paddingJPID(168));
                return;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    //   gap check
    ///////////////////////////////////////////////////////////////////
    protected void checkGap(ExcelEntry entry, ExcelSequence seq) {
        // The checker reads all bases of the sequence through a StringReader; warnings, then ER2
        // findings, then errors are reported in that order.
        GapChecker gapCheck = new GapChecker(this.messageList);
        gapCheck.checkGap(entry, new StringReader(seq.basesBetween(0, seq.size())));
        outputWarning(gapCheck.getWarningMessagesWithID());
        outputER2(gapCheck.getEr2MessagesWithID());
        outputError(gapCheck.getErrorMessagesWithID());
    }

    ///////////////////////////////////////////////////////////////////
    //   operon check
    ///////////////////////////////////////////////////////////////////
    protected void checkOperon(ExcelEntry entry) {
        // Operon findings are reported in the same order as the gap check's.
        OperonChecker opcCheck = new OperonChecker(entry, this.messageList);
        opcCheck.checkOperon();
        outputWarning(opcCheck.getWarningMessagesWithID());
        outputER2(opcCheck.getEr2MessagesWithID());
        outputError(opcCheck.getErrorMessagesWithID());
    }

    ///////////////////////////////////////////////////////////////////
    //   unsure check
    ///////////////////////////////////////////////////////////////////
    protected void checkUnsure(ExcelEntry entry, ExcelSequence seq) {
        // Same flow as checkGap, using UnsureChecker.
        UnsureChecker unsureCheck = new UnsureChecker(this.messageList);
        unsureCheck.checkUnsure(entry, new StringReader(seq.basesBetween(0, seq.size())));
        outputWarning(unsureCheck.getWarningMessagesWithID());
        outputER2(unsureCheck.getEr2MessagesWithID());
        outputError(unsureCheck.getErrorMessagesWithID());
    }

    ///////////////////////////////////////////////////////////////////
    //   output warnings
    ///////////////////////////////////////////////////////////////////
    protected void outputWarning(java.util.Vector vec) {

        // Each element is a two-string array from the checkers' WithID getters, passed as the two
        // arguments of the report call.
        for (int i = 0; i < vec.size(); i++) {
            String[] wrnMsg = (String[]) vec.get(i);
            ERROR.throwWAR(wrnMsg[0], wrnMsg[1]);
        }
    }

    protected void outputER2(java.util.Vector vec) {

        for (int i = 0; i < vec.size(); i++) {
            String[] erMsg = (String[]) vec.get(i);
            ERROR.throwER2(erMsg[0], erMsg[1]);
        }
    }

    protected void outputError(java.util.Vector vec) {

        for (int i = 0; i < vec.size(); i++) {
            String[] erMsg = (String[]) vec.get(i);
            ERROR.throwER1(erMsg[0], erMsg[1]);
        }
    }

    protected int countQualifierValue(java.util.Vector vec, String qualifierName, String carentValue) {
        return countQualifierValue(vec, qualifierName, carentValue, false);
    }

    /**
     * With ignoreCase both sides are lowercased before comparing, e.g. "Published Only In
     * Database" counts against ONLY_STAT; otherwise the match is exact.
     */
    protected int countQualifierValue(java.util.Vector vec, String qualifierName, String carentValue,
                                      boolean ignoreCase) {
        String[] resultValArray = getQualiferValue(vec, qualifierName);
        int cnt = 0;
        String currentVal = carentValue;
        if (ignoreCase) {
            currentVal = carentValue.toLowerCase();
        }
        for (int i = 0; i < resultValArray.length; i++) {
            if ((ignoreCase && resultValArray[i].toLowerCase().equals(currentVal))
                    || (!ignoreCase && resultValArray[i].equals(currentVal))) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Returns the value text of every qualifier with that name, in feature order then qualifier
     * order; an empty array when there are none.
     */
    protected String[] getQualiferValue(java.util.Vector vec, String qualifierName) {

        java.util.Vector aVector = getQualiferVector(vec, qualifierName);

        java.util.Vector cVec = new java.util.Vector(aVector.size());
        for (int i = 0; i < aVector.size(); i++) {
            ExcelQualifier excelQual = (ExcelQualifier) aVector.elementAt(i);
            cVec.addElement(excelQual.value().toString());
        }

        String[] retStr = new String[cVec.size()];
        for (int i = 0; i < cVec.size(); i++) {
            retStr[i] = (String) cVec.elementAt(i);
        }
        return retStr;
    }

    /**
     * Flattens the matching qualifiers of all given features into one new Vector.
     */
    protected java.util.Vector getQualiferVector(java.util.Vector vec, String qualifier) {

        java.util.Vector retVec = new java.util.Vector();
        for (int i = 0; i < vec.size(); i++) {
            ExcelFeature targetFeature = (ExcelFeature) vec.elementAt(i);
            java.util.Vector qualVec = targetFeature.qualifierAt(qualifier);
            for (int j = 0; j < qualVec.size(); j++) {
                retVec.addElement(qualVec.elementAt(j));
            }
        }
        return retVec;
    }

    /**
     * Counts CONTIG features against other known features, ignoring source, pseudo features and
     * unknown names. Only CONTIG returns true and checks each CONTIG's qualifiers. CONTIG mixed
     * with others gives error 1001 and false. No CONTIG returns false silently.
     */
    protected boolean checkContigFeatRule(ExcelEntry entry) {
        boolean isContigFeat = false;

        int contigCnt = 0;
        int otherCnt = 0;

        for (int i = 0; i < entry.size(); i++) {
            ExcelFeature targetFeature = entry.featureAt(i);

            String targetName = targetFeature.identity();
            if (targetName.equals("CONTIG")) {
                contigCnt++;
            } else {
                if (!targetFeature.identity().equals("source")) {
                    if (!(pseudoFeatBag.get(targetName))) {
                        if (featBag.get(targetName)) {
                            otherCnt++;
                        }
                    }
                }
            }
        }
        // E.g. CONTIG plus source only gives true; CONTIG plus CDS gives 1001.
        if (!(0 < otherCnt && contigCnt == 0)) {
            if (otherCnt == 0 && 0 < contigCnt) {
                java.util.Vector contigVec = entry.featureAt("CONTIG");
                isContigFeat = true;
                // qualCheck
                for (int i = 0; i < contigVec.size(); i++) {
                    this.checkContigQualRule((ExcelFeature) contigVec.elementAt(i));
                }
            } else if (0 < contigCnt && 0 < otherCnt) {
                ERROR.throwER1(1001,
                        new Object[] { new Integer(entry.lineNum()), entry.identity() }, MessageList.paddingJPID(1001));
            }
        }
        return isContigFeat;
    }

    /**
     * Valid combinations: gap alone (no entry, piece_bases or complement), or entry with
     * piece_bases and no gap, complement optional. Anything else gets the first matching error and
     * returns false.
     */
    protected boolean checkContigQualRule(ExcelFeature contigFeat) {

        boolean isContigQual = false;

        int contigGapCount = contigFeat.qualifierAt("gap").size();
        int contigEntryCount = contigFeat.qualifierAt("entry").size();
        int contigRangeCount = contigFeat.qualifierAt("piece_bases").size();
        int contigCompCount = contigFeat.qualifierAt("complement").size();
        // E.g. gap with entry gives 1036 naming gap and entry; complement alone gives 83; no
        // qualifiers at all falls through to 73 "invalid use".
        if (0 < contigGapCount && contigEntryCount == 0 && contigRangeCount == 0 && contigCompCount == 0) {
            isContigQual = true;
        } else if (contigGapCount == 0 && contigEntryCount > 0 && contigRangeCount > 0) {
            isContigQual = true;
        } else if (0 < contigGapCount) {
            if (0 < contigEntryCount) {
                ERROR.throwER1(1036,
                        new Object[] { new Integer(contigFeat.lineNum()), "gap", "entry" },
                        MessageList.paddingJPID(1036));
            } else if (0 < contigRangeCount) {
                ERROR.throwER1(1036,
                        new Object[] { new Integer(contigFeat.lineNum()), "gap", "piece_bases" },
                        MessageList.paddingJPID(1036));
            } else if (0 < contigCompCount) {
                ERROR.throwER1(1036,
                        new Object[] { new Integer(contigFeat.lineNum()), "gap", "complement" },
                        MessageList.paddingJPID(1036));
            }
        } else if (0 < contigEntryCount && contigRangeCount == 0) {
            // entry without piece_bases, or piece_bases without entry, gives error 83 naming the
            // missing partner.
            ERROR.throwER1(83,
                    new Object[] { new Integer(contigFeat.lineNum()), "entry", "piece_bases",
                                    contigFeat.identity() },
                    MessageList.paddingJPID(83));
        } else if (0 < contigRangeCount && contigEntryCount == 0) {
            ERROR.throwER1(83,
                    new Object[] { new Integer(contigFeat.lineNum()), "piece_bases", "entry",
                                    contigFeat.identity() },
                    MessageList.paddingJPID(83));
        } else if (contigEntryCount == 0 && contigRangeCount == 0 && 0 < contigCompCount) {
            ERROR.throwER1(83,
                    new Object[] {
                                    new Integer(contigFeat.lineNum()), "complement", "entry and piece_bases",
                                    contigFeat.identity() },
                    MessageList.paddingJPID(83));
        } else {
            // Reached when none of gap, entry, piece_bases or complement is present.
            ERROR.throwER1(73,
                    new Object[] { new Integer(contigFeat.lineNum()), "invalid use", contigFeat.identity() },
                    MessageList.paddingJPID(73));
        }

        return isContigQual;
    }

    /**
     * Each CDS must carry either translation or a qualifier from the NotTransQual list, but not
     * both. Returns true when at least one CDS satisfies this.
     */
    protected boolean checkCDS(ExcelEntry entry) {
        boolean isCDS = false;
        java.util.Vector cdsVec = entry.featureAt("CDS");
        int cdsSize = cdsVec.size();
        String[] notTransQualArray = notTransQual.toStringArray();
        for (int i = 0; i < cdsSize; i++) {
            ExcelFeature cds = (ExcelFeature) cdsVec.elementAt(i);
            int transQualCount = cds.qualifierAt("translation").size();
            int notTransQualCount = 0;
            int j = 0;
            String notTransQualName = "";
            // The search stops at the first listed qualifier present; its name is the one quoted
            // in error 9006.
            while (j < notTransQualArray.length && notTransQualCount == 0) {
                notTransQualName = notTransQualArray[j];
                notTransQualCount += cds.qualifierAt(notTransQualName).size();
                j++;
            }
            // Neither kind gives error 9005 listing the accepted names; both kinds give 9006.
            if (0 == notTransQualCount && 0 < transQualCount) {
                isCDS = true;
            } else if (0 < notTransQualCount && 0 == transQualCount) {
                isCDS = true;
            } else if (0 == notTransQualCount && 0 == transQualCount) {
                ERROR.throwER1(9000 + 5,
                        new Object[] { new Integer(cds.lineNum()), cds.identity(),
                                        notTransQual.getValue(), "translation" },
                        messageList.paddingJPID(9000 + 5));
            } else if (0 < notTransQualCount && 0 < transQualCount) {
                ERROR.throwER1(9000 + 6,
                        new Object[] {
                                        new Integer(cds.lineNum()), cds.identity(),
                                        notTransQualName, "translation" },
                        messageList.paddingJPID(9000 + 6));
            } else {
                ERROR.throwFAT(1, new Object[] { "ExcelApplication#checkContigRule", "" },
                        MessageList.paddingJPID(1));
            }
        }

        return isCDS;
    }

    // primary accession vs. version check
    protected void checkAccessionValue(ExcelEntry entry) {
        // Compares the first primary value of the first ACCESSION with the first version value of
        // the first VERSION; nothing is checked when either is missing or empty.
        String primaryAcc = "";
        String versionValue = "";
        java.util.Vector accVec = entry.featureAt("ACCESSION");
        if (0 < accVec.size()) {
            // check
            java.util.Vector primaryVec = ((ExcelFeature) accVec.elementAt(0)).qualifierAt("primary");
            if (0 < primaryVec.size()) {
                ExcelQualifier qual = (ExcelQualifier) primaryVec.elementAt(0);
                primaryAcc = qual.value().toString();
            }
            java.util.Vector verVec = entry.featureAt("VERSION");
            if (0 < verVec.size()) {
                java.util.Vector verQualVec = ((ExcelFeature) verVec.elementAt(0)).qualifierAt("version");
                if (0 < verQualVec.size()) {
                    ExcelQualifier qual = (ExcelQualifier) verQualVec.elementAt(0);
                    versionValue = qual.value().toString();
                }

                // The part before the first dot must equal the primary accession, or the whole
                // value if it has no dot; e.g. X1 with X1.2 passes, X1 with X2.1 fails.
                if (0 < primaryAcc.length() && 0 < versionValue.length()) {
                    int dotPosition = versionValue.indexOf('.');
                    boolean isError = false;
                    if (dotPosition != -1) {
                        if (!primaryAcc.equals(versionValue.substring(0, dotPosition))) {
                            isError = true;
                        }
                    } else {
                        if (!primaryAcc.equals(versionValue)) {
                            isError = true;
                        }
                    }
                    if (isError) {
                        java.util.Vector accQualVec = ((ExcelFeature) accVec.elementAt(0)).qualifierAt("primary");
                        int row1 = ((ExcelQualifier) accQualVec.elementAt(0)).lineNum();
                        int row2 = ((ExcelQualifier) verQualVec.elementAt(0)).lineNum();

                        // Error 9007 gives the smaller of the two qualifier rows first.
                        ERROR.throwER1(9000 + 7,
                                new Object[] {
                                        new Integer((row1 < row2) ? row1 : row2),
                                        new Integer((row1 > row2) ? row1 : row2) },
                                messageList.paddingJPID(9000 + 7));
                    }
                }
            }
        }
    }

    // total count check
    protected int getContigSize(ExcelEntry entry) {
        // sum of gap and piece_bases
        java.util.Vector contigVec = entry.featureAt("CONTIG");
        // Sums the lengths of all piece_bases and gap values of every CONTIG, e.g. 1..100, gap 50
        // and 201..300 give 250. A parse failure gives error 1009 and returns the sum reached so
        // far.
        int totalCount = 0;
        try {
            for (int i = 0; i < contigVec.size(); i++) {
                ExcelFeature cFeatue = (ExcelFeature) contigVec.elementAt(i);
                totalCount += getLocDescriptionSize(cFeatue.qualifierAt("piece_bases"));
                totalCount += getLocDescriptionSize(cFeatue.qualifierAt("gap"));
            }
        } catch (Exception exp) {
            ERROR.throwER1(1009, new Object[] { new Integer(entry.lineNum()) },
                    MessageList.paddingJPID(1009));
        }
        return totalCount;
    }

    /**
     * a..b counts b - a + 1 and requires 0 < a < b, so 5..10 gives 6 and 7..7 is rejected. A plain
     * number counts as itself, and gap unk100 counts 100. Negative or non-numeric text throws to
     * the caller.
     */
    protected int getLocDescriptionSize(java.util.Vector qualVec) throws Exception {
        int totalCount = 0;
        ExcelQualifier qual = null;
        for (int j = 0; j < qualVec.size(); j++) {
            qual = (ExcelQualifier) qualVec.elementAt(j);
            String positionStr = ((LocDescription) qual.value()).toString();
            int FSIndex = positionStr.indexOf("..");
            // FSIndex > 0 also sends text starting with ".." to the plain-number branch, where it
            // fails to parse.
            if (FSIndex > 0) {
                int startPos = Integer.valueOf(positionStr.substring(0, FSIndex));
                int endPos = Integer.valueOf(positionStr.substring(FSIndex + "..".length()));
                if (startPos <= 0 || endPos <= 0 || startPos >= endPos) {
                    throw new Exception("invalid value");
                }
                totalCount += endPos - (startPos - 1);
            } else {
                // number
                int locValue = -1;
                // getKqName gives the qualifier name; only gap values get the unk100 reading.
                if ("gap".equals(qual.getKqName())
                        && positionStr.equals("unk100")) {
                    locValue = 100;
                } else {
                    locValue = Integer.parseInt(positionStr);
                }

                if (locValue < 0) {
                    throw new Exception("invalid value");
                }
                totalCount += locValue;
            }

        }
        return totalCount;
    }

    /**
     * Each contact of each SUBMITTER, converted by AnnotationParser.convDictAuthor, must equal one
     * of that SUBMITTER's ab_name values. No ab_name, a failed conversion or no equal value gives
     * ER2 35.
     */
    public void checkSubmitter(ExcelEntry entry) {

        if (this.isDdbjInternalMode && !this.isSubStatusSubmitter(entry)) {
            return;
        }

        java.util.Vector subVec = entry.featureAt("SUBMITTER");
        if (0 != subVec.size()) {
            Vector abVec;
            Vector contactVec;
            for (int i = 0; i < subVec.size(); i++) {
                ExcelFeature submitter = (ExcelFeature) subVec.elementAt(i);

                contactVec = submitter.qualifierAt("contact");
                for (int cCnt = 0; cCnt < contactVec.size(); cCnt++) {
                    ExcelQualifier qual = (ExcelQualifier) contactVec.elementAt(cCnt);

                    boolean match = false;
                    abVec = submitter.qualifierAt("ab_name");
                    String convAuthor;
                    // match is always false on entry here, so the test reduces to ab_name being
                    // present.
                    if (!match && 0 < abVec.size()) {
                        try {
                            // A ParseDataException counts as no match rather than as a separate
                            // error.
                            convAuthor = AnnotationParser.convDictAuthor(qual.value().toString());
                        } catch (ParseDataException pe) {
                            convAuthor = null;
                        }
                        if (null != convAuthor) {
                            for (int abCnt = 0; abCnt < abVec.size(); abCnt++) {
                                if (convAuthor.equals(((ExcelQualifier) abVec.get(abCnt)).getValue())) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!match) {
                        // report once per line
                        if (this.msgHashSet.add("35-" + qual.lineNum())) {
                            // msgHashSet is shared across calls, so a row already reported in an
                            // earlier call is not reported again.
                            ERROR.throwER2(35,
                                    new Object[] { new Integer(qual.lineNum()), "ab_name", "contact" },
                                    MessageList.paddingJPID(35));
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for the exact values MGA and MGAddbj.
     */
    public boolean isDataTypeMGA() {
        return (this.dataType.equals(optMga) || this.dataType.equals(optMgaDdbj));
    }

    /**
     * Collects DATATYPE type qualifiers from all COMMON entries; the first one found decides the
     * data type compared with the dataType option.
     */
    public void checkDataType(ExcelAnnotation annotation) {

        java.util.Vector commonVec = annotation.getCommon();
        java.util.Vector datatypeVec = new java.util.Vector();
        int commonCnt = 0;
        for (int i = 0; i < commonVec.size(); i++) {
            ExcelEntry cEtry = (ExcelEntry) commonVec.elementAt(i);
            java.util.Vector dVec = cEtry.featureAt("DATATYPE");
            java.util.Vector qVec = getQualiferVector(dVec, "type");

            for (int j = 0; j < qVec.size(); j++) {
                datatypeVec.addElement(qVec.elementAt(j));
            }
        }
        String firstDataType = "";
        int rowCont = -1;
        // rowCont stays -1 when there is no DATATYPE type.
        if (0 < datatypeVec.size()) {
            ExcelQualifier q = (ExcelQualifier) datatypeVec.elementAt(0);
            firstDataType = q.value().toString();
            rowCont = q.lineNum();
        }

        // A WGS-, MGA- or TPA-WGS option with no DATATYPE gives error 1049 naming the family. A
        // set DATATYPE that differs from the option's family gives 1050, e.g. option WGSddbj with
        // type MGA. The ddbj option takes part in neither check.
        if (0 == firstDataType.length()
                && (this.dataType.startsWith("WGS") || this.dataType.startsWith("MGA") || this.dataType.equals("TPA-WGS"))) {

            String dataType = "WGS";
            if (this.dataType.startsWith("MGA")) {
                dataType = "MGA";
            } else if (this.dataType.equals("TPA-WGS")) {
                dataType = "TPA-WGS";
            }

            ERROR.throwER1(1049,
                    new Object[] { dataType }, MessageList.paddingJPID(1049));
        } else if (0 < firstDataType.length()
                && 0 < this.dataType.length()
                && (
                (this.dataType.startsWith("WGS") && !firstDataType.equals("WGS"))
                        || (this.dataType.startsWith("MGA") && !firstDataType.equals("MGA"))
                        || (this.dataType.equals("TPA-WGS") && !firstDataType.equals("TPA-WGS")))) {
            ERROR.throwER1(1050,
                    new Object[] { this.dataType, firstDataType }, MessageList.paddingJPID(1050));
        }

        // A lone COMMON entry with no logical entries and no source gives error 1012, unless the
        // type is MGA; MGA with logical entries gives error 1013 at the DATATYPE row.
        if ((annotation.getCommon().size() == 1 && annotation.logicalEntrySize() <= 0)
                && (0 == ((ExcelEntry) annotation.getCommon().elementAt(0)).featureAt("source").size())
                && !firstDataType.equals("MGA")) {
            ERROR.throwER1(1012,
                    MessageList.paddingJPID(1012));
        } else if (0 < annotation.logicalEntrySize() && firstDataType.equals("MGA")) {
            ERROR.throwER1(1013,
                    new Object[] { new Integer(rowCont) }, MessageList.paddingJPID(1013));
        }
    }

    /**
     * Counts DATATYPE type values in COMMON entries that equal typeWords exactly.
     */
    public int getDataType(ExcelAnnotation annotation, String typeWords) {

        java.util.Vector commonVec = annotation.getCommon();
        int dataCount = 0;
        for (int i = 0; i < commonVec.size(); i++) {
            ExcelEntry cEtry = (ExcelEntry) commonVec.elementAt(i);
            java.util.Vector dVec = cEtry.featureAt("DATATYPE");
            java.util.Vector qVec = getQualiferVector(dVec, "type");

            for (int j = 0; j < qVec.size(); j++) {
                ExcelQualifier q = (ExcelQualifier) qVec.elementAt(j);
                if (q.value().toString().equals(typeWords)) {
                    dataCount++;
                }
            }
        }

        return dataCount;
    }

    /**
     * Returns true when a problem was found or nothing could be compared. The first mol_type of
     * each source is used; the first non-empty one is the reference, and each later differing one
     * gives ER2 53 against the reference row.
     */
    public boolean checkMoltype(ExcelEntry entry) {
        boolean ans = false;
        java.util.Vector sourceVec = entry.featureAt("source");
        java.util.Vector mrnaVec = entry.featureAt("mRNA");
        java.util.Vector operonVec = entry.featureAt("operon");
        try {
            ExcelQualifier moltype;
            String prevMolType = null;
            int prevLnum = 0;
            java.util.ArrayList diffLnumArray = new java.util.ArrayList();
            for (int i = 0; i < sourceVec.size(); i++) {
                ExcelFeature ef = (ExcelFeature) sourceVec.elementAt(i);
                // A source without mol_type makes elementAt throw; the catch turns that into a
                // true result, and the ER2 53 reports are not reached.
                moltype = (ExcelQualifier) ef.qualifierAt("mol_type").elementAt(0);
                // An empty first value lets the next source's value become the reference.
                if (null == prevMolType || 0 == prevMolType.length()) {
                    prevMolType = moltype.value().toString();
                    prevLnum = moltype.lineNum();
                } else {
                    if (!prevMolType.equals(moltype.value().toString())) {
                        diffLnumArray.add(new Integer(moltype.lineNum()));
                    }
                }
                // Any value other than genomic DNA, when the entry has mRNA or operon features,
                // gives warning 165 at that row.
                if (!moltype.value().toString().equals("genomic DNA") && (mrnaVec.size() > 0 || operonVec.size() > 0)) {
                    ERROR.throwWAR(165, new Object[] { new Integer(moltype.lineNum()) }, MessageList.paddingJPID(165));
                    ans = true;
                }

            }
            // No source features, or only empty values, leave the reference empty and return true.
            if (null == prevMolType || 0 == prevMolType.length()) {
                ans = true;
            } else if (0 < diffLnumArray.size()) {
                for (int i = 0; i < diffLnumArray.size(); i++) {
                    ERROR.throwER2(53, new Object[] { new Integer(prevLnum), (Integer) diffLnumArray.get(i), entry.identity() }, MessageList.paddingJPID(53));
                    ans = true;
                }
            }
        } catch (Exception exc) {
            ans = true;
        }
        return ans;
    }

    /**
     * Only REFERENCE features with a status are routed by lowercased status and pb_type; an
     * unrecognised status skips the type checks. chkRefSub runs for every REFERENCE.
     */
    public void checkReferenceRule(ExcelEntry entry) {
        java.util.Vector refVec = entry.featureAt("REFERENCE");
        ExcelFeature refEF;
        java.util.Vector vec;
        ExcelQualifier q;

        for (int i = 0; i < refVec.size(); i++) {
            refEF = (ExcelFeature) refVec.elementAt(i);
            vec = refEF.qualifierAt("status");
            if (vec.size() > 0) {
                q = (ExcelQualifier) vec.elementAt(0);
                String pb_status = q.value().toString().toLowerCase();
                // getStrQual returns an empty string when pb_type is absent, so the lowercase call
                // is safe.
                String pb_type = getStrQual(refEF, PBTYPE_QUAL).toLowerCase();
                if (pb_status.equals(ONLY_STAT)) {
                    checkStatOnly(refEF, pb_status);
                } else if (pb_status.equals(INPRE_STAT)) {
                    checkStatInPre(refEF, pb_status, pb_type);
                } else if (pb_status.equals(PUB_STAT)) {
                    checkStatPub(refEF, pb_status, pb_type);
                } else if (pb_status.equals(UNPUB_STAT) || pb_status.equals(PREPAR_STAT)) {
                    checkStatUnpub(refEF, pb_status, pb_type);
                } else if (pb_status.equals(INPRE_E_STAT) || pb_status.equals(PURE_E_STAT)) {
                    checkStatEpub(refEF, pb_status, pb_type);
                }
                // getIntQual gives -1 unless the value is all digits, so page order is compared
                // only when both are plain numbers; e.g. 20 and 10 give error 146, and 10 and 10
                // give warning 147.
                int s_page = getIntQual(refEF, SPAGE_QUAL);
                int e_page = getIntQual(refEF, EPAGE_QUAL);
                if (s_page > -1 && e_page > -1) { // if both numbers
                    if (s_page > e_page) {
                        ERROR.throwER1(146,
                                new Object[] { new Integer(refEF.lineNum()), EPAGE_QUAL, SPAGE_QUAL },
                                MessageList.paddingJPID(146));
                    } else if (s_page == e_page) {
                        ERROR.throwWAR(147,
                                new Object[] { new Integer(refEF.lineNum()), SPAGE_QUAL, EPAGE_QUAL },
                                MessageList.paddingJPID(147));
                    }
                }
            }
            chkRefSub(refEF);
        }
    }

    /**
     * Database-only references may not carry pb_type, journal or media (error 36); volume, ui,
     * page or doi qualifiers each give warning 145. pb_status is not read.
     */
    private void checkStatOnly(ExcelFeature refEF, String pb_status) {
        String[] er30 = { PBTYPE_QUAL, JNL_QUAL, MDA_QUAL };
        String[] war145 = { VOL_QUAL, UI_QUAL, SPAGE_QUAL, EPAGE_QUAL, DOI_QUAL };

        for (int i = 0; i < er30.length; i++) {
            if (refEF.qualifierAt(er30[i]).size() > 0) {
                ERROR.throwER1(36,
                        new Object[] {
                                new Integer(getLineQual(refEF, er30[i])),
                                getStrQual(refEF, STAT_QUAL), er30[i] },
                        MessageList.paddingJPID(30));
            }
        }

        // Each present qualifier gets its own warning at the row of its first occurrence.
        for (int i = 0; i < war145.length; i++) {
            if (refEF.qualifierAt(war145[i]).size() > 0) {
                ERROR.throwWAR(145,
                        new Object[] {
                                new Integer(getLineQual(refEF, war145[i])), war145[i],
                                getStrQual(refEF, STAT_QUAL) },
                        MessageList.paddingJPID(145));
            }
        }
    }

    /**
     * In-press references may not have ui or doi (error 36), and only journal or proceedings types
     * are accepted; any other type gives error 140.
     */
    private void checkStatInPre(ExcelFeature refEF, String pb_status, String pb_type) {
        if (refEF.qualifierAt(UI_QUAL).size() > 0) {
            ERROR.throwER1(36,
                    new Object[] {
                            new Integer(getLineQual(refEF, UI_QUAL)),
                            getStrQual(refEF, STAT_QUAL), UI_QUAL },
                    MessageList.paddingJPID(36));
        }
        if (refEF.qualifierAt(DOI_QUAL).size() > 0) {
            ERROR.throwER1(36,
                    new Object[] {
                            new Integer(getLineQual(refEF, DOI_QUAL)),
                            getStrQual(refEF, STAT_QUAL), DOI_QUAL },
                    MessageList.paddingJPID(36));
        }

        // A missing pb_type defaults to journal.
        if (pb_type == null || pb_type.length() == 0) {
            pb_type = JNL_TYPE;
        } // when pb_type is omitted

        if (pb_type.equals(JNL_TYPE)) {
            checkTypeJournal(refEF, pb_status, pb_type);
        } else if (pb_type.equals(PRO_TYPE)) {
            checkTypeProceedings(refEF, pb_status, pb_type);
        } else {
            ERROR.throwER1(140,
                    new Object[] {
                            new Integer(getLineQual(refEF, STAT_QUAL)),
                            getStrQual(refEF, STAT_QUAL), pb_type },
                    MessageList.paddingJPID(140));
        }

    }

    /**
     * Both e-pub statuses are checked as EPUB_STAT, so the type checks apply the published-style
     * requirements; only journal or proceedings types are accepted.
     */
    private void checkStatEpub(ExcelFeature refEF, String pb_status, String pb_type) {

        if (pb_type == null || pb_type.length() == 0) {
            pb_type = JNL_TYPE;
        } // when pb_type is omitted
        // The substitution means the type checks never see the raw e-pub status.
        String epubStat = EPUB_STAT;
        if (pb_type.equals(JNL_TYPE)) {
            checkTypeJournal(refEF, epubStat, pb_type);
        } else if (pb_type.equals(PRO_TYPE)) {
            checkTypeProceedings(refEF, epubStat, pb_type);
        } else {
            ERROR.throwER1(140,
                    new Object[] {
                            new Integer(getLineQual(refEF, STAT_QUAL)),
                            getStrQual(refEF, STAT_QUAL), pb_type },
                    MessageList.paddingJPID(140));

        }
    }

    /**
     * Published references may use any of the five types. Thesis, book and patent may not carry ui
     * or doi (error 36); an unknown type gives error 140.
     */
    private void checkStatPub(ExcelFeature refEF, String pb_status, String pb_type) {
        if (pb_status.equals(PREPAR_STAT)) {
            pb_status = UNPUB_STAT;
        }

        if (pb_type == null || pb_type.length() == 0) {
            pb_type = JNL_TYPE;
        } // when pb_type is omitted

        // This check runs before the type dispatch, so the type checks may add further findings.
        if (pb_type.equals(THE_TYPE) || pb_type.equals(BOOK_TYPE) || pb_type.equals(PAT_TYPE)) {
            if (refEF.qualifierAt(UI_QUAL).size() > 0) {
                ERROR.throwER1(36,
                        new Object[] {
                                new Integer(getLineQual(refEF, UI_QUAL)),
                                getStrQual(refEF, STAT_QUAL), UI_QUAL },
                        MessageList.paddingJPID(36));
            }
            if (refEF.qualifierAt(DOI_QUAL).size() > 0) {
                ERROR.throwER1(36,
                        new Object[] {
                                new Integer(getLineQual(refEF, DOI_QUAL)),
                                getStrQual(refEF, STAT_QUAL), DOI_QUAL },
                        MessageList.paddingJPID(36));
            }
        }
        if (pb_type.equals(JNL_TYPE)) {
            checkTypeJournal(refEF, pb_status, pb_type);
        } else if (pb_type.equals(PRO_TYPE)) {
            checkTypeProceedings(refEF, pb_status, pb_type);
        } else if (pb_type.equals(BOOK_TYPE)) {
            checkTypeBook(refEF, pb_status, pb_type);
        } else if (pb_type.equals(THE_TYPE) || pb_type.equals(PAT_TYPE)) {
            checkTypeOther(refEF, pb_status, pb_type);
        } else {
            ERROR.throwER1(140,
                    new Object[] {
                            new Integer(getLineQual(refEF, STAT_QUAL)),
                            getStrQual(refEF, STAT_QUAL), pb_type },
                    MessageList.paddingJPID(140));
        }
    }

    /**
     * Used for unpublished and in preparation. Without pb_type, a journal qualifier implies the
     * journal type; otherwise no further checks are made for this reference.
     */
    private void checkStatUnpub(ExcelFeature refEF, String pb_status, String pb_type) {
        if (pb_type == null || pb_type.length() == 0) {
            if (refEF.qualifierAt(JNL_QUAL).size() > 0) {
                pb_type = JNL_TYPE;
            } else {
                return;
            }
        } //return when it is assumed to be no entry
        // In preparation is checked exactly as unpublished.
        if (pb_status.equals(PREPAR_STAT)) {
            pb_status = UNPUB_STAT;
        }

        if (pb_type.equals(JNL_TYPE)) {
            checkTypeJournal(refEF, pb_status, pb_type);
        } else if (pb_type.equals(PRO_TYPE)) {
            checkTypeProceedings(refEF, pb_status, pb_type);
        } else if (pb_type.equals(BOOK_TYPE)) {
            checkTypeBook(refEF, pb_status, pb_type);
        } else if (pb_type.equals(THE_TYPE) || pb_type.equals(PAT_TYPE)) {
            checkTypeOther(refEF, pb_status, pb_type);
        } else {
            ERROR.throwER1(140,
                    new Object[] {
                            new Integer(getLineQual(refEF, STAT_QUAL)),
                            getStrQual(refEF, STAT_QUAL), pb_type },
                    MessageList.paddingJPID(140));
        }
    }

    /**
     * Journal references may not have media (error 142), and need a journal qualifier unless
     * unpublished (error 74).
     */
    private void checkTypeJournal(ExcelFeature refEF, String pb_status, String pb_type) {
        if (refEF.qualifierAt(MDA_QUAL).size() > 0) {
            ERROR.throwER1(142,
                    new Object[] { new Integer(getLineQual(refEF, MDA_QUAL)), pb_type, MDA_QUAL },
                    MessageList.paddingJPID(142));
        }
        // The status here is in press, published, e-pub or unpublished.
        if (!pb_status.equals(UNPUB_STAT)) { //pb_status is in press, published or e-pub
            if (refEF.qualifierAt(JNL_QUAL).size() == 0) {
                ERROR.throwER1(74,
                        new Object[] {
                                new Integer(refEF.lineNum()), JNL_QUAL,
                                "REFERENCE" },
                        MessageList.paddingJPID(74));
            }
        }
        String vol = getStrQual(refEF, VOL_QUAL);
        String s_page = getStrQual(refEF, SPAGE_QUAL);
        String e_page = getStrQual(refEF, EPAGE_QUAL);
        // Published or e-pub needs ui, or volume with both pages, or doi. E.g. journal with volume
        // and start_page only and no ui or doi gives 74, plus 138 below for the lone page.
        if (pb_status.equals(EPUB_STAT) || pb_status.equals(PUB_STAT)) {
            if (refEF.qualifierAt(UI_QUAL).size() == 0 &&
                    (vol.length() == 0 || s_page.length() == 0 || e_page.length() == 0) &&
                    refEF.qualifierAt(DOI_QUAL).size() == 0) {
                ERROR.throwER1(74,
                        new Object[] {
                                new Integer(refEF.lineNum()),
                                UI_QUAL + " or (" + VOL_QUAL + ", " + SPAGE_QUAL + ", " + EPAGE_QUAL + ") or " + DOI_QUAL,
                                "REFERENCE" },
                        MessageList.paddingJPID(74));
            }
        } else if (pb_status.equals(INPRE_STAT) || pb_status.equals(UNPUB_STAT)) {
            // In press or unpublished with both pages but no volume gives error 144.
            if (vol.length() == 0 && s_page.length() > 0 && e_page.length() > 0) {
                ERROR.throwER1(144,
                        new Object[] {
                                new Integer(refEF.lineNum()), VOL_QUAL, SPAGE_QUAL, EPAGE_QUAL },
                        MessageList.paddingJPID(144));
            }
        }
        // Exactly one of start_page and end_page gives error 138, whatever the status.
        if ((s_page.length() > 0 && e_page.length() == 0) ||
                (s_page.length() == 0 && e_page.length() > 0)) {
            ERROR.throwER1(138,
                    new Object[] { new Integer(refEF.lineNum()), SPAGE_QUAL, EPAGE_QUAL },
                    MessageList.paddingJPID(138));
        }
    }

    /**
     * Proceedings references may not have a journal qualifier (error 142) and need media unless
     * unpublished (error 139). Published or e-pub also needs ui, both pages or doi (error 139).
     */
    private void checkTypeProceedings(ExcelFeature refEF, String pb_status, String pb_type) {

        if (refEF.qualifierAt(JNL_QUAL).size() > 0) {
            ERROR.throwER1(142,
                    new Object[] { new Integer(getLineQual(refEF, JNL_QUAL)), pb_type, JNL_QUAL },
                    MessageList.paddingJPID(142));
        }

        if (pb_status.equals(UNPUB_STAT)) {
            //nothing
        } else { //pb_status is in press, published or e-pub
            if (refEF.qualifierAt(MDA_QUAL).size() == 0) {
                ERROR.throwER1(139,
                        new Object[] {
                                new Integer(refEF.lineNum()), MDA_QUAL,
                                getStrQual(refEF, STAT_QUAL), pb_type },
                        MessageList.paddingJPID(139));
            }
        }

        String vol = getStrQual(refEF, VOL_QUAL);
        String s_page = getStrQual(refEF, SPAGE_QUAL);
        String e_page = getStrQual(refEF, EPAGE_QUAL);
        // Unlike journals, volume is not part of this alternative.
        if (pb_status.equals(EPUB_STAT) || pb_status.equals(PUB_STAT)) {
            if (refEF.qualifierAt(UI_QUAL).size() == 0 &&
                    (s_page.length() == 0 || e_page.length() == 0) &&
                    refEF.qualifierAt(DOI_QUAL).size() == 0) {
                ERROR.throwER1(139,
                        new Object[] {
                                new Integer(refEF.lineNum()),
                                UI_QUAL + " or (" + SPAGE_QUAL + " , " + EPAGE_QUAL + ") or " + DOI_QUAL,
                                getStrQual(refEF, STAT_QUAL), pb_type },
                        MessageList.paddingJPID(139));
            }
        }
        // Pages without volume give only warning 143 here, whatever the status.
        if (vol.length() == 0 && s_page.length() > 0 && e_page.length() > 0) {
            ERROR.throwWAR(143,
                    new Object[] { new Integer(refEF.lineNum()), VOL_QUAL },
                    MessageList.paddingJPID(143));
        }
        if ((s_page.length() > 0 && e_page.length() == 0) ||
                (s_page.length() == 0 && e_page.length() > 0)) {
            ERROR.throwER1(138,
                    new Object[] { new Integer(refEF.lineNum()), SPAGE_QUAL, EPAGE_QUAL },
                    MessageList.paddingJPID(138));
        }
    }

    /**
     * Book references may not have a journal qualifier. Published books need media and warn on
     * volume; unpublished books warn on volume, ui and doi. A media value holding the start_page
     * or end_page meta needs both page qualifiers.
     */
    private void checkTypeBook(ExcelFeature refEF, String pb_status, String pb_type) {

        // Regular expressions matching media text that contains @@[start_page]@@ or @@[end_page]@@
        // anywhere.
        String s_pageOnly = ".*@@\\[" + SPAGE_QUAL + "\\]@@.*";
        String e_pageOnly = ".*@@\\[" + EPAGE_QUAL + "\\]@@.*";
        if (refEF.qualifierAt(JNL_QUAL).size() > 0) {
            ERROR.throwER1(142,
                    new Object[] { new Integer(getLineQual(refEF, JNL_QUAL)), pb_type, JNL_QUAL },
                    MessageList.paddingJPID(142));
        }

        String media = getStrQual(refEF, MDA_QUAL);
        // Only published and unpublished statuses reach this method, so the media requirement
        // covers published books only.
        if (pb_status.equals(PUB_STAT)) {
            if (media.length() == 0) {
                ERROR.throwER1(139,
                        new Object[] {
                                new Integer(refEF.lineNum()), MDA_QUAL,
                                getStrQual(refEF, STAT_QUAL), pb_type },
                        MessageList.paddingJPID(139));
            }
            hasQual_pbtype_war(refEF, new String[] { VOL_QUAL }, pb_type);

        } else if (pb_status.equals(UNPUB_STAT)) {
            hasQual_pbtype_war(refEF, new String[] { VOL_QUAL, UI_QUAL, DOI_QUAL }, pb_type);
        }
        // E.g. media "pp. @@[start_page]@@-@@[end_page]@@" with only start_page present gives
        // error 138.
        if ((media.matches(s_pageOnly) || media.matches(e_pageOnly)) &&
                (refEF.qualifierAt(SPAGE_QUAL).size() == 0 || refEF.qualifierAt(EPAGE_QUAL).size() == 0)) {
            ERROR.throwER1(138,
                    new Object[] { new Integer(refEF.lineNum()), SPAGE_QUAL, EPAGE_QUAL },
                    MessageList.paddingJPID(138));
        }
    }

    /**
     * Thesis and patent references may not have a journal qualifier. Published ones need media and
     * warn on volume and pages; unpublished ones also warn on ui and doi.
     */
    private void checkTypeOther(ExcelFeature refEF, String pb_status, String pb_type) {
        // PAT_TYPE or THE_TYPE is same action
        if (refEF.qualifierAt(JNL_QUAL).size() > 0) {
            ERROR.throwER1(142,
                    new Object[] { new Integer(getLineQual(refEF, JNL_QUAL)), pb_type, JNL_QUAL },
                    MessageList.paddingJPID(142));
        }
        if (pb_status.equals(PUB_STAT)) {
            if (getStrQual(refEF, MDA_QUAL).length() == 0) {
                ERROR.throwER1(139,
                        new Object[] {
                                new Integer(refEF.lineNum()), MDA_QUAL,
                                getStrQual(refEF, STAT_QUAL), pb_type }
                        , MessageList.paddingJPID(139));
            }
            hasQual_pbtype_war(refEF, new String[] { VOL_QUAL, SPAGE_QUAL, EPAGE_QUAL }, pb_type);

        } else if (pb_status.equals(UNPUB_STAT)) {
            hasQual_pbtype_war(refEF, new String[] { UI_QUAL, VOL_QUAL, SPAGE_QUAL, EPAGE_QUAL, DOI_QUAL }, pb_type);
        }
    }

    /**
     * First value of the qualifier, trimmed, or an empty string when the qualifier is absent.
     */
    private String getStrQual(ExcelFeature ref, String qualName) {
        String getStrQual = "";
        java.util.Vector qualvec = ref.qualifierAt(qualName);
        if (qualvec.size() > 0) {
            ExcelQualifier q = (ExcelQualifier) qualvec.elementAt(0);
            getStrQual = q.getValue().trim();
        }
        return getStrQual;
    }

    /**
     * First value as an int only when it is non-empty and all digits, otherwise -1; e.g. "12a" and
     * "-3" both give -1.
     */
    private int getIntQual(ExcelFeature ref, String qualName) {
        int getIntQual = -1;
        java.util.Vector qualvec = ref.qualifierAt(qualName);
        if (qualvec.size() > 0) {
            ExcelQualifier q = (ExcelQualifier) qualvec.elementAt(0);
            String value = q.getValue();
            // A digit string beyond int range makes Integer.parseInt throw NumberFormatException.
            if (value.length() > 0 && !value.matches(".*[^0-9].*")) {
                getIntQual = Integer.parseInt(q.getValue());
            }
        }
        return getIntQual;
    }

    /**
     * Row of the first such qualifier; callers must ensure it exists, since elementAt fails on an
     * empty Vector.
     */
    private int getLineQual(ExcelFeature ref, String qualName) {
        java.util.Vector qualvec = ref.qualifierAt(qualName);
        ExcelQualifier q = (ExcelQualifier) qualvec.elementAt(0);
        return q.lineNum();
    }

    /**
     * Warning 141 for each listed qualifier present, at the row of its first occurrence, naming
     * the publication type.
     */
    private void hasQual_pbtype_war(ExcelFeature ref, String[] war141, String pb_type) {
        for (int i = 0; i < war141.length; i++) {
            if (ref.qualifierAt(war141[i]).size() > 0) {
                ERROR.throwWAR(141,
                        new Object[] { new Integer(getLineQual(ref, war141[i])), war141[i], pb_type },
                        MessageList.paddingJPID(141));
            }
        }
    }

    /**
     * Applies chkRefSub to every SUBMITTER, skipped under the same internal-mode gate as
     * checkSubmitter.
     */
    public void checkSubmitterRule(ExcelEntry entry) {
        if (this.isDdbjInternalMode && !this.isSubStatusSubmitter(entry)) {
            return;
        }

        java.util.Vector subVec = entry.featureAt("SUBMITTER");

        for (int i = 0; i < subVec.size(); i++) {
            ExcelFeature subF = (ExcelFeature) subVec.elementAt(i);
            chkRefSub(subF);
        }
    }

    /**
     * Without consrtm the feature needs ab_name (error 31). A SUBMITTER with ab_name but no
     * consrtm also needs contact. With consrtm nothing else is required here.
     */
    public void chkRefSub(ExcelFeature chk) {
        java.util.Vector consrtmVec = chk.qualifierAt("consrtm");
        java.util.Vector abVec = chk.qualifierAt("ab_name");
        java.util.Vector contactVec = chk.qualifierAt("contact");
        if (0 == consrtmVec.size()) {
            if (0 == abVec.size()) {
                ERROR.throwER1(31,
                        new Object[] {
                                new Integer(chk.lineNum()), chk.identity(),
                                "ab_name", "consrtm" },
                        messageList.paddingJPID(31));
            } else {

                // REFERENCE features passed here need no contact.
                if (chk.identity().equals("SUBMITTER")) {
                    if (0 == contactVec.size()) {
                        ERROR.throwER1(31,
                                new Object[] {
                                        new Integer(chk.lineNum()), chk.identity(),
                                        "ab_name and contact", "consrtm" },
                                messageList.paddingJPID(31));
                    }
                }
            }
        }
    }

    /**
     * Must be set before changeFQCheckRule; an empty string selects the normal rules.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Only stored here; annotationPreCheck may also fill it from the file.
     */
    public void setDivision(String division) {
        this.division = division;
    }

    /**
     * Light scan of the annotation file. COMMON must be the first non-empty entry name, or error
     * 121 is issued and false returned. The first DATATYPE type and DIVISION division values fill
     * dataType and division when those are still empty.
     */
    public boolean annotationPreCheck(String inFile) throws java.io.IOException {
        BufferedReader in = this.openReader(inFile);
        boolean rtc = true;
        int row = 1;
        int commonCnt = 0;
        String line = in.readLine();
        while (null != line
                && (line.trim().length() == 0 || (line.toLowerCase().indexOf(TERM_LINE) != -1))) {
            line = in.readLine();
            row++;
        }
        while (null != line) {
            TabTokenizer st = new TabTokenizer(line);
            String col0 = st.nextToken();

            // Every row with a non-empty first column counts, comment rows included, because no
            // comment skipping is done here.
            if (col0 != null && col0.length() > 0) {

                // common feature check
                commonCnt++;
                if (col0.equals("COMMON")) {
                    if (commonCnt != 1) {
                        ERROR.throwER1(121, new Object[] { new Integer(row) }, MessageList.paddingJPID(121));
                        rtc = false;
                    }
                }

            }

            // The four tokens after the first column are read as feature, location (ignored),
            // qualifier and value when TabTokenizer reports three remaining tokens.
            if (st.countTokens() == 3) {
                // pick up the DATATYPE or DIVISION value
                String feat = st.nextToken();
                st.nextToken();
                String qual = st.nextToken();
                String value = st.nextToken();

                // Only empty fields are filled, so a value set earlier, e.g. by setDataType, wins
                // over the file.
                if ("DATATYPE".equals(feat) && "type".equals(qual) && "".equals(this.dataType)) {
                    this.dataType = value;
                } else if ("DIVISION".equals(feat) && "division".equals(qual) && "".equals(this.division)) {
                    this.division = value;
                }
            }

            line = in.readLine();
            row++;
        }

        in.close();
        return rtc;
    }

    /**
     * Checks the "@@[...]@@" meta references in ff_definition values.
     */
    protected void checkFFdefValue(ExcelFeature feature, java.util.Vector quals) {

        // Values without any '@' or '[' are skipped. A trailing period is removed before scanning,
        // so "@@[strain]@@." ends with a tail and counts as end of text.
        for (int i = 0; i < quals.size(); i++) {

            ExcelQualifier qual = (ExcelQualifier) quals.elementAt(i);
            String ffdef = qual.getValue();
            if (null == ffdef) {
                continue;
            } else if (ffdef.indexOf(FFMETA_CHAR) < 0
                    && ffdef.indexOf(FFMETA_BRACKET_BEGIN) < 0) {
                continue;
            } else if (ffdef.endsWith(".")) {
                // Only one final period is removed.
                ffdef = ffdef.replaceFirst("\\.$", "");
            }

            // warnMeta collects malformed '@' uses into a single warning 103 per value; metaScript
            // and notqual_duplicate_set make each repeated name report error 132 only once.
            boolean warnMeta = false;
            HashSet metaScript = new HashSet();

            boolean ffDefinitionCheck = true;
            boolean organismCheck = true;
            // Names of metas written directly after '('; each ')' right after a tail pops one, and
            // names left over are reported as unclosed.
            java.util.Deque metaQues = new java.util.ArrayDeque();
            HashSet notqual_duplicate_set = new HashSet();

            int len = ffdef.length();
            // k advances one character at a time, or jumps past a complete @@[...]@@ or a bracket
            // group.
            for (int k = 0; k < len;) {
                if (ffdef.charAt(k) == FFMETA_CHAR) {

                    // check begin and end tag.
                    int n = ffdef.indexOf(FFMETA_HEAD, k);

                    // An '@' that does not begin the head marker is skipped and sets warnMeta.
                    if (k != n) {
                        // warn
                        k++;
                        warnMeta = true;
                        continue;
                    }

                    // m is the start of the tail, so m + 3 is the first character after the meta;
                    // a head with no tail sets warnMeta.
                    int m = ffdef.indexOf(FFMETA_TAIL, k + LEN_FFMETA_HEAD);
                    if (m >= 0) {

                        String meta = ffdef.substring(n + LEN_FFMETA_HEAD, m);
                        // E.g. "@@[organism]@@ strain @@[strain]@@": the first meta sits at 0 with
                        // m = 11 and a space at 14, and strain starts at 22 after a space with m =
                        // 31, so m + 3 equals the length and counts as end of text.
                        boolean isFirst = metaScript.add(meta);
                        if (!isFirst && notqual_duplicate_set.add(meta)) {
                            // duplicated meta data.
                            ERROR.throwER1(132,
                                    new Object[] { new Integer(qual.lineNum()), meta, "ff_definition" },
                                    MessageList.paddingJPID(132));
                        }

                        // ff_def loop check
                        if (ffDefinitionCheck && meta.equals("ff_definition")) {
                            // A meta naming ff_definition itself gives error 133 once per value.
                            ERROR.throwER1(133,
                                    new Object[] { new Integer(qual.lineNum()), "ff_definition", "ff_definition" },
                                    MessageList.paddingJPID(133));
                            ffDefinitionCheck = false; // display only once error.
                        }

                        // check for organism meta data.
                        if (k == 0) {
                            // first meta data.
                            if (meta.equals("organism")) {
                                // check " (" string
                                if (len <= m + 3 || ffdef.charAt(m + 3) == ' ') {
                                    // pass
                                } else {
                                    // A leading organism meta must be followed by a space or the
                                    // end of text, or warning 135 is issued. A different leading
                                    // meta gives warning 134 and switches off the later organism
                                    // check.
                                    ERROR.throwWAR(135,
                                            new Object[] { new Integer(qual.lineNum()) },
                                            MessageList.paddingJPID(135));
                                }
                            } else {
                                ERROR.throwWAR(134, new Object[] { new Integer(qual.lineNum()) }, MessageList.paddingJPID(134));
                                organismCheck = false;
                            }
                        } else {
                            // organism anywhere other than first gives warning 134 once per value.
                            if (organismCheck && meta.equals("organism")) {
                                ERROR.throwWAR(134, new Object[] { new Integer(qual.lineNum()) }, MessageList.paddingJPID(134));
                                organismCheck = false;
                            }

                            // check previous char is space
                            if (ffdef.charAt(k - 1) == ' ') {
                                // After a space, the meta must be followed by a space, ", " or the
                                // end of text, else warning 136 naming it.
                                if (len > m + 3 && ffdef.charAt(m + 3) == ' ') {
                                    // space
                                } else if (len > m + 4 && ffdef.substring(m + 3, m + 5).equals(", ")) {
                                    // comma
                                } else if (len == m + 3) {
                                    // end line
                                } else {
                                    ERROR.throwWAR(136, new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(136));
                                }

                            } else if (ffdef.charAt(k - 1) == '(') {
                                // meta enclosed in parentheses, e.g. (@@[...]@@)
                                metaQues.push(meta);

                                // Consecutive ')' after the tail pop one pushed name each, so
                                // "((@@[a]@@ @@[b]@@))" can close both.
                                if (len > m + 3 && ffdef.charAt(m + 3) == ')') {
                                    int pushCnt = metaQues.size();
                                    for (int g = 0; g < pushCnt; g++) {
                                        // check end pare
                                        if (len > m + 3 + g && ffdef.charAt(m + 3 + g) == ')') {
                                            metaQues.pop();
                                        }
                                    }
                                } else if (len > m + 3 && ffdef.charAt(m + 3) == '(') {
                                    // but not warning
                                }
                            } else {
                                // not at the head and not preceded by a space
                                if (k == 14 && ffdef.substring(0, 14).equals(FFMETA_HEAD + "organism" + FFMETA_TAIL)) {
                                    // directly after the leading organism meta
                                } else {
                                    // A meta glued to the preceding text is accepted only at
                                    // position 14, right after a leading @@[organism]@@; elsewhere
                                    // it gives warning 136.
                                    ERROR.throwWAR(136, new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(136));
                                }

                            }
                        }

                        // change next.
                        k = m + LEN_FFMETA_TAIL;
                        // The meta name must match exactly one qualifier on the same feature: more
                        // than one gives ER2 1046, and none gives ER2 1045 unless the name is
                        // entry.
                        int duplicatedNum = feature.qualifierAt(meta).size();
                        if (1 < duplicatedNum) {
                            ERROR.throwER2(1046,
                                    new Object[] { new Integer(qual.lineNum()), meta },
                                    MessageList.paddingJPID(1046));
                        } else if (duplicatedNum <= 0) {
                            // for unauthorized metadata.
                            if (!meta.equals(META_ENTRY)) {

                                ERROR.throwER2(1045, new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(1045));
                            }

                        } else {
                            // An empty value for the referenced qualifier gives warning 105.
                            String value = ((ExcelQualifier) feature.qualifierAt(meta).elementAt(0)).getValue();
                            // for value null.
                            if (value == null
                                    || 0 == value.length()) {
                                ERROR.throwWAR(105,
                                        new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(105));
                            }

                            // for prohibited loop.
                            java.util.Arrays.sort(ExcelParser.metadata);
                            // The shared ExcelParser.metadata array is sorted in place before the
                            // binary search, which needs sorted input.
                            int idx = java.util.Arrays.binarySearch(ExcelParser.metadata, meta);
                            if (idx >= 0) {
                                if (null != value
                                        && -1 != value.indexOf(FFMETA_HEAD + META_ENTRY + FFMETA_TAIL)) {
                                    // A referenced metadata qualifier whose value contains
                                    // @@[entry]@@ counts as a use of entry, so entry written here
                                    // and in the referenced value gives error 132.
                                    if (!metaScript.add(META_ENTRY) && notqual_duplicate_set.add(META_ENTRY)) {
                                        ERROR.throwER1(
                                                132, new Object[] { new Integer(qual.lineNum()), META_ENTRY, "ff_definition" },
                                                MessageList.paddingJPID(132));
                                    }
                                }
                            }

                        }
                        continue;
                    }
                    // warn cause error.
                    warnMeta = true;
                    k++;
                } else if (ffdef.charAt(k) == FFMETA_BRACKET_BEGIN) {
                    // warn no meta check.
                    k = sub_check_meta(qual, "ff_definition", ffdef, k, len);
                } else {
                    k++;
                }
            }
            // One warning 103 per value however many malformed '@' were seen.
            if (warnMeta) {
                ERROR.throwWAR(103,
                        new Object[] { new Integer(((ExcelQualifier) quals.elementAt(i)).lineNum()), "ff_definition" },
                        MessageList.paddingJPID(103));
            }

            // Each name still open gets warning 136.
            if (0 < metaQues.size()) {
                // unclosed parentheses
                java.util.Iterator it = metaQues.iterator();
                while (it.hasNext()) {
                    ERROR.throwWAR(136, new Object[] { new Integer(qual.lineNum()), it.next() }, MessageList.paddingJPID(136));
                }

            }
        }
    }

    // meta check for qualifiers other than ff_definition
    protected void checkQualMetaValue(java.util.Vector quals) {
        // Meta check for values of qualifiers other than ff_definition. Only the entry meta is
        // allowed, and others give error 133. Repeats give error 132 once per name, and spacing
        // problems give warning 136.
        for (int i = 0; i < quals.size(); i++) {

            ExcelQualifier qual = (ExcelQualifier) quals.elementAt(i);
            String qualName = qual.getKqName();
            String ffdef = qual.getValue();
            if (null == ffdef) {
                continue;
            } else if (ffdef.indexOf(FFMETA_CHAR) < 0 && ffdef.indexOf(FFMETA_BRACKET_BEGIN) < 0) {
                continue;
            }
            boolean warnMeta = false;
            boolean spacingOk = true;

            HashSet metaScript = new HashSet();

            HashSet notqual_duplicate_set = new HashSet();

            int len = ffdef.length();
            for (int k = 0; k < len;) {
                if (ffdef.charAt(k) == FFMETA_CHAR) {

                    // check begin and end tag.
                    int n = ffdef.indexOf(FFMETA_HEAD, k);

                    if (k != n) {
                        // warn
                        k++;
                        warnMeta = true;
                        continue;
                    }

                    int m = ffdef.indexOf(FFMETA_TAIL, k + LEN_FFMETA_HEAD);
                    if (m >= 0) {

                        String meta = ffdef.substring(n + LEN_FFMETA_HEAD, m);

                        // Every non-entry meta is reported, though spacing is still checked for
                        // it.
                        if (!meta.equals(META_ENTRY)) {
                            ERROR.throwER1(
                                    133, new Object[] { new Integer(((ExcelQualifier) quals.elementAt(i)).lineNum()), meta, qualName },
                                    MessageList.paddingJPID(133));
                        }

                        boolean isFirst = metaScript.add(meta);
                        if (!isFirst) {
                            if (notqual_duplicate_set.add(meta)) {
                                ERROR.throwER1(
                                        132, new Object[] { new Integer(qual.lineNum()), meta, qualName },
                                        MessageList.paddingJPID(132));
                            }
                        }

                        // In submitter_seqid the entry meta must be the whole value, e.g.
                        // "@@[entry]@@" passes but "x @@[entry]@@" gives error 182.
                        if (meta.equals(META_ENTRY) && qualName.equals("submitter_seqid")) {
                            if (!ffdef.equals(FFMETA_HEAD + META_ENTRY + FFMETA_TAIL)) {
                                ERROR.throwER1(
                                        182, new Object[] { new Integer(qual.lineNum()), meta, qualName },
                                        MessageList.paddingJPID(182));
                            }
                        } else {
                            // check previous char is space
                            if (k == 0 || ffdef.charAt(k - 1) == ' ') {
                                // no problem
                            } else {
                                // After one spacing failure spacingOk stays false for the rest of
                                // the value, which suppresses the trailing-space warnings of later
                                // metas.
                                spacingOk = false;
                                ERROR.throwWAR(136, new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(136));
                            }

                            // check following char is space or comma
                            if (len > m + 3 && spacingOk && ffdef.charAt(m + 3) != ' '
                                    && (len <= m + 4 || !ffdef.substring(m + 3, m + 5).equals(", "))) {
                                // A meta followed by something other than a space, ", " or the end
                                // of text gives warning 136.
                                ERROR.throwWAR(136, new Object[] { new Integer(qual.lineNum()), meta }, MessageList.paddingJPID(136));
                            }
                        }

                        // change next.
                        k = m + LEN_FFMETA_TAIL;
                        continue;
                    }
                    // warn cause error.
                    warnMeta = true;
                    k++;
                } else if (ffdef.charAt(k) == FFMETA_BRACKET_BEGIN) {
                    // warn no meta check.
                    k = sub_check_meta(qual, qualName, ffdef, k, len);
                } else {
                    k++;
                }
            }
            // Unlike the ff_definition check, the warning quotes the value rather than the
            // qualifier name.
            if (warnMeta) {
                ERROR.throwWAR(103,
                        new Object[] { new Integer(((ExcelQualifier) quals.elementAt(i)).lineNum()), ffdef },
                        MessageList.paddingJPID(103));
            }
        }

    }

    /**
     * From a '[' at k, scans forward to the next '@', '[' or ']'. If ']' comes first and the text
     * between names a known qualifier or is entry, warning 104 flags a meta written without its @@
     * markers. Returns the index after ']', or k + 1.
     */
    private int sub_check_meta(ExcelQualifier qual, String qualName, String ffdef, int k, int len) {

        int i = k + 1;
        boolean begin = false;

        for (; i < len; i++) {
            if (ffdef.charAt(i) == FFMETA_CHAR) {
                break;
            } else if (ffdef.charAt(i) == FFMETA_BRACKET_BEGIN) {
                break;
            } else if (ffdef.charAt(i) == FFMETA_BRACKET_END) {
                begin = true;
                break;
            }
        }
        if (begin) {
            String bracket_warn = ffdef.substring(k + 1, i);
            // && binds tighter than ||, so entry is flagged even when empty-name rules would not
            // apply; e.g. "[strain]" with strain in qualBag gives warning 104.
            if (0 < bracket_warn.length() && qualBag.get(bracket_warn) || bracket_warn.equals(META_ENTRY)) {
                ERROR.throwWAR(104, new Object[] { new Integer(qual.lineNum()),
                                FFMETA_BRACKET_BEGIN + bracket_warn + FFMETA_BRACKET_END, qualName },
                        MessageList.paddingJPID(104));
            }
            k = i + 1;
        } else {
            k++;
        }
        return k;
    }

    /**
     * Replaces only the first capital E with the number, e.g. ("aEbE", 3) gives "a3bE"; text
     * without E is returned unchanged.
     */
    public static String replaceE(String tempu, int no) {
        int pos = tempu.indexOf("E");
        String ans = tempu;
        if (-1 < pos) {
            ans = tempu.substring(0, pos) + no + tempu.substring(pos + 1);
        }
        return ans;
    }

    /**
     * Without a qualifier name, error 123 quotes the text itself (used for locations); with one,
     * error 1028 names the qualifier. A null result from the check gives no report.
     */
    public void checkAsciiString(String locStr, int row, String qualname) {
        ValueError[] ve = valueCheckUseLexClass(locStr, "AsciiString");
        if (ve != null && ve.length > 0) {
            if (qualname == null) {
                ERROR.throwER1(123,
                        new Object[] { new Integer(row), locStr }, MessageList.paddingJPID(123));
            } else {
                ERROR.throwER1(1028,
                        new Object[] { new Integer(row), qualname }, MessageList.paddingJPID(1028));
            }
        }
    }

    /**
     * True when there is no SUBMITTER, when any SUBMITTER met in order lacks sub_status, or when a
     * sub_status is exactly Submitter or FFSeeRef. False only when all SUBMITTERs carry other
     * sub_status values.
     */
    protected boolean isSubStatusSubmitter(ExcelEntry entry) {
        boolean ans = true;
        java.util.Vector subF = entry.featureAt("SUBMITTER");
        if (0 < subF.size()) {
            java.util.Vector substat;
            ExcelQualifier sub;
            // The loop returns at the first SUBMITTER without sub_status, even if earlier ones had
            // other values.
            for (int i = 0; i < subF.size(); i++) {
                substat = ((ExcelFeature) subF.get(i)).qualifierAt("sub_status");
                if (substat.size() <= 0) {
                    return true;
                }

                for (int j = 0; j < substat.size(); j++) {
                    sub = (ExcelQualifier) substat.get(j);
                    String value = sub.getValue();

                    if (value.equals("Submitter")) {
                        return true;
                    } else if (value.equals("FFSeeRef")) {
                        return true;
                    }
                }
            }
            ans = false;
        }

        return ans;
    }

    /**
     * Both the lowest and the highest base of the inner location must fall within the outer one;
     * e.g. feature 100..200 with position 198..201 gives error 152. A null on either side skips
     * the check.
     */
    private void checkIncludeLoc(LocDescription description1, LocDescription description2, int row, String value, String qualName) {
        if (null == description1 || null == description2) {
            return;
        }

        if (!description1.includes1(description2.minValue())
                || !description1.includes1(description2.maxValue())) {
            ERROR.throwER1(152, new Object[] { new Integer(row), value, qualName, description1.toString() },
                    MessageList.paddingJPID(152));
        }
    }

    /**
     * Checks that a joined transl_except position follows the feature's pieces: it starts inside
     * one piece, runs base by base, and jumps only from a piece's end to the next piece's start. A
     * shortfall gives message 9016.
     */
    private void checkTranslExceptLoc(LocFunctional locfunc1, LocExceptPos exceptPos, int row, String value, String qualName) {
        ArrayList seekloc = getBaseNumList(exceptPos.getFunctional());
        ArrayList orgloc = getLocList(locfunc1);

        int search = 0;
        int p = 0;
        int q = 0;
        // Finds the first feature piece containing the first position number; a number before the
        // current piece stops the search with nothing matched.
        do {
            int min = ((LocDescription) orgloc.get(p)).minValue();
            int max = ((LocDescription) orgloc.get(p)).maxValue();

            if (min <= (Integer) seekloc.get(q) && (Integer) seekloc.get(q) <= max) {
                search++;
                while (search < seekloc.size()) {
                    // E.g. feature join(1..10,20..30) with position join(10,20): 10 is piece 1's
                    // end and 20 is piece 2's start, so both numbers match; join(10,21) stops at
                    // 21.
                    if ((Integer) seekloc.get(q) == max) {
                        p++;
                        if (p >= orgloc.size()) {
                            break;
                        }
                        min = ((LocDescription) orgloc.get(p)).minValue();
                        max = ((LocDescription) orgloc.get(p)).maxValue();
                        if ((Integer) seekloc.get(q + 1) != min) {
                            break;
                        }
                    } else {
                        // Inside a piece the next number must be exactly one more, e.g. [9,10,20]
                        // for join(9..10,20) matches all three.
                        if ((Integer) seekloc.get(q + 1) != (Integer) seekloc.get(q) + 1) {
                            break;
                        }
                    }
                    search++;
                    q++;
                }
                break;
            } else if ((Integer) seekloc.get(q) < min) {
                break;
            }
            p++;
        } while (p < orgloc.size());

        // search counts matched numbers; anything less than all of them is an error.
        if (search != seekloc.size()) {
            ERROR.throwER1(9000 + 16, new Object[] {
                    new Integer(row),
                    value,
                    qualName,
                    "(pos:<location>,aa:<amino_acid>)" },
                    messageList.paddingJPID(75));
        }

    }

    /**
     * Returns the pieces of a join, or of a join inside a complement, in list order; the argument
     * must be one of those two forms for the casts to hold. A join whose list is not a LocListLink
     * gives an empty list.
     */
    public ArrayList<LocDescription> getLocList(LocFunctional loc) {
        ArrayList<LocDescription> ans = new ArrayList<LocDescription>();
        LocJoin join = null;
        if (loc instanceof LocComplement) {
            join = (LocJoin) ((LocComplement) loc).getDescription();
        } else {
            join = (LocJoin) loc;
        }
        LocListLink listLogink = null;
        // Walks the linked list, taking each link's description, and ends with the terminal
        // LocListTerm's description.
        if (join.getList() instanceof LocListLink) {
            listLogink = (LocListLink) join.getList();
            ans.add(listLogink.getDescription());
            while (true) {
                if (listLogink instanceof LocListLink) {
                    if (listLogink.getList() instanceof LocListLink) {
                        listLogink = (LocListLink) listLogink.getList();
                        ans.add(listLogink.getDescription());
                    } else if (listLogink.getList() instanceof LocListTerm) {
                        LocListTerm term = (LocListTerm) listLogink.getList();
                        ans.add(term.getDescription());
                        break;
                    }
                } else {
                    break;
                }
            }

        }
        return ans;
    }

    /**
     * For each piece adds its minimum, then its maximum if different; e.g. join(9..10,20) gives
     * [9, 10, 20].
     */
    public ArrayList<Integer> getBaseNumList(LocFunctional func) {
        ArrayList<Integer> ans = new ArrayList<Integer>();
        LocJoin join = null;
        if (func instanceof LocComplement) {

            join = (LocJoin) ((LocComplement) func).getDescription();
        } else {
            join = (LocJoin) func;
        }
        ArrayList<LocDescription> fList = getLocList(join);
        for (LocDescription loc : fList) {
            ans.add(loc.minValue());
            if (loc.minValue() != loc.maxValue()) {
                ans.add(loc.maxValue());
            }
        }
        return ans;

    }

    /**
     * Runs GeneralValidater on a parsed anticodon and reports its warnings and errors as message
     * 9009 with the row, using each message's own id from the validator's tables.
     */
    private void checkAnticodonGeneralValid(LocAnticodon aLoc, int row) {
        if (aLoc == null) {
            return;
        }

        GeneralValidater gvalid = new GeneralValidater(messageList);
        // Counts taken before validate mark where new messages begin, so only messages added by
        // this call are reported.
        int warnCnt = gvalid.getWarningCount();
        int errCnt = gvalid.getErrorCount();
        gvalid.validate(aLoc);
        if (0 < gvalid.getWarningCount()) {

            java.util.Vector mes = gvalid.getWarnings();
            java.util.Hashtable id_table = gvalid.getWarningID();
            // Each message text is looked up in the id table to find its id.
            for (int i = warnCnt; i < mes.size(); i++) {

                String errorMes = (String) mes.elementAt(i);
                String errID = (String) id_table.get(errorMes);

                ERROR.throwWAR(9000 + 9,
                        new Object[] { new Integer(row), errorMes }, errID);
            }

        }

        if (0 < gvalid.getErrorCount()) {

            java.util.Vector mes = gvalid.getErrors();
            java.util.Hashtable id_table = gvalid.getErrorID();
            for (int i = errCnt; i < mes.size(); i++) {
                String errorMes = (String) mes.elementAt(i);
                String errID = (String) id_table.get(errorMes);

                ERROR.throwER1(9000 + 9,
                        new Object[] { new Integer(row), errorMes }, errID);
            }
        }
    }

    /**
     * Entries without ST_COMMENT are skipped. Cross-entry duplicates rely on the COMMON entry
     * having been checked first.
     */
    protected void checkSt_Comment(ExcelEntry entry) {

        java.util.Vector vec = entry.featureAt(ST_COMMENT);
        if (0 == vec.size()) {
            return;
        }
        // Runs once per entry across all its ST_COMMENT features, before the per-feature checks.
        hasSameTagEntry(vec, entry.identity());

        for (int i = 0; i < vec.size(); i++) {
            ExcelFeature cTag = (ExcelFeature) vec.get(i);
            hasFirstTagset(cTag);
            hasSameQualSTCOM(cTag);
        }
    }

    /**
     * A tagset_id value already used in the COMMON entry, or earlier in this entry, gives error
     * 159 with both rows and the entry name.
     */
    private void hasSameTagEntry(java.util.Vector vec, String id) {
        java.util.Vector qvec;
        HashMap allow_tags = new HashMap();
        for (int i = 0; i < vec.size(); i++) {

            qvec = ((ExcelFeature) vec.get(i)).qualifierAt(TAGSET_ID);

            ExcelQualifier tfQual;
            for (int j = 0; j < qvec.size(); j++) {
                tfQual = (ExcelQualifier) qvec.get(j);
                String tfValue = tfQual.getValue();
                int m = 0;
                int n = 0;
                // The COMMON map is checked first, so a value in both gets the COMMON row as its
                // first row.
                if (this.tagsetCOMQualMap != null && this.tagsetCOMQualMap.containsKey(tfValue)) { //ENTRY qual vs common qual
                    m = ((ExcelQualifier) this.tagsetCOMQualMap.get(tfValue)).lineNum();
                    n = tfQual.lineNum();
                } else if (allow_tags.containsKey(tfValue)) { //same qual
                    m = ((ExcelQualifier) allow_tags.get(tfValue)).lineNum();
                    n = tfQual.lineNum();
                } else {
                    allow_tags.put(tfValue, tfQual);
                }
                if (0 < m && 0 < n) {
                    ERROR.throwER1(159,
                            new Object[] { new Integer(m), new Integer(n), tfValue, id },
                            MessageList.paddingJPID(159));
                }
            }
        }
        // Checking COMMON replaces the stored map, so a later COMMON entry resets the cross-entry
        // baseline.
        if (id.equals("COMMON")) {
            this.tagsetCOMQualMap = allow_tags;
        }
    }

    /**
     * When a feature has any tagset_id, its first qualifier must be tagset_id, or error 158 is
     * given at the first tagset_id row.
     */
    private void hasFirstTagset(ExcelFeature cTag) {
        java.util.Vector f_vec = cTag.qualifiers();
        java.util.Vector q_vec = cTag.qualifierAt(TAGSET_ID);
        if (q_vec.size() == 0) {
            return;
        }
        if (!((ExcelQualifier) f_vec.get(0)).identity().equals(TAGSET_ID)) {
            ERROR.throwER1(158,
                    new Object[] { new Integer(((ExcelQualifier) q_vec.get(0)).lineNum()) },
                    MessageList.paddingJPID(158));
        }
    }

    /**
     * Names other than tagset_id occurring more than once on one ST_COMMENT give warning 161:
     * earlier rows joined by commas, then the last row on its own.
     */
    private void hasSameQualSTCOM(ExcelFeature cTag) {
        java.util.Vector f_vec = cTag.qualifiers();
        HashSet nameSet = new HashSet();
        HashSet warnSet = new HashSet();
        String qname;
        for (int i = 0; i < f_vec.size(); i++) {
            qname = ((ExcelQualifier) f_vec.get(i)).identity();
            if (qname.equals(TAGSET_ID)) {
                continue;

            } else if (nameSet.contains(qname)) {
                warnSet.add(qname);
            } else {
                nameSet.add(qname);
            }
        }
        // E.g. rows 10, 12 and 15 give "10,12" and "15", because temp always trails the list by
        // one row.
        java.util.Iterator it = warnSet.iterator();
        while (it.hasNext()) {
            java.util.Vector q_vec = cTag.qualifierAt(qname = (String) it.next());
            String temp = "";
            String linenumberList = "";
            for (int j = 0; j < q_vec.size(); j++) {

                // A comma is added only once the list already has text, which avoids a leading
                // comma.
                if (!linenumberList.isEmpty()) {
                    linenumberList += (",");
                }
                linenumberList += temp;
                temp = String.valueOf(((ExcelQualifier) q_vec.get(j)).lineNum());
            }
            // duplicated qualifier warning
            ERROR.throwWAR(161, new Object[] { linenumberList, temp, qname }, MessageList.paddingJPID(161));
        }
    }

    /**
     * CDS-only checks: gene and locus_tag pairing across features, then the inference requirement
     * for the transcript exception value.
     */
    protected void checkCDSQualRelation(ExcelEntry entry) {
        java.util.Vector vec = entry.featureAt("CDS");
        if (0 == vec.size()) {
            return;
        }

        java.util.Vector iFVec = entry.getIFeatureElms();
        this.checkGeneLocus_tagPair(vec, iFVec);
        //CDS
        ExcelFeature cFeature;
        for (int i = 0; i < vec.size(); i++) {
            cFeature = (ExcelFeature) vec.get(i);

            int cds_inference = cFeature.qualifierAt("inference").size();

            java.util.Vector vec2 = cFeature.qualifierAt("exception");
            boolean exceptionFlg = false;
            ExcelQualifier exception;
            // Any exception qualifier with exactly that value sets the flag.
            if (0 < vec2.size()) {
                for (int m = 0; m < vec2.size(); m++) {
                    exception = (ExcelQualifier) vec2.get(m);
                    if (TRAN_PRO_EXP.equals(exception.getValue())) {
                        exceptionFlg = true;
                    }
                }
            }
            // The flag without any inference gives ER2 163 at the CDS row.
            if (exceptionFlg && 0 >= cds_inference) {
                ERROR.throwER2(163, new Object[] { new Integer(cFeature.lineNum()), "exception", TRAN_PRO_EXP, "inference", cFeature.identity() },
                        MessageList.paddingJPID(163));
            }
        }
    }

    /**
     * For each CDS with both locus_tag and gene, lists features sharing its locus_tag but not its
     * gene, and non-CDS features sharing its gene but not its locus_tag. Any such feature gives
     * warning 171 with the sorted rows.
     */
    private void checkGeneLocus_tagPair(java.util.Vector vec, java.util.Vector ifeatElm) {
        Map locusMap = new HashMap();
        Map geneMap = new HashMap();
        ExcelFeature cFeature;
        for (int i = 0; i < vec.size(); i++) {
            cFeature = (ExcelFeature) vec.get(i);
            ExcelQualifier locusQ = this.getSingleQualValue(cFeature, LOCUS_TAG);
            ExcelQualifier geneQ = this.getSingleQualValue(cFeature, GENE);
            if (null == locusQ || null == geneQ) { // no locus_tag pair or no gene pair
                continue;
            }

            // The maps are built from getIFeatureElms when first needed; they stay empty, and are
            // rebuilt, when no feature has these qualifiers.
            if (locusMap.isEmpty() && geneMap.isEmpty()) {
                locusMap = this.getQualMap(locusMap, ifeatElm, LOCUS_TAG);
                geneMap = this.getQualMap(geneMap, ifeatElm, GENE);
            }

            java.util.List errLnumList = new java.util.ArrayList();

            String locusValue = locusQ.getValue();
            String geneValue = geneQ.getValue();
            if (locusMap.containsKey(locusValue)) {

                // The CDS itself is skipped; a feature with the same locus_tag and a different or
                // missing gene is listed.
                Iterator it = ((ArrayList<ExcelFeature>) locusMap.get(locusValue)).iterator();
                while (it.hasNext()) {
                    ExcelFeature feature = (ExcelFeature) it.next();
                    if (cFeature.equals(feature)) {
                        continue;
                    }
                    ExcelQualifier compareGeneQ = this.getSingleQualValue(feature, GENE);
                    if (null == compareGeneQ || !geneValue.equals(compareGeneQ.getValue())) {
                        errLnumList.add(feature.lineNum());
                    }

                }
            }

            // All CDS features are skipped here, so only other feature types are tested for a
            // differing or missing locus_tag.
            if (geneMap.containsKey(geneValue)) {

                Iterator it = ((ArrayList<ExcelFeature>) geneMap.get(geneValue)).iterator();
                while (it.hasNext()) {
                    ExcelFeature feature = (ExcelFeature) it.next();
                    if ("CDS".equals(feature.identity())) {
                        continue;
                    }
                    ExcelQualifier compareLocusQ = this.getSingleQualValue(feature, LOCUS_TAG);
                    if (null == compareLocusQ || !locusValue.equals(compareLocusQ.getValue())) {
                        errLnumList.add(feature.lineNum());
                    }

                }
            }

            // A feature found through both maps is listed twice, e.g. "18,18".
            if (0 < errLnumList.size()) {
                java.util.Collections.sort(errLnumList);
                Iterator it = errLnumList.iterator();
                StringBuffer errorLines = new StringBuffer();
                while (it.hasNext()) {
                    int lnum = ((Integer) it.next()).intValue();
                    if (0 < errorLines.length()) {
                        errorLines.append(",");

                    }
                    errorLines.append(lnum);
                }

                // warning
                ERROR.throwWAR(171,
                        new Object[] {
                                        new Integer(cFeature.lineNum()), LOCUS_TAG, GENE,
                                        errorLines.toString() },
                        MessageList.paddingJPID(171));

            }

        }

    }

    /**
     * First qualifier of that name, or null when there is none.
     */
    private ExcelQualifier getSingleQualValue(ExcelFeature feature, String qualName) {
        ExcelQualifier qual = null;
        java.util.Vector vec = feature.qualifierAt(qualName);
        if (0 < vec.size()) {
            qual = (ExcelQualifier) vec.get(0);
        }
        return qual;
    }

    /**
     * Adds each feature under the value of its first such qualifier; features without one are
     * skipped, and the given map is filled in place and returned.
     */
    private Map getQualMap(Map targetMap, java.util.Vector ifeatElm, String qualName) {
        // group features by the value of the given qualifier
        for (int i = 0; i < ifeatElm.size(); i++) {
            ExcelFeature feature = (ExcelFeature) ifeatElm.get(i);
            ExcelQualifier cQual = getSingleQualValue(feature, qualName);
            if (null == cQual) {
                continue;
            }
            String qvalue = cQual.getValue();

            ArrayList<ExcelFeature> qvec = null;
            if (targetMap.containsKey(qvalue)) {
                qvec = (ArrayList<ExcelFeature>) targetMap.get(qvalue);
            } else {
                qvec = new ArrayList<ExcelFeature>();
            }
            qvec.add(feature);
            targetMap.put(qvalue, qvec);

        }
        return targetMap;
    }

    /**
     * One-way switch used to quiet blank-row and terminator errors in the readers.
     */
    public void setCleanerMode() {
        isCleanerMode = true;
    }

}
