/*
 * Represents one link between an ac_id and a cm_id, holding both ids in the inherited key map and
 * the t_order display value in a lazily created EntCommentRec. getComment builds a cached
 * CommentElm for the current cm_id. exuviate first saves that comment element, copies its cm_id
 * back into the key if it changed, and then inserts the link through enroll when the element is
 * detached. delete removes the row but restores the key map afterwards; update always returns
 * false.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 生体資料・大別文字列相関リスト要素クラスです。<br>
 *
 */
public final class EntCommentElm extends AnonymElm {

	/***************************/
	/* 定数                    */
	/***************************/
	/** 直列化用 */
	static final long serialVersionUID = 7763339574199881212L;

	/** 主キー変数名：生体資料ID */
	public static final String KEY_AC_ID = "ac_id";

	/** 主キー変数名：大別文字列ID */
	public static final String KEY_CM_ID = "cm_id";

	/***************************/
	/* インスタンス変数        */
	/***************************/
	/** 大別文字列要素インスタンス */
	private CommentElm commentElm;

	/***************************/
	/* コンストラクタ          */
	/***************************/
	/**
	 * デフォルトコンストラクタです。
	 *
	 */
	public EntCommentElm() {
		this( null );
	}

	/**
	 * 接続インスタンスを受け取るコンストラクタです。
	 * <br>
	 * 接続インスタンスは不変です。
	 * <br>
	 * このコンストラクタで作成したインスタンスは
	 * 未定クラスです。
	 * 
	 * @param connector 接続インスタンス
	 */
	public EntCommentElm( IConnector connector ) {
		super( connector );

		this.commentElm = null;
	}

	/**
	 * 生体資料IDと大別文字列IDを受け取るコンストラクタです。<br>
	 * キー情報が揃っていない場合は未定クラスになります。
	 *
	 * @param connector 接続インスタンス
	 * @param  pkeys 生体資料IDと大別文字列IDのペア
	 */
    public EntCommentElm( IConnector connector, PrimaryKey pkeys ) {
		// When the base constructor succeeded but either id is missing from pkeys, the element is
		// detached, marking its key as incomplete.
		super( connector, pkeys );

		// キー情報チェック
		if( status == true && pkeys != null ) {
			if( pkeys.containsKey( KEY_AC_ID ) == false ||
				pkeys.containsKey( KEY_CM_ID ) == false ) {

				// キー情報が存在しないため、無効インスタンスにする
				this.detached();
			}
		}
	}

	/***************************/
    /* "implements" AnonymElm  */
	/***************************/
	/**
	 * レコード構造体のインスタンスを生成します。
	 *
	 */
	protected final void makeRecordContainer()
	{
		if( rec == null )
		{
			// Created once and reused; EntCommentRec reads ac_id, cm_id and t_order from its field
			// map.
			rec = new EntCommentRec( connector );
		}
	}

	/**
	 * AnonymRec の enroll()を実行します。
	 *
	 * @return 実行状態
	 */
    public boolean enroll() {
		// AnonymRec の enroll()の終了処理は不要
		boolean execute = false;
		
		// Inserting requires a detached element with keys, a record and a true status; anything
		// else returns false without a database call.
		if( isDetached() == false || keys == null || rec == null ||
            status == false ) {
			
			return execute;
		}

		// レコードに主キーを設定
		if( status == true ) {
			// The record's insert reads both ids from its fields, so they are copied from the key
			// map first.
			rec.setValue( KEY_AC_ID, keys.get( KEY_AC_ID ) );
			rec.setValue( KEY_CM_ID, keys.get( KEY_CM_ID ) );

			execute = true;
		}

		if( execute == true ) {
			rec = (EntCommentRec)connector.enroll( rec );
            // Success needs both the returned record and the connector to report true.
            status = rec.getStatus() && connector.getStatus();
            execute = status;
		}

		if( execute == true ) {
			syncUp();
		}

		return status;
	}

	/**
	 * AnonymRec の update()は使用しません。
	 * 
	 * @return 実行状態
	 */
    public final boolean update() {
		// AnonymRec の update()の処理はなし
		return false;
	}
	
	/**
	 * AnonymRec の delete()を実行します。<br>
	 * 主キー情報が保持されるように、削除後にキーを戻します。
	 * @return 実行状態
	 */
	public final boolean delete() {
		// ok：キー情報保護のために、故意に手を加えて作成している
		boolean execute = false;
		
		// invoke() must succeed first so the record exists to pass to connector.delete.
		if( status == true && isDetached() == false && invoke() == true &&
            rec != null ) {
			rec = connector.delete( rec );
			status = rec.getStatus() && connector.getStatus();
		    execute = status;
		}

		if( execute == true )
		{
			// The key map is saved across detached() and put back, so getAcId and getCmId still
			// return the deleted link's ids.
			PrimaryKey postKeys = this.keys;

			this.detached();

			this.keys = postKeys;
		}

		return execute;
	}
	
