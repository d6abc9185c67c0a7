/*
 * Holds one sec_entry_manager row as named fields and runs its SQL. Insert, select, update and
 * delete each fill a named template from the connector's controller, then qualify or equip it with
 * se_id and field values. The seId field carries the identifier from template building to
 * execution, and status collects failures and is returned. enrollToDB issues a new se_id, inserts
 * the row and reloads it through invokeFromDB, so create_date, which the insert does not set,
 * comes from the database. The file methods return false.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public final class SecEntryManagerRec extends AnonymRec implements Serializable {
	/** このレコードの主アクセッション番号のキーです。 */
	public static final String KEY_P_ACCESSION = "p_accession";
	/** このレコードの2次アクセッション番号のキーです。 */
	public static final String KEY_S_ACCESSION = "s_accession";
	/** このレコードの作成日付を指示するキーです。 */
	public static final String KEY_CREATE_DATE = "create_date";
	/** このレコードの登録日付を指示するキーです。 */
	public static final String KEY_PROCESSED_DATE = "processed_date";
	/** このレコードの予約処理者の指示するキーです。 */
	public static final String KEY_OWNER = "worker";
	/** このレコードの予約形態(通常・強制)を指示するキーです。 */
	public static final String KEY_PROCESS_FORM = "process_form";

	/** 削除用SQL文のテンプレートです。 */
	public static final String DEL_TEMPLATE = "secEntryManager.del";
	/** 挿入用SQL文のテンプレートです。 */
	public static final String INS_TEMPLATE = "secEntryManager.ins";
	/** 問い合わせ用SQL文のテンプレートです。 */
	public static final String QRY_TEMPLATE = "secEntryManager.qry";
	/** 更新用SQL文のテンプレートです。 */
	public static final String UPD_TEMPLATE = "secEntryManager.upd";

	/** ObjectStreamClassクラスのserialVersionUIDです。 */
	private static final long serialVersionUID = 2948977586944263428L;

	/**
	 * 更新処理に使用される識別値
	 *
	 * @see #deleteFromDB
	 * @see #updateDB
	 */
	private Number seId = null;

	/**
	 * コンストラクタ
	 * @param connector このレコードを操作するコネクタ
	 */
	public SecEntryManagerRec(IConnector connector) {
		super(connector);
	}

	/**
	 * リモートデータベース上のレコードを削除します。
	 * @return 処理が成功した場合は true、それ以外は false を返します。
	 */
	public final boolean deleteFromDB() {
		try {
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			// 削除文の作成
			if (super.setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
				// A missing se_id, or one of 0 or below, sets status false.
				seId = (Number)fields.get("se_id");
				if (seId != null && seId.longValue() > 0){
					sqlMaker.qualify("se_id", seId);
					status = sqlMaker.getStatus();
				}else status = false;
			}

			// 文の実行
			if (super.updateBySQL(sqlMaker.getSQL())) setValue("se_id", null);
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * ファイルからの削除は行いません。
	 * @return 常に false を返します。
	 */
	public final boolean deleteFromFile() {
		return false;
	}

	/**
	 * このレコードのフィールド数を返します。
	 *
	 * @return フィールドの数
	 */
	public final int numberOfField() { return 7; }

	/**
	 * ファイルへの登録は行いません。
	 *
	 * @return 常に false を返します。<br>
	 */
	public final boolean enrollToFile() { return false; }

	/**
	 * このレコードをデータベースレコードに挿入します。
	 *
	 * 新しい識別値を発行し、フィールドの値を挿入します。
	 * workerが設定されていない場合は接続プロパティのユーザ名を使用します。<br><br>
	 *
	 * @return 処理が成功した場合は true を、それ以外は false を返します。<br>
	 */
	public final boolean enrollToDB() {
		try {
			// The id is issued before the statement is built so it can be equipped, and it is
			// copied into the fields only after the insert succeeds.
			seId = issueNewID("se_id");

			//**************************************************
			//  SQL文の作成
			//**************************************************
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			if (super.setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
				sqlMaker.equip("se_id", seId);
				sqlMaker.equip("p_accession", fields.get("p_accession"));
				sqlMaker.equip("s_accession", fields.get("s_accession"));
				sqlMaker.equip("processed_date", fields.get("processed_date"));
				sqlMaker.equip("process_form", fields.get("process_form"));
				// When no worker is set, the connection's USER property is used instead. If
				// neither exists, status becomes false and the call reports failure.
				if (fields.containsKey(KEY_OWNER))
					sqlMaker.equip(KEY_OWNER, fields.get(KEY_OWNER));
				else {
					// 接続プロパティよりユーザ名を得る。
					ConnectionProperties connectionProperty = connector.getConnectionProperty();
					if (connectionProperty != null && connectionProperty.containsKey("USER"))
						sqlMaker.equip(KEY_OWNER, connectionProperty.get("USER"));
					else
						status = false;
				}
				// The &= keeps a false status from the missing-worker case.
				status &= sqlMaker.getStatus();
			}

			// 文の実行
			if (super.updateBySQL(sqlMaker.getSQL())) {
				setValue("se_id", seId);
				invokeFromDB();
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * データベースレコードにアクセスし、フィールド値を
	 * このインスタンスに読み込みます。
	 *
	 * レコードはフィールドに設定されている se_id により特定します。<br><br>
	 *
	 * @return 処理が成功した場合は true を、それ以外は false を返します。<br>
	 */
	public final boolean invokeFromDB() {
		try {
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			seId = null;

			// 問い合わせ文の作成
			if (super.setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
				seId = (Number)fields.get("se_id");
				if (seId != null && seId.longValue() > 0)
					sqlMaker.qualify("se_id", seId);
				else
					status = false;
			}

			// 文の実行
			String sql = sqlMaker.getSQL();
			// The false set above for a missing se_id is kept, so the query does not run;
			// otherwise the SQL maker's own status decides.
			status = status && sqlMaker.getStatus();
			searchBySQL(sql);
			// processResultSet does not read se_id, so it is restored here after the query.
			setValue("se_id", seId);
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * このレコードと同じキー項目を持つレコードを更新します。
	 *
	 * レコードの更新を行います。<br>
	 *
	 * 処理では、se_id よりレコードを特定し、
	 * 更新対象フィールドを、このインスタンスに設定されているものに
	 * 変更します。<br>
	 *
	 *
	 * このクラスの更新対象フィールドは以下の通りです。<br>
	 *
	 * <ul>
	 * <li> processed_date
	 * <li> process_form
	 * </ul>
	 *
	 * @return 処理が成功した場合は true を、それ以外は false を返します。<br>
	 */
	public final boolean updateDB() {
		try {
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			// 更新文の作成
			if (super.setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
				// Only processed_date and process_form are written, so accession and owner changes
				// on an existing row are not saved by an update.
				seId = (Number)fields.get("se_id");
				if (seId != null && seId.longValue() > 0){
					sqlMaker.qualify("se_id", seId);
					status = sqlMaker.getStatus();
				}else status = false;

				if (status) {
					sqlMaker.equip("processed_date", fields.get("processed_date"));
					sqlMaker.equip("process_form", fields.get("process_form"));
					status = sqlMaker.getStatus();
				}
			}

			// 文の実行
			if (super.updateBySQL(sqlMaker.getSQL()))
				invokeFromDB();
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * ファイルからの読み込みは行いません。
	 *
	 * @return 常に falseを返します。<br>
	 */
	public final boolean invokeFromFile() {
		return false;
	}

	public void processResultSet(ResultSet rs, int count) throws SQLException {
		// 与えられたResultSetインスタンスを処理
		reset();

		// Utilityを使ったResultSetの値の取得
		ResultSetUtility rsUtility = new ResultSetUtility(rs);
		if (rsUtility.next()) {
			setValue(KEY_P_ACCESSION, rsUtility.getStringField(KEY_P_ACCESSION, true));
			setValue(KEY_S_ACCESSION, rsUtility.getStringField(KEY_S_ACCESSION, true));
			setValue(KEY_CREATE_DATE, rsUtility.getTimestampField(KEY_CREATE_DATE));
			setValue(KEY_PROCESSED_DATE, rsUtility.getTimestampField(KEY_PROCESSED_DATE));
			setValue(KEY_OWNER, rsUtility.getStringField(KEY_OWNER));
			setValue(KEY_PROCESS_FORM, rsUtility.getShortField(KEY_PROCESS_FORM));
		} else
			status = false;
	}
}
