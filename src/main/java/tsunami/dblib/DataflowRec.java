/*
 * Holds one dataflow row (df_id, ac_id, status, worker, m_date, dt_id) as plain fields and moves
 * it between those fields and the database through the dataflow.* SQL templates. invokeFromDB
 * queries by df_id, and processResultSet copies the first row into the fields. enrollToDB issues a
 * new df_id, inserts the row and reloads it. Updating and deleting through this record always
 * return false, and the file methods only return the current status.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class DataflowRec extends NonFieldAnonymRec
{
	public static final String KEY_AC_ID		= "ac_id";
	public static final String KEY_STATUS		= "status";
	public static final String KEY_OWNER		= "worker";
	public static final String KEY_DATE			= "m_date";
	public static final String KEY_DT_ID		= "dt_id";

	private static final long serialVersionUID =  -97501376219178214L;
	private static final String DEL_TEMPLATE = "dataflow.del";
	private static final String INS_TEMPLATE = "dataflow.ins";
	private static final String QRY_TEMPLATE = "dataflow.qry";
	private static final String UPD_TEMPLATE = "dataflow.upd";

	/**
	 * dfId is the primary key and is not cleared by reset, so a reload keeps it.
	 */
	protected Number 		dfId;			/* Primary key */
	protected Number 		acId;
	protected Short 		dfstatus;
	protected String		owner;
	protected Datetime		date;
	protected Number		dtId;

	public DataflowRec() { super(); }
	public DataflowRec(IConnector conn )
	{
		super(conn);

		acId			= null;
		dfId			= null;
		dfstatus		= null;	/* 新規（初期） */
		owner			= null;
		date			= null;
		dtId			= null;
	}
	
	public boolean invokeFromDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			
			boolean qualified = true;
			if ( setSQLTemplate(qry, QRY_TEMPLATE, maker) )
			{
				if ( dfId != null && dfId.longValue() > 0L ) { maker.qualify(DataflowElm.KEY_DF_ID, dfId); }
				else { qualified = false; }
			}
			
			// Without a positive df_id, or when the maker failed, status is false and searchBySQL runs
			// nothing.
			String sql = maker.getSQL();
			status = qualified && maker.getStatus();
			searchBySQL(sql);
			
		} catch (Exception e )
		{
			catchException(e);	/* エラー： DB 問い合わせ */
		}
		
		return status;
	}
	
	public boolean invokeFromFile()
	{
		return status;
	}
		
	public boolean enrollToDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			
			if ( setSQLTemplate(ins, INS_TEMPLATE, maker) )
			{
				// A fresh df_id is taken from issueNewID. A null or non-positive id, or a failed
				// status, keeps the remaining columns from being equipped.
				dfId = issueNewID(DataflowElm.KEY_DF_ID);
				
				if ( !status || dfId == null || dfId.longValue() <= 0L ) { status = false; }
				else
				{
					maker.equip(DataflowElm.KEY_DF_ID, dfId);
					status = maker.getStatus();

				}
				if ( status )
				{
					maker.equip(KEY_AC_ID, acId);
					maker.equip(KEY_STATUS, dfstatus);
					// The owner column is taken from the connection's USER property, not from the
					// owner field.
					maker.equip(KEY_OWNER, connector.getConnectionProperty().getProperty("USER"));
					maker.equip(KEY_DT_ID, dtId);
					status = maker.getStatus();
				}
			}
			
			String sql = maker.getSQL();
			updateBySQL(sql);
			
			// Reloading after the insert fills the fields from the stored row, including m_date,
			// which the insert does not set.
			if ( status ) { invokeFromDB(); }
			
			// On failure dfId is cleared so the record carries no issued id.
			if ( !status ) { dfId = null; }
			
		} catch ( Exception e)
		{
			catchException(e);					/* エラー： DB 問い合わせ */
		}
		
		return status;
	}
	
	public boolean enrollToFile()
	{
		return status;
	}
	
	public final boolean updateDB()
	{
		return false;
	}
	
	public final boolean deleteFromDB()
	{
		return false;
	}
	
	public boolean deleteFromFile()
	{
		return status;
	}

	public void writeExternal(ObjectOutput output) throws IOException
	{
		super.writeExternal(output);

		// Fields are written in the same order readExternal reads them: acId, dfId, dfstatus,
		// owner, date, dtId. Changing one order without the other breaks deserialization.
		output.writeObject(acId);
		output.writeObject(dfId);
		output.writeObject(dfstatus);
		output.writeObject(owner);
		output.writeObject(date);
		output.writeObject(dtId);
	}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		super.readExternal(input);
		
		acId		= (Number)input.readObject();
		dfId		= (Number)input.readObject();
		dfstatus	= (Short)input.readObject();
		owner		= (String)input.readObject();
		date		= (Datetime)input.readObject();
		dtId		= (Number)input.readObject();
	}

	public void processResultSet(ResultSet rs, int order) throws SQLException
	{
		reset();					/* Reset all face of AnonymRec */
		
		ResultSetUtility util = new ResultSetUtility(rs);
		// Only the first row is read. No matching row sets status false and leaves the fields as
		// reset cleared them.
		if ( util.next() )
		{
			acId = util.getIDField(KEY_AC_ID);
			dfstatus = util.getShortField(KEY_STATUS);
			owner = util.getStringField(KEY_OWNER);
			date = util.getTimestampField(KEY_DATE);
			dtId = util.getIDField(KEY_DT_ID);
		}
		else { status = false; }						/* キーに該当するデータ行がありません。 */
		
	}

	/**
	 * Clears every field except dfId and leaves status unchanged.
	 */
	public void reset()
	{
		acId		= null;
		dfstatus	= null;
		owner		= null;
		date		= null;
		dtId		= null;
	}
}
