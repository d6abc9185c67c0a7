/*
 * Holds one address row as a nullable id and seven strings that start as "". toString joins the
 * seven strings with ":" in a fixed order, and isEquals compares those joined strings, so adId
 * never affects equality.
 */
package ddbj.jfexcel.data;

/**
 * 住所データを保持するクラス (address table: ad_name, ad_dept, ad_address, ad_city, ad_state,
 * ad_country, ad_zip)
 */
public class Address
{
	/** データID*/
	private Long adId = null;
	/** 機関 (ad_name)*/
	private String institute = "";
	/** 部署 (ad_dept)*/
	private String department = "";
	/** 番地 (ad_address)*/
	private String street = "";
	/** 市 (ad_city)*/
	private String city = "";
	/** 州 (ad_state)*/
	private String state = "";
	/** 国 (ad_country)*/
	private String country = "";
	/** 郵便番号 (ad_zip)*/
	private String zip = "";

	public Long getAdId(){ return adId; }
	public void setAdId( Long adId ){ this.adId = adId; }

	public String getInstitute(){ return institute; }
	public void setInstitute( String institute ){ this.institute = institute; }

	public String getDepartment(){ return department; }
	public void setDepartment( String department ){ this.department = department; }

	public String getStreet(){ return street; }
	public void setStreet( String street ){ this.street = street; }

	public String getCity(){ return city; }
	public void setCity( String city ){ this.city = city; }

	public String getState(){ return state; }
	public void setState( String state ){ this.state = state; }

	public String getCountry(){ return country; }
	public void setCountry( String country ){ this.country = country; }

	public String getZip(){ return zip; }
	public void setZip( String zip ){ this.zip = zip; }

	/**
	 * Address同士の等価比較を行う。toString()したものの比較を行う
	 */
	public boolean isEquals( Address target )
	{
		// Equal when every field matches text for text; a null target throws NullPointerException.
		return toString().equals( target.toString() );
	}

	/**
	 * Addressの文字列を作成する。(辞書のキー)
	 */
	public String toString()
	{
		// The append order fixes the key format, e.g. institute "Inst", city "Tokyo", rest ""
		// gives "Inst:::Tokyo:::". A field set to null is appended as the text "null".
		StringBuffer buf = new StringBuffer();

		buf.append( institute );
		buf.append( ":" ).append( department );
		buf.append( ":" ).append( street );
		buf.append( ":" ).append( city );
		buf.append( ":" ).append( state );
		buf.append( ":" ).append( country );
		buf.append( ":" ).append( zip );

		return buf.toString();
	}
}
