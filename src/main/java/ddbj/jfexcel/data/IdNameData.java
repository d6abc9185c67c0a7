/*
 * Maps values to numeric IDs: existing IDs come from a query-result handler, and new ones are
 * handed out from a reserved range ending at lastId. Resolved IDs are cached under the value's
 * toString() and, for the supported data classes, written back onto the value's own ID field. The
 * code relies on an order of calls. addIdNum must be known, either through setAddIdNum or through
 * getNotExistNumber, before setLastId is called, because setLastId derives the first free ID from
 * it. If addIdNum is still unset, curId equals lastId and the first nextId call fails.
 */
package ddbj.jfexcel.data;

import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.dbaccess.SelectResultHandlerBase;
import ddbj.jfexcel.util.FxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IDとID名が対になったデータへのアクセス用IF。
 * IDの取得を主として、その他追加でID付きのデータの作成にも対応。
 */
public class IdNameData
{
	protected FxLog logger = FxLog.getInstance();
	private String idName = null;			// ID名
	protected SelectResultHandlerBase handler = null;// ID問い合わせ結果格納内容
	private List paramList = null;			// ID登録パラメータ
	/**
	 * Keys are toString() forms, so two distinct objects with equal string forms share one ID.
	 */
	private HashMap	valueIdMap = new HashMap();	// 「値－ID」対
	private List notExistValueList = null;	// ID未登録値(paramListからDBに存在しないもの)
	/**
	 * Together with curId this bounds the range nextId hands out: curId+1 up to and including
	 * lastId.
	 */
	private long lastId = 0;				// 割当可能な最後のID
	private long curId = 0;					// 現在のID
	/**
	 * A negative value means the count has not been computed yet, and getNotExistNumber and
	 * prepareNotExistValue both test for it.
	 */
	private long addIdNum =	-1;				// 新規に割り当てるID数

	/**
	 * コンストラクタ。<br>
	 * IDと名前のセットを格納するインスタンスを作成する。<br>
	 * 
	 * @param idName	ID名
	 */
	public IdNameData( String idName )
	{
		this.idName = idName;
	}

	/**
	 * ID名の取得。
	 * 
	 * @return String ID名
	 */
	public String getIdName(){ return idName; }

	/**
	 * ID名の設定。
	 * 
	 * @param idName ID名
	 */
	public void setIdName( String idName ){ this.idName = idName;	}

	/**
	 * ID登録用リストの取得。
	 * 
	 * @return List	ID登録用リスト
	 */
	public List getParamList() { return paramList; }

	/**
	 * ID登録用リストの設定。
	 * 
	 * @param paramList	ID登録用リスト
	 */
	public void setParamList( List paramList )
	{
		this.paramList = paramList;
	}

	/**
	 * 問い合わせ結果ハンドラの取得。
	 * 
	 * @return SelectResultHandlerBase 問い合わせ結果ハンドラ
	 */
	public SelectResultHandlerBase getHandler() { return handler; }

	/**
	 * 問い合わせ結果ハンドラのセット。
	 * 
	 * @param handler 問い合わせ結果ハンドラ
	 */
	public void setHandler( SelectResultHandlerBase handler ){ this.handler = handler; }

	/**
	 * ID登録値数を設定。<br>
	 * 
	 * @param addIdNum	新規割当ID数	
	 */
	public void setAddIdNum( long addIdNum ){ this.addIdNum = addIdNum; }

	/**
	 * ID未登録値リストの取得。<br>
	 * 未作成の場合は作成してから返す。<br>
	 * 
	 * @return List ID未登録値リスト
	 */
	public List getNotExistValues()
	{
		// prepareNotExistValue leaves the list null when paramList is null, so in that case every
		// call recomputes and still returns null.
		if( null == notExistValueList ){ prepareNotExistValue(); }
		return notExistValueList;
	}

	/**
	 * ID未登録値リストの設定。
	 * 
	 * @param valueList	ID未登録値リスト
	 */
	public void setNotExistValueList( List valueList )
	{
		this.notExistValueList = valueList;
	}

