/*
 * Keeps one process-wide list of handlers, filled with the built-in ones when the class loads, and
 * finds the handler for a JDBC driver class by asking each in list order. Every access to the list
 * holds its lock, and the listing methods return fresh arrays rather than the shared Vector.
 */
package jp.co.torratia.hskbio.sql.handler;

import java.util.Enumeration;
import java.util.Vector;

import jp.co.torratia.hskbio.util.exception.ExceptionHandler;

/**
 * DriverHandler のファクトリです。このクラスを使って利用可能なすべての handler を取得します。
 *
 */
public class DriverHandlerFactory {
  /**
   * Registration order is search order for getHandler; the Vector itself is the lock object.
   */
  private static final Vector handlers = new Vector();
  
  static {
    // HiRDBHandler and HiRDB7Handler claim the same driver class, so getHandler returns the
    // HiRDBHandler instance registered first; the other is reached only through getHandlers.
    register(new JConnectHandler());
    register(new OldPostgreSQLHandler());
    register(new PostgreSQLHandler());
    register(new MySQLHandler());
    register(new OracleHandler());
    register(new SunOdbcBridgeHandler());
    register(new HiRDBHandler());
    register(new HiRDB7Handler());
    register(new HiRDB8Handler());
    register(new JavaDBHandler());
    register(new JavaDBEmbeddedHandler());
  }

  private DriverHandlerFactory() {
  }
  
  /**
   * DriverHandler を新規に登録します。
   * 
   * @param clazzes 登録する DriverHandler のクラス名
   * @param exceptionHandler 失敗した際に利用される ExceptionHandler（省略可）
   */
  public static void register(String[] clazzes, ExceptionHandler exceptionHandler) {
    // The try wraps the whole loop: the first class that fails to load, instantiate or cast stops
    // it, classes before it stay registered and those after it are skipped.
    try {
      for(int i = 0; i < clazzes.length; i++)
        // ここで新しい handler を登録する
        register((DriverHandler) Class.forName(clazzes[i]).newInstance());
      
    } catch(Throwable t) {
      // With no exceptionHandler the failure is dropped without notice.
      if(exceptionHandler != null)
        exceptionHandler.exceptionRaised(t);
    }
  }
  
  /**
   * DriverHandler を新規に登録します。 
   * 
   * @param handler 新規 handler
   */
  public static void register(DriverHandler handler) {
    // No duplicate or null check; the same handler can be added twice and is then matched at its
    // first position.
    synchronized(handlers) {
      handlers.addElement(handler);
    }
  }
  
  /**
   * DriverHandler の登録を解除します。
   * 
   * @param handler 削除する handler
   */
  public static void unregister(DriverHandler handler) {
    synchronized(handlers) {
      handlers.removeElement(handler);
    }
  }
  
  /**
   * 現在登録されてる handler のリストを返します。
   * 
   * @return 追加された handler のリスト
   */
  public static DriverHandler[] getHandlers() {
    // Copies under the lock, so the returned array does not change when others register or
    // unregister later.
    synchronized(handlers) {
      DriverHandler[] array = new DriverHandler[handlers.size()];
      handlers.toArray(array);
      return array;
    }
  }
  
  /**
   * 引数で指定されたドライバを扱える最初の handler を返します。 
   * 注意：どの handler もこのドライバを扱えない場合、このメソッドは null を返します。
   * 
   * @param driver ドライバのクラス名
   * @return 指定されたドライバを扱える handler
   */
  public static DriverHandler getHandler(String driver) {
    synchronized(handlers) {
      Enumeration handlers1 = handlers.elements();
      while(handlers1.hasMoreElements()) {
        DriverHandler handler = (DriverHandler) handlers1.nextElement();
        // An UnknownDriverHandler answers true for any name, so once registered it wins for every
        // driver that no earlier entry claims.
        if(handler.canHandle(driver))
          return handler;
      }
    }
    return null;
  }
  
  /**
   * 登録された handler が扱えるすべてのドライバの名前のリストを返します。
   */
  public static String[] getHandledDrivers() {
    synchronized(handlers) {
      Vector drivers = new Vector();
      Enumeration handlers1 = handlers.elements();
      while(handlers1.hasMoreElements()) {
        String[] strings = ((DriverHandler) handlers1.nextElement()).getDrivers();
        // Drivers already collected are skipped, so the driver class shared by the two HiRDB 7
        // handlers is listed once.
        for(int i = 0; i < strings.length; i++)
          if(!drivers.contains(strings[i]))
            drivers.addElement(strings[i]);
      }
      String[] strings = new String[drivers.size()];
      drivers.toArray(strings);
      return strings;
    }
  }
  
}
