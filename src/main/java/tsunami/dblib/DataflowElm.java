/*
 * Represents one dataflow entry keyed by df_id, with its ac_id, status, owner, date and dt_id held
 * in a DataflowRec that is loaded only when first needed. invoke creates the record and, for a
 * tied element with a key, fetches it through the connector. Every getter and setter calls invoke
 * first, and the getters return 0 or null when loading fails. A new entry starts detached and
 * without keys, is filled through setters and is then passed to enroll, which adopts the issued
 * df_id as its key. The detail element for the record's dt_id is built on first request and
 * cached.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

public final class DataflowElm extends AnonymElm
{
	static final long serialVersionUID =  8812035698875190249L;
	public static final String KEY_DF_ID = "df_id";

	private DfDetailElm detail;
	
	public DataflowElm() { this(null); }
	public DataflowElm(IConnector conn) { super(conn); detail = null; }
	public DataflowElm(IConnector conn, PrimaryKey key)
	{
		super(conn, key);
		// The null-key and df_id checks run only when status is true;
		// a key whose df_id is not a Long fails at the cast.
		if ( status && (key == null || !key.containsKey(KEY_DF_ID) || ((Long)key.get(KEY_DF_ID)) <= 0L) ) { detached(); }
		detail = null;
	}

	public DataflowElm(IConnector conn, Long dfId)
	{
		super(conn);
		// A null or non-positive id leaves the element without keys and not tied; for example, new
		// DataflowElm(conn, 0L) gives getDfId() 0.
		if ( status && dfId != null && dfId > 0L )
		{
			keys = new PrimaryKey();
			keys.put(KEY_DF_ID, dfId);
			tied();
		}
		detail = null;
	}

	protected final void makeRecordContainer()
	{
		if ( rec == null ) { rec = new DataflowRec(connector); }
	}

	public boolean enroll()
	{
		boolean r = false;
		// Enrolling needs a detached element without a key and with a record already made, for
		// example by a setter's call to invoke.
		if ( isDetached() && keys == null && rec != null && status)
		{
			rec = (DataflowRec)connector.enroll( rec );
			status = rec.getStatus() && connector.getStatus();
			r = status;
			if (r) {
				keys = new PrimaryKey();
				// The df_id issued when the record was stored becomes the element's key.
				keys.put(KEY_DF_ID, ((DataflowRec)rec).dfId);
				syncUp();
			}
		}
		return r;
	}

	public final long getDfId()
	{
		long id = 0L;
		if ( keys != null )
		{
			Object obj = keys.get(KEY_DF_ID);
			id = (obj != null) ? ((Number)obj).longValue() : 0L;
		}
		return id;
	}

	public final long getAcId()
	{
		long id = 0L;
		if ( invoke() )
		{
			Number num = ((DataflowRec)rec).acId;
			id = (num != null) ? num.longValue() : 0L;
		}
		return id;
	}

	public final boolean setAcId(long id)
	{
		if ( invoke() )
		{
			((DataflowRec)rec).acId = new Long(id);
			touch();
		}
		return status;
	}

	public final short getDfStatus()
	{
		short dfstat = 0;
		if ( invoke() )
		{
			Short st = ((DataflowRec)rec).dfstatus;
			dfstat = (st != null) ? st.shortValue() : (short)0;
		}
		return dfstat;
	}

	public final boolean setDfStatus( short dfstatus )
	{
		if ( invoke() )
		{
			((DataflowRec)rec).dfstatus = new Short(dfstatus);
			touch();
		}
		return status;
	}

	public final String getOwner()
	{
		String own = null;
		if ( invoke() )
		{
			own = ((DataflowRec)rec).owner;
		}
		return own;
	}

	public final String getDate()
	{
		String date = null;
		if ( invoke() )
		{
			Datetime datetime = ((DataflowRec)rec).date;
			date = (datetime != null) ? datetime.toString() : null;
		}
		return date;
	}

	public final DfDetailElm getDetail()
	{
		if ( detail == null )
		{
			// Built once from the record's dt_id and cached; the record is loaded first if
			// needed, and a record that cannot be loaded gives a detail without a key.
			detail = new DfDetailElm(connector, invoke() ? (Long)((DataflowRec)rec).dtId : null);
		}
		return detail;
	}

	public final long getDtId()
	{
		long id = 0L;
		if ( invoke() )
		{
			Number num = ((DataflowRec)rec).dtId;
			id = (num != null) ? num.longValue() : 0L;
		}
		return id;
	}

	public final boolean setDtId(long id)
	{
		if ( invoke() )
		{
			((DataflowRec)rec).dtId = new Long(id);
			touch();
		}
		return status;
	}

	public final boolean invoke()
	{
		if ( rec == null && status )
		{
			rec = new DataflowRec(connector);
			status = rec.getStatus();
			
			if ( !isDetached() && keys != null && status )
			{
				((DataflowRec)rec).dfId = (Long)keys.get(KEY_DF_ID);
				status = true;
				if (status != false) {
					// The connector returns the loaded record, which replaces the empty one.
					// Status then needs both the record and the connector to report success.
					rec = connector.invoke(rec);
					status = rec.getStatus() && connector.getStatus();
				}
			}
		}
		return status;
	}


	public final boolean delete()
	{
		boolean r = false;
		if ( status && !isDetached() && invoke() && rec != null )
		{
			rec = connector.delete(rec);														/* Delete Record of Dataflow */
			status = rec.getStatus() && connector.getStatus();
			if ( status )
			{
				((DataflowRec)rec).dfId = null;
				keys.remove(KEY_DF_ID);
				detached();
				r = true;
			}
		}
		return r;
	}
}
