/*
 * Shared constants for reading and writing AGP data and for the program's exit codes; classes get
 * them by implementing the interface, as DB2AGPApplication and Utility do. Column indexes and
 * names describe one AGP line. Two-element arrays pair a short code with a long name. The
 * CONTIGLINE and FFLINE strings are the pieces of CONTIG line text.
 */
package ddbj.parser.agp;

public interface IAGPParserInformation {
	public static final String COMMENT_HEADER = "#";
	public static final int ERR_NORMAL = 0;
	/**
	 * Exit codes used by main: ERR_ARGUMENT_ERROR after an option parsing failure and
	 * ERR_UNKNOWN_ERROR after any other exception.
	 */
	public static final int ERR_ARGUMENT_ERROR = -1;
	public static final int ERR_UNKNOWN_ERROR = -999;
	public static final String PROPNAME_DBNAME_RESOURCE_FILE = "DBNameResourceFile";
	// column positions in an AGP line
	public static final int CELLPOS_OBJECT = 0;
	public static final int CELLPOS_OBJECT_BEG = 1;
	public static final int CELLPOS_OBJECT_END = 2;
	public static final int CELLPOS_PART_NUMBER = 3;
	public static final int CELLPOS_COMPONENT_TYPE = 4;
	public static final int CELLPOS_COMPONENT_ID = 5;
	/**
	 * Gap lines give columns 5 to 8 other meanings, so each gap index equals the component index
	 * of the same column. Which name applies depends on whether Utility.isGap holds for the line.
	 */
	public static final int CELLPOS_GAP_LENGTH = 5;
	public static final int CELLPOS_COMPONENT_BEG = 6;
	public static final int CELLPOS_GAP_TYPE = 6;
	public static final int CELLPOS_COMPONENT_END = 7;
	public static final int CELLPOS_LINKAGE = 7;
	public static final int CELLPOS_ORIENTATION = 8;
	public static final int CELLPOS_LINKAGE_EVIDENCE = 8;
	/**
	 * Highest column index, not a count: a full line has nine columns, 0 through 8.
	 */
	public static final int CELLPOS_MAX = 8;

	// column names
	public static final String CELLNAME_OBJECT = "object";
	public static final String CELLNAME_OBJECT_BEG = "object_beg";
	public static final String CELLNAME_OBJECT_END = "object_end";
	public static final String CELLNAME_PART_NUMBER = "part_number";
	public static final String CELLNAME_COMPONENT_TYPE = "component_type";
	public static final String CELLNAME_COMPONENT_ID = "component_id";
	public static final String CELLNAME_GAP_LENGTH = "gap_length";
	public static final String CELLNAME_COMPONENT_BEG = "component_beg";
	public static final String CELLNAME_GAP_TYPE = "gap_type";
	public static final String CELLNAME_COMPONENT_END = "component_end";
	public static final String CELLNAME_LINKAGE = "linkage";
	public static final String CELLNAME_ORIENTATION = "orientation";
	public static final String CELLNAME_LINKAGE_EVIDENCE = "linkage_evidence";


	// component types: {short form, long form}
	public static final int CTYPEPOS_SHORT = 0;
	public static final int CTYPEPOS_LONG = 1;
	public static final String[] CTYPE_ACTIVE_FINISHING = new String[]{"A", "Acitive Finishing"};
	public static final String[] CTYPE_DRAFT_HTG = new String[]{"D", "Draft HTG"};
	public static final String[] CTYPE_FINISHING_HTG = new String[]{"F", "Finishing HTG (Phase 3)"};
	public static final String[] CTYPE_WHOLE_GENOME_FINISHING = new String[]{"G", "Whole Genome Finishing"};
	public static final String[] CTYPE_GAP_WITH_SPECIFIED_SIZE = new String[]{"N", "gap with specified size"};
	public static final String[] CTYPE_OTHER_SEQUENCE = new String[]{"O", "Other sequence"};
	public static final String[] CTYPE_PRE_DRAFT = new String[]{"P", "Pre Draft"};
	public static final String[] CTYPE_GAP_OF_UNKNOWN_SIZE = new String[]{"U", "gap of unknown size"};
	public static final String[] CTYPE_WGS_CONTIG = new String[]{"W", "WGS contig"};
	/**
	 * Equals the number of CTYPE arrays declared here.
	 */
	public static final int CTYPES_NUM = 9;

	// gap types
	public static final String GTYPE_SCAFFOLD = "scaffold";
	public static final String GTYPE_CONTIG = "contig";
	public static final String GTYPE_CENTROMERE = "centromere";
	public static final String GTYPE_SHORT_ARM = "short_arm";
	public static final String GTYPE_HETEROCHROMATIN = "heterochromatin";
	public static final String GTYPE_TELOMERE = "telomere";
	public static final String GTYPE_REPEAT = "repeat";


	// linkage
	public static final String LINKAGE_YES = "yes";
	public static final String LINKAGE_NO = "no";

	// orientation: {short form, long form}
	public static final int OPOS_SHORT = 0;
	public static final int OPOS_LONG = 1;
	public static final String[] ORIENTATION_PLUS = new String[]{"+", "plus"};
	public static final String[] ORIENTATION_MINUS = new String[]{"-", "minus"};
	public static final String[] ORIENTATION_UNKNOWN = new String[]{"?", "unknown"};
	/**
	 * '?' and '0' are two short codes with the same long name.
	 */
	public static final String[] ORIENTATION_UNKNOWN_ZERO = new String[]{"0", "unknown"};
	public static final String[] ORIENTATION_IRREVEVANT = new String[]{"na", "irrelevant"};

	// linkage evidence
	public static final String LEVIDENCE_NA = "na";
	public static final String LEVIDENCE_PAIRED_ENDS = "paired-ends";
	public static final String LEVIDENCE_ALIGN_GENUS = "align_genus";
	public static final String LEVIDENCE_ALIGN_XGENUS = "align_xgenus";
	public static final String LEVIDENCE_ALIGN_TRNSCPT = "align_trnscpt";
	public static final String LEVIDENCE_WITHIN_CLONE = "within_clone";
	public static final String LEVIDENCE_CLONE_CONTIG = "clone_contig";
	public static final String LEVIDENCE_MAP = "map";
	public static final String LEVIDENCE_STROBE = "strobe";
	public static final String LEVIDENCE_UNSPECIFIED = "unspecified";
	public static final String LEVIDENCE_PCR = "pcr";
	public static final String LEVIDENCE_PROXIMITY_LIGATION = "proximity_ligation";

	// CONTIG line output
	public static final int DEFAULT_ROW_SIZE = 79;
	public static final String CONTIGLINE_UNKNOWN_SIZE_GAP_VALUE = "unk100";
	/**
	 * Header and footer strings come in pairs, each opening and closing one parenthesised group.
	 */
	public static final String CONTIGLINE_HEADER = "join(";
	public static final String CONTIGLINE_FOOTER = ")";
	public static final String CONTIGLINE_GAP_HEADER = "gap(";
	public static final String CONTIGLINE_GAP_FOOTER = ")";
	public static final String CONTIGLINE_COMPLEMENT_HEADER = "complement(";
	public static final String CONTIGLINE_COMPLEMENT_FOOTER = ")";
	/**
	 * Resolves to "gap(unk100)".
	 */
	public static final String CONTIGLINE_UNKNOWN_SIZE_GAP = CONTIGLINE_GAP_HEADER + CONTIGLINE_UNKNOWN_SIZE_GAP_VALUE + CONTIGLINE_GAP_FOOTER;
	public static final String FFLINE_CONTIG_HEADER = "CONTIG      ";
}
