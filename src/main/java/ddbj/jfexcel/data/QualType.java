/*
 * Keeps a registry from qualifier names to type codes 1 to 4: put stores a name with its code and
 * getType reads it back. The map is static, so entries put through any instance are seen by all
 * instances.
 */
package ddbj.jfexcel.data;

import ddbj.jfexcel.util.FxLog;

import java.util.HashMap;

/**
 * qualifierのタイプデータへのアクセスを提供するクラス<br>
 *
 */
public class QualType
{
	/** ロガー */
	private	static FxLog logger = FxLog.getInstance();
	private static HashMap qualTypeMap = new HashMap();
	private static final String STR_QUAL_STR = "qual_str";
	private static final String STR_QUAL_INT = "qual_int";
	private static final String STR_QUAL_TXT = "qual_txt";
	private static final String STR_QUAL_PHI = "qual_phi";

	public static final int QUAL_TYPE_STR = 1;
	public static final int QUAL_TYPE_INT = 2;
	public static final int QUAL_TYPE_TXT = 3;
	public static final int QUAL_TYPE_PHI = 4;
	
	public QualType(){}
	
	/**
	 * qualifier nameに対するtypeを返す。
	 * 未登録の場合は0を返す。
	 *
	 * @param qualName 検索対象のqualifier名
	 * @return int 取得データタイプ
	 */
	public int getType( String qualName )
	{
		// Unknown names are logged at level 2 and give 0, which matches none of the QUAL_TYPE
		// codes.
		if( qualTypeMap.containsKey( qualName ) )
		{
			return ((Integer)qualTypeMap.get(qualName)).intValue();
		}	
		logger.writeMessage(	(short)2, QualType.class,
								"Not supported qualifier name \"" + qualName + "\"" );
		return 0;
	}

	/**
	 *　Qualifier nameを設定。
	 *　@param qualName	Qualifier名
	 *　@param qualType	Qualifier型
	 */
	public void put( String qualName, String qualType )
	{
		Integer qual = null;

		// A type string matching none of the four names falls back to QUAL_TYPE_STR, e.g. put("x",
		// "other") stores 1.
		if( STR_QUAL_STR.equals( qualType ) ) { qual = new Integer( QUAL_TYPE_STR ); }
		else if( STR_QUAL_INT.equals( qualType ) ) { qual = new Integer( QUAL_TYPE_INT ); }
		else if( STR_QUAL_TXT.equals( qualType ) ) { qual = new Integer( QUAL_TYPE_TXT ); }
		else if( STR_QUAL_PHI.equals( qualType ) ) { qual = new Integer( QUAL_TYPE_PHI ); }
		else { qual = new Integer( QUAL_TYPE_STR ); }

		// Putting the same name again replaces the earlier type.
		qualTypeMap.put( qualName, qual );
	}
}
