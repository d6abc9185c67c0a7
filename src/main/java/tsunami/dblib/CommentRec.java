/*
 * Holds one comment row in plain fields (cm_id, text, permission, last update, type) and runs its
 * SQL by cm_id. Each database method gets a JDBC controller by connector name, fills a named
 * template through the SQL maker, runs it and records the outcome in status. enrollToDB issues a
 * new cm_id, fits the text to its column with adjust, inserts and rereads; updateDB adjusts,
 * updates and rereads; deleteFromDB deletes and clears cmId and comment. processResultSet fills
 * the fields from a query result, and writeExternal and readExternal move the same fields in one
 * fixed order.
 */
package tsunami.dblib;

import ddbj.util.Datetime;
import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

//======================================================================
//----> Record
//======================================================================
public class CommentRec extends NonFieldAnonymRec implements Externalizable{
	
	/**
	 * Column names; the comment text itself is stored in column line.
	 */
	public static final String KEY_COMMENT="line"; //note
	public static final String KEY_PERMISSION="permission" ;
	public static final String KEY_LAST_UPDATE="last_update" ;
	public static final String KEY_COMMENT_TYPE="comment_type" ;
	
	private static final long serialVersionUID = 4974192144222494926L;
	
	
	private static final String DEL_TEMPLATE = "comment.del";
	private static final String INS_TEMPLATE = "comment.ins";
	private static final String QRY_TEMPLATE = "comment.qry";
	private static final String UPD_TEMPLATE = "comment.upd";
	
	
	//control field
	protected Number cmId;
	protected String comment;
	protected Short permission;
	protected Datetime lastUpdate;
	protected Short commentType;
	
	
	//--constructor------------------------------------
	public CommentRec(){
		// Needed by Externalizable to rebuild the object; readExternal then restores status and
		// the fields.
		super();
		status = false;
	} // コンストラクタ
	
