/*
 * Runs a container object on a remote server over RMI. The constructor finds the server's settings
 * by name in a table loaded once from a resource list, and looks up a manager at that server's RMI
 * URL followed by the method name. It then sends the container to a new remote executer and runs
 * it. The container returned by the server replaces execObj, so subclasses read results from it.
 * Failures set status to false instead of throwing.
 */
package tsunami.util2;

import ddbj.util.executer.IRemoteExecutable;

import java.rmi.Naming;
import java.util.Dictionary;
import java.util.Hashtable;

import tsunami.dblib.util.SybDBInformationContainer;
import tsunami.util.base.AppBase;
import tsunami.util.rmi.IRemoteExecuteManager;
import tsunami.util.rmi.IRemoteExecuter;

/**
 * ExecuterBase : RemoteExecuterを使用したPGM実行の際に用いられるbase
 * class. <br>
 * 本クラスはapplet,application双方において共用されます。 また、Server側のPGM実行クラスを作成する際も本クラスのテンプレ
 * ートをもとに作成されます。<br>
 * [注意点] - ExecuterBase, Containerは共にIRemoteExecutableインターフェースをimpl
 * ementしなければならない。 - Executerへの第一引数execServerの指定は、Server側のExecuterServerのロ
 * ーカル環境で登録されている名前を使用すること。
 */

public class ExecuterBase extends AppBase
{
  /**
   * java system に登録されるリソースのタグ。 リソースが保存されているpathnameを表す。
   */
  public static final String EXECUTER_RSRC_PATH_TAG = "tsunami.dblib.rsrc_path";

  /**
   * Serverリスト。
   */
  public static final String EXECUTER_RSRC_NAME = "executerserver.lst";

  /**
   * Server情報を格納するテーブル。
   */
  protected static Dictionary execserverTable = null;

  /**
   * ユーザが実行したい実行クラスオブジェクト
   */
  protected IRemoteExecutable execObj = null;

  /**
   * Serverリストをリソースファイルから読み込む。
   */
  static {
    String rsrcPath = null;
    try {
      // Falls back to ./resource/dblib when the property is unset or a security manager forbids
      // reading it.
      rsrcPath = System.getProperty(EXECUTER_RSRC_PATH_TAG,
        "./resource/dblib");
    }
    catch (SecurityException e) {
      rsrcPath = "./resource/dblib";
    }
    execserverTable = SybDBInformationContainer.readResource(rsrcPath
      + System.getProperty("file.separator") + EXECUTER_RSRC_NAME);

    // An empty table keeps lookups working; an unknown server name then just sets status false.
    if (execserverTable == null) {
      execserverTable = new Hashtable();
    }
  }

  /**
   * ExecuterBaseコンストラクタ。
   */
  public ExecuterBase(String _execServer, String _execMethod,
    IRemoteExecutable _execObj)
  {
    /*---- 引数を調べる ----*/
    if ((_execServer == null) || (_execMethod == null) || (_execObj == null)) {
      // A null argument stops before any remote call, with status false and execObj still null.
      status = false;
      return;
    }
    execObj = _execObj;

    /*---- RMIセッション開始 ----*/
    StringBuffer url = new StringBuffer();

    /*---- 接続およびCalling ----*/
    SybDBInformationContainer info = (SybDBInformationContainer)execserverTable
      .get(_execServer);
    if (info == null) {
      /* 設定ファイルに問題がある */
      status = false;
      return;
    }
    url.append(info.getRMI_url());
    // The method name is appended with no separator, so the stored URL must already end where the
    // name begins.
    url.append(_execMethod);

    try {
      IRemoteExecuteManager manager = (IRemoteExecuteManager)Naming.lookup(url
        .toString());
      IRemoteExecuter execer = manager.createExecuter();

      execer.sendObj(execObj);
      // execObj stays null if execution fails, so subclasses read it only while status is true.
      execObj = null;
      execer.execute();
      execObj = execer.getObj();
    }
    catch (Exception e) {
      status = false;
      throwError("[ExecuterBase:execute]" + e.getClass().getName()
        + " occurred. nested exception is " + lineSeparator() + e.getMessage());
      dumpSharedBuf();
    }

  }

} // class ExecuterBase
