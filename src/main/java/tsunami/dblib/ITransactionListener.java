/*
 * Single callback, transactionEnd, registered through IJdbcController.addTransctionListener.
 */
package tsunami.dblib;

/**
 * JDBCコントローラでトランザクション管理をするIJDBCControllerImple
 * がトランザクション切れの時に追加すべき処理をやるためのインターフェース。
 *
 *
 */
public interface ITransactionListener {

  public void transactionEnd();
}