	/**
	 * 割当済ID最後を取得。
	 * 
	 * @return long 最後のID
	 */
	public long getLastId() { return lastId; }

	/**
	 * 割当可能な最後のIDを設定。<br>
	 * 新規割当ID数が設定されていれば現在IDを(lastId - 新規割当ID数)に、<br>
	 * そうでなければlastIdにする。<br>
	 * 
	 * @param lastId	割当可能な最後のID
	 */
	public void setLastId( long lastId )
	{
		this.lastId = lastId;
		// Example: lastId=1000 and addIdNum=5 give curId=995, so nextId yields 996 to 1000. With
		// addIdNum 0 or unset (-1), curId=lastId and no new ID can be issued.
		if( addIdNum > 0 ) { curId = lastId - addIdNum; }
		else { curId = lastId; }
		logger.writeDebug( this, "setLastId():idName=" + idName + ",lastId=" + this.lastId + ",curId=" + curId );
	}

	/**
	 * ID未登録数を取得。<br>
	 * IDを登録したい値のリストに登録された値のうち、<br>
	 * DBに未登録のものの数を返す。<br>
	 * 
	 * @return long	ID未登録数
	 */
	public long getNotExistNumber()
	{
		// Computes only while the count is unknown; a value set through setAddIdNum or an earlier
		// computation is returned as is.
		if( addIdNum < 0 ) { prepareNotExistValue(); }
		return addIdNum;
	}

	/**
	 * IDの取得。<br>
	 * 値に対するIDの取得を行い、DBにない場合は新規にIDを作成する。<br>
	 * 
	 * @param value		値
	 * @param create	未登録の場合に新規IDを作成するか
	 * @return Long		取得ID(未登録で作成しない場合はnull)
	 * 
	 */
	public Long getId( Object value, boolean create ) throws UnsupportedOperationException, ExecuteException
	{
		// The cast assumes the handler's keys and nextId results are Long; anything else raises
		// ClassCastException here.
		return	(Long)getIdObject( value, create );
	}

	/**
	 * IDの取得。<br>
	 * FxQualifierData, FxFeatureData, Reference, Publication, Person,<br>
	 * Address, Project, Comment用。<br>
	 * 各Objectの持つＩＤにＩＤを設定する。<br>
	 * Stringは設定なしでＩＤのみを返す。<br>
	 * 
	 * @param value		値
	 * @param create	未登録の場合に新規IDを作成するか
	 * @return Object	取得ID(未登録で作成しない場合はnull)
	 * 
	 */
	public Object getIdObject( Object value, boolean create ) throws UnsupportedOperationException, ExecuteException
	{
		Object id = null;

		// 対象がtoString()をキーにできる型なら値をキーにする
		if( value instanceof String || value instanceof Reference 
				|| value instanceof Publication || value instanceof Person 
				|| value instanceof Project || value instanceof Address 
				|| value instanceof Comment )
		{
			// 既に取得しているものならそのIDを返す。
			if( true == valueIdMap.containsKey( value.toString() ) )
			{
				id = valueIdMap.get( value.toString() );
				logger.writeDebug(	this, "get " + idName + "[" +
									id + "]" + value.toString() );
				return id;
			}
		}

		// FxQualifierData and FxFeatureData skip the cache check above and always reach this
		// handler lookup.
		if( null != handler ) { id = handler.getKey( value ); }

		if( null == id )
		{
			// Without create, a missing value yields null and nothing is cached or consumed.
			if( false == create ){ return null; }
			// May throw ExecuteException when the reserved range is used up.
			id = nextId();
		}

		if( null != id )
		{
			// From here on, an equal string form of a cacheable type gets this ID straight from
			// the cache without asking the handler.
			valueIdMap.put( value.toString(), id );	

			if( value instanceof FxQualifierData )
			{
				((FxQualifierData)value).setQfId((Long)id );
			}
			else if( value instanceof FxFeatureData )
			{
				((FxFeatureData)value).setFtId((Long)id );
			}
			else if( value instanceof Reference )
			{
				logger.writeDebug( this, "setRfId[" + id + "]" + value.toString() );
				((Reference)value).setRfId((Long)id);
			}
			else if( value instanceof Publication )
			{
				logger.writeDebug( this, "setPbId[" + id + "]" + value.toString() );
				((Publication)value).setPb_id((Long)id);
			}
			else if( value instanceof Person )
			{
				logger.writeDebug( this, "setOwId[" + id + "]" + value.toString() );
				((Person)value).setOwId((Long)id);
			}
			else if( value instanceof Address )
			{
				logger.writeDebug( this, "setAdId[" + id + "]" + value.toString() );
				((Address)value).setAdId( (Long)id );
			}
			else if( value instanceof Project )
			{
				logger.writeDebug( this, "setPrId[" + id + "]" + value.toString() );
				((Project)value).setPrId( (Long)id );
			}
			else if( value instanceof Comment )
			{
				logger.writeDebug( this, "setCmId[" + id + "]" + value.toString() );
				((Comment)value).setCmId((Long)id);
			}
			else if( !(value instanceof String) ) 
			{
				logger.writeMessage(	(short)3, this,
										"UnsupportedOperation. Unknown value type=" + value );
				throw new UnsupportedOperationException( "IdNameData.getId()" );
			}
		}

		return id;
	}

