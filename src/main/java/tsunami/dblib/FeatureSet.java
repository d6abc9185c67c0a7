/*
 * Finds the features that share one ac_id, optionally limited to one key-feature name, and holds
 * them as FeatureElm elements. Without an ac_id key the constructors leave the set failed with
 * rowCount -1. In the lazy path, makeTemporaryTable selects only ft_ids ordered by the key
 * feature's t_order, and processResultSet turns each row into a keyed element. In the bulk path,
 * loadSetAll reads whole rows into FeatureRec objects that become fully loaded elements.
 * loadAllQualifier then fetches the qualifiers of all elements in one query and gives each element
 * its share.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * featureテーブルのレコードの集合を表すクラス。
 */
public class FeatureSet extends AnonymSet implements Externalizable {
  // ラン時クラス互換性をケアするためのUID
  static final long serialVersionUID = -5714388495125446915L;

  /**
   * キー名「
   * <font size="1"><b>AC_ID</b></font>
   * 」<br>
   * acテーブルの主キーとしての<code>Long</code>オブジェクト<br>
   */
  public static final String KEY_AC_ID = "ac_id";
  /**
   * The keyf alias is part of the name because the value is passed straight to qualify as a column
   * of the joined key_feature table.
   */
  public static final String KEY_KF_NAME = "keyf.kf_name";

  /**
   * 引数なしコンストラクタ<br>
   */
  public FeatureSet() {
    super();
  }

  /**
   * キーを明示的に指定して集合を作成する<br>
   * 
   * @param connector
   *            接続情報
   * @param pkey
   *            主キーの値リストクラス
   */
  public FeatureSet( IConnector connector, PrimaryKey pkey ) {
    super( connector );
    // The caller's key map is used as given, so it must hold ac_id for the search to run.
    keys = pkey;
    execSearch( false );
  }

  /**
   * キー名 <code>KEY_AC_ID</code>だけ指定してCollectionを作る
   * 
   * @param acID
   *            <code>KEY_AC_ID</code>に対応するIDオブジェクト
   */
  public FeatureSet( IConnector connector, Long acID ) {
    this( connector, acID, false );
  }

  public FeatureSet( IConnector connector, Long acID, boolean extractTree ) {
    super( connector );
    keys = new PrimaryKey();
    // A null acID leaves the key out, which makes execSearch mark the set as failed.
    if( acID != null )
      keys.put( KEY_AC_ID, acID );
    execSearch( extractTree );
  }

  /**
   * キー名 <code>KEY_AC_ID</code>と<code>KEY_KF_NAME</code>を指定してCollectionを作る
   * 
   * @param acID
   *            <code>KEY_AC_ID</code>に対応するIDオブジェクト
   * @param kfName
   *            <code>KEY_KF_NAME</code>に対応する名前
   * @param extractTree
   *            trueならレコードの中身まで一括で読み込む
   */
  public FeatureSet( IConnector connector, Long acID, String kfName, boolean extractTree ) {
    super( connector );
    keys = new PrimaryKey();
    if( acID != null )
      keys.put( KEY_AC_ID, acID );
    if( kfName != null )
      keys.put( KEY_KF_NAME, kfName );
    execSearch( extractTree );
  }

  /**
   * @param acID
   *            KEY_AC_IDに対応するLongオブジェクト
   * @param kfName
   *            KEY_KF_NAMEに対応するString
   */
  public FeatureSet( IConnector connector, Long acID, String kfName ) {
    this( connector, acID, kfName, false );
  }

  /**
   * キーにac_idがあれば検索して要素のコンテナを作る。無ければstatusをfalse, rowCountを-1にする。
   * 
   * @param activateAtOnce
   *            trueならレコードの中身まで一括で読み込む
   */
  private void execSearch( boolean activateAtOnce ) {
    if( keys.containsKey( KEY_AC_ID ) ) {
      if( activateAtOnce ) {
        tableName = makeTableName( "bulkfeature" );
        AnonymRec[] seedrecSet = connector.loadSetAll( ( AnonymSet )this );
        status = connector.getStatus();
        // Existing elements are discarded before the loaded records are wrapped as new elements.
        dispose();
        // A null result from loadSetAll marks the set as failed and leaves it empty.
        if( seedrecSet == null ) {
          status = false;
          rowCount = -1;
        }
        else
          rowCount = seedrecSet.length;
        makeElementContainer( seedrecSet );
      }
      else {
        tableName = makeTableName( "feature" );
        rowCount = connector.makeSet( ( AnonymSet )this );
        makeElementContainer();
      }
    }
    else {
      status = false;
      rowCount = -1;
    }
  } // <!---execSearch

