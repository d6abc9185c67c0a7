package ddbj.jfexcel.data;

/**
 * 文献データを保持するクラス
 *
 */
public class Publication
{
	private Integer PB_TYPE_JOURNAL = new Integer( 1001 );
	/** データID*/
	private Long pb_id = null;
	/** 論文名*/
	private String pb_name = "";
	/** 短縮論文名*/
	private String pb_abbrev = "";
	/** タイプ*/
	private Integer pb_type = null;
	
	private String pb_issn = "";

	/**
	 * データIDの取得
	 * @return データID
	 */
	public Long getPb_id()
	{
		return pb_id;
	}
	/**
	 * 短縮論文名の取得
	 * @return 短縮論文名
	 */
	public String getPb_abbrev()
	{
		return pb_abbrev;
	}
	
	/**
	 * 論文名の取得
	 * @return 論文名
	 */
	public String getPb_name()
	{
		return pb_name;
	}
	
	/**
	 * ISSNの取得
	 * @return ISSN
	 */
	public String getPb_issn()
	{
		return pb_issn;
	}
	
	/**
	 * タイプの取得
	 * @return タイプ
	 */
	public Integer getPb_type()
	{
		return pb_type;
	}
	
	/**
	 * データIDの設定
	 * @param pb_id データID
	 */
	public void setPb_id( Long pb_id )
	{
		this.pb_id = pb_id;
	}
	
	/**
	 * 短縮論文名の設定
	 * @param pb_abbrev 短縮論文名
	 */
	public void setPb_abbrev( String pb_abbrev )
	{
		this.pb_abbrev = pb_abbrev;
	}
	
	/**
	 * 論文名の設定
	 * @param pb_name 論文名
	 */
	public void setPb_name( String pb_name )
	{
		this.pb_name = pb_name;
	}
	
	
	/**
	 * ISSNの設定
	 * @param pb_issn issn
	 */
	public void setPb_issn( String pb_issn )
	{
		this.pb_issn = pb_issn;
	}
	
	
	/**
	 * タイプの設定
	 * @param pb_type タイプ
	 */
	public void setPb_type( Integer pb_type )
	{
		this.pb_type = pb_type;
	}
	
	/**
	 * 比較用の文字列をつくる
	 *
	 */
	public String toStringMin()
	{
		StringBuffer buf = new StringBuffer();

		// A null type counts as journal here, so the abbreviation is used for journals and the
		// full name for everything else.
		if( pb_type == null || pb_type.intValue() == PB_TYPE_JOURNAL.intValue() )
			buf.append( pb_abbrev );
		else
			buf.append( pb_name );

		buf.append( ":" );
		buf.append( getPb_typeForToString() );
		return buf.toString();
	}
	
	/**
	 * Publicationの値を文字列にして返す。<br>
	 * 比較対象に使用可能にするため全項目を文字列化している。
	 *
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// The ISSN is not part of this key, so publications that differ only by ISSN compare
		// equal.
		buf.append( pb_abbrev );
		buf.append( ":" ).append( pb_name );
		buf.append( ":" ).append( getPb_typeForToString() );
		
		return buf.toString();
	}
	
	/**
	* 文字列化用のタイプを返す。<br>
	* タイプがnullの場合はJOURNALと認識する。<br>
 	*/
	private Integer getPb_typeForToString()
	{
		if( pb_type == null )
		{
			return PB_TYPE_JOURNAL;
		}
		return pb_type;
	}

	/**
	 * Publication同士の等価比較を行う。<br>
	 * 比較対象全要素についてtoString()したものの比較を行う
	 *
	 */
	public boolean isEquals( Publication target )
	{
		if( toString().equals( target.toString() ) )
		{
			return true;
		}
	
		return false;
	}
	
	/**
 	 * セット済み項目に異常がないかを返す。
 	 * 短縮論文名、論文名、タイプがすべて未設定の場合をfalseとする。
 	 * @return true 正常
 	 * 			false 不明
 	 */
	public boolean isValid()
	{
		// A null setter argument would make this throw a NullPointerException, because the fields
		// are expected to be strings.
		if( pb_abbrev.equals("") && pb_name.equals("") && pb_type == null )
			return false;

		return true;
	}
		
	/**
 	 * 短縮論文名及び論文名が設定されているかを返す。
 	 * @return true 正常
 	 * 			false 異常
 	 */
 	public boolean haveAbbrevAndName()
 	{
 		if( pb_abbrev.equals("") || pb_name.equals("") )
 			return false;
 			
 		return true;
 	}

	/**
 	 * 設定項目の点数(短縮論文名有1点 論文名有2点 ISSN有4点)の合計を返す。<br>
 	 * 
 	 * @return 点数
 	 */
 	public int getScore()
 	{
 		// Each point value is a distinct bit, so the score itself shows which fields are set; for
 		// example, name and ISSN give 6.
 		int score = 0;
 		
 		if( !getPb_issn().equals("") )
 			score = score + 4;

 		if( !getPb_name().equals("") )
 			score = score + 2;

		if( !getPb_abbrev().equals("") )
 			score = score + 1;
	
		return score;
	}

}
