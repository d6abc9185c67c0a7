/*
 * Holds one SQL text, the ordered parameter sets to run it with (each a List), and the handler
 * that receives its results.
 */
package ddbj.jfexcel.dbaccess;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL文とその入力パラメータ（Listのリスト）、結果ハンドラを保持する。
 */
public class SqlInputData {
	private String sql = null;
	/**
	 * Each element is one parameter set, kept in the order addParam was called.
	 */
	private List param = new ArrayList();
	private SQLResultHandler handler = null;

	public SqlInputData(String sql) {
		this.sql = sql;
	}
	public List getParam() {
		return param;
	}
	public void setParam(List param) {
		// Replaces the list itself, so later addParam calls append to the list passed in here.
		this.param = param;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public SQLResultHandler getHandler() {
		return handler;
	}
	public void setHandler(SQLResultHandler handler) {
		this.handler = handler;
	}
	
	//パラメータの組を順番に追加する
	public void addParam(List p) {
		param.add(p);
	}
	
	public List getParam(int idx) {
		// An index past the end returns null instead of throwing; a negative index still throws
		// from ArrayList.get.
		if (idx < param.size()) {
			return (List)param.get(idx);
		} else {
			return null;
		}
	}
}
