/*
 * Maps one dj_mail row, keyed by the numeric mlId, onto fields and moves it between the database
 * and a JDBC controller fetched by connector name. Each DB method fills an ISQLMaker template with
 * mlId as qualifier or with column values and runs the SQL. The mlMessage body bypasses those
 * templates and is read or written separately as long text in ENCODE_TYPE, keyed by ml_id. Inserts
 * and updates reload the row through invokeFromDB once they succeed, and a successful delete
 * clears mlId. The shared status field carries the outcome between steps and is what each method
 * returns.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * Dj_mail レコードクラスです。
 * <p>
 * 
 * @see tsunami.dblib.DjMailSet
 */
public class DjMailRec extends NonFieldAnonymRec implements Externalizable
{
	/** 直列化UID */
	private static final long serialVersionUID = -7201413938621758294L;

	/** 削除SQLテンプレート */
	private static final String DEL_TEMPLATE = "mailer.del";

	/** 追加SQLテンプレート */
	private static final String INS_TEMPLATE = "mailer.ins";

	/** 参照SQLテンプレート */
	private static final String QRY_TEMPLATE = "mailer.qry";

	/** 更新SQLテンプレート */
	private static final String UPD_TEMPLATE = "mailer.upd";

	/** ml_message の文字コード (RetrieveCreatedMail は EUC-JP で読む) */
	public static final String ENCODE_TYPE = "EUCJIS";
	
	/**
	 * Primary key, assigned by issueNewID in enrollToDB and set to null after a successful delete.
	 */
	protected Number		mlId;
	
    protected String		mlStatus;
    
    protected String		mlResult;
    
    /**
     * Filled only from the ml_create column when reading; insert and update never supply it.
     */
    protected Datetime		mlCreate;
    
    /**
     * Sent to insert and update under the name ml_send_meta and read back from the ml_send column.
     */
    protected Datetime		mlSend;
    
    protected String		mlAddress;
    
    protected String		mlSubject;
    
    /**
     * Stored apart from the other columns: read and written through HiRDBLongText rather than the
     * SQL templates, and serialized with writeLongString.
     */
    protected String		mlMessage;
    
    protected String 		mlCc;

	/**
	 *  デフォルトコンストラクタです。
	 */
	public DjMailRec() 
	{
	}

	/**
	 *接続インスタンスを受け取るコンストラクタです。
	 *
	 * <br>
	 * 引数のIConnectorインターフェースにはインスタンスが代入
	 * されていなければなりません。
	 *
	 * @param  connector 接続インスタンス
	 */
    public DjMailRec(IConnector connector)
    {
    	super(connector);
    	// Starts with every field but mlId null, the same state processResultSet begins from.
    	this.reset();
    }
	
    /**
	 * データベースからレコード情報を取得します。
	 *
	 * @return 実行状態
	 */
    public boolean invokeFromDB()
    {
    	try
    	{
			// Runs the query even when setSQLTemplate fails; the status from getSQL then decides
			// the result. A missing id returns false at the key check.
			IJdbcController control = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = control.getSQLMaker();

			/* SQL の作成をします */
			if(this.setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker))
			{
				/* 主キーの完成 */
				if( mlId == null || mlId.longValue() <= 0)
				{
					status = false;
					return status;
				}
				else
				{
					sqlMaker.qualify( "ml_id", mlId );
				}
			}		
			
			/* SQL生成 */
			String sql = sqlMaker.getSQL();
			// This assignment takes the status from the SQL maker; a null or non-positive mlId has
			// already returned false at the key check.
			status = sqlMaker.getStatus();

			/* レコードの作成 */
			this.searchBySQL( sql );
			// The body is fetched by a second query after the row search, selecting ml_message
			// with the ml_id in pkMap as the key; it runs whatever status the search left.
			ILongText longText = new HiRDBLongText(control, ENCODE_TYPE);
			longText.setReadTemplate("select djm.ml_message from %AUTH_ID_META.dj_mail as djm");
			HashMap pkMap = new HashMap();
			pkMap.put("ml_id", mlId);
			mlMessage = longText.readString( pkMap );
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		return status;
    }

