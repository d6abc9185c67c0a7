/*
 * Holds one row of the link_cm_ac table, with ac_id, cm_id and t_order kept in the inherited field
 * map. Queries and deletes qualify on both ids, the insert supplies both ids and t_order, and
 * update is refused. Each DB method fetches the JDBC controller by connector name, fills an
 * ISQLMaker template and runs it. enrollToDB reloads the row through invokeFromDB afterwards, so
 * its result is the reload's status.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * 生体資料・大別文字列リンクレコードクラスです。
 * <p>
 *
 * @see tsunami.dblib.EntCommentSet
 */
public class EntCommentRec extends AnonymRec implements Serializable
{
	/***************************/
	/* 定数                    */
	/***************************/
	/** 直列化ID */
	private static final long serialVersionUID = -1765015373394519986L;

	/** テーブル順(表示順)のカラム名 */
	public static final String KEY_TORDER = "t_order";

	/** 削除SQLテンプレート */
	private static final String DEL_TEMPLATE = "link_cm_ac.del";

	/** 追加SQLテンプレート */
	private static final String INS_TEMPLATE = "link_cm_ac.ins";

	/** 参照SQLテンプレート */
	private static final String QRY_TEMPLATE = "link_cm_ac.qry";

	/***************************/
	/* インスタンス変数        */
	/***************************/
	/** 生体資料ID */
	private Number acId = null;

	/** 大別文字列ID */
	private Number cmId = null;

	/***************************/
	/* コンストラクタ          */
	/***************************/
	/**
	 *接続インスタンスを受け取るコンストラクタです。
	 *
	 * <br>
	 * 引数のIConnectorインターフェースにはインスタンスが代入
	 * されていなければなりません。
	 *
	 * @param connector 接続インスタンス
	 */
    public EntCommentRec( IConnector connector )
    {
    	super( connector );
    }
	
	/***************************/
	/* protected, public       */
	/***************************/
	/**
	 * このレコードが必要とするフィールド数を設定します。
	 *
	 * @return  フィールド数を返します
	 */
	public int numberOfField()
	{
		// Three fields: ac_id, cm_id and t_order.
		return 3;
	}
	
    /**
	 * データベースからレコード情報を取得します。
	 *
	 * @return 実行状態
	 */
    public boolean invokeFromDB()
    {
    	try
    	{
			/* コントローラ取得 */
			IJdbcController control =
				SybDBRMIManager.getController( connector.getName() );
			ISQLMaker sqlMaker = control.getSQLMaker();

			// Cleared first so values from an earlier call never reach the SQL; if setSQLTemplate
			// fails they stay null and keysOk stays true.
			acId = null;
			cmId = null;
			boolean keysOk = true;

			/* SQL の作成をします */
			if( this.setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker) )
			{
				/* 主キーの完成 */

				// 生体資料ID
				acId = (Number)fields.get( EntCommentElm.KEY_AC_ID );

				// Both ids must be positive; for example ac_id 0 clears keysOk, yet cm_id is still
				// checked and qualified.
				if( acId == null || acId.longValue() <= 0 )
				{
					keysOk = false;
				}
				else
				{
					sqlMaker.qualify( EntCommentElm.KEY_AC_ID, acId );
				}
				
				// 大別文字列ID
				cmId = (Number)fields.get( EntCommentElm.KEY_CM_ID );

				if( cmId == null || cmId.longValue() <= 0 )
				{
					keysOk = false;
				}
				else
				{
					sqlMaker.qualify( EntCommentElm.KEY_CM_ID, cmId );
				}
			}		
			
			/* SQL生成 */
			String sql = sqlMaker.getSQL();
			// A failed key check keeps status false and the query is not run.
			status = keysOk && sqlMaker.getStatus();

			/* レコードの作成 */
			this.searchBySQL( sql );
			
			/* 主キーの設定 */
			setValue( EntCommentElm.KEY_AC_ID, acId );
			// Both ids are written back into the fields after the search, so the record holds its
			// key next to t_order; after a failed template this writes nulls.
			setValue( EntCommentElm.KEY_CM_ID, cmId );
			
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		return status;	// 参照実行時の返り値です
    }

	/**
	 * ファイルからレコード情報を取得します。
	 *
	 * @return 実行状態
	 */
    public boolean invokeFromFile()
    {
		return status;
    }

