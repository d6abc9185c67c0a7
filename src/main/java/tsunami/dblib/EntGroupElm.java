package tsunami.dblib;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 生体資料・グループ相関リスト要素クラスです。
 * 
 */
public final class EntGroupElm extends AnonymElm
{
	/** 直列化ID */
	static final long serialVersionUID = 5165565962229774577L;

	/** グループマスタ要素 */
	private GroupsElm groupsElm;
	
	/** グループ ID */
	private Number gpId;
	
	/** グループ名 */
	private String gpName;
    
	/**
     * デフォルトコンストラクタです。
	 */
	public EntGroupElm()
	{
		// Both null, so the element has no group id or name.
		this( null, null );
	}
	
	/**
     * 生体資料・グループ相関リスト要素のインスタンスを作成します。
	 *
     * @param connector 接続インスタンス
     * @param key 主キー (多次元主キー) ( 必須 ) [ グループID ＆グループ名]<br>
     *            ＜例＞<br>
     *            key.put("gp_id", gp_id );<br>
     *            key.put("gp_name", gp_name );<br>
	 */
	public EntGroupElm( IConnector connector, PrimaryKey key )
	{
		super(connector);

		// Both gp_id and gp_name must be present; otherwise the fields stay null and getGpId
		// returns 0.
		if( key != null && key.containsKey( "gp_id" ) && key.containsKey( "gp_name" ) ) {
			// The cast requires gp_id to be a Long; an Integer value throws ClassCastException.
			this.gpId = (Long)key.get( "gp_id" );
			this.gpName = (String)key.get( "gp_name" );
			this.groupsElm = null;
		}
		else {
			this.gpId = null;
			this.gpName = null;
			this.groupsElm = null;
		}
	}
    
	/**
	 * グループ ID を返します。
	 *
     * <br>
	 *
     * @return グループID
	 */
    public final long getGpId() {
    	long id = 0;
    	
		// A missing id is reported as 0.
		id = ( gpId != null ) ? gpId.longValue() : 0;

		return id;
    }

    /**
  	 * グループ名を返します。
  	 *
      * <br>
  	 *
      * @return グループ名
  	 */
    public final String getGpName() {
     	return gpName;
	}
	
	/**
	 * グループマスタ要素を返します
	 *
	 * <br>
	 *
	 * @return グループマスタ要素
	 */
	public final GroupsElm getGroupsElm()
	{
		if (groupsElm == null)
		{
			// GroupsElm インスタンスの作成
			groupsElm = new GroupsElm(connector, (Long) gpId);
		}
		return groupsElm;
	}


	/**
	 * AnonymElm の makeRecordContainer メソッドを実装
	 * します。
	 * <br>
	 * このクラスでは使用しません。
	 */
	protected final void makeRecordContainer()
	{
	}

	/**
	 * AnonymElm の invoke メソッドを実装します。
	 * <br>
	 * 生体資料・グループ相関リスト要素では常にtrueです。
	 * 
	 * @return 実行状態
	 */
	public final boolean invoke()
	{
		// Always true, since this element has no record to load.
		return true;
	}

	/**
	 * AnonymElm の enroll メソッドを実装します。
	 * <br>
	 * このクラスでは使用しません。
	 * 
	 * @return 実行状態
	 */
	public final boolean enroll()
	{
		return false;
	}
	
	/**
	 * AnonymElm の update メソッドを実装します。
	 * <br>
	 * このクラスでは使用しません。
	 * 
	 * @return 実行状態
	 */
	public final boolean update()
	{
		return false;
	}
	
	/**
	 * AnonymElm の delete メソッドを実装します。
	 * <br>
	 * このクラスでは使用しません。
	 * 
	 * @return 実行状態
	 */
	public final boolean delete()
	{
		return false;
	}
	
	/**
	 * AnonymElm の exuviate メソッドを実装します。
	 * <br>
	 * このクラスでは使用しません。
	 * 
	 * @return 実行状態
	 */
	public final boolean exuviate()
	{
		return false;
	}

	/**
     * 要素をストリームを介して外部に送信する。（直列化）
	 * @param out 送信先のストリーム
     */
    public void writeExternal( ObjectOutput out ) throws IOException
    {
    	super.writeExternal( out );

		// groupsElm is serialized too, so it must be serializable; the order must match
		// readExternal.
		out.writeObject( gpId );
		out.writeObject( gpName );
		out.writeObject( groupsElm );
    }

	/**
     * あらかじめ直列化された要素をストリームから読み込む。（逆直列化）
     */
    public void readExternal( ObjectInput in ) throws  ClassNotFoundException, IOException
    {
        super.readExternal( in );

		// Read in the same order as writeExternal.
		gpId = (Long)in.readObject();
		gpName = (String)in.readObject();
		groupsElm = (GroupsElm)in.readObject();
    }
}
