package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;

/**
 * dj_mail 複数検索クラスです。
 * <p>
 */
public class DjMailSet extends AnonymSet implements Externalizable
{
    /**  直列化ID */
    static final long serialVersionUID = -8002870749799494453L;

    /***************************/
	/* 定数                    */
	/***************************/
	/** 参照SQLテンプレート */
	private static final String QRY_TEMPLATE = "dj_mail.qry";                 
	
//  インスタンス変数はなし	
	
	/***************************/
	/* コンストラクタ          */
	/***************************/
	/**
	 * デフォルトコンストラクタです。
	 *
	 */
	public DjMailSet()
	{
	}

	/**
	 * 接続インスタンスとキーを受け取るコンストラクタです。
	 *
	 * <br>
	 * 引数のIConnectorインターフェースにはインスタンスが代入
	 * されていなければなりません。
	 *
	 * @param  connector 接続インスタンス
	 * @param  key 主キー
	 */
    public DjMailSet( IConnector connector, PrimaryKey key )
    {
    	super( connector );
		// rowCount is whatever makeSet returns; the key argument is not used by this constructor.
		this.rowCount = connector.makeSet( this );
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
		// No temporary table is built; the method only reports the current status.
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
		// Returns an empty key for every point, so elements made from it carry no key.
		PrimaryKey key = new PrimaryKey();
		
		return key;
	}
	
    /**
	 * このセットの要素かどうかを判定します。
	 * @param element 判定する要素
	 */
    public final boolean isMyElement( AnonymElm element )
	{
		// Accepts only DjMailElm, the mail record element.
		return ( element == null || ( element instanceof DjMailElm == false ) )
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
		// Elements are DjMailElm instances built from the given key.
		return new DjMailElm( connector, pkeys );
	}
    /**
	 * 直列化
	 * @param out OutputStream
	 */
    public void writeExternal( ObjectOutput out ) throws IOException
	{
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
	
}
