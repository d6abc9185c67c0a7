/*
 * Client-side connector that finds a remote connector object in the RMI registry under a name
 * built from connection properties, then forwards record and set operations to it. One status flag
 * is set by connect and cleared by any RemoteException or by a false status from the remote side.
 * Once it is false, most operations skip the remote call and return their input, null or false.
 * Raw SQL and transaction calls bypass the remote stub and go to a controller that SybDBRMIManager
 * looks up by connection name. The class also relays messages to a client handler and externalizes
 * its fields in a fixed order. connect must run before the other calls.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * SybDB(Sybase/MS-SQLServer)用のコネクタです。
 */
public class SybDBConnector implements IConnector, Externalizable,
ISybDBConnectionInfo {
	/** バージョンNo. */
	static final long serialVersionUID = -7132930729121363459L;
	/** ログイン先RMIコントローラ. */
	private ISybDBRMIConnector connector;
	/** SybDBServerのポート番号 */
	private int port;
	/** 接続属性 */
	private ConnectionProperties connectProp;
	/** コネクション名 */
	private String connectionName;
	/** エラーを保存しておくエラーバッファ。 */
	protected ErrorBuffer err;
	/** 正常にコネクションを取得できたかやコネクションが続いているかを表す。 */
	private boolean status;
	/** クライアントサイドのコールバック用オブジェクト（ヘルパオブジェクト） */
	private IClientHandler handler;
	/**
	 * コンストラクタです。
	 */
	public SybDBConnector() {
		// With a null handler, the call to handler.createErrorBuffer() in the two-argument
		// constructor throws NullPointerException. That catch leaves status false, handler null
		// and err a fresh ErrorBuffer. 1099 is the standard RMI registry port.
		this(null, 1099);
		status = false;
	}

	/**
	 * コンストラクタ
	 *
	 * @param handler クライアントサイドのコールバック用オブジェクト（ヘルパオブジェクト）
	 * @param port エクスポートされたリモートオブジェクトがリスニング要求を受けるポート番号
	 */
	public SybDBConnector(IClientHandler handler, int port) {
		this.port = port;
		connector = null;
		connectProp = null;
		connectionName = null;
		// Status starts true and is cleared only if the handler cannot supply an error buffer.
		// handler is assigned only after that call succeeds.
		status = true;
		try {
			err = handler.createErrorBuffer();
			this.handler = handler;
		} catch (Exception e) {
			status = false;
			err = new ErrorBuffer();
		}
	}

	/**
	 * 接続処理をします。
	 * RMIレジストリからログイン先のRMIコントローラを取得し、接続します。
	 *
	 * @param connectProp 接続属性
	 *
	 * @return 正常に取得できたかどうか。
	 */
	public final boolean connect(ConnectionProperties connectProp) {
		// connectProp is stored even if the connection later fails, so getConnectionProperty
		// returns it either way.
		this.connectProp = connectProp;
		// A local copy is used and stored back in the field at the end, so later calls see
		// whether connect succeeded.
		boolean status = this.status;
		try {
			// A null connectProp makes makeConnectionName throw NullPointerException, which the
			// catch below turns into a false status. A null name results when any of its five
			// properties is missing.
			connectionName = makeConnectionName(connectProp);
			// If the constructor already cleared status, connect only records the name and returns
			// false.
			if(status) {
				connector = (ISybDBRMIConnector) LocateRegistry
				.getRegistry(port).lookup(connectionName);
				// The connection is opened through the controller held by SybDBRMIManager, while
				// connector is the remote stub that later record and set calls use. A null
				// controller would throw NullPointerException, which is caught below.
				IJdbcController manager = SybDBRMIManager
				.getController(connectionName);
				status = manager.connect(connectProp);
			}
		} catch (RemoteException e) {
			status = false;
			err.addStackTrace(e, ILevelInfo.LV_ERROR,
			"[SybDBConnector#connect]" + err.lineSeparator());
		} catch (NotBoundException e) {
			status = false;
			err.addStackTrace(e, ILevelInfo.LV_ERROR,
			"[SybDBConnector#connect]" + err.lineSeparator());
		} catch (NullPointerException e) {
			status = false;
			err.addStackTrace(e, ILevelInfo.LV_ERROR,
			"[SybDBConnector#connect]" + err.lineSeparator());
		}
		// The local result replaces the field, so every later guarded call sees whether connect
		// succeeded.
		this.status = status;
		return status;
	}

	/**
	 * このメソッドはサポートしません。
	 */
	public final boolean disconnect() {
		// Always returns false and leaves the connection untouched; disconnect(IRMIManager) does
		// the real work.
		return false;
	}

	/**
	 * 切断処理をします。
	 *
	 * @param manager RMIサーバの親にあたるRMIコントローラ
	 *
	 * @return 正常に切断できたかどうか
	 */
	public final boolean disconnect(IRMIManager manager) {
		try {
			// Locking on the manager serializes disconnects that share one manager. status is not
			// cleared here, so the returned value reflects only earlier failures or a
			// RemoteException.
			synchronized (manager) {
				manager.disconnect(connectionName);
				connector = null;
				connectProp = null;
			}
		} catch (RemoteException e) {
			catchedRemoteException(e);
		}
		return status;
	}

	/**
	 * AnonymElmの代行者であるレコードコンテナを渡して、それに対してメッセージを送ります。
	 *
	 * @param rec メッセージ
	 *
	 * @return 結果のレコードコンテナー
	 */
	public final AnonymRec invoke(AnonymRec rec) {
		// result starts as the argument, so when status is false or the remote call fails the
		// caller gets its own record back.
		AnonymRec result = rec;
		if (status) {
			try {
				result = connector.invoke(rec);
				AppBase.DEBUG_message("[invoke]rec: "
					+ result.getConnector().hashCode());	// for debug
				// Status is refreshed from the remote side after each call, so a server-side
				// failure disables all later guarded calls.
				status = connector.getStatus();
				result.copyToSharedErrBuf();
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return result;
	}

	/**
	 * レコードコンテナーの情報を登録します。
	 *
	 * @param rec レコードコンテナー
	 *
	 * @return 結果のレコードコンテナー
	 */
	public final AnonymRec enroll(AnonymRec rec) {
		AnonymRec result = rec;
		if (status) {
			try {
				// Locking on the stub makes calls from threads that share this connector, and that
				// also lock it, reach the remote object one at a time.
				synchronized (connector) {
					result = connector.enroll(rec);
					status = connector.getStatus();
					result.copyToSharedErrBuf();
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return result;
	}

	/**
	 * データベースを更新します。
	 *
	 * @param rec 更新データが含まれたレコードコンテナー
	 *
	 * @return 結果のレコードコンテナー
	 */
	public final AnonymRec update(AnonymRec rec) {
		AnonymRec result = rec;
		if (status) {
			try {
				synchronized (connector) {
					result = connector.update(rec);
					status = connector.getStatus();
					result.copyToSharedErrBuf();
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return result;
	}

	/**
	 * データベースから要素を削除します。
	 *
	 * @param rec 削除する要素を表すレコードコンテナー
	 *
	 * @return 結果のレコードコンテナー
	 */
	public final AnonymRec delete(AnonymRec rec) {
		AnonymRec result = rec;
		if (status) {
			try {
				synchronized (connector) {
					result = connector.delete(rec);
					status = connector.getStatus();
					result.copyToSharedErrBuf();
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return result;
	}

	/**
	 * AnonymElmオブジェクトをデータベースに反映します
	 * （このメソッドは直接呼ばないでください）。
	 * <p>
	 * 登録されるElmは、自身の状態でDBのどのメソッドを読んだら良いか判断しますが、
	 * フラッグは書き込みに成功したら自分で下ろしてください。
	 *
	 * @param elm 反映するエレメント
	 *
	 * @return 正常に書き込みが行われたかどうか
	 */
	public boolean exuviate(AnonymElm elm) {
		// Only dirty elements are written: a detached element is enrolled and an attached one is
		// updated. A clean element leaves status as it is. The element's result overwrites status,
		// so one failed write disables this connector.
		if (elm.isDirty()) {
			if (elm.isDetached()) {
				status = elm.enroll();
			} else {
				status = elm.update();
			}
		}
		return status;
	}

	/**
	 * 指定したテーブル名に対応する主キーの構造を返します。
	 *
	 * @param set テーブルを表すSet
	 * @param pos データ要素
	 *
	 * @return キーで満たされたPrimaryKey
	 */
	public final PrimaryKey getPrimaryKey(AnonymSet set, int pos) {
		// Stays null when status is false or the remote call throws.
		PrimaryKey key = null;
		if (status) {
			try {
				key = connector.getPrimaryKey(set, pos);
				status = connector.getStatus();
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return key;
	}

	/**
	 * Indexで指定された位置にある要素を削除します。
	 *
	 * @param set 要素が含まれるSet
	 * @param index ベクターのIndex
	 *
	 * @return エラーの有無
	 */
	public final boolean removeElement(AnonymSet set, int index) {
		if (status) {
			try {
				synchronized (connector) {
					// The remote result becomes the status directly, so a failed removal disables
					// later calls.
					status = connector.removeElement(set, index);
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return status;
	}
	/**
	 * データベースからすべての項目全てを持ってきます。
	 *
	 * @param set 対応するレコードコンテナー
	 * @return 全てのコンテナのArray
	 */
	public AnonymRec[] loadSetAll(AnonymSet set) {
		// Callers must handle null, which is returned when status is false or a RemoteException
		// occurs.
		AnonymRec[] recs = null;
		if (status) {
			try {
				synchronized (connector) {
					AppBase.DEBUG_message("AP Server: "
						+ connector.getClass().getName()
						+ '@' + Integer.toHexString(connector.hashCode()));	// for debug
					recs = connector.loadSetAll(set);
					// Logs a record's connector hash only when it differs from the previous one.
					// For example, hashes A, A, B log indices 0 and 2. Because pre starts at 0, a
					// first hash of 0 is not logged.
					if (AppBase.isDebug() && recs != null) {
						for (int i = 0, pre = 0; i < recs.length; i++) {
							int hash = recs[i].getConnector().hashCode();
							if (pre != hash) {
								AppBase.DEBUG_message("[loadAll]recs["
									+ i + "]: " + hash);	// for debug
								pre = hash;
							}
						}
					}
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return recs;
	}

	/**
	 * 登録されたSetをデータベースに反映します。
	 * <p>
	 * このメソッドは、AnonymSetの代行クラスを一般化しているため、
	 * AnonymSetをそのまま引数にとります。
	 *
	 * @param set このメソッドで更新するSet
	 *
	 * @return 常に-1
	 */
	public final int makeSet(AnonymSet set) {
		// result is never reassigned, so this always returns -1. The real effect is set.replacedBy
		// with the set returned by the server.
		int result = -1;
		if (status) {
			try {
				synchronized (connector) {
					set.replacedBy(connector.makeSet(set));
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return result;
	}

	/**
	 * 登録・更新・削除などデータベースに対して行動が行われる。
	 *
	 * @param sqlStr 登録・更新・削除に関わるSQL文
	 *
	 * @return 影響を受けたテーブルの行数
	 */
	public final int actionSQL(String sqlStr) {
		int count = -1;
		if (status) {
			// The controller comes from SybDBRMIManager in this process, not through the stub in
			// connector.
			IJdbcController controller =
			SybDBRMIManager.getController(connectionName);
			BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
			controller.execSQL(new BasicSQLIterater(new String[] {sqlStr}), handler);
			// The iterator holds exactly one statement, so the first update count is taken. get(0)
			// assumes the handler recorded at least one count.
			count = ((Integer) handler.getUpdateCounts().get(0)).intValue();
			status = controller.getStatus();
		}
		return count;
	}

	/**
	 * データベースに対してSQL文を実行します。
	 *
	 * @param sqlStr 抽出用SQL文
	 *
	 * @return 抽出結果が格納されたResultSet
	 */
	public final ResultSet execSQL(String sqlStr) {
		// A local handler keeps the last ResultSet passed to processResultSet, so with several
		// result sets only the last one is returned.
		class TmpSQLResultHandler extends BasicUpdateCountHandler {
			public ResultSet result = null;

			public void processResultSet(ResultSet rs, int type)
			throws SQLException {
				result = rs;
			}
		}
		TmpSQLResultHandler handler = new TmpSQLResultHandler();
		if (status) {
			IJdbcController controller =
			SybDBRMIManager.getController(connectionName);
			controller.execSQL(new BasicSQLIterater(new String[] {sqlStr}), handler);
			status = controller.getStatus();
		}
		// null when status is false or the statement produced no result set.
		return handler.result;
	}

	/**
	 * RMIサーバのレジストリに登録するための名前（オブジェクトのキー）を作ります。
	 *
	 * @param connectProp 接続属性クラス
	 *
	 * @return 名前
	 */
	public static final String makeConnectionName(ConnectionProperties connectProp) {
		// For example, ServerName=S1, DBName=db, USER=u, HOSTNAME=h and APPLICATION=a give
		// "S1/db;u;h;a". If any of the five is missing, the result is null.
		String con = null;
		String SERVER = connectProp.getProperty("ServerName");
		String USER = connectProp.getProperty("USER");
		String HOST = connectProp.getProperty("HOSTNAME");
		String APP = connectProp.getProperty("APPLICATION");
		String DB = connectProp.getProperty("DBName");
		if(SERVER != null && USER != null && HOST != null
				&& APP != null && DB != null) {
			con = SERVER + "/" + DB + ";" + USER + ";" + HOST + ";" + APP;
		}
		return con;
	}

	/**
	 * トランザクションを開始します。
	 */
	public final boolean beginTransaction() {
		// When no controller is registered under this name, calling it throws
		// NullPointerException. That becomes an IllegalStateException and status is set false.
		IJdbcController manager = null;
		try {
			if (status) {
				manager = SybDBRMIManager.getController(connectionName);
				status = manager.beginTransaction();
			}
		} catch (NullPointerException e) {
			status = false;
			throw new IllegalStateException(
			"beginTransaction() is executable only in AP Server.");
		}
		return status;
	}

	/**
	 * トランザクションをコミットします。
	 */
	public final boolean commitTransaction() {
		IJdbcController manager = null;
		try {
			if (status) {
				manager = SybDBRMIManager.getController(connectionName);
				status = manager.commitTransaction();
			}
		} catch (NullPointerException e) {
			status = false;
			throw new IllegalStateException(
			"commitTransaction() is executable only in AP Server.");
		}
		return status;
	}

	/**
	 * トランザクションをロールバックします。
	 */
	public final boolean rollbackTransaction() {
		IJdbcController manager = null;
		boolean ret = false;
		try {
			// Unlike begin and commit, rollback runs even when status is already false. A
			// successful rollback does not restore status, but a failed one clears it.
			manager = SybDBRMIManager.getController(connectionName);
			ret = manager.rollbackTransaction();
			if (!ret) {
				status = ret;
			}
			return ret;
		} catch (NullPointerException e) {
			status = false;
			throw new IllegalStateException(
			"rollbackTransaction() is executable only in AP Server."); 
		}
	}

	/**
	 * 正常に取得できたかやコネクションが続いているかを返す。
	 *
	 * @return 正常に取得できたかやコネクションが続いているかどうか
	 */
	public final boolean getStatus() {
		try {
			// The &= lets status only fall, never rise back to true. A null connector, before
			// connect or after disconnect, raises NullPointerException, which is ignored, so the
			// stored status is returned.
			status &= connector.getStatus();
		} catch (NullPointerException e) {
			// なにもしない
		} catch (RemoteException e) {
			status = false;
			err.addStackTrace(e, ILevelInfo.LV_FATAL,
			"[SybDBConnector#getStatus]" + err.lineSeparator());
		}
		return status;
	}

	/**
	 * 接続先が同じかどうか比較する。
	 *
	 * @param con コネクタ
	 *
	 * @return コネクションが同じかどうか
	 */
	public final boolean equals(IConnector con) {
		// This overloads rather than overrides Object.equals and compares only connection names.
		// It throws NullPointerException if this connector's name is null.
		boolean eq = false;
		if (con instanceof SybDBConnector) {
			if (connectionName.equals(con.getName())) {
				eq = true;
			}
		}
		return eq;
	}

	/**
	 * 接続プロパティーを返します。
	 *
	 * @return 接続プロパティー
	 */
	public final ConnectionProperties getConnectionProperty() {
		return connectProp;
	}

	/**
	 * AnonymSet1とAnonymSet2に含まれるすべてのデータを新しいAnonymSetに加えます。
	 *
	 * @param unset1 統合される混在Set
	 * @param unset2 統合する混在Set
	 * @param alg 一致を判定する方法
	 *
	 * @return 統合された集合
	 */
	public final UnitableAnonymSet unite(UnitableAnonymSet unset1,
	UnitableAnonymSet unset2, byte alg) {
		UnitableAnonymSet ret = null;
		if (status) {
			try {
				synchronized (connector) {
					ret = (UnitableAnonymSet) connector.unite(unset1, unset2, alg);
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return ret;
	}

	/**
	 * RMIサーバのset.toString()
	 * で渡されたキーが一致するSetが存在すれば、それをアンエクスポートします。
	 * 
	 * @param key set.toString()で生成された文字列
	 * 
	 * @return 正常に終了したかどうか
	 */
	public final boolean disposeSet(String key) {
		// The extra null check means that after disconnect clears connector, this returns status
		// without a remote call.
		if (status && connector != null) {
			try {
				synchronized (connector) {
					status = connector.disposeSet(key);
				}
			} catch (RemoteException e) {
				catchedRemoteException(e);
			}
		}
		return status;
	}

	/**
	 * コネクション名を返します。
	 * 
	 * @return コネクション名
	 */
	public final String getName() {
		return connectionName;
	}
	
	/**
	 * IClientHandlerから呼び出し：クライアントサイドのGUIでのエラーメッセージダイアログ表示
	 * 
	 * @param msg バッファリストからキャストされたメッセージ, 
	 * null のときはエラーバッファメッセージ
	 * @param scope コンテキストの指定 
	 */
	public void showMessage(Object[] msg, byte scope) {
		try {
			// In this and the other handler relays, a RemoteException is recorded in err at FATAL
			// level and status is left unchanged.
			handler.showMessage(msg, scope);
		} catch (RemoteException e) {
			err.addStackTrace(e, ILevelInfo.LV_FATAL, 
			"[SybDBConnector#showMessage]" + err.lineSeparator());
		}
	}
	
	/**
	 * IClientHandlerから呼び出し：サーバーサイドのバッファメッセージをクライアントサイドで保存する
	 * 
	 * @param msg 保存するメッセージ
	 * @param scope コンテキストの指定 
	 */
	public void saveMessage(String msg, byte scope) {
		try {
			handler.saveMessage(msg, scope);
		} catch (RemoteException e) {
			err.addStackTrace(e, ILevelInfo.LV_FATAL, 
			"[SybDBConnector#saveMessage]" + err.lineSeparator());	
		}
	}
	
	/** 
	 * IClientHandlerから呼び出し：エラーバッファの内容を渡す。
	 * 
	 * @param eb エラーバッファ
	 */ 
	public void saveMessageBuffer(ErrorBuffer eb) {
		try {
			handler.saveMessageBuffer(eb);
		} catch (RemoteException e) {
			err.addStackTrace(e, ILevelInfo.LV_FATAL, 
			"[SybDBConnector#saveMessageBuffer]" + err.lineSeparator());	
		}
	}
	
	/**
	 * IClientHandlerから呼び出し：エラーバッファの複製を生成して返す。
	 * 
	 * @return エラーバッファオブジェクト
	 */
	public ErrorBuffer createErrorBuffer() {
		// Returns a clone of err rather than err itself.
		return (ErrorBuffer) err.clone();
	}

	/**
	 * IClientHandlerから呼び出し：クライアントのアプリケーションの設定。
	 * 
	 * @return プロパティオブジェクト
	 * 
	 * @exception SecurityException セキュリティエラー
	 * @see IClientHandler#getProperties()
	 */
	public Properties getClientProperties() throws SecurityException {
		// Stays null if the handler call throws RemoteException.
		Properties prop = null;
		try {
			prop = handler.getProperties();
		} catch (RemoteException e) {
			err.addStackTrace(e, ILevelInfo.LV_FATAL,
			"[SybDBConnector#getProperties]" + err.lineSeparator());			
		}
		return prop;
	}
	/**
	 * IClientHandlerから呼び出し：クライアントサイドにメッセージ通知
	 * 
	 * @param msg 通知するDBException付きのメッセージオブジェクト
	 */
	public void sendMessage(DBErrorMessage msg) {
		try {
			handler.sendMessage(msg);
		} catch (RemoteException e) {
			err.addStackTrace(e, ILevelInfo.LV_FATAL, 
			"[SybDBConnector#sendMessage]" + err.lineSeparator());	
		}
	}
	
	/**
	 * クライアントサイドのコールバック用オブジェクト（ヘルパオブジェクト）を返します。
	 * 
	 * @return コールバック用オブジェクト（ヘルパオブジェクト）
	 */
	public IClientHandler getClientHandler() {
		return handler;
	}
	
	/**
	 * String化します。
	 */
	public String toString() {
		return new StringBuffer(80)
		.append('[').append(super.toString()).append(']')
		.append("err= ").append(err)
		.append(", connectionName= ").append(connectionName)
		.append(", connector= ").append(connector)
		.append(", connectProp= ").append(connectProp)
		.append(", handler= ").append(handler)
		.append(", port= ").append(port)
		.append(", status= ").append(status)
		.toString();
	}
	
	/**
	 * RemoteExceptionの処理をします。
	 */
	private final void catchedRemoteException(RemoteException e) {
		// The failure is logged to AppBase's trace rather than err, then the connector is disabled
		// for all guarded calls.
		AppBase.addStackTrace(e, ILevelInfo.LV_FATAL,
		new StringBuffer(255)
		.append("I cannot connect to RMI service. Please call developer.")
		.append(err.lineSeparator())
		.toString());
		status = false;
	}
	
	/**
	 * externalizable I/F 
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal exactly: connector, connectProp, err,
		// connectionName, status, port, handler.
		out.writeObject(connector);
		out.writeObject(connectProp);
		out.writeObject(err);
		out.writeObject(connectionName);
		out.writeBoolean(status);
		out.writeInt(port);
		out.writeObject(handler);
	}
	
	/**
	 * externalizable I/F 
	 */
	public final void readExternal(ObjectInput in) 
	throws IOException, ClassNotFoundException {
		connector = (ISybDBRMIConnector) in.readObject();
		connectProp = (ConnectionProperties) in.readObject();
		err = (ErrorBuffer) in.readObject();
		// Errors that arrived with the object are handed to AppBase's shared buffer and then
		// cleared, so the received err starts empty.
		AppBase.copyToSharedErrBuf(err);
		err.clear();
		connectionName = (String) in.readObject();
		status = in.readBoolean();
		port = in.readInt();
		handler = (IClientHandler) in.readObject();
	}
}
