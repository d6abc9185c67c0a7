/*
 * Resolves status IDs from a status section and a name. put stores IDs under keys of the form
 * "schema:table:lowercased-name". getStId maps a section constant to its schema and table through
 * tableNames and builds the same key. A missing ID makes it throw InitializeException, except for
 * the project-type section, which returns null instead. The rows of tableNames must stay in the
 * same order as the section constants 0 to 8.
 */
package ddbj.jfexcel.data;

import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.InitializeException;

import java.util.HashMap;

/**
 * 各プロパティの状態値を<br>
 * 管理するクラス<br>
  */
public class Status
{
	/** ロガー */
	private	static FxLog logger = FxLog.getInstance();

	/**
	 * スキーマ名、テーブル名一覧
	 * 並びはステータス参照区分の定数に合わせること。
	 */
	private final static String[][] tableNames =
	{
		{ "manager", "hup_request"		},
		{ "manager", "datatype"			},
		{ "manager", "status"			},
		{ "reference", "status" 		},
		{ "submitter", "status"			},
		{ "dataflow", "status"			},
		{ "submission", "medium"		},
		{ "dict_publication", "pb_type"	},
		{ "project", "project_type"			}
	};

	/** ID管理Map */
	private HashMap statusMap = new HashMap();

	/**
	 * Each constant is a row index into tableNames.
	 */
	public final static int MANAGER_HUP_REQUEST		= 0;
	public final static int MANAGER_DATATYPE		= 1;
	public final static int MANAGER_STATUS			= 2;
	public final static int REFERENCE_STATUS 		= 3;
	public final static int SUBMITTER_STATUS		= 4;
	public final static int DATAFLOW_STATUS			= 5;
	public final static int SUBMISSION_MEDIUM 		= 6;
	public final static int PUBLICATION_PB_TYPE		= 7;
	public final static int PROJECT_PROJECT_TYPE		= 8;

	/** Status:normal */
	public static final String ST_NAME_NORMAL = "normal";
	/** Status:Submission received */
	public static final String ST_NAME_SUBMISSION_RECEIVED = "Submission received";
	/** Status:private*/
	public static final String ST_NAME_PRIVATE = "private";

	/** ホールドステータス種別：Non-HUP */
	public static final String ST_NAME_NON_HUP = "Non-HUP";
	/** ホールドステータス種別：HUP */
	public static final String ST_NAME_HUP = "HUP";
	/** サブミッター */
	public static final String ST_NAME_SUBMITTER = "Submitter";

	/**
	 * Statusロード処理用のステータス一覧を取得する。
	 *
	 * @return String[i][j] i:ステータス参照区分
	 *                      j:スキーマ名、テーブル名
	 */
	public static String[][] getStatusList(){ return tableNames; }

	/**
	 * ステータス設定。<br>
	 * Map構築のためステータス名と値を設定する<br>
	 *
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param statName ステータス名
	 * @param statusId ステータスID
	 */
	public void put(   String schemaName, String tableName,
					   String statName, Integer statusId )
	{
		// put trims all three parts but getStId does not trim statName, so lookups must pass names
		// without surrounding spaces.
		String key = mkKey( schemaName.trim(), tableName.trim(), statName.trim() );
		statusMap.put( key, statusId );
	}

	/**
	 * ステータスID取得。<br>
	 * ステータス名に対応するIDを返す。<br>
	 *
	 * @param section ステータス定数定義で指定されたステータス参照区分
	 * @param statName ステータス名
	 * @return Integer ステータスID
	 */
	public Integer getStId( int section, String statName )
	throws InitializeException
	{
		Integer id = null;

		// A section at or past the table length leaves id null. A negative section throws
		// ArrayIndexOutOfBoundsException here.
		if( section < tableNames.length )
		{
			String key = mkKey(	tableNames[section][0], tableNames[section][1], statName );
			if( statusMap.containsKey( key ) ) { id = (Integer)statusMap.get( key ); }
		}

		// Only PROJECT_PROJECT_TYPE may return null. Any other missing status, including an
		// out-of-range section, is logged and throws.
		if( null == id && section != PROJECT_PROJECT_TYPE )
		{
			if( section < tableNames.length )
			{
				logger.writeMessage(	(short)3, QualType.class,
										"No such status \"" + tableNames[section][0] + "," +
										tableNames[section][1] + "," + statName + "\" in DB." );
			}
			else
			{
				logger.writeMessage(	(short)3, QualType.class,
										"No such status \"" + statName + "\" in DB." );
			}
			throw new InitializeException();
		}

		return id;
	}

	/**
	 * キー作成。<br>
	 * Mapへのステータス設定用のキーを作成する<br>
	 *
	 * @param schemaName スキーマ名
	 * @param tableName テーブル名
	 * @param statName ステータス名
	 * @return String キー値
	 */
	private String mkKey( String schemaName, String tableName, String statName )
	{
		StringBuffer buf = new StringBuffer();
		// Only the status name is lowercased. Example: put("manager", "status", " Normal ", 5)
		// stores "manager:status:normal", so getStId(MANAGER_STATUS, "NORMAL") returns 5.
		buf.append( schemaName ).append( ":" ).append( tableName ).append( ":" ).append( statName.toLowerCase() );
		return buf.toString();
	}
}
