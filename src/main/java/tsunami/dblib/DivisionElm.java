package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * Element for one division row keyed by ac_id; the record is built only when it is first needed.
 */
public final class DivisionElm extends AnonymElm
{
	static final long serialVersionUID = -2116444072235902686L;

	public static final String KEY_AC_ID= "ac_id";

	/**
	 * Constructs a division element.
	 */
	public DivisionElm()
	{
		super();
	}

	/**
	 * Instantiates connector.
	 * The connector is mandatory to initialize RMI connection of this object.
	 * @param connector 
	 */
	public DivisionElm(IConnector connector)
	{
		super(connector);
	}

	/**
	 * Constructs a connector and set a primary key.
	 * @param connector
	 * @param key
	 */
	public DivisionElm(IConnector connector, PrimaryKey key)
	{
		super(connector, key);
		if (status && key != null)
		{
			// A key without ac_id is treated as a new, not yet stored row.
			if (! key.containsKey(KEY_AC_ID)) { this.detached(); }
		}
	}

	protected final void makeRecordContainer()
	{
		if (rec == null) { rec = new DivisionRec(connector); }
	}

	public boolean enroll()
	{
		boolean b=false;
		if (this.isDetached() && keys != null && rec != null && status)
		{
			((DivisionRec)rec).setValue(KEY_AC_ID, keys.get(KEY_AC_ID));

			rec = (DivisionRec)connector.enroll(rec);
			status = connector.getStatus() && rec.getStatus();
			b = status;
			if (status) { syncUp(); }
		}
		return b;
	}

	/**
	 * Gets ac_id from the element's keys.
	 * @return ac_id
	 */
	public final long getAcId()
	{
		long acId = 0;
		Object value = null;
		if (keys != null)
		{
			value = keys.get(KEY_AC_ID);
			// A missing or null ac_id gives 0, which the records refuse as a key.
			acId = (value != null) ? ((Number)value).longValue() : 0;
		}

		return acId;
	}

	/**
	 * Sets ac_id to the keys.
	 * @param acId
	 */
	public final boolean setAcId(long acId)
	{
		if (invoke())
		{
			if (keys == null) { keys = new PrimaryKey(); }
			keys.put(KEY_AC_ID, new Long(acId));
			this.touch();
		}
		return status;
	}

	/**
	 * Gets a division.
	 * @return division
	 */
	public final String getDivision()
	{
		String value = null;
		if (invoke()) { value = (String)rec.getValue(DivisionRec.KEY_DIVISION); }
		return value;
	}

	/**
	 * Sets division.
	 * @param division
	 */
	public final boolean setDivision(String division)
	{
		if (invoke())
		{
			rec.setValue(DivisionRec.KEY_DIVISION, division);
			this.touch();
		}
		return status;
	}

	/**
	 * Gets status.
	 * @return status
	 */
	public final short getDivStatus()
	{
		short value = 0;
		if (invoke())
		{
			Object obj = rec.getValue(DivisionRec.KEY_STATUS);
			value = (obj != null) ? ((Short)obj).shortValue() : 0;
		}
		return value;
	}

	/**
	 * Sets status.
	 * @param divStatus
	 */
	public final boolean setDivStatus(short divStatus)
	{
		if (invoke())
		{
			rec.setValue(DivisionRec.KEY_STATUS, new Short(divStatus));
			this.touch();
		}
		return status;
	}

	public boolean delete()
	{
		boolean b=false;
		if (! invoke()) { return false; }

		if (rec != null)
		{
			// On success the element becomes detached, so it can be enrolled again.
			rec = connector.delete(rec);
			status = rec.getStatus() && connector.getStatus();
			if (status)
			{
				this.detached();
				b=true;
			}
		}
		return b;
	}
}