  /**
   * 読み込み済みの<code>FeatureRec</code>群から,<br>
   * <code>FeatureElm</code>を保持するコンテナ群を生成する。
   */
  protected void makeElementContainer( AnonymRec[] seedrecSet ) {
    // A failed load (rowCount -1) or zero rows gives an empty element list; each wrapped element
    // gets container index -1.
    if( rowCount > 0 ) {
      elms = new Vector( rowCount );
      int i = 0;
      for( ; i < rowCount ; ++i ) {
        elms.addElement( new AnonymElmContainer( new FeatureElm( seedrecSet[ i ] ), new Integer( -1 ) ) );
      }
    }
    else
      elms = new Vector( 0 );
  }

  /**
   * キーに合致するfeatureのft_idを検索し、結果をこのセットで処理する。
   * 
   * @return このメソッドの成否
   */
  public boolean makeTemporaryTable() {
    try {
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      BasicSQLIterater isql = null;
      ISQLMaker sqlMaker = jdbc.getSQLMaker();
      // Each step runs only while status is true, so an earlier failure skips the query.
      if( status )
        sqlMaker.setTemplateSQL(
                "select feat.ft_id from %AUTH_ID_META.feature as feat, %AUTH_ID_META.key_feature as keyf "
                        + "where feat.kf_id = keyf.kf_id" );

      if( status ) {
        sqlMaker.qualify( "ac_id", keys.get( FeatureSet.KEY_AC_ID ) );
        // KEY_KF_NAME may be absent from keys, in which case a null value is passed to qualify.
        sqlMaker.qualify( KEY_KF_NAME, keys.get( KEY_KF_NAME ) );
        // Rows come back in key-feature t_order, and this becomes the element order.
        sqlMaker.order( "keyf.t_order" );
      }
      if( status ) {
        String sql = sqlMaker.getSQL();
        isql = new BasicSQLIterater( new String[] { sql } );
        // This set is passed as the result handler, so its processResultSet builds the elements.
        if( sqlMaker.getStatus() )
          jdbc.execSQL( isql, this );
        else
          status = false;
      }
    } catch( Exception exc ) {
      catchException( exc );
    }
    return status;
  } // <-- makeTemporaryTable

  /**
   * キーに合致するfeatureレコードを中身まで一括で読み込む。
   * 
   * @return 読み込んだレコードの配列。失敗したらnull
   */
  public AnonymRec[] loadSetAll() {
    AnonymRec[] seedrecSet = null;
    IJdbcController jdbc = null;
    BasicSQLIterater isql = null;
    try {
      jdbc = SybDBRMIManager.getController( connector.getName() );
      // execSearch later replaces this -1 with the length of the returned array.
      rowCount = -1;
      String[] sql = new String[ 1 ];
      if( status ) {
        ISQLMaker sqlMaker = jdbc.getSQLMaker();
        sqlMaker.setTemplateSQL(
                "select ft_id, ac_id, feat.kf_id, t_order, location\n" + " from %AUTH_ID_META.feature AS feat, %AUTH_ID_META.key_feature as keyf"
                        + " where feat.kf_id = keyf.kf_id" );
        sqlMaker.qualify( "ac_id", keys.get( KEY_AC_ID ) );
        sqlMaker.qualify( KEY_KF_NAME, keys.get( KEY_KF_NAME ) );
        sqlMaker.order( " keyf.t_order" );
        sql[ 0 ] = sqlMaker.getSQL();
        status = sqlMaker.getStatus();
      }
      if( status ) {
        isql = new BasicSQLIterater( sql );
        final List recList = new ArrayList();
        // The handler builds one fully filled FeatureRec per row and adds them to recList in query
        // order.
        jdbc.execSQL( isql, new BasicUpdateCountHandler() {
          public void processResultSet( ResultSet rset, int updateCount ) throws SQLException {
            ResultSetUtility rst = new ResultSetUtility( rset );
            while( rst.next() ) {
              Long ftId = rst.getIDField( "ft_id" );
              Long acId = rst.getIDField( "ac_id" );
              Long kfId = rst.getIDField( "kf_id" );
              Integer tOrder = rst.getIntegerField( "t_order" );
              String location = rst.getStringField( "location" );
              FeatureRec rec = new FeatureRec( FeatureSet.this.connector );
              rec.acId = acId;
              rec.ftId = ftId;
              rec.kfId = kfId;
              rec.tOrder = tOrder;
              rec.location = location;
              recList.add( rec );
            } // <-- next
          } // <!--- processResultSet
        } );
        // Success is judged by the connector's status after the query; when it is false, null is
        // returned.
        if( connector.getStatus() ) {
          seedrecSet = ( AnonymRec[] )recList.toArray( new AnonymRec[ recList.size() ] );
        }
        else
          status = false;
      }
    } catch( Exception exc ) {
      // Any exception gives null, which execSearch turns into a failed, empty set.
      catchException( exc );
      seedrecSet = null;
    }
    return seedrecSet;
  } // <!--- loadSetAll

