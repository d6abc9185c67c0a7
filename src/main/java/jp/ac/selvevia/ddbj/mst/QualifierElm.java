/*
 * Holds one qualifier name and its value as a pair of strings. They are filled from a table row,
 * from separate setters, or by copying another instance. Both fields start as empty strings and
 * the setters turn null into "", so only clear leaves them null.
 */
package jp.ac.selvevia.ddbj.mst;

public class QualifierElm implements MSTGUIConfig
{
	/*
	 * parts variables
	 */
	String qualifier;
	String qualValue;
	
	public QualifierElm()
	{
		this.qualifier = "";
		this.qualValue = "";
	}
	
	public QualifierElm(QualifierElm other)
	{
		this.qualifier = new String(other.qualifier);
		this.qualValue = new String(other.qualValue);
	}
	
	public boolean equals(QualifierElm other)
	{
		return (this.qualifier.equals(other.qualifier)
		&& this.qualValue.equals(other.qualValue));
	}
	
	/**
	 * Works as a lookup: it returns the value when qual matches the qualifier name, and null
	 * otherwise.
	 */
	public String equals(String qual)
	{
		if (qual.equals(qualifier)) return qualValue;
		else return null;
	}
	
	public void setElm(String line)
	{
		// Blank or missing cells become empty strings, so both fields stay non-null after reading
		// a row.
		qualifier = (MSTTableRow.getQualifier(line) != null) ?
			MSTTableRow.getQualifier(line) : "";
		qualValue = (MSTTableRow.getValue(line) != null) ?
			MSTTableRow.getValue(line) : "";
	}
	
	public void setElm(String qual, boolean isQual)
	{
		if (isQual) this.qualifier = qual;
		else        this.qualValue = qual;
	}
	
	public void setQualifier(String qual)
	{
		if (qual != null) this.qualifier = qual;
		else              this.qualifier = "";
	}
	
	public void setQualValue(String value)
	{
		if (value != null) this.qualValue = value;
		else               this.qualValue = "";
	}
	
	public String getElm(boolean isQual)
	{
		return (isQual) ? qualifier : qualValue;
	}
	
	public String getQualifier()
	{
		return qualifier;
	}
	
	public String getQualValue()
	{
		return qualValue;
	}
	
	/*
	 * Vectorに入れるためのデータを作成する
	 */
	public String getListData()
	{
		// Pads the qualifier to 20 characters so values line up in a list, and longer names are
		// not cut. For example, "gene" gets 16 spaces and then the value. Null fields left by
		// clear are treated as empty.
		String new_qualifier = (qualifier != null) ? qualifier : "";
		
		while (new_qualifier.length() < 20) new_qualifier += " ";
		
		return new_qualifier + ((qualValue != null) ? qualValue : "");
	}

	public void clear()
	{
		qualifier = null;
		qualValue = null;
	}
}
