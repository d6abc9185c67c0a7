/*
 * Builds a set of dist_nuc elements chosen by ac_id, by accession or by a list of ac_ids, and uses
 * one of two load paths. A single ac_id or accession is handed to the connector's makeSet.
 * makeTemporaryTable queries ac_id and seq_version pairs, and processResultSet turns those rows
 * into key-only DistNucElm entries. A list of ac_ids goes to the connector's loadSetAll;
 * loadSetAll here runs a prepared query once per ac_id, and processResultSet gathers full
 * DistNucRec rows into recListForLoadAll until they become elements. The loadAll flag is set by
 * whichever method starts a query and tells processResultSet which path it serves.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * {@link DistNucSet} is the set for {@link DistNucElm} s.
 */
public class DistNucSet extends AnonymSet
	{
	/** 「ac_id」 */
	public static final String KEY_AC_ID = "ac_id";
	/** 「ac_ids」 */
	public static final String KEY_AC_IDS = "ac_ids";
	/** 「accession」 */
	public static final String KEY_ACCESSION = "accession";
	
	private static final long serialVersionUID = -2214647425217767180L;
	
	/** Template for {@link #makeTemporaryTable()}. */
	private static final String QRY_TEMPLATE =
		"select distn.ac_id, distn.seq_version from %AUTH_ID_META.dist_nuc as distn "
			+ "order by distn.ac_id, distn.seq_version";
	
	/** Prepared statement template for {@link #loadSetAll()}, one execution per <b>ac_id</b>. */
	private static final String QRY_LOADALL_TEMPLATE =
		"select distn.ac_id, distn.seq_version, distn.accession, distn.m_date, distn.crc "
			+ "from %AUTH_ID_META.dist_nuc as distn "
			+ "where ac_id = ? "
			+ "order by distn.ac_id, distn.seq_version";
	
	/**
	 * Chooses the branch of processResultSet: false builds key-only elements, true collects full
	 * records. makeTemporaryTable and loadSetAll set it before they query.
	 */
	private boolean loadAll;
	/**
	 * Holds the records gathered across all result sets of one loadSetAll call. It is recreated at
	 * result index 0 and set to null when that call fails.
	 */
	private List recListForLoadAll;
	
	public DistNucSet()
		{
		super();
		loadAll = false;
		recListForLoadAll = null;
		}
	
	/**
	 * @param connector
	 * @param keys
	 */
	public DistNucSet(IConnector connector, PrimaryKey keys)
		{
		super(connector);
		this.keys = keys;
		loadAll = false;
		recListForLoadAll = null;
		execSearch();
		}
	
	/**
	 * {@link DistNucSet} 制作
	 * 
	 * @param connector
	 * @param accession
	 */
	public DistNucSet(IConnector connector, String accession)
		{
		super(connector);
		loadAll = false;
		recListForLoadAll = null;
		keys = new PrimaryKey();
		keys.put(KEY_ACCESSION, accession);
		execSearch();
		}
	
	/**
	 * @param connector
	 * @param acId
	 */
	public DistNucSet(IConnector connector, Long acId)
		{
		super(connector);
		loadAll = false;
		recListForLoadAll = null;
		keys = new PrimaryKey();
		keys.put(KEY_AC_ID, acId);
		execSearch();
		}
	
	/**
	 * @param connector
	 * @param acIds
	 */
	public DistNucSet(IConnector connector, List acIds)
		{
		super(connector);
		loadAll = false;
		recListForLoadAll = null;
		keys = new PrimaryKey();
		keys.put(KEY_AC_IDS, acIds);
		execSearch();
		}
	
	/**
	 * Picks a load path from the keys present. ac_ids alone loads full records through the
	 * connector; ac_id or accession without ac_ids builds the set through makeSet. Any other mix,
	 * including no key at all, leaves status false. Nothing runs unless status is still true after
	 * construction.
	 */
	private void execSearch()
		{
		try
			{
			if (status == true)
				{
				Object param_acId = keys.get(KEY_AC_ID);
				Object param_accession = keys.get(KEY_ACCESSION);
				Object param_acIds = keys.get(KEY_AC_IDS);
				if (param_acId == null && param_accession == null && param_acIds != null)
					{
					AnonymRec[] recs = connector.loadSetAll(this);
					status = connector.getStatus();
					// Clears the current set before the loaded records replace it. rowCount must
					// then equal recs.length, because makeElementContainer(recs) iterates by
					// rowCount.
					dispose();
					rowCount = recs.length;
					makeElementContainer(recs);
					}
				else if ((param_acId != null || param_accession != null) && param_acIds == null)
					{
					rowCount = connector.makeSet(this);
					status = connector.getStatus();
					makeElementContainer();
					}
				else
					// keyが未指定、または「ac_ids」と他のkeyが同時に指定された場合。
					status = false;
				}
			}
		catch (NullPointerException npx)
			{
			// If the connector hands back null records, recs.length throws here and the set ends
			// with status false.
			status = false;
			}
		return;
		}
	
	/**
	 * 一時表作成。
	 */
	public boolean makeTemporaryTable()
		{
		// Starts with rowCount -1 so that a failed query leaves the set marked as unloaded.
		// loadAll false routes the result rows to the key-only branch.
		rowCount = -1;
		loadAll = false;
		try
			{
			Object param_acId = keys.get(KEY_AC_ID);
			Object param_accession = keys.get(KEY_ACCESSION);
			
			// Needs an ac_id or a non-empty accession. With neither, no query is sent and status
			// becomes false.
			if (!(param_acId == null && (param_accession == null || "".equals(param_accession))))
				{
				IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
				ISQLMaker sqlMaker = ctrl.getSQLMaker();
				sqlMaker.setTemplateSQL(QRY_TEMPLATE);
				sqlMaker.qualify("ac_id", param_acId);
				sqlMaker.qualify("accession", param_accession);
				BasicSQLIterater iterater = new BasicSQLIterater(new String[] { sqlMaker.getSQL() });
				// The SQL is executed only if the maker built it without error.
				if (sqlMaker.getStatus())
					{
					ctrl.execSQL(iterater, this);
					status = connector.getStatus();
					}
				else
					status = false;
				}
			else
				status = false;
			
			if (status == false)
				rowCount = -1;
			}
		catch (Exception x)
			{
			catchException(x);
			}
		return status;
		}
	
	/**
	 * 「ac_ids」で指定された<b>dist_nuc</b>のレコードのロード。 処理はこのメソッドで完結し、{@link #processResultSet(ResultSet, int)}は仲介。
	 * 
	 * @return レコード
	 */
	public AnonymRec[] loadSetAll()
		{
		rowCount = -1;
		loadAll = true;
		try
			{
			List acIds = (List) keys.get(KEY_AC_IDS);
			if (acIds == null || acIds.size() == 0)
				status = false;
			else
				{
				// Each ac_id becomes a one-value parameter row for the prepared statement. For
				// example, ac_ids [10, 20] give [[10], [20]], so the query runs once per ac_id.
				List[] keysAsList = new List[acIds.size()];
				for (int i = 0; i < keysAsList.length; i++)
					{
					List keyAsList = Arrays.asList(acIds.get(i));
					keysAsList[i] = keyAsList;
					}
				
				IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
				ISQLMaker sqlMaker = ctrl.getSQLMaker();
				// The template's ac_id condition stays as a ? placeholder; execPreparedSQL binds
				// the values row by row.
				String qry = sqlMaker.equipAuthorizationID(QRY_LOADALL_TEMPLATE);
				if (sqlMaker.getStatus())
					{
					ctrl.execPreparedSQL(qry, Arrays.asList(keysAsList), this);
					}
				else
					status = false;
				}
			
			if (status == false)
				{
				rowCount = -1;
				recListForLoadAll = null;
				}
			}
		catch (Exception x)
			{
			catchException(x);
			}
		
		AnonymRec[] recs;
		// Null is returned when no list was collected, for example with an empty or missing ac_ids
		// list or a failed query.
		if (recListForLoadAll != null)
			{
			recs = new AnonymRec[recListForLoadAll.size()];
			recs = (AnonymRec[]) recListForLoadAll.toArray(recs);
			}
		else
			recs = null;
		return recs;
		}
	
	/**
	 * {@link DistNucSet}へのロード。
	 * 
	 * @param resultSet
	 * @param i
	 *           結果セットのインデクス。
	 * @throws SQLException
	 */
	public void processResultSet(ResultSet resultSet, int i) throws SQLException
		{
		catchSQLWarning(resultSet.getWarnings());
		
		ResultSetUtility rsutil = new ResultSetUtility(resultSet);
		// Key-only branch: the set is rebuilt from this one result set, and each element keeps its
		// row position as its index.
		if (loadAll == false)
			{
			reset();
			rowCount = -1;
			int idx = 0;
			while (rsutil.next())
				{
				PrimaryKey key = new PrimaryKey();
				key.put(KEY_AC_ID, rsutil.getIDField("ac_id"));
				key.put("seq_version", rsutil.getIntegerField("seq_version"));
				DistNucElm distNucElm = new DistNucElm(connector, key);
				elms.add(new AnonymElmContainer(distNucElm, new Integer(idx)));
				idx++;
				}
			rowCount = elms.size();
			}
		else
			{
			// Index 0 marks the first result of a loadSetAll batch. The set and the record list
			// are reset only then, so later results append.
			if (i == 0)
				{
				reset();
				rowCount = -1;
				recListForLoadAll = new ArrayList();
				}
			
			while (rsutil.next())
				{
				PrimaryKey key = new PrimaryKey();
				key.put(KEY_AC_ID, rsutil.getIDField("ac_id"));
				key.put("seq_version", rsutil.getIntegerField("seq_version"));
				DistNucRec rec = new DistNucRec(connector);
				rec.setValue("PrimaryKey", key);
				rec.setValue("accession", rsutil.getStringField("accession"));
				rec.setValue("m_date", rsutil.getTimestampField("m_date"));
				rec.setValue("crc", rsutil.getIntegerField("crc"));
				recListForLoadAll.add(rec);
				}
			}
		
		// The helper is closed on both branches once its rows are consumed.
		rsutil.close();
		return;
		}
	
	/**
	 * {@link DistNucElm}のPrimarkey値（「ac_id」+「seq_version」）の一意性。
	 * 
	 * @param nonUniqueKeys
	 *           一意でないkey群が追加されます。
	 * @return 一意性がある場合は<b>true</b>が返る。
	 */
	public boolean isUniquePrimaryKeyElements(List nonUniqueKeys)
		{
		// Compares each element with the one before it, so only adjacent duplicates are found.
		// This relies on the elements being ordered by ac_id and seq_version, as both queries
		// order them. For example, keys (5,1),(5,2),(5,2) fail at the third element and add
		// [accession, 5, 2, 5, 2]. The check stops at the first duplicate; sets of zero or one
		// element count as unique.
		boolean isUnique = true;
		if (noe() > 1)
			{
			IConnector dbc = getElement(0).getConnector();
			PrimaryKey primarykey0 = getElement(0).getPrimaryKey();
			Object ai0 = primarykey0.get(KEY_AC_ID);
			Object sv0 = primarykey0.get("seq_version");
			boolean continueLoop = true;
			for (int i = 1; continueLoop && i < noe(); i++)
				{
				PrimaryKey primarykeyI = getElement(i).getPrimaryKey();
				Object aiI = primarykeyI.get(KEY_AC_ID);
				Object svI = primarykeyI.get("seq_version");
				if (ai0.equals(aiI) && sv0.equals(svI))
					{
					isUnique = false;
					continueLoop = false;
					if (nonUniqueKeys != null)
						{
						String acc;
						// The accession of the duplicated ac_id is looked up only for the report.
						// If the entry cannot be loaded, a fixed text takes its place.
						EntryElm entry = new EntryElm(dbc, (Long) ai0);
						if (entry.invoke())
							acc = entry.getAccession();
						else
							acc = "Unknown accession";
						nonUniqueKeys.add(Arrays.asList(new Object[] { acc, ai0, sv0, aiI, svI }));
						}
					}
				else if (ai0.equals(aiI))
					{
					sv0 = svI;
					continue;
					}
				else
					{
					ai0 = aiI;
					sv0 = svI;
					continue;
					}
				}
			}
		return isUnique;
		}
	
	/**
	 * @param recs
	 */
	protected void makeElementContainer(AnonymRec[] recs)
		{
		// Wraps each loaded record in a DistNucElm with index -1, so rowCount must not exceed
		// recs.length. A rowCount of zero or less yields an empty set.
		if (rowCount > 0)
			{
			elms = new Vector(rowCount);
			for (int i = 0; i < rowCount; i++)
				elms.addElement(new AnonymElmContainer(new DistNucElm(recs[i]), new Integer(-1)));
			}
		else
			elms = new Vector(0);
		}
	}
