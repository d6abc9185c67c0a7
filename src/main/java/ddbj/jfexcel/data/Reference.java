/*
 * Holds one literature reference with its publication, authors and page and series fields, and
 * builds its identity string from them. toString joins the common fields with the full Publication
 * string, and toStringMin uses Publication.toStringMin instead. isEquals compares toString
 * results, and IdNameData keys its ID cache on the same string, so a field left out of
 * toStringCommon affects neither equality nor ID reuse.
 */
package ddbj.jfexcel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 文献データセット保持クラス
 *
 */
public class Reference
{
	/** データID*/
	private Long rfId = null;
	/** タイトル*/
	private String title = "";
	/** 年度*/
	private Integer year = null;
	/** 文献情報セット*/
	private Publication publication = null;
	/** ステータス*/
	private Integer status = null;
	/** ボリューム*/
	private String volume = "";
	/** 開始ページ*/
	private Integer startPage = new Integer(0);
	/** 終了ページ*/
	private Integer endPage = new Integer(0);
	/** 著者データID */
	private Long owId = new Long(0);
	/** DB登録用publicationID */
	private Long pbId = null;
	/**
	 * Its List.toString form is part of the identity string, so author order changes equality.
	 */
	private List dictAuthorList = new ArrayList();	//Set for DictAuthor TagList
	/**
	 * The empty-string defaults make toString write nothing between colons rather than "null".
	 */
	private String seriesStart = "";
	private String seriesEnd = "";
	private String consrtm = "";
	private String ui = "";
	private String doi = "";

	/** DictAuthorリストの取得 */
	public List getDictAuthorList()
	{
		return this.dictAuthorList;
	}
	/** for setting DictAuthorList */
	public void setDictAuthorList( List dictAuthorList )
	{
		this.dictAuthorList = dictAuthorList;
	}

	/**
	 * 終了ページの取得
	 * @return 終了ページ
	 */
	public Integer getEndPage()
	{
		return endPage;
	}

	/**
	 * 終了ページの設定
	 * @param endPage 終了ページ
	 */
	public void setEndPage( Integer endPage )
	{
		this.endPage = endPage;
	}

	/**
	 * 文献情報セットの取得
	 * @return 文献情報セット
	 */
	public Publication getPublication()
	{
		return publication;
	}
	
	/**
	 * 文献情報セットの設定
	 * @param publication 文献情報セット
	 */
	public void setPublication( Publication publication )
	{
		this.publication = publication;
	}
	
	/**
	 * 著者データIDの取得
	 * @return 著者データID
	 */
	public Long getOwId()
	{
		return owId;
	}
	
	/**
	 * 著者データIDの設定
	 * @param owId 著者データID
	 */
	public void setOwId( Long owId )
	{
		this.owId = owId;
	}
	
	/**
	 * pbId is not part of toString, so setting it leaves equality and the ID cache key unchanged.
	 */
	public Long getPbId()
	{
		return pbId;
	}
	public void setPbId( Long pbId )
	{
		this.pbId = pbId;
	}
	/**
	 * rfId is likewise outside toString; IdNameData.getIdObject sets it through setRfId.
	 */
	public Long getRfId()
	{
		return rfId;
	}
	public void setRfId( Long rfId )
	{
		this.rfId = rfId;
	}
	/**
	 * 開始ページの取得
	 * @return 開始ページ
	 */
	public Integer getStartPage()
	{
		return startPage;
	}

	/**
	 * 開始ページの設定
	 * @param startPage 開始ページ
	 */
	public void setStartPage( Integer startPage )
	{
		this.startPage = startPage;
	}
	
	/**
	 * ステータスの取得
	 * @return ステータス
	 */
	public Integer getStatus()
	{
		return status;
	}
	
	/**
	 * ステータスの設定
	 * @param status ステータス
	 */
	public void setStatus( Integer status )
	{
		this.status = status;
	}
	
