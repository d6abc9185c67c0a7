/*
 * Loads every link_cm_ac row for one ac_id as a list of EntCommentElm elements ordered by t_order.
 * Both constructors store the key map and call execSearch, which requires ac_id: with it,
 * connector.makeSet produces the row count; without it, the set is marked invalid with rowCount
 * -1. makeTemporaryTable builds the select of ac_id and cm_id and hands it, with this set, to the
 * controller. processResultSet turns each returned row into an element with its position, and
 * getPrimaryKeyFromDB reads the two ids at a given cursor point.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * 生体資料・大別文字列相関リストクラスです。<br>
 * 　生体資料IDが存在しないときは、何も作成されません。<br>
 *
 */
public class EntCommentSet extends AnonymSet implements Externalizable
{
    /**  直列化ID */
    static final long serialVersionUID = 517344134088188323L;

    /***************************/
	/* 定数                    */
	/***************************/
	/** 主キー変数名：生体資料ID */
	public static final String KEY_AC_ID = "ac_id";
	
//  インスタンス変数はなし	
	
	/***************************/
	/* コンストラクタ          */
	/***************************/
	/**
	 * デフォルトコンストラクタです。
	 *
	 */
	public EntCommentSet()
	{
	}

	/**
	 * 接続インスタンスとキーを受け取るコンストラクタです。<br>
	 * 　生体資料IDとそれに対応する大別文字列IDのペアを作成します。<br>
	 *
	 * @see tsunami.dblib.EntCommentElm
	 * 
	 * @param  connector 接続インスタンス
	 * @param  key 主キー [ 生体資料ID (このキーが必ず必要です) ]
	 */
    public EntCommentSet( IConnector connector, PrimaryKey key )
    {
    	super( connector );
    	
    	// The key map is used as given; execSearch calls containsKey on it, so it must not be
    	// null.
    	this.keys = key;
    	
		this.execSearch();
	}

	/**
	 * 生体資料IDを受け取るコンストラクタです。
	 *
	 * @see tsunami.dblib.EntCommentElm
	 * 
	 * @param  connector 接続インスタンス
	 * @param  acId 生体資料ID
	 */
    public EntCommentSet( IConnector connector, Long acId )
    {
    	super( connector );

    	keys = new PrimaryKey();
    	// A null acId leaves the map empty, so execSearch marks the set invalid.
    	if( acId != null )
    	{
    		keys.put( KEY_AC_ID, acId );
    	}
    		
		this.execSearch();
	}
	
	/**
	 * 生体資料IDがあればセットを作成し、なければ無効にします。
	 */
	private void execSearch()
	{
		if( this.keys.containsKey( KEY_AC_ID ) == true )
		{
			this.tableName = makeTableName( "link_cm_ac" );
			this.rowCount = connector.makeSet( this );

	        this.makeElementContainer();
		}
		else
		{
			status = false;
			// -1 separates a set that was never searched from an empty result, whose count
			// processResultSet sets to 0.
			this.rowCount = -1;
		}
		
	}
	
