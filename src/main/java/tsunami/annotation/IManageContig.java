package tsunami.annotation;

import tsunami.dblib.EntryElm;

public interface IManageContig {
	
	/**
	 * Division value that marks a contig entry.
	 */
	public static final String MNG_DIV_ST_CONTIG = "CON";

	/**
	 *  checks whether this entry is a contig entry or not.
	 *  
	 *  @param entry the EntryElm for the judging
	 *  @return true IS contig, false NOT contig
	 */
	public boolean isContig(EntryElm entry);

} // end of public abstract interface IManageContig
