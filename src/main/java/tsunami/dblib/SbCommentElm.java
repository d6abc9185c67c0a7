/*
 * Wraps one submission comment, keyed by sb_id, whose text is held in a SbCommentRec. The record
 * is created and loaded lazily by invoke, reads and writes of the text go through it, and touch
 * marks the element dirty so that exuviate writes it back with update. Enrolling and deleting are
 * always refused.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 *
 * This class is acting as an anonymous structure.<br>
 * <br>
 *
 */
public class SbCommentElm extends AnonymElm
{
	///////////////////////////////////////////////////////////////////////////////////
	// public constants
	// typical and default ones are declared at top of class
	// so that programmer can easily control them.
	///////////////////////////////////////////////////////////////////////////////////

	public static final String KEY_SB_ID = "sb_id";


	private static final long serialVersionUID = 5860686263659495602L;

	///////////////////////////////////////////////////////////////////////////////////
	// constructors
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * default constructor
	 */
	public SbCommentElm(){ super(); }


	/**
	 * connector constructor
	 * @param conn the connector
	 */
	public SbCommentElm(IConnector conn){ super(conn); }


	public SbCommentElm(IConnector conn, PrimaryKey primarykey)
	{
		super(conn, primarykey);

		// A key without sb_id cannot address a comment, so the element is detached and invoke will
		// not load from the database.
		if(status && primarykey != null)
		{
			if( ! primarykey.containsKey(KEY_SB_ID) )
			{
				detached();
			}
		}
	}


	public final boolean enroll(){ return(false); }

	protected final void makeRecordContainer()
	{
		// The record is created once and then reused.
		if(rec == null) rec = new SbCommentRec(connector);
	}

	public final boolean exuviate()
	{
		boolean result = true;

		// Nothing is written for a clean element, which returns true; otherwise sb_id is copied
		// into the record if it is not yet set.
		if(isDirty())
		{
			if( (keys != null) && (((SbCommentRec)rec).sbId == null) )
				((SbCommentRec)rec).sbId = (Long)(keys.get(KEY_SB_ID));
			result = update();
		}

		return(result);
	}

	public final boolean delete(){ return(false); }


	// get
	public final long getSbId()
	{
		long sb_id = 0;

		if(keys != null)
		{
			Number num = (Number)(keys.get(KEY_SB_ID));
			// Returns 0 when there are no keys or no sb_id.
			sb_id = (num != null)? num.longValue(): 0;
		}
		
		return sb_id;
	}

	// set
	public final boolean setSbId(Long sbId)
	{
		// Only a positive id is accepted; null or 0 sets status false and leaves keys unchanged.
		if( (sbId != null) && (sbId > 0) )
		{
			if(keys == null) keys = new PrimaryKey();
			keys.put(KEY_SB_ID, sbId);
			tied();
		}
		else
		{
			status = false;
		}
		return( status );
	}

	// get
	public final String getSbComment()
	{
		String s = null;

		if(invoke())
			s = ((SbCommentRec)rec).sbComment;

		return s;
	}

	// set
	public final boolean setSbComment(String sbComment)
	{
		if(invoke())
		{
			((SbCommentRec)rec).sbComment = sbComment;
			// Marks the element dirty so that exuviate will write the new text.
			touch();
		}
		return(status);
	}

	public boolean invoke()
	{
		// Loading happens only on the first call, while status holds; later calls return the
		// stored status.
		if( (rec == null) && status )
		{
			makeRecordContainer();
			if (status = rec.getStatus())
			{
				if (! isDetached())
				{
					if (keys != null && status)
					{
						((SbCommentRec) rec).sbId = (Long) (keys.get(KEY_SB_ID));
						// The connector returns the loaded record, which replaces the empty one.
						rec = connector.invoke(rec);
						status = rec.getStatus() && connector.getStatus();
					}
				}
			}
		}
		return( status );
	}

} // end of SbCommentElm
