/*
 * Holds one article's caution note and reads or writes it in the database through SQL templates.
 * invokeFromDB and updateDB take an ISQLMaker from the controller registered under the connector's
 * name, fill the "caution_note.qry" or "caution_note.upd" template with acId, and run the
 * resulting SQL. Query results come back through processResultSet, which keeps only the first row.
 * The file-side and delete methods change nothing and only return a status.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * 物品の注意書きのRecord
 */

public final class CautionNoteRec extends NonFieldAnonymRec
	implements Externalizable {

	public static final String KEY_CAUTION_NOTE = "caution_note";
	private static final long serialVersionUID = -8510948672769853420L;

	private static final String QRY_TEMPLATE = "caution_note.qry";
	private static final String UPD_TEMPLATE = "caution_note.upd";

	/**
	 * 物品識別子
	 */
	protected Number acId;

	/**
	 * 注意書き
	 */
	protected String cautionNote;

	/**
	 * default constructor
	 */
	public CautionNoteRec() {
		super();
		// A record made without a connector starts with status false.
		status = false;
		acId = null;
		cautionNote = null;
	}

	/**
	 * constructor
	 */
	public CautionNoteRec(IConnector connect) {
		super(connect);
		acId = null;
		cautionNote = null;
	}

	/**
	 * メソッドは使用しません。
	 */
	public boolean deleteFromDB() { return false; }

	/**
	 * メソッドは使用しません。
	 */
	public boolean deleteFromFile() { return status; }

	/**
	 * メソッドは使用しません。
	 */
	public boolean enrollToFile() { return status; }

	/**
	 * メソッドは使用しません。
	 */
	public boolean enrollToDB(){ return status; }

	/**
	 * DBからレコードを取得します。
	 * 物品識別子が無い場合は表示しません。
	 * @return boolean ステイタス
	 */
	public boolean invokeFromDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(
						connector.getName()).getSQLMaker();
			
			// acId is checked only once the template is set; a missing or non-positive id stops
			// before any query runs.
			if (setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
				// A missing or non-positive acId sets status false and returns without running
				// the SQL.
				if (acId == null || acId.longValue() <= 0) {
					status = false;
					return status;
				} else
					maker.qualify(CautionNoteElm.KEY_AC_ID, acId);
			}	
			
			String sql = maker.getSQL();
			status = maker.getStatus();
			// The outcome also depends on searchBySQL, which handles the rows through
			// processResultSet.
			searchBySQL(sql);
		} catch (Exception e){
			catchException(e);
		}
		return status;
	}

	/**
	 * レコードを更新します。
	 * @return boolean ステイタス
	 */
	public boolean updateDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(
						connector.getName()).getSQLMaker();
			
			if (setSQLTemplate(upd, UPD_TEMPLATE, maker)) {
				// With no positive acId, status turns false and the note is not set on the maker.
				if (acId == null || acId.longValue() <= 0) {
					status = false;
				} else {
					maker.qualify(CautionNoteElm.KEY_AC_ID, acId);
					status = maker.getStatus();
				}

				if (status) {
					// The note is set as the value written to the "caution_note" column, and only
					// after the id qualification has succeeded.
					maker.equip(KEY_CAUTION_NOTE, cautionNote);
					status = maker.getStatus();
				}
			}
			updateBySQL(maker.getSQL());
		} catch (Exception e){
			catchException(e);
		}
		return status;
	}

	/**
	 * メソッドは使用しません。
	 */
	public boolean invokeFromFile(){
    	return status;
	}

    /**
     * writeExternal 実装メソッド
     */
	public void writeExternal(ObjectOutput output) throws IOException{
		// Fields are written as superclass data, then acId, then the note; readExternal must read
		// them in the same order.
		super.writeExternal(output);
		output.writeObject(acId);
		super.writeLongString(cautionNote, output);
	}

    /**
     * readExternal 実装メソッド
     */
	public void readExternal(ObjectInput input)
		throws IOException, ClassNotFoundException {

		super.readExternal(input);
		acId = (Number)input.readObject();
		cautionNote = super.readLongString(input);
	}

    /**
     * ResultSetを処理します
     * @param result 処理中のResultSet
     * @param nColumn クエリより選択された列数。
     */
	public void processResultSet(ResultSet result, int nColumn)
		throws SQLException {

		// Clearing first means a query that returns no row leaves cautionNote null as well as
		// setting status false.
		reset();
		ResultSetUtility resultSet = new ResultSetUtility(result);
		if (resultSet.next()) {
			// Only the first row is used; any further rows are ignored.
			cautionNote =
				resultSet.getStringField(KEY_CAUTION_NOTE);
		} else
			status = false;
	}

	/**
	 * 内部データを初期します。
	 */
	public void reset() {
		cautionNote = null;
	}

}
