/*
 * Wraps an EntrySet, which may be null, and finds its entries by accession through a linear scan.
 * charge and discharge look up the entry's ac_id as a CheckInElm through the given connector and
 * change its check-in state when the conditions allow. Both return the resulting owner, or "-----"
 * when there is no matching entry or no owner.
 */
package tsunami.srch_for_edit;

import tsunami.dblib.CheckInElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;

public class SearchedEntrySet
{
	private EntrySet entrySet = null;

	public SearchedEntrySet()
	{
		this(null);
	}

	public SearchedEntrySet(EntrySet eSet)
	{
		entrySet = eSet;
	}

	/**
	 * Number Of Elements
	 * 
	 * @return int number of elements
	 */
	public final int noe()
	{
		return entrySet != null ? entrySet.noe() : 0;
	}

	public final void set(EntrySet eSet)
	{
		entrySet = eSet;
	}

	public final EntrySet get()
	{
		return entrySet;
	}

	public final void remove(String str)
	{
		int idx = indexOf(str);

		if (idx != -1)
		{
			entrySet.removeElementAt(idx);
		}
	}

	public final int indexOf(String str)
	{
		int idx = 0;

		// Returns the first match; the result is -1 when the accession is absent or the set is
		// null, since noe is then 0.
		while ((idx < noe())
			&& (!(str.equals(((EntryElm) entrySet.getElement(idx)).getAccession()))))
		{
			idx++;
		}

		return idx < noe() ? idx : -1;
	}

	public final EntryElm getEntryElm(String strAccession)
	{
		EntryElm eElm = null;
		int idx = indexOf(strAccession);

		if (idx != -1)
		{
			eElm = (EntryElm) entrySet.getElement(idx);
		}

		return eElm;
	}

	public final synchronized String discharge(
		IConnector con,
		String acStr,
		String accessId)
	{
		String retOwner = null;
		EntryElm eElm = getEntryElm(acStr);

		if (eElm != null)
		{
			CheckInElm cElm = new CheckInElm(con, "ac_id", eElm.getAcId());

			// Pre-Condition
			if (!cElm.confirm() && accessId.equals(cElm.getOwner()) && cElm.getApplication().equals("TSUNAMI"))
			{
				cElm.checkOut();
			}

			retOwner = cElm.getOwner();
		}

		return (retOwner != null) ? retOwner : "-----";
	}

	public final synchronized String charge(
		IConnector con,
		String acStr)
	{
		String retOwner = null;
		EntryElm eElm = getEntryElm(acStr);

		if (eElm != null)
		{
			CheckInElm cElm = new CheckInElm(con, "ac_id", eElm.getAcId());

			// Checks in only when confirm() is true; the owner is read after checkIn runs.
			if (cElm.confirm())
			{
				cElm.checkIn();
			}

			retOwner = cElm.getOwner();
		}

		return (retOwner != null) ? retOwner : "-----";
	}
}
