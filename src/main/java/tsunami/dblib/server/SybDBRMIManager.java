/*
 * Opens database connections on behalf of RMI clients, keeping one controller per connection name
 * in a static table shared by every instance and binding connectors in the RMI registry at the
 * configured port. makeConnector registers the controller and creates a connector before
 * connecting, and on failure unbinds the name and removes the controller again. disconnect and
 * disconnectForcibly undo the same registrations. A status flag turns false after unexpected
 * failures, and from then on makeConnector refuses every request. writeLog appends timestamped
 * entries with the manager state, the controller table and optionally the registry listing to an
 * optional log file.
 */
package tsunami.dblib.server;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.HiRDBConnector;
import tsunami.dblib.IClientHandler;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.ISybDBRMIManager;
import tsunami.dblib.exception.DataSourceLoginFailedException;
import tsunami.util.base.AppBase;

/**
 * HiRDBへの接続を作成・管理するRMIマネージャ。
 */
public final class SybDBRMIManager
		extends java.rmi.server.UnicastRemoteObject
		implements ISybDBRMIManager, ISybDBConnectionInfo {

	/** Serialize ID. */
	private static final long serialVersionUID = 216187585892738085L;

	/** ログファイルに書き出す際の文字コード。 */
	private static String Log_encode_type;

	/** 接続の数だけプロバイダを作る。 */
	private static final Hashtable<String, IJdbcController> controllers =
			new Hashtable<String, IJdbcController>();

	/** 接続記録を吐くときに使う日付のフォーマット。 */
	private static final SimpleDateFormat dateFormatter =
			new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");

	/** RMIのポート。 */
	private int port = 1099;
	/** RMIのログファイル名。 */
	private String rmiLogName = null;
	/** ログファイルの出力ストリーム。 */
	private BufferedOutputStream logStream = null;
	/**
	 * 状態を表すフラグ。
	 * このフラグがfalseの場合、APServer全体を再起動する必要がある。
	 */
	private boolean status = true;

	/**
	 * 静的イニシャライザ。
	 */
	static {
		try {
			AppBase.throwMessage("[SybDBRMIManager#initializer]Getting system properties...");
			Log_encode_type = System.getProperty(
					"tsunami.dblib.SybDBRMIManager.log_encode_type", "EUCJIS");
			AppBase.throwMessage("[SybDBRMIManager#initializer]LOG_ENCODE_TYPE: "
					+ Log_encode_type);
		} catch (SecurityException e) {
			// If reading the property is blocked, the same default as the property lookup is used,
			// so writeLog's getBytes still gets an encoding name.
			Log_encode_type = "EUCJIS";
		}
	}

	/**
	 * コンストラクタのwrapper。
	 * @throws RemoteException RMI関連の例外。
	 */
	public SybDBRMIManager() throws RemoteException {
		super();
	}

	/**
	 * コンストラクタ。
	 * @throws RemoteException RMI関連の例外。
	 * @param aPort RMIのポート設定。
	 * @param RMI_logName RMIのログ名。
	 * @param logName ログ名。
	 */
	public SybDBRMIManager(final int aPort,
			final String RMI_logName,
			final String logName)
			throws RemoteException {
		// Runs the no-argument constructor first, so UnicastRemoteObject exports the object before
		// any log files are opened.
		this();

		try {
			// Zero or negative ports are ignored, leaving the default registry port 1099.
			if (aPort > 0) {
				this.port = aPort;
			}

			if (RMI_logName != null) {
				this.rmiLogName = RMI_logName;

				// The RMI call log is opened in append mode; if it cannot be opened, the name is
				// cleared so toString reports null, and setLog(null) turns call logging off.
				try {
					setLog(new BufferedOutputStream(
							new FileOutputStream(this.rmiLogName, true)));
				} catch (FileNotFoundException fnfe) {
					AppBase.throwWarning("Logfile for RMI service cannot open. continue in NO-LOG mode."
							+ AppBase.lineSeparator() + "ERROR file name: "
							+ RMI_logName);
					this.rmiLogName = null;
					setLog(null);
				}
			}

			if (logName != null) {
				try {
					// The manager's own log is also appended to; the start entry is written with
					// false, so it skips the registry listing.
					logStream =
							new BufferedOutputStream(
									new FileOutputStream(logName, true));
					writeLog("AP Server start.", false);

					// AppBaseのエラーを吐くデフォルト出力先も変更する。
					AppBase.setErrorStream(logStream);
				} catch (FileNotFoundException fnfe) {
					AppBase.throwWarning("Logfile for SybDBRMIManager cannot open. continue in NO-LOG mode."
							+ AppBase.lineSeparator() + "ERROR file name: "
							+ logName);
					logStream = null;
				} catch (IOException ioe) {
					// Only setErrorStream can raise this here, and logStream is already open, so
					// the failure still reaches the log file.
					writeLog("Changing AppBase log stream failed.");
					ioe.printStackTrace();
				}
			}
		} finally {
			// Runs whether setup succeeded or not, so messages buffered in AppBase during
			// construction are written out.
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * HiRDBに接続する。 接続が成功した場合、そのIConnectorを返す。
	 * @param props 接続プロパティ。
	 * @param clientHandler 接続したクライアントのハンドラ。
	 * @return 接続に成功した場合のIConnector。
	 * @throws RemoteException RMI関連の例外。接続に失敗した場合も投げる。
	 */
	public synchronized IConnector makeConnector(
			final ConnectionProperties props,
			final IClientHandler clientHandler)
			throws RemoteException {
		// Every failure path stores its exception here, and the single check at the end throws it;
		// h_con is returned only when ex stays null.
		RemoteException ex = null;
		HiRDBConnector h_con = null;

		if (this.status) {
			String connName =
					HiRDBConnector.makeConnectionName(props);

			// HiRDBに接続する。
			try {
				props.getProperty("DBName");
				props.getProperty("HOSTNAME");

				// 接続前に、RMIコントローラ及びRMI関連を準備する。
				putController(connName, new HiRDBJdbcController(clientHandler));
				// The new object's reference is not kept; the failure path below and disconnect
				// unbind connName from the registry at port.
				new HiRDBRMIConnector(connName, port);

				// HiRDBConnector生成してデータソースに接続。
				// 接続失敗した場合、例外を生成する。
				h_con = new HiRDBConnector(clientHandler, port);
				// On a failed connect the registration is reversed: the name is unbound first,
				// then the controller is removed and disconnected, and an IllegalStateException
				// from that disconnect is ignored.
				if (!h_con.connect(props)) {
					java.rmi.registry.LocateRegistry.getRegistry(
							port).unbind(connName);
					// ここで例外が発生しても無視する。
					try {
						removeController(connName).disconnect();
					} catch (IllegalStateException ex_thr) { }

					// The connector's status separates an ordinary login failure (true), reported
					// as DataSourceLoginFailedException with server name and user, from a
					// connector in a broken state (false).
					if (h_con.getStatus()) {
						String message = "Connection to Database failed."; //$NON-NLS-1$
						writeLog(message + "Property: " + props.toString()); //$NON-NLS-1$

						String serverName = props.getProperty(
								"ServerName");
						String dsLoginUser = props.getProperty(
								"USER");

						ex = new RemoteException("[SybDBRMIManager#makeConnector]",
								new DataSourceLoginFailedException(
								message, serverName, dsLoginUser));
					} else {
						// オブジェクトの状態がおかしい。
						String message = (new StringBuffer(80))
								.append("Connection to Database failed.") //$NON-NLS-1$
								.append(" and IConnector has fatal error.") //$NON-NLS-1$
								.append(" check it.").toString(); //$NON-NLS-1$
						writeLog(message);
						ex = new RemoteException(message);
					} // else
				} // if (!h_con.connect(props)) {
			} catch (java.rmi.RemoteException rex) {
				// Any exception raised here, including one from unbind, marks the whole manager
				// unusable, so later calls take the else branch below.
				this.status = false;
				writeLog(rex.getClass().getName()
						 + " occurred. \n" + rex.getMessage()); //$NON-NLS-1$
				ex = rex;
			} catch (Exception exc) {
				this.status = false;
				writeLog(exc.getClass().getName()
						 + " occurred. \n" //$NON-NLS-1$
						 + exc.getMessage());
				ex = new RemoteException(exc.getClass().getName()
						+ " occurred. nested exception is ", exc); //$NON-NLS-1$
			} finally {
				// 接続中に発生したエラーを強制的に吐く。
				// AppBaseでデフォルトのストリームを変更しているので、
				// dumpSharedBuf()はログファイルに吐く。
				AppBase.dumpSharedBuf();
			}
		} else {
			String message =
					"I'm not a state to be able to work. Please call developer."; //$NON-NLS-1$
			writeLog(message);
			ex = new RemoteException(message);
		} // if (this.status) {

		if (ex != null) {
			throw ex;
		}

		return h_con;
	}

	/**
	 * HiRDBとの接続を切断する。
	 * @param connName 接続名。例えば"DBName:HOSTNAME:USER"など。
	 * @return 切断に成功した場合、true。connNameがnullの場合false。
	 * 切断に失敗した場合は例外を投げる。
	 * @throws RemoteException RMI関連の例外。
	 */
	public final boolean disconnect(final String connName)
			throws RemoteException {
		// A null name returns false without doing anything. For an unknown name, removeController
		// returns null and the resulting exception is reported as a disconnection failure.
		boolean ret = false;

		if (connName != null) {
			try {
				ret = removeController(connName).disconnect();
			} catch (Exception exc) {
				String message = "Disconnection from Database failed."; //$NON-NLS-1$
				writeLog(message);
				throw new RemoteException(message, exc);
			}

			// Unbinding happens only after a successful database disconnect. A RemoteException
			// from the registry also clears status, while other exceptions, such as a name that is
			// not bound, are wrapped and leave status unchanged.
			if (ret) {
				try {
					java.rmi.registry.LocateRegistry.getRegistry(
							port).unbind(connName);
				} catch (RemoteException e) {
					this.status = false;
					writeLog(e.getClass().getName() + "occurred. \n" + e.getMessage()); //$NON-NLS-1$
					throw e;
				} catch (Exception exc) {
					writeLog(exc.getClass().getName() + "occurred. \n" + exc.getMessage());
					throw new RemoteException(exc.getClass().getName()
							+ " occured in server thread. nested exception is ",
							exc);
				}
			} else {
				String message = "Disconnection from Database failed."; //$NON-NLS-1$
				writeLog(message);
				throw new RemoteException(message);
			} // else
		} // if (connName != null) {

		return ret;
	}

	/**
	 * データソースに接続されているかどうかを返す。
	 * @return データソースに接続されている状態の場合、true。
	 * そうでない場合false。
	 * @throws RemoteException RMI関連の例外。
	 */
	public final boolean isConnected(final ConnectionProperties prop)
			throws RemoteException {
		boolean ret = false;
		String connName = HiRDBConnector.makeConnectionName(prop);

		try {
			// Hashtable throws NullPointerException for a null key, so a null connection name
			// reads as not connected.
			ret = controllers.containsKey(connName);
		} catch (NullPointerException excp) {
			ret = false;
		}

		return ret;
	}

	/**
	 * RMIのレジストリに登録されているオブジェクトを強制的に登録解除する。
	 * 不具合でRMIレジストリに登録された`孤児'の解除を主な目的とする。
	 * @param connName 接続名。例えば"DBName:HOSTNAME:USER"など。
	 * @param connDate 当接続名で接続した接続日。
	 * @return 切断に成功した場合true。失敗した場合は例外を投げる。
	 * @throws RemoteException RMI関連の例外が発生した場合。
	 */
	public synchronized boolean disconnectForcibly(
			final String connName,
			final String connDate) throws RemoteException {
		boolean ret = false;

		// エラーログの文章飾り付け用。
		StringBuffer errorMessage = (new StringBuffer(
				"I'm requested the disconnection forcibly; ")) //$NON-NLS-1$
				.append("name= ").append(connName).append(", date= ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(connDate).append("; "); //$NON-NLS-1$

		// connDate must follow dateFormatter's pattern, as in the second element returned by
		// getConnectionInfo. The parsed Date must equal the controller's date to the millisecond;
		// unparseable text yields null, fails the equals check and nothing is removed.
		try {
			IJdbcController c = getController(connName);
			if (c == null) {
				errorMessage.append("The connection name isn't registered."); //$NON-NLS-1$
				throw new IllegalArgumentException(errorMessage.toString());
			}

			// コントローラの発行日とパラメータで渡した発行日を照合。
			ParsePosition position = new ParsePosition(0);
			java.util.Date conDateObj;
			// SimpleDateFormat keeps internal state and this instance is static, so every use
			// locks on it.
			synchronized (dateFormatter) {
				conDateObj = dateFormatter.parse(connDate, position);
			}
			// Controller disconnect, table removal and unbind all run before ret is checked, so a
			// database-side failure still leaves the name unregistered.
			if (c.getConnectionDate().equals(conDateObj)) {
				ret = c.disconnect();
				removeController(connName);
				java.rmi.registry.LocateRegistry.getRegistry(
						port).unbind(connName);

				// 強制切断を要求された内容が正しかった場合で、
				// 今までの処理でエラーが発生した場合、よくない状態なのでエラー。
				if (!ret) {
					errorMessage.append("Disconnection from RMI succeeded.") //$NON-NLS-1$
							.append(" but it from database failed."); //$NON-NLS-1$
					throw new IllegalStateException(errorMessage.toString());
				}
			} else {
				errorMessage.append("The connection date doesn't equals."); //$NON-NLS-1$
				throw new IllegalArgumentException(errorMessage.toString());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.status = false;
			writeLog(errorMessage.append(e.getMessage()).toString());
			throw e;
		} catch (Exception exc) {
			exc.printStackTrace();
			// A wrong name or date (IllegalArgumentException) leaves status intact; any other
			// failure, including the IllegalStateException above, marks the manager unusable.
			if (!(exc instanceof IllegalArgumentException)) {
				this.status = false;
			}
			writeLog(errorMessage.toString() + exc.getMessage());
			throw new RemoteException(errorMessage.toString(), exc);
		}

		return ret;
	}

	/**
	 * RMIManagerが現在まで正しく動作をしてきた状況かどうかを返す。
	 * このフラグがfalseの場合、APServer全体を再起動する必要がある。
	 * @return 現在の状態。true：正常、false：以降の動作を保証できない状態。
	 */
	public boolean getStatus() {
		return status;
	}

	/**
	 * 現在のコントローラの配列に、コントローラを登録する。
	 * @param connName 登録する際に使う名前。
	 * @param controller 登録する対象のコントローラ。
	 */
	public static final void putController(final String connName,
			final IJdbcController controller) {
		// Hashtable methods are synchronized; putting an existing name replaces the earlier
		// controller.
		controllers.put(connName, controller);
	}

	/**
	 * 現在のコントローラの配列から、コントローラを取り出す。
	 * @param connName 登録されている接続名。
	 * @return 対応する接続名のコントローラ。なければnull。
	 */
	public static final IJdbcController getController(final String connName) {
		return controllers.get(connName);
	}

	/** ISybDBConnectionInfoが保証するのは、次のとおり。
	 * 1. RMIのバインド名としては接続文字列が与えられる。
	 * 2. それに関連した配列の0番目の要素は接続名（RMIオブジェクトを参照する名前）
	 * 3. 配列の1番目の要素は接続日
	 */
	public final String[] getConnectionInfo(
			final ConnectionProperties prop)
			throws RemoteException {
		// The array is filled only if a controller is registered for the name; otherwise c is null
		// and the resulting NullPointerException makes the method return null instead of an array.
		String[] a_ret = new String[2];

		try {
			String connName = HiRDBConnector.makeConnectionName(prop);
			IJdbcController c = getController(connName);

			a_ret[0] = connName;  // 接続名
			synchronized (dateFormatter) {
				a_ret[1] = dateFormatter.format(
						c.getConnectionDate()); // 接続日
			}
		} catch (NullPointerException excp) {
			a_ret = null;
		}

		return a_ret;
	}

	/**
	 * 現在のコントローラの配列から、コントローラを削除する。
	 * @param connName 登録されている接続名。
	 * @return 対応する接続名のコントローラ。なければnullを返す。
	 */
	public static final IJdbcController removeController(
			final String connName) {
		return controllers.remove(connName);
	}

	/**
	 * ログファイルに諸情報を吐く。
	 * @param message ログに残す文字列。
	 */
	public void writeLog(final String message) {
		writeLog(message, true);
	}

	/**
	 * ログファイルに諸情報を吐く。
	 * これは通常のwriteLogと違い、レジストリの情報を出力するかしないかを選択できる。
	 * @param message ログに残す文字列。
	 * @param includeRegistryMessage レジストリの情報を出力する場合、true。
	 */
	public final void writeLog(final String message,
			final boolean includeRegistryMessage) {
		// ログファイルの出力が指定されていない場合は、何も行わない。
		if (this.logStream != null) {
			// Locking on the stream keeps entries from concurrent callers from interleaving.
			synchronized(this.logStream) {
				StringBuffer log = new StringBuffer();

				// ログファイルの飾り付け。
				log.append("-----\n"); //$NON-NLS-1$
				log.append((new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]")) //$NON-NLS-1$
						.format(new java.util.Date()));
				log.append(message).append("\n"); //$NON-NLS-1$
				log.append(":::SYSTEM_CONDITIONS:::\n"); //$NON-NLS-1$
				log.append(toString()).append("\n");  //$NON-NLS-1$
				log.append(" controllers:\n"); //$NON-NLS-1$
				log.append(controllers.toString()).append("\n"); //$NON-NLS-1$

				try {
					// An unsupported Log_encode_type raises UnsupportedEncodingException, which is
					// an IOException and lands in this catch.
					this.logStream.write(log.toString().getBytes(Log_encode_type));
					this.logStream.flush();
				} catch (java.io.IOException exc) {
					exc.printStackTrace();
					System.err.println("I cannot write to logfile."); //$NON-NLS-1$
					System.err.println("message: " + message); //$NON-NLS-1$
				}

				// includeRegistryMessageがtrueの場合のみ、
				// レジストリに登録されているリストを書き出す。
				if (includeRegistryMessage) {
					StringBuffer registry = new StringBuffer();
					try {
						// Lists every name bound in the registry at the manager's own port, and
						// writes it after the main entry under the same lock.
						String[] keys =
								java.rmi.registry.LocateRegistry
										.getRegistry(port).list();
						registry.append("Registry port : "); //$NON-NLS-1$
						registry.append(port).append("\n"); //$NON-NLS-1$
						registry.append("Registred list:\n"); //$NON-NLS-1$

						int length = keys.length;
						for (int i = 0; i < length; i++) {
							registry.append(keys[i]).append("\n"); //$NON-NLS-1$
						}

						this.logStream.write(registry.toString().getBytes(Log_encode_type));
						this.logStream.flush();
					} catch (RemoteException exc) {
						exc.printStackTrace();
						System.err.println("I cannot access to Registry."); //$NON-NLS-1$
						System.err.println("Registry port: " + port); //$NON-NLS-1$
					} catch (java.io.IOException exc) {
						exc.printStackTrace();
						System.err.println("I cannot write to logfile."); //$NON-NLS-1$
						System.err.println(registry.toString());
					}
				} else {
					try {
						logStream.write("Skip output Registry conditions.\n".getBytes(Log_encode_type)); //$NON-NLS-1$
						logStream.flush();
					} catch (java.io.IOException exc) {
						exc.printStackTrace();
						System.err.println("I cannot write to logfile."); //$NON-NLS-1$
						System.err.println("Skip output Registry conditions.\n"); //$NON-NLS-1$
					}
				}
			} // syncro
		} // if (this.logStream != null) {
	}

	/**
	 * (非 Javadoc)
	 * オブジェクトの状態の文字列表記を出す。
	 */
	public String toString() {
		// Included in every log entry; the log file name is the RMI call log and is null when none
		// was opened.
		StringBuffer ret = new StringBuffer(255);

		ret.append("port=").append(this.port).
				append(", log file name=").append(this.rmiLogName).
				append(", status=").append(this.status);

		return ret.toString();
	}
}
