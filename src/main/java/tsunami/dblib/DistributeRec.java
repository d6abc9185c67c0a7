/*
 * Maps one row of the distribute table, keyed by a positive ac_id, onto the inherited fields
 * table. It builds query, insert, update and delete SQL from named templates through the
 * controller's SQL maker, and every outcome goes into the shared status flag. Query results come
 * back through processResultSet. enrollToDB first probes with invokeFromDB, then either updates
 * the found row or inserts a new one. The file methods only report status.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class DistributeRec extends AnonymRec implements
		Serializable
{
	static final long serialVersionUID = -7565763652362048495L;

	private static final String KEY_PRIORITY = "priority";
	private static final String KEY_M_DATE = "m_date";
	private static final String KEY_DIST_STATUS = "dist_status";
	private static final String KEY_SUPPRESSKILL_DATE = "suppresskill_date";

	private static final String DEL_TEMPLATE = "distribute.del";
	private static final String INS_TEMPLATE = "distribute.ins";
	private static final String QRY_TEMPLATE = "distribute.qry";
	private static final String UPD_TEMPLATE = "distribute.upd";

	/**
	 * Scratch copy of ac_id. Every DB method clears it at the start and refills it from fields, so
	 * no value carries over between calls.
	 */
	private Number acId = null;

	public DistributeRec(IConnector connector)
	{
		super(connector);
	}

	/**
	 * Five: ac_id plus the four columns processResultSet reads.
	 */
	public int numberOfField()
	{
		return 5;
	}

	public boolean invokeFromDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			acId=null;
			boolean keyValid = true;
			// ac_id must be a positive number. Zero, a negative value or a missing value marks the
			// key invalid instead of qualifying the query.
			if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker))
			{
				acId = (Number)fields.get("ac_id");
				if (acId != null && acId.longValue() > 0)
				{
					sqlMaker.qualify("ac_id", acId);
				}
				else
				{
					status = false;
					keyValid = false;
				}
			}
			String sql = sqlMaker.getSQL();
			// A query without a valid ac_id keeps the false status and is not run; otherwise
			// the SQL maker's own status decides.
			status = keyValid && sqlMaker.getStatus();
			searchBySQL(sql);
			// Add primary-key(s) to fields.
			setValue("ac_id", acId);
		}
		catch (Exception e)
		{
			catchException(e);
		}
		return status;
	}

	public boolean invokeFromFile() { return status; }

	public boolean enrollToDB()
	{
		try
		{
			if (status)
			{
				// Snapshot taken because the probing invokeFromDB resets fields and refills them
				// from the database, which would lose the caller's values.
				Hashtable orig = (Hashtable)fields.clone();
				if (invokeFromDB())
				{
					// The record exists already: only the priority is updated.
					status = true;
					// The other columns keep the values just read, so updateDB writes back the
					// stored dist_status and suppresskill_date with the caller's priority. A null
					// priority makes Hashtable.put throw, which ends in catchException.
					fields.put(KEY_PRIORITY, orig.get(KEY_PRIORITY));
					updateDB();
				}
				else
				{
					// Clears the false status left by the failed lookup and restores the caller's
					// values before the insert is built.
					status = connector.getStatus();
					fields = orig;
					IJdbcController controller =
							SybDBRMIManager.getController(connector.getName());
					ISQLMaker sqlMaker = controller.getSQLMaker();

					acId=null;
					// Columns are equipped in the order ac_id, priority, dist_status,
					// suppresskill_date. Each is added only while status is still true, so the
					// first failure stops the rest.
					if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker))
					{
						acId = (Number)fields.get("ac_id");
						if (acId != null && acId.longValue() > 0)
						{
							sqlMaker.equip("ac_id", acId);
							status = sqlMaker.getStatus();
						}
						else
						{
							status = false;
						}
						if (status)
						{
							sqlMaker.equip(KEY_PRIORITY,
									fields.get(KEY_PRIORITY));
							status = sqlMaker.getStatus();
						}
						else
						{
							status = false;
						}
						if (status)
						{
							sqlMaker.equip(KEY_DIST_STATUS,
									fields.get(KEY_DIST_STATUS));

							status = sqlMaker.getStatus();
						}
						else
						{
							status = false;
						}
						if (status)
						{
							sqlMaker.equip(KEY_SUPPRESSKILL_DATE,
									fields.get(KEY_SUPPRESSKILL_DATE));
							status = sqlMaker.getStatus();
						}
					}
					updateBySQL(sqlMaker.getSQL());
				}
			}
		}
		catch (Exception e)
		{
			catchException(e);
		}
		return status;
	}

	public boolean enrollToFile() { return status; }

	public boolean updateDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			acId=null;
			// The row is selected by a positive ac_id and gets priority, dist_status and
			// suppresskill_date; m_date is not written here.
			if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker))
			{
				acId = (Number)fields.get("ac_id");
				if (acId != null && acId.longValue() > 0)
				{	
					sqlMaker.qualify("ac_id", acId);
					status = sqlMaker.getStatus();
				}
				else
				{
					status = false;
				}
				if (status)
				{
					sqlMaker.equip(KEY_PRIORITY,
							fields.get(KEY_PRIORITY));
					status = sqlMaker.getStatus();
				}
				else
				{
					status = false;
				}
				if (status)
				{
					sqlMaker.equip(KEY_DIST_STATUS,
							fields.get(KEY_DIST_STATUS));

					status = sqlMaker.getStatus();
				}
				else
				{
					status = false;
				}
				if (status)
				{
					sqlMaker.equip(KEY_SUPPRESSKILL_DATE,
							fields.get(KEY_SUPPRESSKILL_DATE));
					status = sqlMaker.getStatus();
				}
			}
			updateBySQL(sqlMaker.getSQL());
		}
		catch (Exception e)
		{
			catchException(e);
		}
		return status;
	}

	public boolean deleteFromDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			acId=null;
			if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker))
			{
				acId = (Number)fields.get("ac_id");
				if (acId != null && acId.longValue() > 0)
				{
					sqlMaker.qualify("ac_id", acId);
					status = sqlMaker.getStatus();
				}
				else
				{
					status = false;
				}
			}
			updateBySQL(sqlMaker.getSQL());
		}
		catch (Exception e)
		{
			catchException(e);
		}
		return status;
	}

	public boolean deleteFromFile() { return status; }

	/**
	 * Fetches the result set from the iterater.
	 * The {@link tsunami.dblib.anonym.AnonymRec#processResultSet(ResultSet, int) processResultSet}
	 * method requires to add the result data to <code>fields</code>.
	 */
	public void processResultSet(ResultSet resultset, int batch_count)
			throws SQLException
	{
		// reset clears fields first, so values from an earlier load do not survive a lookup.
		this.reset();
		ResultSetUtility rsUtil = new ResultSetUtility(resultset);

		// Only the first row is read. An empty result sets status false, which is how invokeFromDB
		// and enrollToDB learn that no row exists.
		if(rsUtil.next()){
			setValue(KEY_PRIORITY   ,  rsUtil.getIntegerField(KEY_PRIORITY));
			setValue(KEY_M_DATE     ,  rsUtil.getTimestampField(KEY_M_DATE));
			setValue(KEY_DIST_STATUS,  rsUtil.getShortField(KEY_DIST_STATUS));
			setValue(KEY_SUPPRESSKILL_DATE ,rsUtil.getTimestampField(KEY_SUPPRESSKILL_DATE));
		} else {
			status = false;
		}
	}
}
