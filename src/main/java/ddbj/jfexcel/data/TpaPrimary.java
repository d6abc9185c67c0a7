package ddbj.jfexcel.data;

/**
 * This holds the fields of one primary entry: its accession, its version, and the spans in both
 * coordinate sets; every field starts as null.
 */
public class TpaPrimary
{
	private String primaryAccession = null;
	private Integer primaryVersion = null;
	private Integer spanStart = null;
	private Integer spanEnd = null;
	private Integer primarySpanStart = null;
	private Integer primarySpanEnd = null;
	/**
	 * This is held as an Integer, not a boolean, and stays null until it is set.
	 */
	private Integer isComplement = null;
	
	public Integer getIsComplement(){ return isComplement; }
	public void setIsComplement( Integer isComplement ){ this.isComplement = isComplement; }

	/**
	 * @return Returns the primaryAccession.
	 */
	public String getPrimaryAccession(){ return primaryAccession; }
	/**
	 * @param primaryAccession The primaryAccession to set.
	 */
	public void setPrimaryAccession( String primaryAccession ){ this.primaryAccession = primaryAccession; }
	/**
	 * @return Returns the primarySpanEnd.
	 */
	public Integer getPrimarySpanEnd(){ return primarySpanEnd; }
	/**
	 * @param primarySpanEnd The primarySpanEnd to set.
	 */
	public void setPrimarySpanEnd( Integer primarySpanEnd ){ this.primarySpanEnd = primarySpanEnd; }
	/**
	 * @return Returns the primarySpanStart.
	 */
	public Integer getPrimarySpanStart(){ return primarySpanStart; }
	/**
	 * @param primarySpanStart The primarySpanStart to set.
	 */
	public void setPrimarySpanStart( Integer primarySpanStart ){ this.primarySpanStart = primarySpanStart; }
	/**
	 * @return Returns the primaryVersion.
	 */
	public Integer getPrimaryVersion(){ return primaryVersion; }
	/**
	 * @param primaryVersion The primaryVersion to set.
	 */
	public void setPrimaryVersion( Integer primaryVersion ){ this.primaryVersion = primaryVersion; }
	/**
	 * @return Returns the spanEnd.
	 */
	public Integer getSpanEnd(){ return spanEnd;	}
	/**
	 * @param spanEnd The spanEnd to set.
	 */
	public void setSpanEnd( Integer spanEnd ){ this.spanEnd = spanEnd; }
	/**
	 * @return Returns the spanStart.
	 */
	public Integer getSpanStart(){ return spanStart;	}
	/**
	 * @param spanStart The spanStart to set.
	 */
	public void setSpanStart( Integer spanStart ){ this.spanStart = spanStart; }
}