	/*******************************/
	/* protected, public, package  */
	/*******************************/
	/**
	 * 対象レコードのための一時テーブル作成をします
	 * 
	 * @return 実行状態
	 */
    public boolean makeTemporaryTable()
    {
		try
		{
			/* コントローラ取得 */
			IJdbcController control =
				SybDBRMIManager.getController( connector.getName() );
			ISQLMaker sqlMaker = control.getSQLMaker();

			// Nothing is built or run when execSearch already found no ac_id.
			if( status )
			{
				/* テンプレート作成 */
				sqlMaker.setTemplateSQL(
					"select linkc.ac_id, linkc.cm_id from "
					+ "%AUTH_ID_META.link_cm_ac as linkc"
				);

				/* 条件の作成 */
				// 生体資料ID
				sqlMaker.qualify( "ac_id", keys.get( KEY_AC_ID ) );
				
				/* t_orderでソートする */
				sqlMaker.order( "linkc.t_order" );
			}
			
			if( status )
			{
				BasicSQLIterater sqlIt =
					new BasicSQLIterater( new String[] { sqlMaker.getSQL() } );

				// The maker's status is checked only after getSQL, so a failure while building the
				// query stops execution here.
				if( sqlMaker.getStatus() )
				{
					// サーバ側でSQLを実行する (一括)
					control.execSQL( sqlIt, this );
				}
				else
				{
					// 中断
					status = false;
				}
			}
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

    	return status;
	}

	/**
	 * 指定カーソルポイントの主キーを返します。
	 * <p>
	 *
	 * @param  point カーソルのポインタ
	 * @return 主キー
	 */
	public PrimaryKey getPrimaryKeyFromDB( int point )
	{
		PrimaryKey key = new PrimaryKey();
		ResultSet rs = null;
		
		// 生体資料IDと大別文字列ID
		rs = this.getPrimaryFields( KEY_AC_ID + ", " + EntCommentElm.KEY_CM_ID, point );

        // 設定情報の書かれたResultSetを読み込む
		if( status == true )
		{
            try
            {
			    if( rs.next()== true )
				{
					// Ids are read with getInt and stored as Integer, whereas processResultSet
					// stores Long ids.
					int ac_id = rs.getInt( KEY_AC_ID );
					int cm_id = rs.getInt( EntCommentElm.KEY_CM_ID );

					/*
			    	 * レコード作成に必須な主キーなどを得る
			    	 */
					key.put( KEY_AC_ID, new Integer( ac_id ) );
					key.put( EntCommentElm.KEY_CM_ID, new Integer( cm_id ) );
				}
				else
				{
					// No row at this point leaves status false and returns an empty key.
					status = false;
				}
            }
            catch( java.sql.SQLException e )
            {
				// The failure is reported through err.throwError with the driver message, and the
				// returned key stays empty.
				status = false;
            	
				StringBuffer message = new StringBuffer( "SQL exception occuarred.\n" );
				message.append( "(" ).append( e.getMessage() ).append( ")\n" );
				message.append( "SQL: Executed by getPrimaryFields method." );
                this.err.throwError( message.toString() );
            }
		}

	    /*
    	* 主キー ( 多次元主キー ) の情報を返します
    	*/
		return key;
	}
	
    /**
	 * このセットの要素かどうかを判定します。
	 * @param element 判定する要素
	 */
    public final boolean isMyElement( AnonymElm element )
	{
		// Only EntCommentElm instances belong to this set; null is rejected.
		return ( element == null || ( element instanceof EntCommentElm == false ) )
            ? false
	    	: true;
	}
    /**
	 * 主キーから要素を作成します。
	 * @param connector 接続インスタンス
	 * @param pkeys 主キー
	 */
	protected final AnonymElm makeElement
		( IConnector connector, PrimaryKey pkeys )
	{
		return new EntCommentElm( connector, pkeys );
	}
    /**
	 * 直列化
	 * @param out OutputStream
	 */
    public void writeExternal( ObjectOutput out ) throws IOException
	{
		// The class has no fields of its own, so only the base state is serialized.
		super.writeExternal( out );
		
	}
    /**
	 * 直列化読み込み
	 * @param in InputStream
	 */
	public void readExternal( ObjectInput in )
			throws IOException, ClassNotFoundException
	{
		super.readExternal( in );
		
	}
	
	/**
	 * ResultSetから要素のリストを作成します。
	 *
	 * @param  rs 検索結果
	 * @param  rowIndex ResultSetのインデクス(このクラスでは使用しません)
	 * @exception SQLException
	 */
	public void processResultSet( ResultSet rs, int rowIndex ) throws SQLException
	{
		this.catchSQLWarning(rs.getWarnings());
		// reset 処理
		this.reset();
		// rowCount stays -1 while the list is rebuilt and becomes the element count at the end.
		this.rowCount = -1;

		ResultSetUtility reader = new ResultSetUtility( rs );
		// Positions follow the query's t_order sort: three rows give entries 0, 1 and 2 and a
		// rowCount of 3.
		int entryPos = 0;
		
		while( reader.next() )
		{
			Long acId 	= reader.getIDField( KEY_AC_ID );
			Long cmId 	= reader.getIDField( EntCommentElm.KEY_CM_ID );
			
			// 主キーの作成
			PrimaryKey pkeys = new PrimaryKey();

			pkeys.put( KEY_AC_ID, acId );
			pkeys.put( EntCommentElm.KEY_CM_ID, cmId );

			// 要素インスタンスの作成
			elms.add
				( new AnonymElmContainer
				( new EntCommentElm( connector, pkeys ), new Integer( entryPos++ ) ) );
		}
		
		this.rowCount = elms.size();
		reader.close();
	}
}