	/**
	 * 値の取得。<br>
	 * IDを指定して問い合わせ結果ハンドラに設定されている値を取得する。<br>
	 * 
	 * @param id		ID
	 * @return Object	取得値
	 */
	public Object getValue( Long id ) throws UnsupportedOperationException
	{
		Object value = null;

		// Unlike getIdObject, there is no fallback to the value-ID cache, so a handler is
		// required.
		if( null != handler )
		{
			value = handler.getValue( id );
		}
		else
		{
			logger.writeMessage(	(short)3, this,
									"UnsupportedOperation. IdName=" + idName +
									" not have DB result." );
			throw new UnsupportedOperationException( "IdNameData.getValue()" );
		}

		return value;	
	}

	/**
	 * 登録済み値リストを取得。<br>
	 * 
	 * @return List 登録済み値リスト
	 */
	public List getExistValues()
	{
		List valueList = null;
				
		// Without a handler this returns null, not an empty list.
		if( null != handler )
		{
			Object[] values = handler.getValues();

			valueList = new ArrayList();
			for( int i=0; i<values.length; i++ ) { valueList.add( values[i] ); }
		}
		return valueList;
	}

	/**
	 * 未登録値準備。<br>
	 * DBから問い合わせた既登録値と値登録に指定された値の比較を行い<br>
	 * 未登録判定値についてまとめる。<br>
	 * 
	 * @return List	値リスト 
	 */
	private List prepareNotExistValue()
	{
		// With a handler, only params the handler has no key for are kept, and addIdNum is
		// overwritten with that count. Example: 4 params with 1 already known give a list of 3 and
		// addIdNum=3.
		if( null != handler && null != paramList )
		{
			notExistValueList = new ArrayList();
			for( int i=0; i<paramList.size(); i++ )
			{
				Object value = paramList.get(i);
				if( null == handler.getKey( value ) ) { notExistValueList.add( value ); }
			}
			addIdNum = notExistValueList.size();
		}
		else if( null != paramList )
		{
			// Without a handler every param counts as new. The same list object is kept, and
			// addIdNum is set only if still unknown.
			notExistValueList = paramList;
			if( addIdNum < 0 ) { addIdNum = paramList.size(); }
		}
		else
		{
			// With no params there is nothing to register: the list stays null and the count
			// becomes 0 unless already set.
			notExistValueList = null;
			if( addIdNum < 0 ) { addIdNum = 0; }
		}

		return notExistValueList;
	}

	/**
	 * ID取得。
	 * 
	 * @return Long 次のID
	 */
	private Long nextId() throws ExecuteException
	{
		// Example: lastId=1000 and curId=1000 throw ExecuteException(3); otherwise the
		// pre-increment returns curId+1 and advances curId.
		if( curId >= lastId )
		{
			logger.writeMessage(	(short)3,
									this, "Id over. prepared " + idName + " num=" + addIdNum );
			throw new ExecuteException( 3 );
		}
		return new Long( ++curId );
	}
}
