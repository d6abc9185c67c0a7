/*
 * Runs the SQL for one address row. Each statement is built from a template (address.ins, .upd,
 * .del, .qry) filled through the ISQLMaker of the controller that SybDBRMIManager returns for the
 * connector's name. Each operation reads ad_id, checks it, fills the template and passes the SQL
 * to searchBySQL or updateBySQL. processResultSet then copies the first result row back into the
 * fields. Insert and update call adjust first, which shortens strings that are too long; the
 * warnings it collects are sent after the SQL has run. adId holds the key between these steps.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class AddressRec extends AnonymRec implements Serializable {
	static final long serialVersionUID = 3218930787365124144L;

	// INS_~の型式のテンプレートファイル名を決定
	private static final String INS_TEMPLATE = "address.ins";

	// DEL_~の型式のテンプレートファイル名を決定
	private static final String DEL_TEMPLATE = "address.del";

	// UPD_~の型式のテンプレートファイル名を決定
	private static final String UPD_TEMPLATE = "address.upd";

	// QRY_~の型式のテンプレートファイル名を決定
	private static final String QRY_TEMPLATE = "address.qry";

	// ad_idの一時保存
	private Number adId = null;

	// コンストラクタ
	public AddressRec(IConnector conn) {
		super(conn);
	}

	// テーブルaddressのフィールド数は14つ
	public int numberOfField(){
		// 14 counts ad_id plus the 13 string columns listed in enrollToDB.
		return 14;
	}

	// ad_idを使用してレコードを検索する
	public synchronized boolean invokeFromDB(){
		try{
			// Any exception from here on goes to catchException, and the status at that point is
			// returned.
			IJdbcController jc = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlm = jc.getSQLMaker();

			// 主キーを取得
			this.adId = (Number)getValue("ad_id");

			// ad_idが存在する場合の処理
			if (this.status && DBUtilities.isValidAdId(this.adId)){
				// qryにQRY_TEMPLATEがあるか調べる
		        if (setSQLTemplate(this.qry, QRY_TEMPLATE, sqlm)) {
		        	// Limits the query to the cached ad_id.
		        	sqlm.qualify("ad_id", this.adId);
		        	String sql = sqlm.getSQL();
		        	// SQL生成のステータスを設定する
		        	this.status = sqlm.getStatus();

		        	// 本検索処理をするメソッドを呼び出し(AnonymRec)
		        	searchBySQL(sql);

		        	// 主キーの値をマップに保存
		        	setValue("ad_id",this.adId);
		        }
			}else{
				// A false status or an ad_id that DBUtilities.isValidAdId rejects ends the lookup
				// without any query.
				this.status = false;
			}
		}catch (Exception e) {
			catchException(e);
		}
		return this.status;
	}

	public boolean invokeFromFile(){
		return this.status;
	}

	public boolean enrollToDB() {
		try {
			ISQLMaker sqlm = null;

			// RMIのマネージャからコントローラを取得
			IJdbcController jc = SybDBRMIManager.getController(connector.getName());
			// ISQLMakerのインターフェースを使用
			sqlm = jc.getSQLMaker();

			// 新しいad_idを採番する
			this.adId = issueNewID("ad_id");
			// A new id is issued before the insert, so the key exists before the row does. The id
			// is wrapped in a PrimaryKey only so that adjust can attach it to its warnings.
			PrimaryKey primKey = new PrimaryKey();
			primKey.put("ad_id", this.adId);

			// 最大桁数を調べ、超えている場合は値を詰める
	        DBErrorMessage[] errMsgs = adjust(primKey);

			//主キーの値がNULLの時
			if(!this.status || adId == null || adId.longValue() <= 0){
				// adjust has already run at this point, so a too-long value may be shortened in
				// the fields even when the insert is refused here.
				return this.status = false;
			}

			//ins内に追加用テンプレートがある場合
	        if (setSQLTemplate(this.ins, INS_TEMPLATE, sqlm)) {
	        	// テンプレート内の「?」部分を変更
	        	sqlm.equip("ad_id", this.adId);
	        	// Each column is taken straight from the fields map; absent columns are passed as
	        	// null.
	        	sqlm.equip("ad_name", this.fields.get("ad_name"));
	        	sqlm.equip("ad_dept", this.fields.get("ad_dept"));
	        	sqlm.equip("ad_address", this.fields.get("ad_address"));
	        	sqlm.equip("ad_city", this.fields.get("ad_city"));
	        	sqlm.equip("ad_state", this.fields.get("ad_state"));
	        	sqlm.equip("ad_country", this.fields.get("ad_country"));
	        	sqlm.equip("ad_zip", this.fields.get("ad_zip"));
	        	sqlm.equip("email", this.fields.get("email"));
	        	sqlm.equip("URL", this.fields.get("URL"));
	        	sqlm.equip("phone", this.fields.get("phone"));
	        	sqlm.equip("phext", this.fields.get("phext"));
	        	sqlm.equip("fax", this.fields.get("fax"));
	        	sqlm.equip("telex", this.fields.get("telex"));

	        	//sqlmのステータスを設定する
	        	this.status = sqlm.getStatus();
	        }
	        updateBySQL(sqlm.getSQL());

	        // 先ほど取得したメッセージを送信
	        sendDBErrorMessages(errMsgs);

	        // idの値をマップに保存
	        if (this.status) {
	        	// Only a successful insert stores the new id. AddressElm.enroll reads it from
	        	// there.
	        	setValue("ad_id", this.adId);
	        }
		} catch (Exception e) {
			catchException(e);
		}
		return this.status;
	}

	// 何もしない
	public boolean enrollToFile(){
		return this.status;
	}

	// ad_idを使ってレコードを更新
	public boolean updateDB() {
		try {
			ISQLMaker sqlm = null;
			// RMIのマネージャからコントローラを取得
			IJdbcController jc = SybDBRMIManager.getController(connector.getName());
			// ISQLMakerのインターフェースを使用
			sqlm = jc.getSQLMaker();
			// 属性の取り出し
			this.adId = (Number)this.fields.get("ad_id");

			// 最大桁数を調べ、超えている場合は値を詰める
	        PrimaryKey primKey = new PrimaryKey();
	        // The key goes into the warnings built by adjust, the same way as in enrollToDB.
	        primKey.put("ad_id", this.adId);
	        DBErrorMessage[] errMsgs = adjust(primKey);

			//mainキーの値がNULL、または0の時
			if (!this.status || this.adId == null || this.adId.longValue() == 0L) {
				// Only a null or zero id is refused here. Unlike enrollToDB, negative ids pass
				// this check.
				return this.status = false;
			}

			// updにupdate用のテンプレートがある場合
			if (setSQLTemplate(this.upd, UPD_TEMPLATE, sqlm)) {
				// qualify limits the update to this row; equip supplies the new column values,
				// cast to String.
				sqlm.qualify("ad_id", this.adId);
	        	sqlm.equip("ad_name", (String)this.fields.get("ad_name"));
	        	sqlm.equip("ad_dept", (String)this.fields.get("ad_dept"));
	        	sqlm.equip("ad_address", (String)this.fields.get("ad_address"));
	        	sqlm.equip("ad_city", (String)this.fields.get("ad_city"));
	        	sqlm.equip("ad_state", (String)this.fields.get("ad_state"));
	        	sqlm.equip("ad_country", (String)this.fields.get("ad_country"));
	        	sqlm.equip("ad_zip", (String)this.fields.get("ad_zip"));
	        	sqlm.equip("email", (String)this.fields.get("email"));
	        	sqlm.equip("URL", (String)this.fields.get("URL"));
	        	sqlm.equip("phone", (String)this.fields.get("phone"));
	        	sqlm.equip("phext", (String)this.fields.get("phext"));
	        	sqlm.equip("fax", (String)this.fields.get("fax"));
	        	sqlm.equip("telex", (String)this.fields.get("telex"));

	        	// sqlmのステータスを設定する
	        	this.status = sqlm.getStatus();
			}
			updateBySQL(sqlm.getSQL());

			// 先ほど取得したメッセージを送信
			sendDBErrorMessages(errMsgs);

		} catch (Exception e) {
			catchException(e);
		}
		return this.status;
	}

	// ad_idを使ってレコードを削除
	public boolean deleteFromDB(){
		try {
			ISQLMaker sqlm = null;
			// RMIのマネージャからコントローラを取得
			IJdbcController jc = SybDBRMIManager.getController(connector.getName());
			// ISQLMakerのインターフェースを使用
			sqlm = jc.getSQLMaker();
			// 属性の取り出し
			this.adId = (Number)this.fields.get("ad_id");

			//主キーの値がNULL、または0の時
			if (!this.status || this.adId == null || this.adId.longValue() == 0L) {
				return this.status = false;
			}

			//delにdel用のテンプレートがある場合
			if (setSQLTemplate(this.del, DEL_TEMPLATE, sqlm)) {
				// The row to delete is chosen by the ad_id in the fields map, which is the same
				// value as adId.
				sqlm.qualify("ad_id", (Number)this.fields.get("ad_id"));

				// sqlmのステータスを設定する
	        	this.status = sqlm.getStatus();
			}
			updateBySQL(sqlm.getSQL());

			// 主キーの値をマップから削除
			if (this.status) {
				// After a successful delete the record no longer holds a key.
				this.fields.remove("ad_id");
			}
		} catch (Exception e) {
			catchException(e);
		}
		return this.status;
	}

	//疑似メソッド、何もしない
	public boolean deleteFromFile(){
		return this.status;
	}

	// 検索結果の先頭行をフィールドに設定する
	public void processResultSet(ResultSet rs, int queryCount) throws SQLException{
		// Clears earlier values first, so columns from a previous row do not remain. Only the
		// first row is read, and ad_id is not set here.
		reset();
		ResultSetUtility rsu = new ResultSetUtility(rs);
		if(rsu.next()){
			setValue("ad_name", rsu.getStringField("ad_name"));
			setValue("ad_dept", rsu.getStringField("ad_dept"));
			setValue("ad_city", rsu.getStringField("ad_city"));
			setValue("ad_address", rsu.getStringField("ad_address"));
			setValue("ad_state", rsu.getStringField("ad_state"));
			setValue("ad_country", rsu.getStringField("ad_country"));
			setValue("ad_zip", rsu.getStringField("ad_zip"));
			setValue("email", rsu.getStringField("email"));
			setValue("URL", rsu.getStringField("URL"));
			setValue("phone", rsu.getStringField("phone"));
			setValue("phext", rsu.getStringField("phext"));
			setValue("fax", rsu.getStringField("fax"));
		    setValue("telex", rsu.getStringField("telex"));
		}else{
			// A query that returns no rows sets status false, and the fields stay cleared.
			this.status = false;
		}
	}

	// 属性の最大文字数を調べ、超えている場合は詰めてエラーメッセージ出力
	public DBErrorMessage[] adjust(PrimaryKey wParam)throws RemoteException, SQLException, UnsupportedEncodingException {
		// Each slot matches the column at the same index in strArray and is null when that column
		// is unchanged. telex is not in the list, so it is never shortened.
		DBErrorMessage[] errMsgs = new DBErrorMessage[12];

		IJdbcController jc = SybDBRMIManager.getController(connector.getName());
		DBDataSizeAdjuster mAjuster = new DBDataSizeAdjuster(jc.getColumnDefManager());
		String[] strArray = {"ad_name","ad_dept","ad_city","ad_address","ad_state","ad_country","ad_zip","email","URL","phone","phext","fax"};
		int n = 0;
		while(n<strArray.length){
			String src = (String)this.getValue(strArray[n]);
			// Uses the "address" table's column definitions and the full-size resize rule.
			String ajusted = mAjuster.adjustString(src, "address", strArray[n], DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
			// Compares object references, so a warning is recorded whenever adjustString returns a
			// different String instance. The shortened value replaces the field value.
			if (src != ajusted) {
				errMsgs[n] = makeDBErrorMessage_STRING_RESIZED_WARNING(
		        		"address", strArray[n], src, ajusted, wParam);
				this.setValue(strArray[n], ajusted);
			} else {
				errMsgs[n] = null;
			}
			n++;
		}
		return errMsgs;
	}
}
