/*
 * Maps one row of the division table, keyed by a positive ac_id, onto the inherited fields table
 * with division and status columns. It builds query, insert, update and delete SQL from named
 * templates through the controller's SQL maker. invokeFromDB fills fields through
 * processResultSet, and enrollToDB and updateDB write status and division. deleteFromDB reuses the
 * ac_id that an earlier call kept in the acId field, and every method reports through the shared
 * status flag.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class DivisionRec extends AnonymRec implements
		Serializable
{
	public static final String KEY_STATUS = "status";
	public static final String KEY_DIVISION = "division";

	private static final long serialVersionUID = -3110133560796446762L;

	private static final String DEL_TEMPLATE = "division.del";
	private static final String INS_TEMPLATE = "division.ins";
	private static final String QRY_TEMPLATE = "division.qry";
	private static final String UPD_TEMPLATE = "division.upd";

	/**
	 * Holds the ac_id from the last query, insert or update. deleteFromDB reads it instead of
	 * fields, and only a successful delete clears it.
	 */
	private Number acId = null;

	/**
	 * Instantiates connector.
	 * The connector is mandatory to initialize RMI connection of this object.
	 * @param connector 
	 */
	public DivisionRec(IConnector connector)
	{ super(connector); }

	/**
	 * Three: ac_id, division and status.
	 */
	public int numberOfField()
	{ return 3; }

	public boolean invokeFromDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			acId=null;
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
				}
			}
			String sql = sqlMaker.getSQL();
			// The false set for a missing key is kept, so the query does not run; otherwise it
			// depends on the SQL maker's status.
			status = status && sqlMaker.getStatus();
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

	public boolean invokeFromFile()
	{ return status; }

	public boolean enrollToDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			acId=null;
			// Inserts without first checking for an existing row. ac_id must be positive, or
			// status becomes false.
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

				// Both columns are equipped before a single status check, so a failure while
				// adding status only shows after division has been added too.
				if (status)
				{
					sqlMaker.equip(KEY_STATUS, fields.get(KEY_STATUS));
					sqlMaker.equip(KEY_DIVISION, fields.get(KEY_DIVISION));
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

	public boolean enrollToFile()
	{ return status; }

	public boolean updateDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();
			acId=null;
			Object obj = null;
			if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker))
			{
				acId = (Number)fields.get("ac_id");
				// A zero, negative or missing ac_id sets status false. Otherwise the row is
				// selected by ac_id, and status and division are rewritten.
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
					sqlMaker.equip(KEY_STATUS, fields.get(KEY_STATUS));
					sqlMaker.equip(KEY_DIVISION, fields.get(KEY_DIVISION));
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

	/**
	 * Deletes a data corresponded to the acId.
	 * @return status
	 */
	public final boolean deleteFromDB()
	{
		try
		{
			IJdbcController controller =
					SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = controller.getSQLMaker();

			if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker))
			{
				// acId is whatever an earlier invokeFromDB, enrollToDB or updateDB stored. For
				// example, invokeFromDB with ac_id 42 followed by deleteFromDB deletes row 42; a
				// second deleteFromDB then finds acId null and sets status false.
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
			if (status) { acId = null; }
		}
		catch (Exception e)
		{
			catchException(e);
		}
		return status;
	}

	public final boolean deleteFromFile()
	{
		// The other file methods return status, but file deletion always reports failure.
		return false;
	}

	/**
	 * Fetches the result set from the iterater.
	 * The {@link tsunami.dblib.anonym.AnonymRec#processResultSet(ResultSet, int) processResultSet}
	 * method requires to add the result data to <code>fields</code>.
	 */
	public void processResultSet(ResultSet resultset, int batch_count)
			throws SQLException
	{
		// initializes fields member
		this.reset();
		ResultSetUtility rsUtil = new ResultSetUtility(resultset);

		// Only the first row is read. An empty result sets status false, which invokeFromDB then
		// returns.
		if(rsUtil.next())
		{
			setValue(KEY_DIVISION, rsUtil.getStringField(KEY_DIVISION));
			setValue(KEY_STATUS, rsUtil.getShortField(KEY_STATUS));
		} else {
			status = false;
		}
	}

}
