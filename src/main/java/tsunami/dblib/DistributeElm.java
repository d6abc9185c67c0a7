/*
 * Element for a distribute row keyed by ac_id, holding priority, m_date, suppresskill_date and
 * dist_status in a DistributeRec. Getters load the record through invoke and return 0 or null when
 * a value is absent; setters change the record and mark the element touched. New rows go through
 * enroll, which needs a detached element with keys, a record and true status. Rows are removed
 * through delete, which needs an attached, loaded element and leaves it detached but still keyed.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

/**
 * Element backed by a {@link DistributeRec}.
 */
public final class DistributeElm extends AnonymElm
	{
	static final long serialVersionUID = -5036137765605191808L;
	
	public static final String KEY_AC_ID = "ac_id";
	
	public DistributeElm()
		{
		super();
		}
	
	/**
	 * @param connector
	 */
	public DistributeElm(IConnector connector)
		{
		super(connector);
		}
	
	/**
	 * @param connector
	 * @param keys
	 */
	public DistributeElm(IConnector connector, PrimaryKey keys)
		{
		super(connector, keys);
		}
	
	protected final void makeRecordContainer()
		{
		if (rec == null)
			rec = new DistributeRec(connector);
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymElm#enroll()
	 */
	public final boolean enroll()
		{
		boolean b;
		if (isDetached() == true && keys != null && rec != null && status == true)
			{
			// The connector enrolls the record, not the element, so the key's ac_id is copied into
			// it first. syncUp runs only after both statuses report success.
			rec.setValue(KEY_AC_ID, keys.get(KEY_AC_ID));
			rec = (DistributeRec) connector.enroll(rec);
			status = connector.getStatus() && rec.getStatus();
			b = status;
			if (status == true)
				syncUp();
			}
		else
			b = false;
		return b;
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymElm#delete()
	 */
	public boolean delete()
		{
		boolean b = false;
		if (status == true && isDetached() == false && invoke() && rec != null)
			{
			rec = connector.delete(rec);
			status = rec.getStatus() && connector.getStatus();
			if (status == true)
				{
				// Keys are kept across detached(), so the deleted element still carries its ac_id.
				PrimaryKey tmpKey = this.keys;
				detached();
				this.keys = tmpKey;
				b = true;
				}
			}
		return b;
		}
	
	/**
	 * @return 「ac_id」 の値。
	 */
	public final long getAcId()
		{
		long ai = 0;
		if (keys != null)
			{
			Object oai = keys.get(KEY_AC_ID);
			ai = oai != null ? ((Number) oai).longValue() : 0;
			}
		return ai;
		}
	
	/**
	 * @param ai
	 */
	public final boolean setAcId(long ai)
		{
		// The ac_id can change only on a detached element; on an attached one, status becomes
		// false. Nothing happens when invoke fails.
		if (invoke())
			{
			if (keys == null)
				keys = new PrimaryKey();
			if (isDetached())
				{
				keys.put(KEY_AC_ID, new Long(ai));
				touch();
				}
			else
				status = false;
			}
		return status;
		}
	
	/**
	 * @return 「priority」 の値。
	 */
	public final int getPriority()
		{
		int p = 0;
		if (invoke())
			{
			Object op = rec.getValue("priority");
			// The value is cast to Integer here, while dist_status is cast to Short, so the record
			// must hold those types.
			p = op != null ? ((Integer) op).intValue() : 0;
			}
		return p;
		}
	
	/**
	 * @param p
	 */
	public final boolean setPriority(int p)
		{
		if (invoke())
			{
			rec.setValue("priority", new Integer(p));
			touch();
			}
		return status;
		}
	
	/**
	 * @return 「m_date」の値（文字列）。
	 */
	public final String getDate()
		{
		String mdstr = null;
		if (invoke())
			{
			Object omd = rec.getValue("m_date");
			mdstr = omd != null ? ((Datetime) omd).toString() : null;
			}
		return mdstr;
		}
	
	/**
	 * @return 「suppresskill_date」の値（Datetime）。
	 */
	public final Datetime getSuppresskillDate()
		{
		return invoke() ? (Datetime) rec.getValue("suppresskill_date") : null;
		}
	
	/**
	 * @param sdate
	 */
	public final boolean setSuppresskillDate(Datetime sdate)
		{
		if (invoke())
			{
			rec.setValue("suppresskill_date", sdate);
			touch();
			}
		return status;
		}
	
	/**
	 * @return 「dist_status」の値。
	 */
	public final short getDistStatus()
		{
		short ds = 0;
		if (invoke())
			{
			Object ods = rec.getValue("dist_status");
			ds = ods != null ? ((Short) ods).shortValue() : 0;
			}
		return ds;
		}
	
	/**
	 * @param ds
	 */
	public final boolean setDistStatus(Short ds)
		{
		if (invoke())
			{
			rec.setValue("dist_status", ds);
			touch();
			}
		return status;
		}
	}
