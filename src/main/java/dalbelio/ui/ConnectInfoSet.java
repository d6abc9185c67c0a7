/*
 * Holds named ConnectInfo entries in a HashMap keyed by name, plus a default name, and reads or
 * writes them all as numbered property keys. The set's own dirty flag covers adds, removes and
 * default changes, and isDirty also reports any dirty entry. setup and store clear the set's flag;
 * store also clears each entry's flag through ConnectInfo.store.
 */
package dalbelio.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * DB接続情報の集合．
*/

public class ConnectInfoSet
{
	public static final String KEY_COUNT = "connect.count";
	public static final String KEY_DEFAULT = "connect.default";
	private static final String DEFAULT_NAME = "DEFAULT";

	private HashMap set = new HashMap();
	private String defaultName = null;
	///変更有無
	private boolean dirty = false;


	/**
	 * コンストラクタ
	 */
	public ConnectInfoSet()
	{
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 * 変更の有無を返す．
	 * @return 変更の有無
	 */
	public boolean isDirty()
	{
		//子の変更も考慮
		boolean sub = false;
		Iterator itr = set.values().iterator();
		// Stops at the first dirty entry.
		while(itr.hasNext() && !sub)
		{
			ConnectInfo ci = (ConnectInfo)itr.next();
			sub |= ci.isDirty();
		}
		return dirty || sub;
	}

	/**
	 * 選択名を管理．
	 * @param def デフォルト
	 */
	public void setDefault(String def)
	{
		defaultName = def;
		dirty = true;
	}

	/**
	 * 選択名を得る．
	 * @return デフォルト
	 */
	public String getDefault()
	{
		return defaultName;
	}

	/**
	 * 名称の形成
	 * @return 名称配列
	 */
	public String[] getNames()
	{
		// Order follows HashMap iteration, not the order entries were added.
		Set ks = set.keySet();
		return (String[])ks.toArray(new String[ks.size()]);
	}

	/**
	 * 名称に対する接続情報を返す．
	 * @param name 名称
	 * @return DB接続情報
	 */
	public ConnectInfo get(String name)
	{
		return (ConnectInfo)set.get(name);
	}

	/**
	 * 接続情報を登録する．
	 * @param cin DB接続情報
	 */
	public void add(ConnectInfo cin)
	{
		String name = cin.getName();
		//名前が空の場合DEFAULTとして処理する．
		if (name == null || name.length() == 0)
		{
			// A null or empty name becomes "DEFAULT"; setName marks that entry dirty, so isDirty
			// can be true right after setup.
			name = DEFAULT_NAME;
			cin.setName(name);
		}
		// An entry with an existing name replaces the earlier one.
		set.put(name, cin);
		dirty = true;
	}

	/**
	 * 接続情報を削除する．
	 * @param name 名称
	 * @return 削除したDB接続情報
	 */
	public ConnectInfo remove(String name)
	{
		ConnectInfo ci = (ConnectInfo)set.remove(name);
		dirty = true;

		return ci;
	}

	/**
	 * 接続情報の登録数を得る．
	 * @return 登録数
	 */
	public int getCount()
	{
		return set.size();
	}

	//#################################################################
	//準永続化操作
	//#################################################################

	/**
	 * プロパティから復元（設定）する．
	 * @param prop プロパティ
	 */
	public void setup(Properties prop)
	{
		// Falls back to "DEFAULT" when no default key is stored.
		defaultName = prop.getProperty(KEY_DEFAULT, DEFAULT_NAME);
		String count = prop.getProperty(KEY_COUNT);
		if (count != null)
		{
			//接続リストのセットアップ
			int size = Integer.parseInt(count);
			// Entries are read from keys suffixed .0 up to .count-1, and a non-numeric count
			// throws NumberFormatException. Duplicate names collapse, so a count of 3 with two
			// entries named A yields getCount 2.
			for (int i = 0; i < size; ++i)
			{
				//接続情報の取得
				ConnectInfo ci = new ConnectInfo();
				ci.setup(prop, i);
				//接続情報を登録
				add(ci);
			}
		}
		else
		{
			//接続情報をそのままセットアップ
			ConnectInfo ci = new ConnectInfo();
			// Without a count key, a single entry is read from the unsuffixed keys.
			ci.setup(prop);
			//接続情報を登録
			add(ci);
		}
		dirty = false;
	}

	/**
	 * プロパティにデータを渡す．
	 * @param prop プロパティ
	 */
	public void store(Properties prop)
	{
		if (defaultName != null)
		{
			prop.setProperty(KEY_DEFAULT, defaultName);
		}
		//接続リストのセット
		prop.setProperty(KEY_COUNT, Integer.toString(set.size()));
		//接続情報のセット
		int count = 0;
		Iterator itr = set.values().iterator();
		while(itr.hasNext())
		{
			ConnectInfo ci = (ConnectInfo)itr.next();
			// Indices follow HashMap iteration, so an entry's number can change between stores;
			// keys left from a larger earlier set stay in prop, but setup reads only indices below
			// the stored count.
			ci.store(prop, count++);
		}
		dirty = false;
	}
}
