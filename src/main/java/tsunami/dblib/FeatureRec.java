/*
 * Holds the columns of one feature row and turns each database operation into SQL built from a
 * named template plus ft_id and the column values. Each DB method gets a JDBC controller by the
 * connector's name, fills the template, runs the SQL, and reports the outcome through status;
 * exceptions go to catchException. The file variants do no work and return status unchanged.
 * Records are serialized field by field, so the write and read orders must match.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * featureテーブルの列をそのまま抽象化したクラス。
 * 
 * featureレコード１つを表す。
 */
public class FeatureRec extends NonFieldAnonymRec implements Externalizable {
  private static final long serialVersionUID = -1198239114678176801L;

  private static final String DEL_TEMPLATE = "feature.del";
  private static final String INS_TEMPLATE = "feature.ins";
  private static final String QRY_TEMPLATE = "feature.qry";
  private static final String UPD_TEMPLATE = "feature.upd";

  protected Number acId;
  protected Number ftId; // ユニーク
  protected Number kfId;
  protected String location;
  protected Integer tOrder;

  /**
   * statusをfalseにしてインスタンスを生成する
   */
  public FeatureRec() {
    // Externalizable needs this public no-argument constructor to rebuild a record before
    // readExternal fills it.
    status = false;
  }

  /**
   * 新しいインスタンスを生成する。すべてのフィールドはnullで初期化される。
   * 
   * @param connector_
   *            このレコードが今後使用するデータベースの接続インターフェイス
   */
  public FeatureRec( IConnector connector_ ) {
    super( connector_ );
    acId = null;
    ftId = null;
    kfId = null;
    location = null;
    tOrder = null;
  }

  /**
   * 与えられたキーに従って、このレコードにデータをロードする。
   * 
   * @return ロードが成功したらtrue
   */
  public boolean invokeFromDB() {
    try {
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker sqlHandler = jdbc.getSQLMaker();
      // The ft_id filter is added only when the query template was set.
      if( setSQLTemplate( qry, QRY_TEMPLATE, sqlHandler ) ) {
        // Only a positive ft_id is used as a search condition; otherwise status is set false.
        if( ftId != null && ftId.longValue() > 0 )
          sqlHandler.qualify( "ft_id", ftId );
        else
          status = false;
      }
      String sql = sqlHandler.getSQL();
      // Status is taken from the SQL builder here, but stays false without a positive ft_id;
      // searchBySQL runs only when status is true.
      status = sqlHandler.getStatus() && ftId != null && ftId.longValue() > 0;
      searchBySQL( sql );
    } catch( Exception exc ) {
      catchException( exc );
    }
    return status;
  } // invokeFromDB

  /**
   * @return ファイルからの読み込みは行わず現在のstatusを返す
   */
  public boolean invokeFromFile() {
    return status;
  }

  /**
   * 新しい主キーを取得してレコードを登録する。
   * 
   * @return DBへの登録が正しくできたらtrue
   */
  public boolean enrollToDB() {
    try {
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker sqlHandler = jdbc.getSQLMaker();
      // The key is issued before the insert because it is one of the inserted columns, and
      // FeatureElm.enroll reads it back from this record afterwards.
      ftId = issueNewID( "ft_id" );
      if( setSQLTemplate( ins, INS_TEMPLATE, sqlHandler ) ) {
        // If the issued id is null or not positive, status becomes false and no column values are
        // filled in.
        if( ftId != null && ftId.longValue() > 0 ) {
          sqlHandler.equip( "ft_id", ftId );
          // t_order is not written by either insert or update; it is only filled from query
          // results.
          sqlHandler.equip( "ac_id", acId );
          sqlHandler.equip( "kf_id", kfId );
          sqlHandler.equip( "location", location );
          status = sqlHandler.getStatus();
        }
        else
          status = false;
      }
      updateBySQL( sqlHandler.getSQL() );
    } catch( Exception exc ) {
      catchException( exc );
    }
    return status;
  } // <-- enrollToDB

  /**
   * @return ファイルへの登録は行わず現在のstatusを返す
   */
  public boolean enrollToFile() {
    return status;
  }