  // ============
  // プリミティブメソッド
  // ============

  /**
   * 指定した位置のレコードのft_idを主キーとして返す。
   */
  public PrimaryKey getPrimaryKeyFromDB( int settree_No ) {
    PrimaryKey acesTion = new PrimaryKey();
    ResultSet rset = null;
    rset = getPrimaryFields( "ft_id", settree_No );
    if( status )
      try {
        // With no row at the given position, an empty key is returned and status becomes false.
        if( rset.next() ) {
          int ft_id = rset.getInt( "ft_id" );
          acesTion.put( "ft_id", new Integer( ft_id ) );
        }
        else
          status = false;
      } catch( SQLException sqlx ) {
        status = false;
        StringBuffer reason = new StringBuffer( "SQL exception occuarred.\n" );
        reason.append( "(" ).append( sqlx.getMessage() ).append( ")\n" );
        reason.append( "SQL: Executed by getPrimaryFields method." );
        err.throwError( reason.toString() );
      }
    return acesTion;
  }

  // /////////////////////////////////////////////////////
  // 子のエレメントを取り出すのに必要なメソッド
  // /////////////////////////////////////////////////////

  public final boolean isMyElement( AnonymElm elm ) {
    return elm != null && elm instanceof FeatureElm;
  }

  protected final AnonymElm makeElement( IConnector newOne, PrimaryKey pKey ) {
    return new FeatureElm( newOne, pKey );
  }

  /**
   * スーパークラスの書き出しに委ねる。
   * 
   * @param aStream
   *            書き出し先のストリーム
   */
  public void writeExternal( ObjectOutput aStream ) throws IOException {
    super.writeExternal( aStream );
  }

  public void readExternal( ObjectInput aStream ) throws IOException, ClassNotFoundException {
    super.readExternal( aStream );
  }

  /**
   * セットの全エレメントのqualifierを一括ロードし、各エレメントに配る。
   * 
   * @param replaceInvoked
   *            ロード済みのqualifierも置き換えるならtrue
   * @return 成功したらtrue
   */
  public boolean loadAllQualifier( boolean replaceInvoked ) {
    int fn = 0;
    // Elements with ft_id 0 (not stored) are left out; if none remain, nothing is queried and
    // status is unchanged.
    if( noe() > 0 ) {
      fn = noe();
      List featIds = new ArrayList( fn );
      for( int i = 0 ; i < noe() ; ++i ) {
        long _ftId = ( ( FeatureElm )getElement( i ) ).getFtId();
        if( _ftId != 0 )
          featIds.add( new Long( _ftId ) );
      } // for
      if( featIds.size() > 0 ) {
        PrimaryKey pKey = new PrimaryKey();
        // All ids go under one "ft_ids" key, so a single QualifierSet query covers every feature;
        // for ids 5, 9 and 12 there is one query, not three.
        pKey.put( "ft_ids", featIds.toArray( new Long[ featIds.size() ] ) );
        QualifierSet qSet = null;
        // The connector of the first element is used for the whole query.
        IConnector newOne = getElement( 0 ).getConnector();
        qSet = new QualifierSet( newOne, pKey, true );
        if( qSet.getStatus() && newOne.getStatus() ) {
          // Every element, unstored ones included, receives the whole bulk set and picks out its
          // own qualifiers by ft_id.
          for( int i = 0 ; i < noe() ; ++i ) {
            ( ( FeatureElm )getElement( i ) ).setQualifiers( qSet, replaceInvoked );
          }
        }
        else
          status = false;
      }
    }
    return status;
  } // <-- loadAllQualifier

  /**
   * 検索されたft_idから匿名エレメントを生成する
   * 
   * @param rset
   *            -クエリ結果（カーソル位置を進行させる）
   * @param transactionIndex
   *            -トランザクションインデックス
   */
  public void processResultSet( ResultSet rset, int transactionIndex ) throws SQLException {
    catchSQLWarning( rset.getWarnings() );
    reset();
    // rowCount stays -1 while rows are read and becomes the element count only after all of them
    // are processed.
    rowCount = -1;
    ResultSetUtility rsu = new ResultSetUtility( rset );
    int i = 0;
    while( rsu.next() ) {
      Long ftId = rsu.getIDField( "ft_id" );

      PrimaryKey acesTion = new PrimaryKey();
      acesTion.put( "ft_id", ftId );
      // Each element gets only its ft_id key, so its row is loaded by invoke() on first access;
      // the container index is the row position.
      elms.add( new AnonymElmContainer( new FeatureElm( connector, acesTion ), new Integer( i ) ) );
      ++i;
    }
    rowCount = elms.size();
    rsu.close();
  }
}