	public CommentRec(IConnector connector){
		super(connector);
		cmId = null;
		comment = null;
		permission = null;
		lastUpdate = null;
		commentType = null;
	}
	
	
	/** invoke()実装用メソッド。 **/
	public boolean invokeFromDB(){
		try{
			IJdbcController jdbcController =
			SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			if(setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)){
				// A missing or non-positive cmId sets status false and the search is not run.
				if(cmId == null || cmId.longValue()<=0){
					status = false;
					return status;
				}
				else{
					sqlMaker.qualify("cm_id",cmId);
				} //cmId=null or test..
			} //setSQLTemplate
			// Status follows the SQL maker, and processResultSet sets it false when no row is
			// found.
			String sql = sqlMaker.getSQL();
			status = sqlMaker.getStatus();
			searchBySQL(sql);
		} //try..
		catch(Exception e){catchException(e); }
		return status;
		
	}
	
	
	public boolean invokeFromFile(){
		
		return status;
	}
	
	
	/** enroll()実装用メソッド。 **/
	public boolean enrollToDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			DBErrorMessage[] messages = null;
			
			// A set cmId means the row already exists, so nothing is inserted.
			if(cmId != null){
				status = false;
				return status;
			}
			else{
				// A fresh id is issued for the new row; a null or non-positive id gives status
				// false.
				cmId = issueNewID("cm_id");
				if(cmId==null || cmId.longValue()<=0){
					status = false;
				}
				else{
					PrimaryKey met = new PrimaryKey();
					met.put("cm_id",cmId);
					// adjust may shorten comment to fit its column and returns a warning keyed by
					// the new cm_id, sent to the client after the reread.
					messages = adjust(met);
				} // if(cmId == null){ ... }else{...}
			} // if(cmId ...
			
			/** SQL作成。 **/
			if(setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)){
				sqlMaker.equip("cm_id",cmId);
				sqlMaker.equip(KEY_COMMENT,comment);
				sqlMaker.equip(KEY_PERMISSION,permission);
				sqlMaker.equip(KEY_COMMENT_TYPE,commentType);
				status = sqlMaker.getStatus();
			} // if(setSQLTemplate( ...
			/** SQL実行。 **/
			updateBySQL(sqlMaker.getSQL());
			/** オブジェクト init で 初期化。 **/
			invokeFromDB();
			/** 処理途中のエラーメッセージ をクライアントに送信?, **/
			sendDBErrorMessages(messages);		
		} // try
		catch(Exception e){ catchException(e); }
			return status;
	}
	
	
	public boolean enrollToFile(){
		return status;
	}
	
	
	/** updateDB()実装用メソッド。 **/
	public boolean updateDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			// The comment is fitted to its column before the update, with a key holding the
			// current cmId for any warning.
			PrimaryKey met = new PrimaryKey();
			met.put("cm_id",cmId);
			DBErrorMessage[] messages = adjust(met);
			/** SQL作成。 **/
			if(setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)){
				// An update needs a positive cmId to qualify the row.
				if(cmId == null || cmId.longValue()<=0){
					status = false;
				}else{
					sqlMaker.qualify("cm_id", cmId);
					status = sqlMaker.getStatus();
				} // if(cmId == null){ ... } else{ ...
			} //SQL
			/** 値セット。 **/
			if(status){
				sqlMaker.equip(KEY_COMMENT,comment);
				sqlMaker.equip(KEY_PERMISSION,permission);
				sqlMaker.equip(KEY_COMMENT_TYPE,commentType);
				status = sqlMaker.getStatus();
			}
			/** SQL実行。 **/
			updateBySQL(sqlMaker.getSQL());
			/** オブジェクト init で 初期化。 **/
			invokeFromDB();
			/** 処理途中のエラーメッセージ をクライアントに送信?, **/
			sendDBErrorMessages(messages);		
		} // try
		catch(Exception e){ catchException(e); }
			return status;		
	}
	
	
	public boolean deleteFromDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			/** SQL作成。 **/
			if(setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)){
				if(cmId == null || cmId.longValue()<=0){
					status = false;
				} // if(cmId == null ){...}
				else{
					sqlMaker.qualify("cm_id", cmId);
					status = sqlMaker.getStatus();
				} // if(cmId == null ){ ... } else{ ... }
			} // if(setSQLTemplate( ...
			/** SQL 実行。 **/
			updateBySQL(sqlMaker.getSQL());
			// After a successful delete cmId and comment are cleared; permission, lastUpdate and
			// commentType keep their values.
			if(status){
				cmId = null;
				comment = null;
			}
		} // try...
		catch(Exception e){ catchException(e); }
			return status;		
	}
	
	
	public boolean deleteFromFile(){
		return status;
	}
	
	
	/**
	 * Field order here must match readExternal exactly; the comment is written with
	 * writeLongString and read back with readLongString.
	 */
	public void writeExternal(ObjectOutput out) throws IOException	{
		out.writeObject(connector);
		out.writeBoolean(status);
		out.writeObject(cmId);
		writeLongString(comment, out);
		out.writeObject(permission);
		out.writeObject(lastUpdate);
		out.writeObject(commentType);
	}
	
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		connector = (IConnector)(in.readObject());
		status = in.readBoolean();
		cmId = ((Number)(in.readObject()));
		comment = readLongString(in);
		permission = (Short)(in.readObject());
		lastUpdate = (Datetime)(in.readObject());
		commentType = (Short)(in.readObject());
	}
	
	
	
	public void processResultSet(ResultSet rs, int rowIndex) throws SQLException
	{
		// reset() leaves cmId untouched, so the key survives a reread.
		reset(); 
		ResultSetUtility rsu = new ResultSetUtility(rs); 
		if(rsu.next())
		{
			// Only the first row is used; an empty result sets status false and leaves the fields
			// cleared.
			permission = rsu.getShortField(KEY_PERMISSION);
			lastUpdate = rsu.getTimestampField(KEY_LAST_UPDATE);
			commentType = rsu.getShortField(KEY_COMMENT_TYPE);
			comment = rsu.getStringField(KEY_COMMENT, false);
		}
		else{ status = false; }
	} // processResultSet ...
	
	
	public void reset(){
		permission = null;
		lastUpdate = null;
		comment = null;
		commentType = null;
	}
	
	
	/**
	 * Fits comment to column line of table dict_comment. A returned string that is not the same
	 * object as comment counts as resized: a size warning fills the single array slot and comment
	 * is replaced; otherwise the slot holds null.
	 */
	public DBErrorMessage[] adjust( PrimaryKey primaryKey ) 
		throws RemoteException, SQLException, UnsupportedEncodingException
	{
		IJdbcController jdbcController = 
		SybDBRMIManager.getController( connector.getName());
		DBDataSizeAdjuster ta = new DBDataSizeAdjuster(jdbcController.getColumnDefManager());
		DBErrorMessage[] dbem = new DBErrorMessage[1];
		String newAry = ta.adjustString(comment,"dict_comment","line",(byte)(2));
		if(comment != newAry)
		{
			dbem[0] = makeDBErrorMessage_STRING_RESIZED_WARNING(
				"dict_comment", "line", comment, newAry, primaryKey);
			comment = newAry;
		}
		else
		{
			dbem[0] = null;
		}
		return dbem;
	} // adjust(...)
}