  /**
   * タプルの中身を更新する
   * 
   * @return 更新が成功したらtrue
   */
  public boolean updateDB() {
    try {
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker sqlHandler = jdbc.getSQLMaker();
      if( setSQLTemplate( upd, UPD_TEMPLATE, sqlHandler ) ) {
        // Update and delete accept any nonzero ft_id, while invokeFromDB and enrollToDB require a
        // positive one.
        if( ftId != null && ftId.longValue() != 0 ) {
          sqlHandler.qualify( "ft_id", ftId );
          sqlHandler.equip( "ac_id", acId );
          sqlHandler.equip( "kf_id", kfId );
          sqlHandler.equip( "location", location );
          status = sqlHandler.getStatus();
        }
        else
          status = false;
      }
      updateBySQL( sqlHandler.getSQL() );
    } catch( Exception exc ) {
      catchException( exc );
    }
    return status;
  } // updateDB

  /**
   * このレコードにロードされたデータを、リレーショナルDBから削除する
   * 
   * @return 削除が成功したならばtrue
   */
  public boolean deleteFromDB() {
    try {
      IJdbcController jdbc = SybDBRMIManager.getController( connector.getName() );
      ISQLMaker sqlHandler = jdbc.getSQLMaker();
      if( setSQLTemplate( del, DEL_TEMPLATE, sqlHandler ) ) {
        if( ftId != null && ftId.longValue() != 0 ) {
          sqlHandler.qualify( "ft_id", ftId );
          status = sqlHandler.getStatus();
        }
        else
          status = false;
      }
      updateBySQL( sqlHandler.getSQL() );
      // After a successful delete, only ftId and location are cleared; acId, kfId and tOrder keep
      // their values.
      if( status ) {
        ftId = null;
        location = null;
      } // <-- deleted
    } catch( Exception exc ) {
      catchException( exc );
    }
    return status;
  } // deleteFromDB

  /**
   * @return ファイルからの削除は行わず現在のstatusを返す
   */
  public boolean deleteFromFile() {
    return status;
  }

  /**
   * 各フィールドをObjectOutputに書き出す。readExternalと同じ順序で書く。
   * 
   * @param aStream
   *            書き出し先のストリーム
   */
  public void writeExternal( ObjectOutput aStream ) throws IOException {
    // Written after the superclass fields in the order ftId, acId, kfId, location, tOrder; adding
    // a field means changing readExternal in step.
    super.writeExternal( aStream );
    aStream.writeObject( ftId );
    aStream.writeObject( acId );
    aStream.writeObject( kfId );
    writeLongString( location, aStream );
    aStream.writeObject( tOrder );
  } // < -- as ObjectOutput

  /**
   * writeExternalで書き出した順序で各フィールドを読み取る。
   * 
   * @param aStream
   *            処理されるストリーム
   */
  public void readExternal( ObjectInput aStream ) throws IOException, ClassNotFoundException {
    super.readExternal( aStream );
    ftId = ( Number )aStream.readObject();
    acId = ( Number )aStream.readObject();
    kfId = ( Number )aStream.readObject();
    location = readLongString( aStream );
    tOrder = ( Integer )aStream.readObject();
  }

  // ~ =============================================================
  // メソッド
  // ================================================================
  public void processResultSet( ResultSet rset, int transactionIndex ) throws SQLException {
    // reset() keeps ftId, which was the search key, and only the first row of the result is read.
    reset();
    ResultSetUtility rst = new ResultSetUtility( rset );
    // An empty result marks the record as not found by setting status false.
    if( rst.next() ) {
      acId = rst.getIDField( "ac_id" );
      kfId = rst.getIDField( "kf_id" );
      tOrder = rst.getIntegerField( "t_order" );
      location = rst.getStringField( "location" );
    }
    else
      status = false;
  }

  /**
   * このレコードを再初期化する。ftIdは残す。
   */
  public void reset() {
    acId = null;
    kfId = null;
    tOrder = null;
    location = null;
  } // < -- reset

}
