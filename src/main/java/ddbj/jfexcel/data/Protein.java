package ddbj.jfexcel.data;

/**
 * Proteinデータを保持するデータオブジェクト
 */
public class Protein 
{
	/**
	 * acId and ftId are IDs held separately from the string accession and protein ID.
	 */
	private Long acId = null;
	private String accession = null;
	private String proteinId = null;
	/**
	 * This stays null until it is set.
	 */
	private Long ftId = null;
	
	/**
	 * Accession を返す。
	 */
	public String getAccession()
	{
		return accession;
	}

	/**
	 * Accession を設定する。
	 */
	public void setAccession( String accession )
	{
		this.accession = accession;
	}
	
	/**
	 * Accession ID を返す。
	 */
	public Long getAcId()
	{
		return acId;
	}

	/**
	 * Accession ID を設定する。
	 */
	public void setAcId( Long acId )
	{
		this.acId = acId;
	}
	
	/**
	 * Feature Table ID を返す。
	 */
	public Long getFtId()
	{
		return ftId;
	}

	/**
	 * Feature Table IDを設定する。
	 */
	public void setFtId( Long ftId )
	{
		this.ftId = ftId;
	}
	
	/**
	 * Protein ID を返す。
	 */
	public String getProteinId()
	{
		return proteinId;
	}

	/**
	 * Protein ID を設定する。
	 */
	public void setProteinId( String proteinId )
	{
		this.proteinId = proteinId;
	}
	
}
