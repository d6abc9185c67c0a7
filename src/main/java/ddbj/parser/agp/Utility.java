package ddbj.parser.agp;

import java.util.List;

public class Utility implements IAGPParserInformation {

	private Utility() {
	}

	/**
	 * Whether the AGP line's component type is a gap (N or U).
	 */
	public static boolean isGap(final List agpItem) {
		return CTYPE_GAP_WITH_SPECIFIED_SIZE[CTYPEPOS_SHORT].equals(agpItem.get(CELLPOS_COMPONENT_TYPE)) || CTYPE_GAP_OF_UNKNOWN_SIZE[CTYPEPOS_SHORT].equals(agpItem.get(CELLPOS_COMPONENT_TYPE));
	}

	/**
	 * Length of the inclusive range begin..end.
	 */
	public static long distance(final String begin, final String end) throws NumberFormatException {
		return Utility.distance(Long.parseLong(begin), Long.parseLong(end));
	}

	/**
	 * Length of the inclusive range begin..end.
	 */
	public static long distance(final long begin, final long end) {
		return end - begin + 1;
	}

	/**
	 * Builds "accession:start..end", for example "AB000001:1..500".
	 */
	public static String makePieceLocation(final String accession, final String start, final String end) {
		return accession + ":" + start + ".." + end;
	}

}