	/**
	 * DBにレコード情報を追加します。
	 *
	 * @return 実行状態
	 */
    public boolean enrollToDB()
    {
    	try
    	{
			/* コントローラ取得 */
			IJdbcController control =
				SybDBRMIManager.getController( connector.getName() );
			ISQLMaker sqlMaker = control.getSQLMaker();

			/* 主キーの初期化 */
			acId = null;
			cmId = null;

			/* SQL の作成をします */
			if( this.setSQLTemplate(ins, INS_TEMPLATE, sqlMaker) )
			{
				/* 主キーの完成 */
				
				// 生体資料ID
				acId = (Number)fields.get( EntCommentElm.KEY_AC_ID );

				// Same positivity rule as the query: an ac_id of 0 or null stops the build with
				// status false.
				if( acId == null || acId.longValue() <= 0 )
				{
					status = false;
				}
				else
				{
					sqlMaker.equip( EntCommentElm.KEY_AC_ID, acId );
					status = sqlMaker.getStatus();
				}
				
				// 大別文字列ID
				cmId = (Number)fields.get( EntCommentElm.KEY_CM_ID );

				// An earlier failure carries through, and a null or zero cm_id stops the build.
				if( status == false || cmId == null || cmId.longValue() == 0 )
				{
					status = false;
				}
				else
				{
					sqlMaker.equip( EntCommentElm.KEY_CM_ID, cmId );
					status = sqlMaker.getStatus();
				}
				
				// テーブル順(表示順)
				if( status == true )
				{
					// t_order is equipped as it stands in the fields, which may be null.
					sqlMaker.equip( KEY_TORDER, fields.get( KEY_TORDER ) );
					status = sqlMaker.getStatus();
				}
			}
			
			/* SQL生成 更新実行 */
			this.updateBySQL( sqlMaker.getSQL() );
			
			/* レコードの作成 */
			this.invokeFromDB();
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		// The value returned is the status left by the reload in invokeFromDB, which reassigns it.
		return status;
    }

	/**
	 * ファイルにレコード情報を追加します。
	 *
	 * @return 実行状態
	 */
	public boolean enrollToFile()
	{
		return status;
	}

	/**
	 * DBのレコード情報を更新します。
	 * <br>
	 * このクラスでは使用しません。
	 * 
	 * @return 実行状態
	 */
    public boolean updateDB()
    {
		// Links are only inserted or deleted; an update always fails.
		status = false;

		return status;
	}

    /**
	 * DBのレコード情報を削除します。
	 *
	 * @return 実行状態
	 */
    public boolean deleteFromDB()
    {
    	try
    	{
			/* コントローラ取得 */
			IJdbcController control =
				SybDBRMIManager.getController( connector.getName() );
			ISQLMaker sqlMaker = control.getSQLMaker();
			
			// Keys are cleared and re-read from the fields so the delete qualifies on both current
			// ids.
			acId = null;
			cmId = null;

			/* SQL の作成をします */
			if( this.setSQLTemplate(del, DEL_TEMPLATE, sqlMaker) )
			{
				/* 主キーの完成 */

				// 生体資料ID
				acId = (Number)fields.get( EntCommentElm.KEY_AC_ID );
	
				if( acId == null || acId.longValue() <= 0 )
				{
					status = false;
				}
				else
				{
					sqlMaker.qualify( EntCommentElm.KEY_AC_ID, acId );
					status = sqlMaker.getStatus();
				}
				
				// 大別文字列ID
				cmId = (Number)fields.get( EntCommentElm.KEY_CM_ID );
				
				// A failed ac_id check or SQL maker status skips the cm_id qualifier and keeps
				// status false.
				if( status == false || cmId == null || cmId.longValue() <= 0 )
				{
					status = false;
				}
				else
				{
					sqlMaker.qualify( EntCommentElm.KEY_CM_ID, cmId );
					status = sqlMaker.getStatus();
				}
			}
			
			/* SQL生成 更新実行 */
			this.updateBySQL( sqlMaker.getSQL() );
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		return status;
    }

	/**
	 * ファイルのレコード情報を削除します。
	 *
	 * @return 実行状態
	 */
	public boolean deleteFromFile()
	{
		return status;
	}
	
	/**
	 * ResultSetよりレコード情報を取得します
	 *
	 * @param  rs rowIndex目の列に移動してあるResultSetのインスタンス
	 * @param  rowIndex ResultSetのインデクス(このクラスでは使用しません)
	 * @exception SQLException
	 */
	public void processResultSet( ResultSet rs, int rowIndex ) throws SQLException
	{
		// Only the first row is read, and only t_order, as a Short; no row sets status false.
		this.reset();
		ResultSetUtility reader = new ResultSetUtility( rs );
		
		if( reader.next() )
		{			
			/*
			 * ここにResultSetにあるフィールドの値を代入します
			 */
			this.setValue( KEY_TORDER, reader.getShortField( KEY_TORDER ) );
		}
		else
		{
			status = false;
		}
	}
}