	/***************************/
	/* public                  */
	/***************************/
	/**
	 * 生体資料IDを取得します。
	 *
     * @return 生体資料ID
	 */
	public final long getAcId()
	{
		long ac_id = 0;

		// Returns 0 when there is no key map or no ac_id; the value is read through Number, so
		// Integer and Long keys both work.
		if( this.keys != null ) {
			Object id = this.keys.get( KEY_AC_ID );
	        ac_id = ( id != null ) ? ( (Number)id ).longValue() : 0;
		}

		return ac_id;
	}

	/**
	 * 生体資料IDを設定します。
     * <br>
     * recがnullまたは空の時これを使用した場合、稼動クラスとなります。
	 *
	 * @param id 生体資料ID
	 * @return 実行状態
	 */
    public final boolean setAcId( long id )
    {
        if( invoke() )
        {
            // 主キー領域の作成
            if( keys == null )
            {
                keys = new PrimaryKey();
            }

            // 主キーの作成
            keys.put( KEY_AC_ID, new Long( id ) );
            touch();
        }

        return status;
    }

    /**
	 * 大別文字列IDを取得します。
	 *
     * @return 大別文字列ID
	 */
	public final long getCmId()
	{
		long cm_id = 0;

		if( this.keys != null ) {
			Object id = this.keys.get( KEY_CM_ID );
	        cm_id = ( id != null ) ? ( (Number)id ).longValue() : 0;
		}

		return cm_id;
	}

	/**
	 * 大別文字列IDを設定します。
     * <br>
     * recがnullまたは空の時これを使用した場合、稼動クラスとなります。
	 *
	 * @param id 大別文字列ID
	 * @return 実行状態
	 */
    public final boolean setCmId( long id )
    {
        if( invoke() )
        {
            // 主キー領域の作成
            if( keys == null )
            {
                keys = new PrimaryKey();
            }

            // 主キーの作成
            keys.put( KEY_CM_ID, new Long( id ) );
            // Unlike setAcId, changing cm_id also drops the cached comment element so getComment
            // builds one for the new id.
            touch();

            //キーが変更されたので、大別文字列のクリアをする
            commentElm = null;
        }

        return status;
    }
    
	/**
	 * 生体資料・大別文字列リンク順(表示順）を取得します。
	 *
     * @return 生体資料・大別文字列リンク順
	 */
	public final short getTOrder()
	{
		short order = 0;

		// Returns 0 when invoke fails or t_order is null; the value is stored as a Short by
		// EntCommentRec.processResultSet.
		if( this.invoke() ) {
			Object id = this.rec.getValue( EntCommentRec.KEY_TORDER );
			order = (id != null) ? ((Short)id).shortValue() : (short)0;
		}

		return order;
	}

	/**
	 * 生体資料・大別文字列リンク順(表示順）を設定します。
	 * <br>
	 * 稼動クラスでないとこのメソッドは使用できません。
	 *
	 * @param id 生体資料・大別文字列リンク順
	 * @return 実行状態
	 */
    public final boolean setTOrder( short id )
    {
        if( this.invoke() )
        {
            this.rec.setValue( EntCommentRec.KEY_TORDER, new Short( id ) );
            touch();
        }

        return status;
    }
    
	/**
	 * 大別文字列要素を返します
	 *
	 * @return 大別文字列要素
	 */
	public final CommentElm getComment()
	{
		// Built once and cached until setCmId clears it; with no key map it is built with a null
		// id.
		if( commentElm == null ) {
			// CommentElm インスタンスの作成
			commentElm = new CommentElm(
				connector, (keys != null) ? (Long)keys.get(KEY_CM_ID) : null
			);
		}

		return commentElm;
	}
	
    /**
	 * AnonymRec の exuviate()を実行します。
	 * 
	 * 変更された大別文字列IDが大別文字列要素と等しくない場合があるので、<br>
	 * exvivate を使用できるようにするため専用に実装をします。
	 */
	public final boolean exuviate() {
		// Example: keys hold cm_id 5 and the saved comment element reports 7, so cm_id becomes 7
		// before the link is enrolled.
		if( status == true && keys != null && commentElm != null ) {
			status = commentElm.exuviate();

			if( status == true && getCmId() != commentElm.getCmId() ) {
				keys.put( KEY_CM_ID, new Long( commentElm.getCmId() ) );
			}
		}

		boolean execute;

		// Only a detached element with keys and a record is inserted; otherwise the status after
		// saving the comment is returned.
		if( status == true && isDetached() == true && keys != null &&
            rec != null ) {

			execute = this.enroll();
		}
		else {
			execute = status;
		}

		return execute;
	}
}
