package ddbj.jfexcel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 個人データを保持するクラス
 *
 */
public class Person
{
	/** データID*/
	private Long owId = null;
	private String contactDictAuthor = null;	//for ContactDictAuthor Tag
	private List dictAuthorList = new ArrayList();	//Set for DictAuthor TagList
	/** ファーストネーム*/
	private String firstName = "";
	
	/** ラストネーム*/
	private String lastName = "";
	
	/** ミドルネーム*/
	private String middleName = "";
	
	/** eメール*/
	private String email = "";
	/** URL*/
	private String url = "";
	/** 電話*/
	private String phone = "";
	/** ファックス*/
	private String fax = "";
	/** 連絡先*/
	private String phext = "";
	
	/** アドレス*/
	private Address addr = null;
	/** consrtm */
	private String consrtm = "";

	/**
	 * All flag bits start cleared: nothing is disclosed by default.
	 */
	private short disclosureflag = Short.parseShort("0000000000000000", 2);
	private Integer sub_status = new Integer( 1007 );	// default

	/** ContactDictAuthorの取得 */
	public String getContactDictAuthor()
	{
		return this.contactDictAuthor;
	}
	/** ContactDictAuthorの設定 */
	public void setContactDictAuthor( String contactDictAuthor )
	{
		this.contactDictAuthor = contactDictAuthor;
	}
	/** DictAuthorリストの取得 */
	public List getDictAuthorList()
	{
		return this.dictAuthorList;
	}
	/** DictAuthorリストの設定 */
	public void setDictAuthorList( List dictAuthorList )
	{
		this.dictAuthorList = dictAuthorList;
	}
	
	/**
	 * データIDの取得
	 * @return データID
	 */
	public Long getOwId()
	{
		return this.owId;
	}
	
	/**
	 * データIDの設定
	 * @param owId データID
	 */
	public void setOwId( Long owId )
	{
		this.owId = owId;
	}
	
	/**
	 * ファーストネームの取得
	 * @return ファーストネーム
	 */
	public String getFirstName()
	{
		return firstName;
	}
	
	/**
	 * ファーストネームの設定
	 * @param firstName ファーストネーム
	 */
	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}
	
	/**
	 * ラストネームの取得
	 * @return ラストネーム
	 */
	public String getLastName()
	{
		return lastName;
	}
	
	/**
	 * ラストネームの設定
	 * @param lastName ラストネーム
	 */
	public void setLastName( String lastName )
	{
		this.lastName = lastName;
	}
	
	/**
	 * ミドルネームの取得
	 * @return ミドルネーム
	 */
	public String getMiddleName()
	{
		return middleName;
	}
	
	/**
	 * ミドルネームの設定
	 * @param middleName ミドルネーム
	 */
	public void setMiddleName( String middleName )
	{
		this.middleName = middleName;
	}
	
	/**
	 * eメールの取得
	 * @return eメール
	 */
	public String getEmail()
	{
		return email;
	}
	
	/**
	 * eメールの設定
	 * @param email eメール
	 */
	public void setEmail( String email )
	{
		this.email = email;	
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax( String fax )
	{
		this.fax = fax;
	}

	public String getPhext()
	{
		return phext;
	}

	public void setPhext( String phext )
	{
		this.phext = phext;
	}

	/**
	 * 電話の取得
	 * @return TEL
	 */
	public String getPhone()
	{
		return phone;
	}
	/**
	 * 電話の設定
	 * @param phone TEL
	 */
	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	/**
	 * URLの取得
	 * @return URL
	 */
	public String getUrl()
	{
		return url;
	}
	/**
	 * URLの設定
	 * @param url URL
	 */
	public void setUrl( String url )
	{
		this.url = url;
	}
	
	/**
	 * アドレスの取得
	 * @return アドレス
	 */
	public Address getAddr()
	{
		return addr;
	}
	
	/**
	 * アドレスの設定
	 * @param addr アドレス
	 */
	public void setAddr( Address addr )
	{
		this.addr = addr;
	}
	
	/**
	 * consortiumの取得
	 * @return consrtm
	 */
	public String getConsrtm()
	{
		return consrtm;
	}
	
	/**
	 * consortiumの設定
	 * @param consrtm
	 */
	public void setConsrtm( String consrtm )
	{
		this.consrtm = consrtm;
	}

	/**
	 * DictAuthorを追加する。
	 */
	public void addDictAuthor( String str )
	{
		dictAuthorList.add( str );
	}

	public void setEmail_Pub()
	{
		// Bit 0 marks the email as public, bit 1 the phone, and bit 2 the fax; setting all three
		// gives 7.
		disclosureflag |= 1; 
	}

	public void setPhone_Pub()
	{
		disclosureflag |= 2; 
	}

	public void setFax_Pub()
	{
		disclosureflag |= 4; 
	}

	public void setDisclosureFlag(short disclosureflag)
	{
		this.disclosureflag = disclosureflag;
	}
	
	/**
	 * 公開フラグを取得する。<br>
	 * DB設定用にShort型にして返す。<br>
	 *
	 * @return disclosureflag
	 */
	public Short getDisclosureFlag()
	{
		return new Short( disclosureflag );
	}

	public Integer getSub_Status(){ return sub_status; }
	public void setSub_Status( Integer sub_status ){ this.sub_status = sub_status; }

	/**
	 * Person同士の等価比較を行う。<br>
	 * 比較対象全要素についてtoString()したものの比較を行う
	 *
	 */
	public boolean isEquals( Person target )
	{
		// The comparison goes through toString(), so sub_status, dictAuthorList, contactDictAuthor
		// and owId do not affect equality.
		if( !toString().equals( target.toString() ) ){ return false; }

		return true;
	}

	/**
	 * Personの文字列を作成する。<br>
	 *
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append( firstName );
		buf.append( ":" ).append( lastName );
		buf.append( ":" ).append( middleName );
		buf.append( ":" ).append( email );
		buf.append( ":" ).append( url );
		buf.append( ":" ).append( phone );
		buf.append( ":" ).append( fax );
		buf.append( ":" ).append( phext );
		// The flag is printed as a decimal number, so a change in disclosure makes persons differ.
		buf.append( ":" ).append( disclosureflag );
		// When addr is null the field is left out entirely, so a null address and an empty Address
		// produce different strings.
		if( null != addr ) { buf.append( ":" ).append( addr.toString() ); }
		buf.append( ":" ).append( consrtm );
		
		return buf.toString();
	}

	/**
	 * ステータス付きでPersonの文字列を作成する。<br>
	 *
	 */
	public String toStringWithStatus()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append( toString() );
		buf.append( ":" ).append( sub_status );
		
		return buf.toString();
	}

	/**
	 * Submitter及びContactPerson情報が設定されているかを返す。<br>
	 * 
	 *
	 *  @return true:設定されている
	 *  		false:設定されていない
	 */
	public boolean hasPersonInfo()
	{
		// An empty Person with an empty Address is the baseline; any field or flag that differs
		// from it counts as information being set.
		Person target = new Person();
		target.setAddr( new Address() );

		if(	false == isEquals( target ) ){ return true; }
		else { return false; }
	}
}
