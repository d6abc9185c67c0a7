/*
 * Builds a contact report for a set of entries. Each row starts from an entry's first reference
 * link (t_order 1) and its span, then is widened in memory with reference status, owner and
 * consortium, author names, the owner's person record and that person's address, each joined by
 * id. Each lookup stage gathers the ids in one column and queries its table once per id range, so
 * the stages must run in order: rf_id feeds the reference and author stages, the reference stage
 * fills ow_id for the person stage, and the person stage fills ad_id for the address stage.
 * Afterwards reference status may be renamed through a dictionary, the disclosure flag becomes a
 * three-letter code, and id columns can be dropped. exec is the entry point and turns each failure
 * type into a numbered error.
 */
package dalbelio.util.reference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CheckContactEngine extends CheckBase
{
	/**
	 * Optional map from raw reference status to display text; when it is null, replaceStatus is
	 * skipped and statuses stay as stored.
	 */
	private LinkedHashMap DICT = null;

	/**
	 * Width of a full result row, equal to the 30 names in getColumnNames: reference data at 2..4,
	 * authors at 5, person at 6..20, address at 21..27 and span at 28..29.
	 */
	private final int RESULTSIZE = 30;
	
	/**
	 * The left outer join keeps entries whose first reference link has no span row, leaving
	 * span_start and span_end null.
	 */
	private final String GETRFIDSQL = "select accession, l.t_order, l.rf_id, span_start, span_end from %AUTH_ID_META.entry e inner join %AUTH_ID_META.link_rf_ac l on e.ac_id = l.ac_id left outer join %AUTH_ID_META.ref_span r on l.ac_id = r.ac_id and l.t_order = r.t_order and l.rf_id = r.rf_id where e.ac_id between ? and ? and l.t_order = 1 order by accession";
	
	private final String REFERENCESQL = "select rf_id, status, ow_id, consrtm from %AUTH_ID_META.reference where rf_id between ? and ?";
	
	/**
	 * The reference query returns three columns after rf_id, and ow_id at result-set position 3 is
	 * read as a number.
	 */
	private final int REFCOLSIZE = 3;

	private final int REFSTATUSPOS = 2;
	
	private final int REFOWIDPOS = 3;
	
	private final int REFCONSRTMPOS = 4;

	private final String PERSONSQL = "select ow_id, pn_lname, pn_mname, pn_fname, pn_initial, pn_suffix, email, url, ad_id, status, phone, phext, fax, phone_home, pn_loginname, disclosure_flag from %AUTH_ID_META.person where ow_id between ? and ?";
	
	/**
	 * In the person query, ad_id at position 9 is read as a number and the disclosure flag at 16
	 * as a short; positions 11 onward are right-trimmed, and 15 columns follow ow_id.
	 */
	private final int PERSONADIDPOS = 9;
	
	private final int PERSONSTATUSPOS = PERSONADIDPOS + 1;
	
	private final int PERSONCHARBEGINPOS = 11;
	
	private final int PERSONDISCLOSUERPOS = 16;

	private final int PERSONCOLSIZE = 15;
	
	private final String ADDRESSSQL = "select ad_id, ad_name, ad_dept, ad_address, ad_city, ad_state, ad_country, ad_zip from %AUTH_ID_META.address where ad_id between ? and ?";
	
	private final int ADDRESSCOLSIZE = 7;

	/**
	 * Row offsets where each lookup's values start: 2 for reference, 5 for authors, 6 for person,
	 * 21 for address and 28 for the span.
	 */
	private final int REFERENCEBEGINPOS = 0 + 2;

	private final int AUTHORBEGINPOS = 3 + 2;
	
	private final int PERSONBEGINPOS = AUTHORBEGINPOS + 1;
	
	private final int ADDRESSBEGINPOS = PERSONBEGINPOS + 15;
	
	private final int REFSPANBEGINPOS = ADDRESSBEGINPOS + 7;
	
	private final int ACCPOS = 0;

	private final int RFIDPOS = 1;
	
	private final int STATUSPOS = 2;
	
	private final int OWIDPOS = 3;
	
	private final int CONSRTMPOS = 4;
	
	/**
	 * ad_id is query column 9, which is slot 7 of the person array, so it lands at row index 6 + 7
	 * = 13.
	 */
	private final int ADIDPOS = PERSONBEGINPOS + 7;

	/**
	 * The flag is query column 16, which is slot 14 of the person array, so it lands at row index
	 * 6 + 16 - 2 = 20.
	 */
	private final int DISCLOSUREFLAGPOS = PERSONBEGINPOS + PERSONDISCLOSUERPOS - 2;
	
	private final int FLAGMAXNUM = 7;

	/**
	 * Indexed by the flag value: bit 1 sets E, bit 2 sets P and bit 4 sets F; for example, 6 gives
	 * -PF.
	 */
	private final String[] flagStr = {
			"---", "E--", "-P-", "EP-",
			"--F", "E-F", "-PF", "EPF",
	};
	
	private boolean withId = true;
		
	public void setContactStatusDictionary(LinkedHashMap DICT)
	{
		this.DICT = DICT;
	}
	
	/**
	 * Names follow the full row layout. Without ids, the names at 1, 3 and 13 are dropped, leaving
	 * 27 that line up with rows after removeId.
	 */
	public String[] getColumnNames(boolean withIds)
	{
		String[] columnNames = new String[] {
				"accession",
				"rf_id",
				"status",
				"ow_id",
				"consrtm",
				"authors",
				"pn_lname",
				"pn_mname",
				"pn_fname",
				"pn_initial",
				"pn_suffix",
				"email",
				"url",
				"ad_id",
				"person status",
				"phone",
				"phext",
				"fax",
				"phone_home",
				"pn_loginname",
				"disclosure flag",
				"ad_name",
				"ad_dept",
				"ad_address",
				"ad_city",
				"ad_state",
				"ad_country",
				"ad_zip",
				"span_start",
				"span_end",
		};
		if (!withIds)
		{
			String[] rfColumnNames = new String[columnNames.length - 3];
			for (int i = 0, j = 0; i < columnNames.length; i++)
			{
				if (!(i == RFIDPOS ||
					  i == OWIDPOS ||
					  i == ADIDPOS))
				{
					rfColumnNames[j++] = columnNames[i];
				}
			}
			columnNames = rfColumnNames;
		}
		return columnNames;
	}

	public void setWithId(boolean withId)
	{
		this.withId = withId;
	}
		
	/**
	 * Runs the check with the current withId setting and reports each failure type through
	 * ThrowError with its own code, from 3 for SQL errors to 15 for anything unexpected; null
	 * comes back only if ThrowError returns.
	 */
	public Object[][] exec(Connection conn, List acList)
	{
		try
		{
			return check(conn, acList, withId);
		}
		catch (SQLException e)
		{
			ThrowError(e.getMessage(), 3);
		}
		catch (SetupException e)
		{
			ThrowError(e.getMessage() + "\nPlease call developer", 4);
		}
		catch (NoTargetEntryException e)
		{
			ThrowError(e.getMessage(), 5);
		}
		catch (InvalidAccessionException e)
		{
			ThrowError(e.getMessage(), 6);
		}
		catch (NoTargetRecordException e)
		{
			ThrowError(e.getMessage(), 7);
		}
		catch (SystemException e)
		{
			ThrowError(e.getMessage() + "\nPlease call developer", 8);
		}
		catch (DBdataInconsistencyException e)
		{
			ThrowError(e.getMessage() + "\nPlease call developer", 9);
		}
		catch (Exception e)
		{
			ThrowError("Unexpected error was occured.\nPlease call developer", 15);
		}
		return null;
	}
	
	/**
	 * Resolves the accession list to an id array through the base class, then delegates to the
	 * id-based check.
	 */
	private Object[][] check(Connection conn, List acList, boolean withId) throws Exception
	{
		long[] acIdList = makeSortedAcIdList(conn, acList);
		return check(conn, acIdList, withId);
	}
	
	private Object[][] check(Connection conn, long[] acIdList, boolean withId) throws NoTargetEntryException, SQLException, SystemException, DBdataInconsistencyException
	{
		// A null or empty id list is reported as no target rather than producing an empty table.
		if (acIdList == null || acIdList.length == 0) throw new NoTargetEntryException("No target was found.");
		Arrays.sort(acIdList);
		List consoliIdList = makeConsoliIdList(acIdList);
		// The following steps assume each row starts with accession, t_order, rf_id, span_start
		// and span_end in slots 0..4 of a RESULTSIZE-wide row.
		Object[][] result = getIdOnlyResult(conn, acIdList, consoliIdList, GETRFIDSQL, RESULTSIZE, true);
		if (result.length == 0)
		{
			return result;
		}
		// The span must move to 28..29 before the reference values overwrite slots 3 and 4, and
		// rf_id must reach slot 1 before its ranges are built.
		moveRefspan(result);
		removeTorder(result);
		List refIdRngList = makeConsoliIdList(result, RFIDPOS);
		addMapToResult(result, getReferenceMap(conn, refIdRngList), RFIDPOS, REFERENCEBEGINPOS);
		// ow_id exists in slot 3 only after the reference stage, and ad_id in slot 13 only after
		// the person stage, so these stages cannot be reordered.
		List owIdRngList = makeConsoliIdList(result, OWIDPOS);
		addMapToResult(result, getPersonMap(conn, owIdRngList), OWIDPOS, PERSONBEGINPOS);
		List adIdRngList = makeConsoliIdList(result, ADIDPOS);
		addMapToResult(result, getAddressMap(conn, adIdRngList), ADIDPOS, ADDRESSBEGINPOS);
		// Author names come from a separate engine using the same schema and are keyed by rf_id
		// into slot 5.
		CheckReferenceEngine CRE = new CheckReferenceEngine();
		CRE.setSchema(schema);
		Map authorNamesByRfId = CRE.getAuthorMap(conn, refIdRngList);
		addMapToResult(result, authorNamesByRfId, RFIDPOS, AUTHORBEGINPOS);
		
		if (DICT != null) replaceStatus(result);
		
		// Both replacements use full-row positions, so they must run before removeId shifts the
		// columns.
		replaceFlag(result);
		
		if (!withId)
		{
			removeId(result);
			result = consolidateResult(result, -1);
		}
		return result;
	}
	
	/**
	 * A null flag is left as it is; a value above 7 aborts with a data inconsistency error, which
	 * exec reports as code 9.
	 */
	private void replaceFlag(Object[][] resultMatrix) throws DBdataInconsistencyException
	{
		for (int i = 0; i < resultMatrix.length; i++)
		{
			Object[] resultLine = resultMatrix[i];
			if (resultLine[DISCLOSUREFLAGPOS] != null)
			{
				short flag = ((Short) resultLine[DISCLOSUREFLAGPOS]).shortValue();
				if (flag > FLAGMAXNUM)	throw new DBdataInconsistencyException("Disclosure flag was invalid : " + flag);
				resultLine[DISCLOSUREFLAGPOS] = flagStr[flag];
			}
		}
	}
	
	/**
	 * Only the reference status in slot 2 is mapped, and the person status in slot 14 is
	 * untouched. A status missing from DICT keeps its raw value.
	 */
	private void replaceStatus(Object[][] result)
	{
		for (int i = 0; i < result.length; i++)
		{
			Object[] resultLine = result[i];
			String status = (String) resultLine[STATUSPOS];
			String exchangedStatus = (String) DICT.get(status);
			if (exchangedStatus != null) resultLine[STATUSPOS] = exchangedStatus;
		}
	}
	
	private void moveRefspan(Object[][] resultMatrix)
	{
		for (int i = 0; i < resultMatrix.length; i++)
		{
			Object[] resultLine = resultMatrix[i];
			// Slots 3 and 4 still hold span_start and span_end from the entry query at this point.
			resultLine[REFSPANBEGINPOS + 0] = resultLine[3];
			resultLine[REFSPANBEGINPOS + 1] = resultLine[4];
		}
	}

	private void removeId(Object[][] resultMatrix)
	{
		for (int i = 0; i < resultMatrix.length; i++)
		{
			Object[] resultLine = resultMatrix[i];
			// Builds a 27-slot row that skips positions 1, 3 and 13, the same ones getColumnNames
			// drops.
			Object[] rfResultLine = new Object[resultLine.length - 3];
			for (int j = 0, k = 0; j < resultLine.length; j++)
			{
				if (!(j == RFIDPOS ||
					  j == OWIDPOS ||
					  j == ADIDPOS))
				{
					rfResultLine[k++] = resultLine[j];
				}
			}
			resultMatrix[i] = rfResultLine;
		}
	}
	
	private void removeTorder(Object[][] resultMatrix)
	{
		for (int i = 0; i < resultMatrix.length; i++)
		{
			Object[] resultLine = resultMatrix[i];
			// Moves rf_id from slot 2 into slot 1 over t_order and clears slot 2 for the reference
			// status.
			resultLine[1] = resultLine[2];
			resultLine[2] = null;
		}
	}
	
	/**
	 * Runs the address query once per id range with one reused statement. A range holds either one
	 * id, so begin equals end, or a begin and an end. The map takes each ad_id to its seven
	 * address strings, and an id found twice is overwritten with the same row.
	 */
	private Map getAddressMap(Connection conn, List adIdRngList) throws SQLException
	{
		Map hashtable = new Hashtable();
		PreparedStatement get_address = conn.prepareStatement(replaceAuthIdMeta(ADDRESSSQL));
		for (int i = 0; i < adIdRngList.size(); i++)
		{
			List adIdRng = (List) adIdRngList.get(i);
			Long begin = null;
			Long end = null;
			if (adIdRng.size() == 1)
			{
				begin = (Long) adIdRng.get(0);
				end = begin;
			}
			else
			{
				begin = (Long) adIdRng.get(0);
				end = (Long) adIdRng.get(1);
			}
			get_address.setLong(1, begin.longValue());
			get_address.setLong(2, end.longValue());
			ResultSet rs = get_address.executeQuery();
			while (rs.next())
			{
				Object[] contactLine = new Object[ADDRESSCOLSIZE];
				Long ad_id = new Long(rs.getLong(1));
				for (int j = 0; j < contactLine.length; j++)
				{
					contactLine[j] = rs.getString(j + 1 + 1);
				}
				hashtable.put(ad_id, contactLine);
			}
			rs.close();
		}
		get_address.close();
		return hashtable;
	}

	/**
	 * Uses the same range loop as getAddressMap and maps each ow_id to 15 values read from query
	 * columns 2 to 16.
	 */
	private Map getPersonMap(Connection conn, List owIdRngList) throws SQLException
	{
		Map hashtable = new Hashtable();
		PreparedStatement get_person = conn.prepareStatement(replaceAuthIdMeta(PERSONSQL));
		for (int i = 0; i < owIdRngList.size(); i++)
		{
			List owIdRng = (List) owIdRngList.get(i);
			Long begin = null;
			Long end = null;
			if (owIdRng.size() == 1)
			{
				begin = (Long) owIdRng.get(0);
				end = begin;
			}
			else
			{
				begin = (Long) owIdRng.get(0);
				end = (Long) owIdRng.get(1);
			}
			get_person.setLong(1, begin.longValue());
			get_person.setLong(2, end.longValue());
			ResultSet rs = get_person.executeQuery();
			while (rs.next())
			{
				Object[] personLine = new Object[PERSONCOLSIZE];
				Long owId = new Long(rs.getLong(1));
				for (int j = 0; j < personLine.length; j++)
				{
					int col = j + 2;
					if (col == PERSONADIDPOS)
					{
						// getLong returns 0 for SQL NULL, so a person without an address gets
						// ad_id 0.
						personLine[j] = new Long(rs.getLong(col));
					}
					else if (col == PERSONDISCLOSUERPOS)
					{
						// getShort also yields 0 for NULL, which replaceFlag shows as ---.
						personLine[j] = new Short(rs.getShort(col));
					}
					else if (col >= PERSONCHARBEGINPOS)
					{
						personLine[j] = rtrim(rs.getString(col)); 
					}
					else
					{
						personLine[j] = rs.getString(col);
					}
				}
				hashtable.put(owId, personLine);
			}
			rs.close();
		}
		get_person.close();
		return hashtable;
	}

	/**
	 * Maps each rf_id to status, ow_id and consrtm. ow_id is kept as a Long so it can key the
	 * person stage.
	 */
	private Map getReferenceMap(Connection conn, List rfIdRngList) throws SQLException
	{
		Map hashtable = new Hashtable();
		PreparedStatement get_reference = conn.prepareStatement(replaceAuthIdMeta(REFERENCESQL));
		for (int i = 0; i < rfIdRngList.size(); i++)
		{
			List rfIdRng = (List) rfIdRngList.get(i);
			Long begin = null;
			Long end = null;
			if (rfIdRng.size() == 1)
			{
				begin = (Long) rfIdRng.get(0);
				end = begin;
			}
			else
			{
				begin = (Long) rfIdRng.get(0);
				end = (Long) rfIdRng.get(1);
			}
			get_reference.setLong(1, begin.longValue());
			get_reference.setLong(2, end.longValue());
			ResultSet rs = get_reference.executeQuery();
			while (rs.next())
			{
				Object[] references = new Object[REFCOLSIZE];
				Long rfId = new Long(rs.getLong(1));
				for (int j = 0; j < references.length; j++)
				{
					int col = j + 2;
					if (col == REFOWIDPOS)
					{
						references[j] = new Long(rs.getLong(col));
					}
					else
					{
						references[j] = rs.getString(col);
					}
				}
				hashtable.put(rfId, references);
			}
			rs.close();
		}
		get_reference.close();
		return hashtable;
	}
}
