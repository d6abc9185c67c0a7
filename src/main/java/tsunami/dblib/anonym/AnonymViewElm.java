/*
 * A read-only element: enroll, delete, update and exuviate are final and always return false, so
 * subclasses can only read.
 */
package tsunami.dblib.anonym;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;

/**
 * 参照専用の要素です．登録・削除・更新は行いません．
 */
public abstract class AnonymViewElm extends AnonymElm {

  private static final long serialVersionUID = -1005993213958050246L;

  public AnonymViewElm(){
    
  }
  
  public AnonymViewElm(IConnector conn){
    super(conn);
    // The connector-only constructor leaves the element failed right after the superclass sets it
    // up.
    status = false;
  }
  
  /**
   * コネクタとキーを指定して生成します．
   */
  public AnonymViewElm(IConnector connector, PrimaryKey key){
    super(connector, key);
  }
  
  /**
   * このクラスはViewElmです。enrollされるようにつくりまへん。
   */
  public final boolean enroll(){
    return false;
  }

  /**
   * 削除は行いません。
   */
  public final boolean delete(){
    return false;
  }

  /**
   * 更新は行いません。
   */
  public final boolean update(){
    return false;
  }
  
  /**
   * 何もせずfalseを返します。
   */
  public final boolean exuviate(){
    return false;
  }
}