	/**
	 * ファイルからレコード情報を取得します。
	 *
	 * @return 実行状態
	 */
    public boolean invokeFromFile()
    {
		// No file storage; returns the current status unchanged.
		return status;
    }

	/**
	 * DBにレコード情報を追加します。
	 *
	 * @return 実行状態
	 */
    public boolean enrollToDB()
    {
    	try
    	{
			IJdbcController control = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = control.getSQLMaker();

			/* ml_id 作成 */
			mlId = this.issueNewID("ml_id");
			
			/* SQL の作成をします */
			if(this.setSQLTemplate(ins, INS_TEMPLATE, sqlMaker))
			{
				/* ml_id 取得失敗 */
				if(mlId == null || mlId.longValue() <= 0)
				{
					// A null or non-positive id leaves status false; the generated SQL is still
					// handed to updateBySQL below, but the message write and the reload are
					// skipped.
					status = false;
				}
				else
				{
					sqlMaker.equip("ml_id", mlId );
					sqlMaker.equip("ml_status", mlStatus);
					sqlMaker.equip("ml_result", mlResult);
					sqlMaker.equip("ml_send_meta", mlSend);
					sqlMaker.equip("ml_address",mlAddress);
					sqlMaker.equip("ml_subject",mlSubject);
					sqlMaker.equip("ml_cc",mlCc);
					status = sqlMaker.getStatus();
				}
			}
			
			/* SQL生成 更新実行 */
			this.updateBySQL( sqlMaker.getSQL() );
			
			/* ユーザデータ追加 */
			if (status)
			{
				// mlMessage is written only after the insert, because the text is stored by an
				// update that needs the row with this ml_id to exist.
				ILongText txt = new HiRDBLongText(control, ENCODE_TYPE);
				txt.setWriteTemplate("update %AUTH_ID_META.dj_mail set ml_message = %text");
				HashMap pkMap = new HashMap();
				pkMap.put("ml_id", mlId); //主キー
				status = txt.writeString( pkMap, mlMessage );//ユーザデータ(みたいなもの)の追加
			}
			
			/* レコードの作成 */
			if (status) this.invokeFromDB();
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		// True only if the insert, the message write and the reload all left status true.
		return status;
    }

    /**
	 * ファイルにレコード情報を追加します。
	 *
	 * @return 実行状態
	 */
    public boolean enrollToFile()
    {
		return status;
    }

    /**
	 * DBのレコード情報を更新します。
	 *
	 * @return 実行状態
	 */
    public boolean updateDB()
    {
    	try
    	{
			IJdbcController control = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = control.getSQLMaker();

			/* SQL の作成をします */
			if(this.setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker))
			{
				/* 主キーの完成 */
				if( mlId == null || mlId.longValue() <= 0)
				{
					// With no valid key nothing is equipped and status stays false, which also
					// skips the message rewrite and the reload.
					status = false;
				}
				else
				{
					// mlCreate and mlMessage are not among the equipped columns; the message is
					// rewritten separately below.
					sqlMaker.qualify("ml_id", mlId);
					sqlMaker.equip("ml_status", mlStatus);
					sqlMaker.equip("ml_result", mlResult);
					sqlMaker.equip("ml_send_meta", mlSend);
					sqlMaker.equip("ml_address",mlAddress);
					sqlMaker.equip("ml_subject",mlSubject);
					sqlMaker.equip("ml_cc",mlCc);
					status = sqlMaker.getStatus();
				}
			}
			
			/* SQL生成 更新実行 */
			this.updateBySQL( sqlMaker.getSQL() );
			
			
			/* ユーザデータ更新 */
			if (status)
			{
				ILongText txt = new HiRDBLongText(control, ENCODE_TYPE);
				txt.setWriteTemplate("update %AUTH_ID_META.dj_mail set ml_message = %text");
				HashMap pkMap = new HashMap();
				pkMap.put("ml_id", mlId); //主キー
				status = txt.writeString( pkMap, mlMessage );//ユーザデータ(みたいなもの)の追加
			}
			
			
			/* レコードの作成 */
			if (status) this.invokeFromDB();
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		return status;
    }

	/**
	 * DBのレコード情報を削除します。
	 *
	 * @return 実行状態
	 */
    public boolean deleteFromDB()
    {
    	try
    	{
			IJdbcController control = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = control.getSQLMaker();

			/* SQL の作成をします */
			if(this.setSQLTemplate(del, DEL_TEMPLATE, sqlMaker))
			{
				/* 主キーの完成 */
				if( mlId == null || mlId.longValue() <= 0)
				{
					status = false;
				}
				else
				{
					sqlMaker.qualify("ml_id", mlId);
					status = sqlMaker.getStatus();
				}
			}
			
			/* SQL生成 更新実行 */
			this.updateBySQL( sqlMaker.getSQL() );
			
			
			// Clearing mlId after a successful delete makes a later invokeFromDB, updateDB or
			// deleteFromDB fail its key check.
			if ( status )
				mlId = null;
		}
		catch( Exception e )
		{
			this.catchException( e );
		}

		return status;
    }

	/**
	 * ファイルのレコード情報を削除します。
	 *
	 * @return 実行状態
	 */
    public boolean deleteFromFile()
    {
		return status;
    }

	/**
	 * レコード情報を直列化します
	 *
	 * @param out 出力ストリーム
	 */
	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		// The order after the base state must match readExternal exactly: id, status, result,
		// create, send, address, subject, message, cc.
		super.writeExternal( out );
		
		out.writeObject(mlId);
		out.writeObject(mlStatus);
		out.writeObject(mlResult);
		out.writeObject(mlCreate);
		out.writeObject(mlSend);
		out.writeObject(mlAddress);
		out.writeObject(mlSubject);
		writeLongString( mlMessage, out );
		out.writeObject(mlCc);
	}

