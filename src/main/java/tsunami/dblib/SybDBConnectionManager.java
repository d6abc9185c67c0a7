/*
 * Manages database connections reached over RMI, one application server at a time, using server
 * entries read from sybdbserver.lst. When the class loads, it reads that file into DbserverTable.
 * The constructor starts background lookup threads for each named server. Those threads fill two
 * static tables, Managers and EntryUtilities, which all instances share. In each table, a server
 * name maps first to its running lookup thread, then to the remote stub once lookup succeeds; on
 * failure the entry is removed. The connect methods wait for the lookup, create one connector per
 * server and keep it in the instance's connectors table, which getConnector, createEntryUtility
 * and disconnect then use. The inherited status flag gates connect and createEntryUtility.
 */
package tsunami.dblib;

import java.awt.Component;
import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.IMessageHandler;
import tsunami.dblib.message.SwingUIMessageHandler;
import tsunami.dblib.util.SybDBInformationContainer;
import tsunami.dblib.util.entryutility.IEntryUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.OrderedTable;
import tsunami.util.base.AppBase;

/**
 * SybDBのRMI経由データベース接続を制御するためのクラスです。
 * <br /><b>使用手順</b>
 * <ul>
 * <li>このクラスのコンストラクタを呼び出します。
 *   <br />サーバ名はsybdbserver.lstの
 *   キーとして 記述された値を指定します。</li>
 * <li>ConnectionPropertiesを使用してconnectメソッドを呼び出します。</li>
 * <li>後処理 (getStatusを確認後)</li>
 * </ul>
 */
