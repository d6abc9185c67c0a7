/*
 * Represents one contig entry keyed by its ac_id, reading and writing the ffline text and agp
 * bytes through a ContigRec that is created only when first needed. Each setter loads the record
 * with invoke before changing it, then marks the element changed with touch.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class ContigElm extends AnonymElm
{
	private static final long serialVersionUID = 3634045196359809931L;
	public static final String KEY_AC_ID = "ac_id";
	
	public ContigElm() { this(null); }
	public ContigElm(IConnector conn) { super(conn); }
	public ContigElm(IConnector conn, PrimaryKey key)
	{
		super(conn, key);
		if (status && key != null && !key.containsKey(KEY_AC_ID)) { detached(); }			/* データの異常を検知：アクセス番号消失 */
	}
	
	protected final void makeRecordContainer()
	{
		if ( rec == null ) { rec = new ContigRec(connector); }
	}
	
	public final long getAcId()
	{
		// Read straight from the key without loading the record; 0 when there is no key or no
		// ac_id.
		long id = 0L;
		if ( keys != null )
		{
			Object obj = keys.get(KEY_AC_ID);
			id = (obj != null) ? ((Number)obj).longValue() : 0L;
		}
		return id;
	}

	public final boolean setAcId(long id)
	{
		if ( invoke() )
		{
			if ( keys == null ) { keys = new PrimaryKey(); }
			keys.put(KEY_AC_ID, new Long(id));
			touch();
		}
		return status;
	}
	
	public final String getFfLine()
	{
		String ff = null;
		if ( invoke() )
		{
			ff = (String)rec.getValue(ContigRec.KEY_FFLINE);
		}
		return ff;
	}
	
	public final boolean setFfLine(String ffline)
	{
		if ( invoke() )
		{
			rec.setValue(ContigRec.KEY_FFLINE, ffline);
			touch();
		}
		return status;
	}
	
	public byte[] getAgp()
	{
		byte[] agp = null;
		if ( invoke() ) { agp = (byte[])rec.getValue(ContigRec.KEY_AGP); }
		return agp;
	}

	public boolean setAgp(byte[] agp)
	{
		if ( invoke() )
		{
			rec.setValue(ContigRec.KEY_AGP, agp);
			touch();
		}
		return status;
	}

	public final boolean delete()
	{
		// The key is held aside so that, after a successful delete, it can be restored on the
		// element and copied into the record's "PrimaryKey" value, leaving the element still
		// holding its ac_id.
		PrimaryKey key = this.keys;
		if ( super.delete() )
		{
			this.keys = key;
			if ( null != rec )
			{
				rec.setValue("PrimaryKey", this.keys);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
}
