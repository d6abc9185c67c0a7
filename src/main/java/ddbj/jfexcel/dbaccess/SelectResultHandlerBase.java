/*
 * Gives select handlers two maps: keyValMap from a DB id to the loaded object, and valKeyMap from
 * a lookup value to that id. Subclasses fill them in putData and read the reverse map in getKey.
 * The getters here read only keyValMap.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.util.FxLog;

import java.util.HashMap;

/**
 * DB選択後の結果を受ける抽象クラス。
 * DBからの選択結果をMapに格納するため、
 * 適宜継承し以下2つのメソッドを実装する。
 * 1. DBから取得した値をMapのキーと値に保存する
 * 2. 格納されたMapの値からキーを取得する
 */
public abstract class SelectResultHandlerBase extends
		AbstractResultHandlerBase {

	FxLog logger = FxLog.getInstance();

	HashMap keyValMap = new HashMap();
	/**
	 * What goes in as the key differs by subclass: a trimmed name, a toString() text, or nothing
	 * at all in ProteinResultHandler.
	 */
	HashMap valKeyMap = new HashMap();

	//1　DBから取得した値をMapに格納する
	public abstract void putData(Object key, Object value);

	//2　値に対応するキーを返す
	public abstract Object getKey(Object value);

	public Object getValue(Object key) {
		return keyValMap.get(key);
	}

	/**
	 * Key, Valueを配列で取得する
	 */
	public Object[] getKeys() {
		// Returns a snapshot array, so later changes to the map do not alter it.
		return keyValMap.keySet().toArray();
	}
	public Object[] getValues() {
		return keyValMap.values().toArray();
	}
	public int getResultNumber() {
		// Counts distinct keys, not rows; several author rows for one reference count as one.
		return keyValMap.size();
	}

}