	/**
	 * 直列化されたレコード情報を入力します。
	 *
	 * @param in 入力ストリーム
	 */
    public void readExternal( ObjectInput in ) throws IOException,ClassNotFoundException
	{
		super.readExternal( in );

		mlId	 = (Number) 	in.readObject();
        mlStatus =  (String)	in.readObject();
        mlResult =  (String)	in.readObject();
        mlCreate =	(Datetime) 	in.readObject();
        mlSend	 =  (Datetime)	in.readObject();
        mlAddress=  (String)	in.readObject();
        mlSubject = (String)	in.readObject();
        // mlMessage comes through readLongString, mirroring writeLongString, between subject and
        // cc.
        mlMessage = readLongString( in );
        mlCc	  = (String)	in.readObject();
	}

	/**
	 * ResultSetよりレコード情報を取得します
	 *
	 * @param  rs rowIndex目の列に移動してあるResultSetのインスタンス
	 * @param  rowIndex ResultSetのインデクス(このクラスでは使用しません)
	 * @exception SQLException
	 */
	public void processResultSet( ResultSet rs, int rowIndex ) throws SQLException
	{
		// Fields are cleared first so that a missing row leaves them null; mlId is kept because
		// reset does not touch it.
		this.reset();
		ResultSetUtility reader = new ResultSetUtility( rs );
		
		// Only the first row is used.
		if( reader.next() )
		{
			
			/*
			 * ここにResultSetにあるフィールドの値を代入します
			 */
			mlStatus =  reader.getStringField("ml_status");
	        mlResult =  reader.getStringField("ml_result");
	        mlCreate =	reader.getTimestampField("ml_create");
	        mlSend	 =  reader.getTimestampField("ml_send");
	        mlAddress=  reader.getStringField("ml_address");
	        mlSubject = reader.getStringField("ml_subject");
	        // mlMessage is not read here; invokeFromDB fills it from the long-text query.
	        mlCc	  = reader.getStringField("ml_cc");
		}
		else
		{
			status = false;
		}
		
	}

	/**
	 * レコード情報をリセットします。
	 */
	public void reset()
	{
		/*
		 * ここにリセット処理をします
		 */
  	   mlStatus = null;
       // mlId is not cleared, so the record keeps its key across resets and reloads.
       mlResult = null;
       mlCreate = null;
       mlSend = null;
       mlAddress=null;
       mlSubject=null;
       mlMessage=null;
       mlCc=null;
	}
}