public final class SybDBConnectionManager extends AppBase
    implements IConnectionManager, ISybDBConnectionInfo
{
    private static final long serialVersionUID = 7049209124812357425L;
    /**
     * Values passed as isSingleConnect: true makes connect refuse while any connector exists,
     * false lets further servers be added to an existing set.
     */
    private static final boolean IS_SINGLE_CONNECT = true;
    private static final boolean IS_MULTI_CONNECT = false;

    // APサーバ名をキーにしたRMIスタブを格納するハッシュテーブル
    private static final Hashtable Managers = new Hashtable();

    // APサーバ名をキーにしたEntryUtilityクラスを格納するハッシュテーブル
    private static final Hashtable EntryUtilities = new Hashtable();

    /** システムプロパティ */
    private static Properties SystemProperty;

    /** 生成したコネクタを格納するハッシュテーブル */
    private Hashtable connectors;

    /** 親コンポーネント */
    private Component ownerComponent;

    /** 処理状態イベント処理オブジェクト */
    private IClientHandler clientHandler;

    /** DB接続情報が格納されたテーブル */
    protected static Dictionary DbserverTable;

    static {
        // Reading system properties can throw SecurityException under a security manager; the
        // catch below handles that case.
        try {
            // システムプロパティを取得
            SystemProperty = System.getProperties();

            /*
             * sybdbserver.lstを読み込むためパスを作成
             */
            String base_path = SystemProperty.getProperty(
                    "tsunami.dblib.rsrc_path", "./resource/dblib");
            // With the default base path and a "/" separator, this builds
            // "./resource/dblib/sybdbserver.lst".
            StringBuffer buf = new StringBuffer();
            buf.append(base_path);
            buf.append(SystemProperty.getProperty("file.separator"));
            buf.append("sybdbserver.lst");

            // リソースファイルからDB接続情報を取得
            DbserverTable = SybDBInformationContainer.readResource(buf
                    .toString());
            DEBUG_message(new StringBuffer(80).append(
                    "[SybDBConnectionManager#initialize]").append(
                    "Get System property: ").append(
                    SystemProperty.getClass().getName()).append(
                    lineSeparator()).append("Loading SybDB resource from ")
                    .append(buf.toString()).toString());
        } catch (SecurityException se) {
            addStackTrace(se, ILevelInfo.LV_ERROR, "[SybDBConnectionManager#initialize]"
                    + lineSeparator());

            throwError(new StringBuffer(80).append(
                    "[SybDBConnectionManager#initialize]").append(
                    "I cannot access to System-property.").toString());
            // Assigning an empty table here keeps the static lookups elsewhere working on a
            // non-null table that finds no servers.
            DbserverTable = new OrderedTable();
        }
        dumpSharedBuf();
    }

    /**
     * このクラスのコンストラクタです。
     *
     * @param connectableservers lookup対象となるサーバ機名(階層)
     */
    public SybDBConnectionManager(String connectableservers) {
        // A null parent means connect adds no SwingUIMessageHandler, so messages go only to the
        // text client handler.
        this(null, connectableservers);
    }

    /**
     * このクラスのコンストラクタです。
     *
     * @param parent 親コンポーネント
     * @param connectableservers lookup対象となるサーバ機名(階層)
     */
    public SybDBConnectionManager(Component parent, String connectableservers) {
        DEBUG_message("[SybDBConnectionManager#constructor]start.");

        // Connectors belong to this instance, while the RMI stub tables are static and shared by
        // every instance.
        this.connectors = new Hashtable();
        this.ownerComponent = parent;

        // A server already present in Managers counts in servercnt but can never add to failedcnt,
        // because its lookup is skipped.
        int failedcnt = 0; // 死亡したサーバ数
        int servercnt = 0; // 全サーバ数

        // A null connectableservers makes the StringTokenizer constructor throw
        // NullPointerException, which the outer catch turns into a fatal status.
        try {
            // 指定されたサーバ名を一つずつlookup
            StringTokenizer st = new StringTokenizer(connectableservers, ";");

            // サーバ数
            servercnt = st.countTokens();

            while (st.hasMoreTokens()) {
                String servername;

                // トークンの取得
                servername = st.nextToken();

                // Each server name is looked up at most once while its entry remains in Managers;
                // a failed lookup removes the entry, so a later constructor call retries it.
                if (!Managers.containsKey(servername)) {
                    Thread t = null;

                    try {
                        // An undefined server name gives a null container here, so getRMI_url()
                        // throws before anything is put in either table.
                        SybDBInformationContainer sdbic =
                            (SybDBInformationContainer) SybDBConnectionManager.DbserverTable
                                .get(servername);

                        // サーバにlookup処理を指定し、ハッシュテーブルに登録
                        t = new ApServerLookUpThread(sdbic.getRMI_url()
                                + "SybDBRMIManager", servername,
                                SybDBConnectionManager.Managers);
                        // The thread goes into the table before it starts, so the stub it puts on
                        // success replaces it; putting after start could overwrite an already
                        // finished lookup with the thread object.
                        SybDBConnectionManager.Managers.put(servername, t);

                        // lookup処理の実行
                        t.start();

                        // EntryUtilityクラスのlookup処理を指定し、ハッシュテーブルに登録
                        t = new ApServerLookUpThread(sdbic.getRMI_url()
                                + "EntryUtility", servername,
                                SybDBConnectionManager.EntryUtilities);
                        // The EntryUtility lookup runs in a second thread keyed by the same server
                        // name, and createEntryUtility later joins on it.
                        SybDBConnectionManager.EntryUtilities.put(servername, t);

                        // lookup処理の実行
                        t.start();
                    } catch (NullPointerException npe) {
                        // The warning is raised and the loop continues with the next server name.
                        throwWarning("Undefined server was specified. : "
                                + servername);
                        ++failedcnt; // 死亡したサーバのカウント
                    }
                }
            }
        } catch (NullPointerException npe) {
            this.status = false;
            throwFatal("NULL connectableserver specified.");
        }

        // For "A;B;X" with only X undefined, servercnt is 3 and failedcnt is 1, so construction
        // succeeds. An empty string gives 0 and 0, which counts as total failure.
        if (!status || servercnt == failedcnt) {
            this.status = false;
            throwFatal("All RMI connection was failed.Please call developer.");
        }

        DEBUG_message("[SybDBConnectionManager#constructor]end.");
        dumpSharedBuf();
    }

    /**
     * データベースへのシングルコネクトを実行します。
     *
     * @param property ConnectionProperty (userID, passwd, URLなど)
     * @exception MultiPlexLoginException
     *            既にログイン中の情報を表す例外を事前に投げます。
     * @return true-正常に接続されました/ false-接続に失敗しました。
     */
    public final boolean connect(ConnectionProperties property, String server)
            throws MultiPlexLoginException {
        // Single-connect mode, which is refused once this instance holds any connector.
        return connect(property, server, SybDBConnectionManager.IS_SINGLE_CONNECT);
    }

    /**
     * コネクト処理のテスト用メソッドです。<br>
     * 通常時は呼び出さないでください。
     */
    public boolean connectTest(ConnectionProperties property, String server,
        boolean isSingleConnect) throws MultiPlexLoginException {
        // Lets a caller choose the mode flag that the public two-argument connect fixes to single.
        return connect(property, server, isSingleConnect);
    }

    /**
     * データベースへのコネクトを実行します。
     *
     * @param property ConnectionProperty (userID, passwd, URLなど)
     * @param isSingleConnect
     *            SybDBConnectionManager.IS_SINGLE_CONNECT :
     *            SingleConnect時のtrue
     *            SybDBConnectionManager.IS_MULTI_CONNECT :
     *            MultiConnect時のfalse
     * @exception MultiPlexLoginException
     *            既にログイン中の情報を表す例外を事前に投げます。
     * @return true-正常に接続されました/ false-接続に失敗しました。
     */
    private boolean connect(ConnectionProperties property, String server,
            boolean isSingleConnect) throws MultiPlexLoginException {
        DEBUG_message(new StringBuffer(80).append(
                "[SybDBConnectionManager#connect]Start.").append(lineSeparator())
                .append("connectProp= ").append(property).append(", server= ")
                .append(server).append(", isSingleConnect= ").append(
                        isSingleConnect).toString());

        boolean result = false;

        // 既に接続している場合
        if (!(this.status
                && !(isSingleConnect && connectors.size() != 0))) {
            // Reached when status is already false, or in single-connect mode while any connector
            // exists; both cases return false without contacting a server.
            throwFatal("Connection establishes it already." + toString());
            return false;
        }

        ISybDBRMIManager manager = null;

        // The clone receives the server-specific keys added below, leaving the caller's properties
        // unchanged across repeated multi-server calls.
        try {
            // プロパティのコピーを生成(以降はこちらを利用)
            ConnectionProperties properties = (ConnectionProperties) property
                    .clone();

            // リソースファイルからURLを切り出してプロパティに加える
            SybDBInformationContainer info = (SybDBInformationContainer) SybDBConnectionManager.DbserverTable
                    .get(server);
            // A server name missing from DbserverTable leaves info null, so this line throws
            // NullPointerException while manager is still null.
            properties.put("ServerName", info
                    .getSybDB_url());
            properties.put("HAPROXY_URL",info.getHaproxy_url());
            // AP_SERVER is read back from the connector's properties in createEntryUtility to find
            // the matching EntryUtility stub.
            properties.put("AP_SERVER",server);

            //対応するマネージャーの抽出
            manager = getRMIManager(server);
            // getRMIManager blocks until the lookup thread ends; if that lookup failed it returns
            // null, and this call then throws NullPointerException.
            String[] hostname = manager.getConnectionInfo(properties);
            // A non-null answer means the remote side reports an existing login; its first two
            // elements go into the exception.
            if (hostname != null) {
                throw new MultiPlexLoginException(
                        "You are already connecting to DB.",
                        hostname[0],
                        hostname[1],
                        null);
            }

            //クライアントメッセージハンドラクラスの初期化
            this.clientHandler = new TextUIClientHandler();
            // The handler field is replaced on every connect call, so after a multi-server connect
            // it holds the handler from the last server tried.
            if (this.ownerComponent != null) {
                this.clientHandler.addMessageHandler(new SwingUIMessageHandler(
                        this.ownerComponent));
            }

            //コネクタの生成(SybDBConecctor)
            IConnector con = manager.makeConnector(properties,
                    this.clientHandler);
            // Only connectors that report a good status are stored, so a failed server simply has
            // no entry in connectors.
            result = con.getStatus();

            // コネクタオブジェクトを保存
            if (result) {
                connectors.put(server, con);
            }

        } catch (NullPointerException npe) {
            // A null manager with a named server means the server is unknown or its lookup failed,
            // logged as an error; any other NullPointerException is logged as fatal.
            if (server != null && manager == null) {
                addStackTrace(npe, ILevelInfo.LV_ERROR,
                        new StringBuffer(255).append(
                                "[SybDBConnectionManager#connect]").append(
                                server).append(" does not exist.").append(
                                toString()).append(lineSeparator()).toString());
            } else {
                addStackTrace(npe, ILevelInfo.LV_FATAL,
                        new StringBuffer(80).append("[SybDBConnectionManager#connect]").append(
                                toString()).append(lineSeparator()).toString());
            }

            result = false;
        } catch (RemoteException re) {
            addStackTrace(re, ILevelInfo.LV_FATAL,
                    new StringBuffer(255).append(
                            "[SybDBConnectionManager#connect]").append(
                            "I cannot connect to RMI service.").append(
                            " Please call developer.").append(lineSeparator())
                            .append(toString()).append(lineSeparator())
                            .toString());

            // An RMI failure marks the whole manager unusable, which blocks later connect and
            // createEntryUtility calls.
            this.status = false;
            result = false;
        }

        DEBUG_message("[SybDBConnectionManager#connect]End.");
        return result;
    }

    /**
     * <p>
     * 設定済みのAPサーバ名すべての<br>
     * SybDBConnectionManager#connect(<ConnectionProperties,String>)を呼び出します。
     * </p>
     *
     * @param prop ConnectionProperty (userID, passwd, URLなど)
     */
    @Override
    public final boolean connect(ConnectionProperties prop)
            throws MultiPlexLoginException {
        // Starts true and is ANDed with each server's result, so one failed server makes the
        // return false while the loop still tries the rest.
        boolean result = true;

        // Multi-server connect runs only on an instance with no connectors yet.
        if (connectors.size() != 0) {
            DebugMessage(makeObjMessage(this,
                    "Connection establishes it already."));
            return false;
        }

        try {
            // Iterates every server in the shared Managers table, including ones registered by
            // other instances. Servers whose lookup failed were already removed and are not tried.
            for (Enumeration e = Managers.keys(); e.hasMoreElements();) {
                String s = (String) e.nextElement();

                // Multi mode is needed here because after the first success connectors is
                // non-empty, and single mode would refuse every later server.
                result &= connect(prop, s, SybDBConnectionManager.IS_MULTI_CONNECT);
            }

            // With three servers and none connected, result is already false; this branch also
            // sets status to false and raises a fatal message.
            if (connectors.size() == 0) { // 全接続失敗
                throwFatal("All RMI connection was failed.Please call developer.");
                result = this.status = false;
            }

        } catch (MultiPlexLoginException mple) {
            // ロールバック処理
            disconnect();

            // disconnect above releases the connectors made before the duplicate-login server,
            // then the exception is rethrown to the caller.
            result = false;
            throw mple;
        }

        return result;
    }

    /**
     * 指定したサーバへの接続(Connector)を取得します。
     *
     * @param type 使用しているRDB
     * @param server 対象となるサーバ
     * @return Connector
     */
    @Override
    public IConnector[] getConnector(String type, String server) {
        // An empty array, rather than null, is returned whenever the server has no connector.
        IConnector[] ret = new IConnector[0];

        // The type argument is only checked for null; any non-null value selects the same
        // connector.
        if (type == null || server == null) {
            DebugMessage(makeObjMessage(this, "Parameter is not enough."));
            this.status = false;
        } else if (this.connectors.containsKey(server)) {

            // A server maps to exactly one connector, so a hit returns a one-element array.
            ret = new IConnector[1];
            ret[0] = (IConnector) this.connectors.get(server);
        } else {
            this.status = false;
            DebugMessage(makeObjMessage(this, "Illegal url was given."));
            DebugMessage(server);
        }

        return ret;
    }

    /**
     * データベースとの切断を実行します。<br>
     * 複数のデータベースと接続する場合においては、
     * 全てのデータベースとの切断を実行します。
     *
     * @return 処理結果 true-成功/ false-接続に失敗しました。
     */
    @Override
    public boolean disconnect() {
        // Returns false when there was nothing to disconnect.
        boolean result = true;

        if (connectors.size() > 0) {
            // The loop stops after the first server whose disconnect returns false, yet clear()
            // below still empties the whole table.
            for (Enumeration e = connectors.keys(); e.hasMoreElements()
                    && result;) {
                String serverName = (String) e.nextElement();
                // By this point the entry is the stub, since connect waited for the lookup thread
                // before storing the connector.
                IRMIManager rmiManager = (IRMIManager) Managers
                        .get(serverName);

                IConnector singleCon = (IConnector) connectors.get(serverName);
                // Each stored connector is cast to HiRDBConnector and given the RMI manager for
                // its own server.
                result = ((HiRDBConnector) singleCon).disconnect(rmiManager);
                this.status = this.status & result;
            }
            // After clear(), this instance can connect again in either mode.
            connectors.clear();
        } else {
            // Disconnecting with no connectors counts as failure but leaves status unchanged.
            result = false;
        }

        return result;
    }

    /**
     * <p>
     * 多重ログイン時などに強制接続切断を行います。
     * </p>
     *
     * @param pool サーバ名
     * @param connName 接続名
     * @param connDate 当接続名で接続した接続日
     * @return 処理状態
     */
    public final boolean disconnectForcibly(String pool, String connName,
            String connDate) {
        // getRMIManager throws NullPointerException when the pool name has no entry in Managers;
        // the catch maps that to a null manager.
        ISybDBRMIManager manager = null;
        try {
            manager = getRMIManager(pool);
        } catch (NullPointerException npe) {
            // 未登録、またはlookupに失敗したサーバ
            manager = null;
        }
        if (manager != null) {
            try {
                // The AND means a remote success cannot bring back a status that was already
                // false.
                this.status = this.status & manager.disconnectForcibly(connName, connDate);
            } catch (RemoteException e) {
                addStackTrace(e, ILevelInfo.LV_FATAL, pool + " is already ineffective."
                        + lineSeparator());
                this.status = false;
            }
        } else {
            this.status = false;
        }

        // Returns the accumulated status, not only the outcome of this one call.
        return this.status;
    }

    /**
     * 指定されたコネクタに対応するAPサーバのEntryUtilityを生成します。
     *
     * @param con 対象となるコネクタ
     */
    @Override
    public IEntryUtility createEntryUtility(IConnector con)
            throws IllegalConnectorTypeException {
        DEBUG_message("[SybDBConnectionManager#createEntryUtility]Start.");

        IEntryUtility result = null;

        // Nothing is created when status is false; the method logs an error and returns null.
        if (this.status) {
            try {
                // A null connector throws here and falls to the outer NullPointerException catch,
                // which reports a null connector.
                String servername = (String) con.getConnectionProperty().get(
                        "AP_SERVER");
                Thread t = null;

                try {
                    // A missing entry makes t null, so join() throws NullPointerException. A stub
                    // in place of the thread throws ClassCastException, which means the lookup
                    // already finished.
                    t = (Thread) SybDBConnectionManager.EntryUtilities.get(servername);
                    t.join();
                } catch (InterruptedException ie) {
                    addStackTrace(ie, ILevelInfo.LV_FATAL,
                            new StringBuffer(80).append(
                                    "[SybDBConnectionManager#createEntryUtility]").append(
                                    lineSeparator()).toString());
                    this.status = false;
                } catch (NullPointerException npe) {
                    // This exception is thrown from within the try but is not caught by its
                    // handlers, so it leaves the method.
                    throw new IllegalConnectorTypeException(
                            "EntryUtility for connector doesn't exist.");
                } catch (ClassCastException cce) {
                    // lookup済み(リモートオブジェクトが登録されている)
                }

                // リモートオブジェクトのメソッドを呼び出す
                result = ((IEntryUtility) SybDBConnectionManager.EntryUtilities
                        .get(servername)).createEntryUtility(con, SybDBConnectionManager.SystemProperty);
            } catch (RemoteException re) {
                addStackTrace(re, ILevelInfo.LV_FATAL,
                        new StringBuffer(80).append(
                                "[SybDBConnectionManager#createEntryUtility]").append(
                                lineSeparator()).toString());
                this.status = false;
            } catch (NullPointerException npe) {
                // Also covers the stub being absent after join, because a failed lookup removed it
                // and the cast-and-call then throws NullPointerException.
                throw new IllegalConnectorTypeException(
                        "Null connector specified.");
            }
        } else {
            throwError("[SybDBConnectionManager#createEntryUtility]I'm bad status.");
        }

        DEBUG_message("[SybDBConnectionManager#createEntryUtility]End.");

        return result;
    }

    /**
     * 指定されたサーバIDに対応するSybDBRMIManagerを取得します。
     *
     * @param server サーバID
     * @return 対応するSybDBRMIManagerオブジェクト
     */
    private final ISybDBRMIManager getRMIManager(String server) {
        // Shares the join-then-get pattern with createEntryUtility; join returns at once for a
        // thread that has ended.
        Thread t = null;

        try {
            // An unknown server makes t null and join() throws NullPointerException. This method
            // does not catch it; the callers do.
            t = (Thread) SybDBConnectionManager.Managers.get(server);
            t.join();
        } catch (InterruptedException ie) {
            addStackTrace(ie, ILevelInfo.LV_FATAL, "[SybDBConnectionManager#getRMIManager]"
                    + toString());
            this.status = false;
        } catch (ClassCastException cce) {
            // lookup済み(リモートオブジェクトが登録されている)
        }

        // Returns the stub after a successful lookup, or null when the failed lookup removed the
        // entry.
        return (ISybDBRMIManager) Managers.get(server);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Summarises both shared tables and this instance's connectors for log messages.
        StringBuffer buf = new StringBuffer(255);

        buf.append("[").append(super.toString()).append("]");
        buf.append(", connectors=").append(this.connectors);
        buf.append(", entryUtilities=").append(
                SybDBConnectionManager.EntryUtilities);
        buf.append(", managers=").append(SybDBConnectionManager.Managers);
        // Only the component's name and the system properties' class name are printed, not their
        // full contents.
        buf.append(", ownerComponent=").append(
                this.ownerComponent == null ? null : this.ownerComponent
                        .getName());
        buf.append(", systemProperty=").append(
                SybDBConnectionManager.SystemProperty == null ? "null"
                        : SybDBConnectionManager.SystemProperty.getClass()
                                .getName());

        return buf.toString();
    }

    /**
     * RMIサーバのlookup処理を管理するためのクラスです。<br>
     * コンストラクタ実行末にstart()メソッドを呼び出してください。
     */
    private final class ApServerLookUpThread extends Thread {
        /**
         * RMI URL to look up, such as the server's RMI base URL plus "SybDBRMIManager" or
         * "EntryUtility".
         */
        private String url;

        private String name;

        private Hashtable table;

        /**
         * このクラスのコンストラクタです。
         *
         * @param url lookup対象となるサーバ機
         * @param name サーバ機に対応する名称( AP-Server)
         * @param table lookup実行後、登録行うハッシュテーブル
         */
        public ApServerLookUpThread(String url, String name, Hashtable table) {
            // The table is one of the two shared static tables; the inner class uses the outer
            // instance's logging methods.
            this.url = url;
            this.name = name;
            this.table = table;
        }

        /**
         * lookupを行います。<br>
         * 完了は join によって感知されます。
         */
        @Override
        public final void run() {
            // The thread's toString prints its url and name together with the table's class name.
            DEBUG_message(new StringBuffer(80).append(
                    "[ApServerLookUpThread#run]start.").append(lineSeparator())
                    .append(toString()).toString());

            try {
                // Naming.lookup blocks the thread until the registry answers.
                Remote obj = Naming.lookup(this.url);

                // Put under the same name, replacing the thread entry, so later joins see a stub
                // instead of a thread.
                this.table.put(this.name, obj);
            } catch (MalformedURLException mue) {
                addStackTrace(mue, ILevelInfo.LV_ERROR,
                        new StringBuffer(255).append(
                                "[ApServerLookUpThread#run]").append(
                                "Invalid URL was used for RMI service.").append(
                                lineSeparator()).append(
                                "Please call developer.").append(lineSeparator())
                                .append(toString()).toString());

                // Removing the entry tells waiters that no stub exists; a later constructor call
                // can then retry the lookup.
                this.table.remove(this.name);
            } catch (AccessException ae) {
                // AccessException is a subclass of RemoteException, so this handler must come
                // before the RemoteException one to be reached.
                addStackTrace(ae, ILevelInfo.LV_WARNING,
                        new StringBuffer(255).append(
                                "[ApServerLookUpThread#run]").append(
                                "The use of RMI service was not admitted.")
                                .append(lineSeparator()).append(
                                        "Please call developer.").append(
                                        lineSeparator()).append(toString())
                                .toString());

                this.table.remove(this.name);
            } catch (RemoteException re) {
                addStackTrace(re, ILevelInfo.LV_WARNING,
                        new StringBuffer(255).append(
                                "[ApServerLookUpThread#run]").append(
                                "I cannot connect to RMI service.").append(
                                lineSeparator()).append(
                                "Please call developer.").append(lineSeparator())
                                .append(toString()).toString());

                this.table.remove(this.name);
            } catch (NotBoundException nbe) {
                addStackTrace(nbe, ILevelInfo.LV_WARNING,
                        new StringBuffer(255).append(
                                "[ApServerLookUpThread#run]").append(
                                "Remote oject not exist in RMI service.")
                                .append(lineSeparator()).append(
                                        "Please call developer.").append(
                                        lineSeparator()).append(toString())
                                .toString());

                this.table.remove(this.name);
            } catch (Exception e) {
                addStackTrace(e, ILevelInfo.LV_FATAL,
                        new StringBuffer().append("[ApServerLookUpThread#run]")
                                .append(toString()).append(lineSeparator())
                                .toString());

                // Hashtable rejects a null key, so remove is called only with a non-null name.
                if (this.name != null) {
                    this.table.remove(this.name);
                }
            }

            DEBUG_message("[ApServerLookUpThread#run]end.");
            dumpSharedBuf();
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public final String toString() {
            StringBuffer buf = new StringBuffer(255);

            // Prefixes the Thread's own description to the lookup details.
            buf.append(super.toString());
            buf.append("url=").append(url);
            buf.append(", name=").append(name);
            buf.append(", table=").append(
                    table == null ? "null" : table.getClass().getName());

            return buf.toString();
        }
    }

    /**
     * データベースに接続されているかどうかの判断をするためのメソッド。
     * データベースの種類に関係なく使用できるものです。
     *
     * @see tsunami.dblib.IConnectionManager#getConnector(String)
     */
    @Override
    public IConnector[] getConnector(String poolName) {
        // Returns null without throwing when status is false.
        IConnector[] converted = null;

        if (this.status) {
            // With good status but no connectors, this is treated as a misuse rather than an empty
            // result.
            if (this.connectors.size() == 0) {
                throw new IllegalStateException(
                        "I am not connecting to AP Server.");
            }

            // The poolName argument is ignored; every connector held by this instance is returned.
            converted = new IConnector[this.connectors.size()];
            this.connectors.values().toArray(converted);
        }
        return converted;
    }

    /**
     * クライアントハンドラーオブジェクトへ
     * IMessageHandler実装クラスを登録します。
     */
    @Override
    public void addMessageHandler(IMessageHandler handler) {
        // Acts on the handler created by the most recent connect call.
        try {
            this.clientHandler.addMessageHandler(handler);
        } catch (RemoteException re) {
            this.status = false;
            addStackTrace(re, ILevelInfo.LV_FATAL, null);
        }
    }

    /**
     * クライアントハンドラーオブジェクトへ
     * 登録されているIMessageHandler実装クラスを削除します。
     */
    @Override
    public IMessageHandler removeMessageHandler(IMessageHandler handler) {
        IMessageHandler result = null;

        try {
            // Result is whatever the client handler returns for the removed handler, or null after
            // an RMI failure.
            result = this.clientHandler.removeMessageHandler(handler);
        } catch (RemoteException re) {
            this.status = false;
            result = null;
            addStackTrace(re, ILevelInfo.LV_FATAL, null);
        }
        return result;
    }

    /**
     * 利用可能なDBサーバ一覧を返します。
     * @return 利用可能なDBサーバ一覧
     */
    public static String[] getAvailableServerNames() {
        // The array size equals the table size, so each key fills exactly one slot, in the table's
        // enumeration order.
        String[] servers = new String[SybDBConnectionManager.DbserverTable.size()];
        Enumeration keys = SybDBConnectionManager.DbserverTable.keys();
        int index = 0;
        while (keys.hasMoreElements()) {
            servers[index++] = (String) keys.nextElement();
        }
        return servers;
    }

    /**
     * 指定したDBサーバの稼働DB名を返します。
     * @param server DBサーバ名
     * @return 指定されたDBサーバの稼働DB名
     */
    public static String getDbName(String server) {
        SybDBInformationContainer info =
            (SybDBInformationContainer) SybDBConnectionManager.DbserverTable.get(server);
        String url = info.getSybDB_url();
        // A null URL or one of at most one character yields null instead of an attempt to parse
        // it.
        if ((null == url) || (url.length() <= 1)) {
            // 接続URLがない場合
            return null;
        }

        // For "//dbhost:5000/sales" the last "/" sits before "sales", which becomes the database
        // name. A URL without "/" gives index -1, and the whole URL is returned.
        int index = url.lastIndexOf("/");

        return url.substring(index + 1);
    }

    /**
     * 指定したDBサーバの使用ポート番号を返します。
     * @param server DBサーバ名
     * @return 指定されたDBのポート
     */
    public static String getPort(String server) {
        String port = null;

        SybDBInformationContainer info =
            (SybDBInformationContainer) SybDBConnectionManager.DbserverTable.get(server);
        String url = info.getSybDB_url();
        if ((null == url) || (url.length() <= 1)) {
            // 接続URLがない場合
            return null;
        }

        // Matches a colon followed by digits; the loop keeps the last such match.
        Pattern pattern = Pattern.compile(":[0-9]+");
        Matcher matcher = pattern.matcher(url);
        // For "//dbhost:5000/sales" the only match is ":5000", which becomes "5000" after the
        // colon is removed.
        while (matcher.find()) {
            port = matcher.group();
        }
        // If no match was found, port is still null and this call throws NullPointerException.
        port = port.substring(1);
        return port;
    }

    /**
     * 指定したDBサーバの稼働ホスト名を返します。
     * @param server DBサーバ名
     * @return 指定されたDBのホスト名
     */
    public static String getHostName(String server) {
        String host = null;

        SybDBInformationContainer info =
            (SybDBInformationContainer) SybDBConnectionManager.DbserverTable.get(server);
        String url = info.getSybDB_url();
        // Only null is checked here; unlike getDbName and getPort, short URLs still go on to the
        // pattern.
        if (null == url) {
            // 接続URLがない場合
            return null;
        }

        // The greedy ".+" extends to the last colon after "//", so "//dbhost:5000/sales" matches
        // "//dbhost:".
        Pattern pattern = Pattern.compile("//" + ".+:");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            host = matcher.group();
        }
        // Strips the leading "//" and the trailing ":", turning "//dbhost:" into "dbhost". With no
        // match, host is null and this throws NullPointerException.
        host = host.substring(2, host.length() - 1);
        return host;
    }
}
