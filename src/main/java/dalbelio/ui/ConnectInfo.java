package dalbelio.ui;

import java.util.Properties;

import jp.co.torratia.hskbio.util.Cryptographer;

/**
 * DB接続情報．
*/

public class ConnectInfo implements Cloneable
{
	public static final String KEY_NAME = "connect.name";
	public static final String KEY_USER = "connect.user";
	public static final String KEY_PSWD = "connect.pswd";
	public static final String KEY_HOST = "connect.host";
	public static final String KEY_PORT = "connect.port";
	public static final String KEY_SCHEMA = "connect.schema";
	public static final String KEY_DRIVER = "connect.driver";

	//変更有無
	private boolean dirty = false;

	//接続用名称
	private String name = "";
	//接続するユーザー名
	private String user = null;
	//接続するパスワード
	private String pswd = null;
	//接続するマシン名
	private String host = null;
	//接続するポート
	private String port = null;
	//接続するスキーマ
	private String schema = null;
	//接続するドライバー
	private String driver = null;

	/**
	 *コンストラクタ　設定不要．
	 */
	public ConnectInfo()
	{
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 *接続用名称の設定．
	 *@param nam 名称
	 */
	public void setName(String nam)
	{
		name = nam;
		dirty = true;
	}

	/**
	 *ユーザー名の設定．
	 *@param name ユーザー名
	 */
	public void setUser(String name)
	{
		user = name;
		dirty = true;
	}

	/**
	 *パスワードのセット．
	 *@param pass パスワード
	 */
	public void setPswd(String pass)
	{
		pswd = pass;
		dirty = true;
	}

	/**
	 *マシン名の設定．
	 *@param name マシン名
	 */
	public void setHost(String name)
	{
		host = name;
		dirty = true;
	}

	/**
	 *ポートのセット．
	 *@param title ポート
	 */
	public void setPort(String title)
	{
		port = title;
		dirty = true;
	}

	/**
	 *スキーマのセット．
	 *@param sch スキーマ
	 */
	public void setSchema(String sch)
	{
		schema = sch;
		dirty = true;
	}
	
	/**
	 *ドライバーのセット．
	 *@param drv ドライバー
	 */
	public void setDriver(String drv)
	{
		driver = drv;
		dirty = true;
	}

	/**
	 *名前の取り出し．
	 *@return 名前
	 */
	public String getName()
	{
		return name;
	}

	/**
	 *ユーザー名の取り出し．
	 *@return ユーザー名
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 *パスワードの取り出し．
	 *@return パスワード
	 */
	public String getPswd()
	{
		return pswd;
	}

	/**
	 *ホストの取り出し．
	 *@return ホスト名
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 *ポートの取り出し．
	 *@return ポート
	 */
	public String getPort()
	{
		return port;
	}

	/**
	 *スキーマの取り出し．
	 *@return スキーマ
	 */
	public String getSchema()
	{
		return schema;
	}
	
	/**
	 *ドライバーの取り出し．
	 *@return ドライバー
	 */
	public String getDriver()
	{
		return driver;
	}

	//#################################################################
	//準永続化操作
	//#################################################################

	/**
	 * プロパティから復元（設定）する．
	 * @param prop プロパティ
	 * @param mark マーク
	 */
	protected void setup(Properties prop, String mark)
	{
		// A missing name becomes "" so that toString never returns null. The other fields can stay
		// null.
		name = prop.getProperty(KEY_NAME + mark, null);
		if (name == null)
		{
			name = "";
		}
		driver = prop.getProperty(KEY_DRIVER + mark, null);
		host = prop.getProperty(KEY_HOST + mark, null);
		port = prop.getProperty(KEY_PORT + mark, null);
		schema = prop.getProperty(KEY_SCHEMA + mark, null);
		user = prop.getProperty(KEY_USER + mark, null);
		// The password is stored encrypted and decrypted here; store encrypts it again with
		// encode.
		pswd = decode(prop.getProperty(KEY_PSWD + mark, null));
		// Loading values is not counted as a change, so the dirty flag is reset after reading.
		dirty = false;
	}

	/**
	 * プロパティから復元（設定）する．
	 * @param prop プロパティ
	 * @param num マーク
	 */
	public void setup(Properties prop, int num)
	{
		// Entries are numbered with a suffix: with num=2 the user key becomes "connect.user.2".
		setup(prop, "." + num);
	}

	/**
	 * プロパティから復元（設定）する．
	 * @param prop プロパティ
	 */
	public void setup(Properties prop)
	{
		setup(prop, "");
	}

	/**
	 * プロパティにデータを渡す．
	 * @param prop プロパティ
	 * @param mark マーク
	 */
	protected void store(Properties prop, String mark)
	{
		// Fields that are null are skipped, so keys from an earlier store stay in prop unchanged.
		if (name != null)
		{
			prop.setProperty(KEY_NAME + mark, name);
		}
		if (driver != null)
		{
			prop.setProperty(KEY_DRIVER + mark, driver);
		}
		if (host != null)
		{
			prop.setProperty(KEY_HOST + mark, host);
		}
		if (port != null)
		{
			prop.setProperty(KEY_PORT + mark, port);
		}
		if (schema != null)
		{
			prop.setProperty(KEY_SCHEMA + mark, schema);
		}
		if (user != null)
		{
			prop.setProperty(KEY_USER + mark, user);
		}
		if (pswd != null)
		{
			prop.setProperty(KEY_PSWD + mark, encode(pswd));
		}
		dirty = false;
	}

	/**
	 * プロパティにデータを渡す．
	 * @param prop プロパティ
	 * @param num マーク
	 */
	public void store(Properties prop, int num)
	{
		store(prop, "." + num);
	}

	/**
	 * プロパティにデータを渡す．
	 * @param prop プロパティ
	 */
	public void store(Properties prop)
	{
		store(prop, "");
	}

	/**
	 * 暗号化
	 * @param s 原語
	 * @return 暗号文
	 */
	private String encode(String s)
	{
		return (new Cryptographer()).encrypt(s);
	}

	/**
	 * 復号
	 * @param s 暗号文
	 * @return 原語
	 */
	private String decode(String s)
	{
		return (new Cryptographer()).decrypt(s);
	}

	/**
	 * 変更の有無を通知する．
	 * @return 変更されたか否か
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * リスト中の表示名を返す．
	 * @return 名前
	 */
	public String toString()
	{
		return name;
	}
}