	/**
	 * タイトルの取得
	 * @return タイトル
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * タイトルの設定
	 * @param title タイトル
	 */
	public void setTitle( String title )
	{
		this.title = title;
	}
	
	/**
	 * ボリュームの取得
	 * @return ボリューム
	 */
	public String getVolume( )
	{
		return volume;	
	}
	
	/**
	 * ボリュームの設定
	 * @param volume ボリューム
	 */
	public void setVolume( String volume )
	{
		this.volume = volume;
	}
	
	/**
	 * 年度の取得
	 * @return 年度（西暦）
	 */
	public Integer getYear()
	{
		return year;
	}
	
	/**
	 * 年度の設定
	 * @param year 年度（西暦）
	 */
	public void setYear( Integer year )
	{
		this.year = year;
	}

	public String getSeriesStart()
	{
		return seriesStart;
	}

	public void setSeriesStart( String seriesStart )
	{
		this.seriesStart = seriesStart;
	}

	public String getSeriesEnd()
	{ 
		return seriesEnd;
	}

	public void setSeriesEnd( String seriesEnd )
	{
		this.seriesEnd = seriesEnd;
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
	public String getUI(){ return ui; }
	public void setUI( String ui ){ this.ui = ui; }
	public String getDoi(){ return doi; }
	public void setDoi( String doi ){ this.doi = doi; }

	/**
	 * DictAuthorを追加する。
	 */
	public void addDictAuthor( String str )
	{
		// Appends to whatever list is currently held, including a list passed to
		// setDictAuthorList.
		dictAuthorList.add( str );
	}

	/**
	 * Reference同士の等価比較を行う。<br>
	 * 比較対象全要素についてtoString()したものの比較を行う
	 *
	 */
	public boolean isEquals( Reference target )
	{
		// A null target throws NullPointerException from target.toString().
		if( toString().equals( target.toString() ) ){ return true; }
		else { return false; }
	}

	/**
	 * 値を文字列にして返す。<br>
	 * 比較やIDのキーとして使用する。<br>
	 * 
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append( toStringCommon() );
		// When publication is null, both the colon and the publication part are left out.
		if( null != publication ){ buf.append( ":" ).append( publication.toString() ); }

		return buf.toString();
	}

	/**
	 * 簡略形の値を文字列にして返す。<br>
	 * Publicationの出力を簡略化する。<br>
	 *
	 */
	public String toStringMin()
	{
		StringBuffer buf = new StringBuffer();

		buf.append( toStringCommon() );
		if( null != publication ){ buf.append( ":" ).append( publication.toStringMin() ); }
			
		return buf.toString();
	}

	private String toStringCommon()
	{
		StringBuffer buf = new StringBuffer();

		// A null year or status is written as "null". Example: title "T", year 2001 and all other
		// defaults give "T:2001:null::0:0::::::0[]".
		buf.append( title );
		buf.append( ":" ).append( year );
		buf.append( ":" ).append( status );
		buf.append( ":" ).append( volume );
		buf.append( ":" ).append( startPage );
		buf.append( ":" ).append( endPage );
		buf.append( ":" ).append( seriesStart );
		buf.append( ":" ).append( seriesEnd );
		buf.append( ":" ).append( ui );
		buf.append( ":" ).append( consrtm );
		buf.append( ":" ).append( doi );
		buf.append( ":" ).append( owId );
		// No colon precedes the list, so it follows owId directly.
		buf.append( dictAuthorList.toString() );

		return buf.toString();
	}

	/**
 	 * 有効なpublicationが設定されているかを返す。
 	 * @return true 保持
 	 * 			false 保持していない
 	 */
	public boolean havePublication()
	{
		boolean have = false;
		
		// A publication whose abbreviation, name and type are all unset counts as absent.
		if( publication != null && publication.isValid() )
		{
			have = true;
		}
	
		return have;
	}
}
