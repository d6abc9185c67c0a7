/*
 * Checks and rewrites link tables that tie entries, keyed by ac_id, to other ids, each link
 * holding a position t_order. Each SQL template has placeholders for the table name, the id column
 * and an id value. A method fills these with String.replaceAll, passes the text to the inherited
 * replaceAuthIdMeta and prepares it. Most methods take the target ac_ids as an array plus a list
 * of ranges built from it, and run one statement per range with between. They then compare row
 * counts with the array, or walk ordered results in step with it. The checks throw a domain
 * exception at the first entry that fails.
 */
package dalbelio.util.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.AlreadyLinkedIdException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.HaveCautionNoteException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.NotHaveCautionNoteException;
import dalbelio.util.err.SystemException;

/**
 * Builds on EngineBase for replaceAuthIdMeta, makeSortedAcIdList, makeConsoliIdList, getAccession,
 * executeBatch and SQL_LIMIT, which this class uses but does not define.
 */
public class UpdateBase extends EngineBase {

	/**
	 * Placeholders: %TABLE becomes the table name, %ID the id column name and %id a literal id
	 * value, while %AUTH_ID_META is left for replaceAuthIdMeta. %ID and %id differ only in case,
	 * and replaceAll matches case-sensitively, so each is replaced on its own.
	 */
	protected final String TABLEMETA = "%TABLE";
	protected final String IDMETA = "%ID";
	protected final String IDVALUEMETA = "%id";

	///////////////////////////////////////		
	// Table [T_order select SQL]
	//
	private final String SELECTTORDERSQL = ""
		+ "select ac_id, max(t_order) from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " group by ac_id"
		+ " order by ac_id";
	/**
	 * 1-based result columns of SELECTTORDERSQL: the ac_id and its largest t_order.
	 */
	private final int RESULTACIDPOS = 1;
	private final int RESULTTORDERPOS = 2;

	///////////////////////////////////////		
	// Table [Insert SQL]
	//
	private final String INSLINKTABLESQL = ""
		+ "insert into %AUTH_ID_META."+TABLEMETA
		+ " (ac_id, "+IDMETA+", t_order) values(?, ?, ?)";
	/**
	 * 1-based parameter positions of INSLINKTABLESQL.
	 */
	private final int LINKACIDPOS = 1;
	private final int LINKIDPOS = 2;
	private final int LINKTORDERPOS= 3;

	///////////////////////////////////////
	// Check has T_order SQL
	//
	private final String CHECKHASTORDERSQL = ""
		+ "select ac_id from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " and t_order = ?"
		+ " order by ac_id";

	///////////////////////////////////////
	// Check has Id SQL
	//
	private final String CHECKHASIDSQL = ""
		+ "select ac_id from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " and "+IDMETA+" = ?"
		+ " order by ac_id";

	///////////////////////////////////////		
	// Table [delete SQL]
	//
	private final String DELETEBYTORDERSQL = ""
		+ "delete from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " and t_order = ?";

	private final String DELETEBYIDSQL = ""
		+ "delete from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " and "+IDMETA+" = ?";

	///////////////////////////////////////		
	// Table [update SQL]
	//

	private final String UPDATETORDERSQL = ""
		+ "update %AUTH_ID_META."+TABLEMETA+" set t_order = ? "
		+ "where ac_id = ? and t_order = ?";

	private final String UPDATEBYTORDERSQL = ""
		+ "update %AUTH_ID_META."+TABLEMETA+" set "+IDMETA+" = ?"
		+ " where ac_id between ? and ?"
		+ " and t_order = ?";

	private final String UPDATEBYIDSQL = ""
		+ "update %AUTH_ID_META."+TABLEMETA+" set "+IDMETA+" = ?"
		+ " where ac_id between ? and ?"
		+ " and "+IDMETA+" = ?";

	/**
	 * Ordered by ac_id and then t_order, so the rows can be walked in step with an ascending ac_id
	 * array.
	 */
	private final String GETTARGETTORDERSQL = ""
		+ "select ac_id, t_order from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ?"
		+ " and "+IDMETA+" = ?"
		+ " order by ac_id, t_order";
	
	/**
	 * Moves every link at or after a position one place later, for the ac_ids in a range, which
	 * opens that position for an insert.
	 */
	private final String UPDATETORDERBYINSERTSQL = ""
		+ "update %AUTH_ID_META."+TABLEMETA+" set " 
			+ "t_order = t_order + 1" 
		+ " where ac_id between ? and ? and t_order >= ?";

	/**
	 * The id value is spliced into the text, not bound, so this template runs through a plain
	 * Statement.
	 */
	private final String CHKEXISTIDSQL = ""
		+ "select "+IDMETA+" from %AUTH_ID_META."+TABLEMETA
		+ " where "+IDMETA+" = "+IDVALUEMETA;

	////////////////////////////////////////////////////////////////
	// チェックイン済みか否かの判定
	//
	
	private final String CHECKCHECKINSQL = ""
		+ "select e.ac_id, c.worker, c.application from "
		+ "%AUTH_ID_META.entry e left outer join "
		+ "%AUTH_ID_META.check_in c "

		+ " on e.ac_id = c.id and c.id_name = 'ac_id'"
		+ " where e.ac_id between ? and ?"
		+ " order by e.accession";

	////////////////////////////////////////////////////////////////
	// Caution Note 有無のチェック
	//
	
	private final String COUNT_CAUTION_NOTE_SQL = ""
		+ "select count(*) from %AUTH_ID_META.manager"
		+ " where ac_id between ? and ?"
		+ " and caution_note is not null";

	private final String COUNT_NO_CAUTION_NOTE_SQL = ""
		+ "select count(*) from %AUTH_ID_META.manager"
		+ " where ac_id between ? and ?"
		+ " and caution_note is null";

	///////////////////////////////////////////////////////////////
	// すでにリンクがはってあるか否かを確認する SQL
	//
	
	private final String CHECKALREADYLINKEDID = ""
		+ "select t_order from %AUTH_ID_META."+TABLEMETA
		+ " where ac_id between ? and ? "
		+ "and "+IDMETA+" = "+IDVALUEMETA;

	/**
	 * Rejects linking idValue when any ac_id in the ranges already links to it. With tOrder 0, any
	 * existing link fails. Otherwise only a link at a different position fails, so a link already
	 * at tOrder passes. Example: with tOrder 3, a row at t_order 3 passes and a row at 5 throws
	 * AlreadyLinkedIdException.
	 */
	protected void chkAlreadyLinkedId(
			final Connection db,
			final long[] acIds,
			final List<List<Long>> consoliAcIdList,
			final long idValue,
			final String linkTableName,
			final String idName,
			final short tOrder
	) throws SQLException,
					 AlreadyLinkedIdException
	{

		// idValue is written into the SQL text, while the range ends are bound for each run, so
		// one prepared statement serves every range.
		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta(
						CHECKALREADYLINKEDID.
						replaceAll(TABLEMETA, linkTableName). 
						replaceAll(IDMETA, idName). 
						replaceAll(IDVALUEMETA, new Long(idValue).toString())
						)
				);

		ResultSet rs = null;

		// Each range element holds either one ac_id or an inclusive from/to pair. A single value
		// is bound as both ends of between; the same rule holds in every loop below.
		for(int i = 0; i < consoliAcIdList.size(); i++){

			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;

			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{ 
				from = pair.get(0);
				to = pair.get(1);
			} 

			pstmt.setLong(1, from);
			pstmt.setLong(2, to);
			rs = pstmt.executeQuery();
			while(rs.next()){
				if(tOrder == 0 || rs.getShort(1) != tOrder) {
					// The result set and the statement are closed by hand before the throw,
					// because no finally block covers them here.
					rs.close();
					pstmt.close();
					throw new AlreadyLinkedIdException(
							idName + " ["+ idValue + "]  is already linked."
							);
				}
			}
			rs.close();
		}
		pstmt.close();
	}
	
	/**
	 * Succeeds only when the table has a row whose id column equals idValue and whose value is at
	 * least 1. With no row, _id stays 0 and NoTargetRecordException is thrown.
	 */
	protected void chkExistId (
			final Connection db,
			final long idValue,
			final String linkTableName,
			final String idName
	)
	throws SQLException,
	NoTargetRecordException {
		final String baseSql = CHKEXISTIDSQL
			.replaceAll(TABLEMETA, linkTableName)
			.replaceAll(IDMETA, idName)
			.replaceAll(IDVALUEMETA, new Long(idValue).toString());
		
		Statement st = db.createStatement ();
		ResultSet rs = st.executeQuery (replaceAuthIdMeta (baseSql));
		try {
			long _id = 0;
			if (rs.next ())  _id = rs.getLong (1);
			if (_id < 1)  throw new NoTargetRecordException (idName + " ["+ idValue + "] " + "doesn't exist.");
		}
		finally {
			rs.close();
			st.close ();
		}
	}

	/**
	 * Example with torder 2: an ac_id holding t_orders 1, 2 and 3 ends with 1, 3 and 4, which
	 * leaves 2 free for the caller to insert into.
	 */
	protected void updateTordersByInsert(
		final Connection db,
		final long[] acIdArray,
		final List<List<Long>> consoliAcIdList,
		final short torder,
		final String tableName
		)
	throws SQLException {
		int cnt = 0;

		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta (
					UPDATETORDERBYINSERTSQL
						.replaceAll(TABLEMETA, tableName)
					)
				);

		for(int i = 0; i < consoliAcIdList.size(); i++){

			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;

			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{ 
				from = pair.get(0);
				to = pair.get(1);
			} 

			pstmt.setLong(1, from);
			pstmt.setLong(2, to);
			pstmt.setLong(3, torder);
			cnt += pstmt.executeUpdate();
		}

		pstmt.close();
	}


	//
	// 指定した accession にすでにチェックインないしは、
	// TsunamiGTでチェックインされているかどうかの確認
	//
	public void checkCheckInByAcc(
		final Connection db,
		final List<String>accList
		)
	throws SQLException, 
		AlreadyCheckInException,
		NoTargetEntryException,
		InvalidAccessionException {

		// Does nothing when there are no accessions. Otherwise every accession must be checked in
		// by the current database user through DalbeLio.
		long[] acIds = makeSortedAcIdList(db, accList);
		// makeSortedAcIdList may give null or an empty array; both mean there is nothing to check.
		if(acIds == null || acIds.length == 0)	return;
		checkCheckIn(db, makeConsoliIdList(acIds));
	}

	/**
	 * Joins each entry in a range to its check_in row. The call passes only when every entry has a
	 * row whose worker equals the connection's user name and whose application is DalbeLio. The
	 * first entry that fails any of these tests throws AlreadyCheckInException, naming its
	 * accession.
	 */
	protected void checkCheckIn(
		final Connection db,
		final List<List<Long>> consoliAcIdList
		)
	throws SQLException, 
		AlreadyCheckInException {

		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta(CHECKCHECKINSQL)
				);
		try {
			for(int i = 0; i < consoliAcIdList.size(); i++){
				final List<Long> pair = consoliAcIdList.get(i);
				long from = 0;
				long to = 0;
				if(pair.size() == 1){
					from = pair.get(0);
					to = from;
				}
				else{
					from = pair.get(0);
					to = pair.get(1);
				}
				pstmt.setLong(1, from);
				pstmt.setLong(2, to);
				final ResultSet rs = pstmt.executeQuery();
				// The name comes from this connection's JDBC metadata, so it is the database
				// login.
				final String loginName = db.getMetaData().getUserName();
				while(rs.next()){
					final long checkedInAcId = rs.getLong(1);
					String checkedInBy = "";
					String accession = "";
					// A null worker means the outer join found no check_in row for this entry.
					if(rs.getString(2) == null){
						accession = getAccession(db, checkedInAcId);
						throw new AlreadyCheckInException(
							"[" + accession + "]"
							+ " is no checked in"
							);
					}
					// Both values are trimmed before the comparison, so blanks stored around them
					// do not defeat the equality tests.
					checkedInBy= rs.getString(2).trim();
					final String app = rs.getString(3).trim();
					if(loginName.equals(checkedInBy)){
						if(!app.equals("DalbeLio")){
							accession = getAccession(db, checkedInAcId);
							throw new AlreadyCheckInException(
								"You have checked in by [" + app + "]"
								+" : " + accession
								);
							}
					}
					else{

						accession = getAccession(db, checkedInAcId);
						
							throw new AlreadyCheckInException(
								"[" + accession + "]"
								+ " is checked in by \"" + checkedInBy + "\""
);


					}
				} //以上 while
				rs.close();
			}

		} finally {
			pstmt.close ();
		}
	}


	/**
	 * Returns, for each ac_id in acIds, the t_order at which targetId is linked. It gets this by
	 * walking the ordered rows in step with acIds, which must be ascending and in the same order
	 * as the ranges.
	 */
	protected short[] getTargetTorders(
		final Connection db,
		final List<List<Long>> consoliAcIdList,
		final long[] acIds,
		final long targetId,
		final String tableName,
		final String idName
		) 
	throws SQLException,
				 SystemException,
				 DuplicateTargetException {

		final PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta(
					GETTARGETTORDERSQL
						.replaceAll(TABLEMETA, tableName)
						.replaceAll(IDMETA, idName)
					)
				);

		int cmpPos = 0;
		// One slot for each ac_id, filled in the order the rows match.
		final short[] torders = new short[acIds.length];
		try {
			for(int i = 0; i < consoliAcIdList.size(); i++){

				final List<Long> pair = consoliAcIdList.get(i);
				long from = 0;
				long to = 0;

				if(pair.size() == 1){
					from = pair.get(0);
					to = from;
				}
				else{ 
					from = pair.get(0);
					to = pair.get(1);
				} 
				pstmt.setLong(1, from);
				pstmt.setLong(2, to);
				pstmt.setLong(3, targetId);
				final ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					final long acId = rs.getLong(1);
					final short torder = rs.getShort(2);

					// Example with acIds {10, 11, 12}: rows 10, 11, 11 throw
					// DuplicateTargetException at the second 11, because it is below acIds[2].
					// Rows 10, 12 throw SystemException, because 12 passes acIds[1] without a
					// match.
					if(acId == acIds[cmpPos]){
						torders[cmpPos] = torder;
						cmpPos++;	
					}
					else if(acId < acIds[cmpPos]){
						throw new DuplicateTargetException(
							"Duplicate " + idName + " was found."
							+ " ac_id : " + acId
							);
					}
					else if(acIds[cmpPos] < acId){
						throw new SystemException(
							"Target doesn't have " + idName + "."
							+ " ac_id : " + acIds[cmpPos]
							);
					}
				}
				rs.close();
			}
		} finally {
			pstmt.close();
		}
		return torders;
	}
	
	/**
	 * Replaces oldValue with newValue in the id column for the ac_ids in the ranges. The total of
	 * updated rows must equal the number of ac_ids, one row each. Otherwise SystemException is
	 * thrown, after the updates have already run.
	 */
	protected void updateLinkTableById(
		final Connection db,
		final long[] acIdList,
		final List<List<Long>> consoliAcIdList,
		final long oldValue,
		final long newValue,
		final String linkTableName,
		final String idName
		)
	throws SQLException,
		SystemException {

		PreparedStatement pstmt = db.prepareStatement(
			replaceAuthIdMeta(
				UPDATEBYIDSQL
					.replaceAll(TABLEMETA, linkTableName)
					.replaceAll(IDMETA, idName)
					)
			);
		int cnt = 0;

		for(int i = 0; i < consoliAcIdList.size(); i++){

			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;

			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{ 
				from = pair.get(0);
				to = pair.get(1);
			} 
			
			pstmt.setLong(1, newValue);
			pstmt.setLong(2, from);
			pstmt.setLong(3, to);
			pstmt.setLong(4, oldValue);
			cnt += pstmt.executeUpdate();
		}

		pstmt.close();
		if(cnt != acIdList.length){
			throw new SystemException(
				"Update " + linkTableName
				+ " failed (updated count != target count)"
				);
		}
	}

	/**
	 * Same one-row-per-ac_id rule as updateLinkTableById, but the row is chosen by its position
	 * tOrder, not by its old id.
	 */
	protected void updateLinkTableByTorder(
			final Connection db,
			final long[] acIdList,
			final List<List<Long>> consoliAcIdList,
			final short tOrder,
			final long newIdValue,
			final String linkTableName,
			final String idName
	)
	throws SQLException,
					SystemException {

		PreparedStatement pstmt = db.prepareStatement(
			replaceAuthIdMeta(
				UPDATEBYTORDERSQL
					.replaceAll(TABLEMETA, linkTableName)
					.replaceAll(IDMETA, idName)
					)
			);

		int cnt = 0;
		for(int i = 0; i < consoliAcIdList.size(); i++){
			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{
				from = pair.get(0);	
				to = pair.get(1);	
			}

			pstmt.setLong(1, newIdValue);
			pstmt.setLong(2, from);
			pstmt.setLong(3, to);
			pstmt.setShort(4, tOrder);
			cnt += pstmt.executeUpdate();
		}
		pstmt.close();
		if(cnt != acIdList.length){
			throw new SystemException(
				"Update " + linkTableName
				+ " failed (updated count != target count)"
				);
		}
	}

	// 削除で空いた t_order を詰める
	protected void updateTorderByDelete(
		final Connection db,
		final long[] acIdArray,
		final List<List<Long>> consoliAcIdList,
		final short[] oldTorderArray,
		final short[] newTorderArray,
		final String tableName
		)
	throws SQLException {

		int cnt = 0;
		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta (
					UPDATETORDERSQL
						.replaceAll(TABLEMETA, tableName)
					)
				);
	
		// For each ac_id whose old and new positions differ, moves row k+1 to k for k from old up
		// to new-1. It goes one row at a time in ascending order, so each target slot is already
		// empty. Example with old 2 and new 5: 3 goes to 2, 4 to 3, 5 to 4. Slot old must already
		// be vacant, as after deleteTargetRecordsByTorder. When new is not above old, nothing
		// moves.
		for(int i = 0; i < oldTorderArray.length; i++){
		
			if(oldTorderArray[i] == newTorderArray[i]) 
				continue;

			for(short k = oldTorderArray[i]; k < newTorderArray[i]; k++){
				pstmt.setShort(1, k);
				pstmt.setLong(2, acIdArray[i]);
				pstmt.setShort(3,(short)(k + 1));
				pstmt.addBatch();
				cnt++;
				// Statements go through executeBatch every SQL_LIMIT rows and the batch is then
				// cleared; the rest is flushed after the loop.
				if(cnt >= SQL_LIMIT){
					executeBatch(pstmt);
					cnt = 0;
					pstmt.clearBatch();
				}
			}
		}
		if(cnt > 0)	executeBatch(pstmt);
		pstmt.close();
	}

	/**
	 * Deletes the link to idValue for each ac_id in the ranges. Exactly one deleted row per ac_id
	 * is required; otherwise SystemException is thrown after the deletes have run.
	 */
	protected void deleteTargetRecordsById(
			final Connection db,
			final long acIdList[],
			final List<List<Long>> consoliAcIdList,
			final long idValue,
			final String tableName,
			final String idName) 
	throws SQLException,
					SystemException {

		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta(
					DELETEBYIDSQL
						.replaceAll(TABLEMETA, tableName)
						.replaceAll(IDMETA, idName)
					)
				);
		
		int cnt = 0;
		for(int i = 0; i < consoliAcIdList.size(); i++){
			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{
				from = pair.get(0);	
				to = pair.get(1);	
			}

			pstmt.setLong(1, from);			
			pstmt.setLong(2, to);			
			pstmt.setLong(3, idValue);			

			cnt += pstmt.executeUpdate();
		}
		pstmt.close();
		if(cnt != acIdList.length){
			throw new SystemException(
					"Delete " + tableName
					+ " failed (delete count != target count)");
		}
	}

	/**
	 * Deletes the link at position tOrder for each ac_id, which leaves a gap that
	 * updateTorderByDelete can close. The deleted count must equal the number of ac_ids.
	 */
	protected void deleteTargetRecordsByTorder(
			final Connection db,
			final long acIdList[],
			final List<List<Long>> consoliAcIdList,
			final short tOrder,
			final String tableName) 
	throws SQLException,
					SystemException {

		PreparedStatement pstmt = db.prepareStatement(
				replaceAuthIdMeta(
					DELETEBYTORDERSQL
						.replaceAll(TABLEMETA, tableName)
					)
				);
		
		int cnt = 0;
		for(int i = 0; i < consoliAcIdList.size(); i++){
			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{
				from = pair.get(0);	
				to = pair.get(1);	
			}

			pstmt.setLong(1, from);			
			pstmt.setLong(2, to);			
			pstmt.setShort(3, tOrder);			

			cnt += pstmt.executeUpdate();
		}
		pstmt.close();
		if(cnt != acIdList.length){
			throw new SystemException(
					"Delete " + tableName
					+ " failed (delete count != target count)");
		}
	}

	//
	// 指定したリンクテーブルにtarget id が存在するかどうかの確認
	// 存在しないものも含まれる場合は、InvalidAccessionException
	//
	protected void checkHasId(
			final Connection db,
			final long[] acIdList,
			final List<List<Long>> consoliAcIdList,
			final long targetId,
			final String tableName,
			final String idName
	)
	throws SQLException,
	InvalidAccessionException,
	DBdataInconsistencyException, DuplicateTargetException {

		// Walks the rows, ordered by ac_id, against the sorted acIdList using cmpPos. A match
		// moves cmpPos on. A row below the expected ac_id, or past the end of the list, is a
		// second link to targetId and throws DuplicateTargetException. A row above it means the
		// expected ac_id has no link and throws InvalidAccessionException.
		final String baseSql = CHECKHASIDSQL
			.replaceAll(TABLEMETA, tableName)
			.replaceAll(IDMETA, idName);
		final PreparedStatement pstmt = db.prepareStatement(
			replaceAuthIdMeta (baseSql)
		);
		try {
			int cmpPos = 0;
			for(int i = 0; i < consoliAcIdList.size(); i++){
				final List<Long> pair = consoliAcIdList.get(i);
				long from = 0;
				long to = 0;

				if(pair.size() == 1){
					from = pair.get(0);
					to = from;
				}
				else{ 
					from = pair.get(0);
					to = pair.get(1);
				}
				pstmt.setLong(1, from);
				pstmt.setLong(2, to);
				pstmt.setLong(3, targetId);

				final ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					final long acId = rs.getLong(1);
					if(cmpPos == acIdList.length){
						final String accession = getAccession(db, acId);
						throw new DuplicateTargetException(
								"Duplicate " + idName + " was found."
								+ " accession : " + accession
								);
					}

					if(acId == acIdList[cmpPos]){
						cmpPos++;	
					}
					else if(acId < acIdList[cmpPos]){
						final String accession = getAccession(db, acId);
						throw new DuplicateTargetException(
								"Duplicate " + idName + " was found."
								+ " accession : " + accession
								);
					}
					else if(acIdList[cmpPos] < acId){
						final String accession = getAccession(db, acIdList[cmpPos]);
						throw new InvalidAccessionException(
								"Target doesn't have target " + idName + "."
								+ " accession : " + accession
								);
					}
				}
				rs.close ();
			}
			// Rows may run out before the list does. Example: with acIdList {5, 6} and only row 5,
			// ac_id 6 is reported as lacking the id.
			if(cmpPos < acIdList.length){
				final String accession = getAccession(db, acIdList[cmpPos]);
				throw new InvalidAccessionException(
						"Target doesn't have target " + idName + "."
						+ " accession : " + accession
						);
			}
		} finally {
			pstmt.close ();
		}
	}

	//
	// 指定したリンクテーブルに、target t_order が存在するかどうかを確認
	// 存在しないものも含まれる場合は、InvalidAccessionException を投げる
	//
	protected void checkHasTorder(
			final Connection db,
			final long[] acIdList,
			final List<List<Long>> consoliAcIdList,
			final short targetTorder,
			final String tableName
	)
	throws SQLException,
	InvalidAccessionException,
	DBdataInconsistencyException {

		// Same walk as checkHasId, but it matches on t_order. A position held twice within one
		// ac_id throws DBdataInconsistencyException, not DuplicateTargetException.
		final String baseSql = CHECKHASTORDERSQL
			.replaceAll(TABLEMETA, tableName);
		final PreparedStatement pstmt = db.prepareStatement(
			replaceAuthIdMeta (baseSql)
		);
		try {
			int cmpPos = 0;
			for(int i = 0; i < consoliAcIdList.size(); i++){
				final List<Long> pair = consoliAcIdList.get(i);

				long from = 0;
				long to = 0;
				if(pair.size() == 1){
					from = pair.get(0);
					to = from;
				}
				else{ 
					from = pair.get(0);
					to = pair.get(1);
				}

				pstmt.setLong(1, from);
				pstmt.setLong(2, to);
				pstmt.setShort(3, targetTorder);

				final ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					if(cmpPos == acIdList.length){
						// cmpPos equals the list length here, so the last listed ac_id names the
						// accession in the message.
						final String accession = getAccession(db, acIdList[cmpPos-1]);
						throw new DBdataInconsistencyException(
								"Duplicate t_order was found."
								+ " accession : " + accession
								);
					}

					final long acId = rs.getLong(1);
					if(acId == acIdList[cmpPos]){
						cmpPos++;	
					}
					else if(acId < acIdList[cmpPos]){
						final String accession = getAccession(db, acId);
						throw new DBdataInconsistencyException(
								"Duplicate t_order was found."
								+ " accession : " + accession
								);
					}
					else if(acIdList[cmpPos] < acId){
						final String accession = getAccession(db, acIdList[cmpPos]);
						throw new InvalidAccessionException(
								"Target doesn't have t_order."
								+ " accession : " + accession
								);
					}
				}
				rs.close ();
			}
			if(cmpPos < acIdList.length){
				final String accession = getAccession(db, acIdList[cmpPos]);
				throw new InvalidAccessionException(
						"Target doesn't have t_order."
						+ " accession : " + accession
						);
			}
		} finally {
			pstmt.close ();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// AcId に対するMax T_Order を求める。
	// 連鎖についている指定範囲内での T_order の最大値も求める。
	//
	protected short[] getMaxTorders(
			final Connection db,
			final long[] acIdList,
			final List<List<Long>> consoliAcIdList,
			final String tableName
	) throws SQLException	{

		// Every slot starts at 0 and stays there for ac_ids with no link rows, so insertLast puts
		// their first link at t_order 1.
		final short[] maxTorderList = new short[acIdList.length];

		for(int i = 0; i < maxTorderList.length; i++){
			maxTorderList[i] = 0;	
		}
		final PreparedStatement pstmt = db.prepareStatement( 
				replaceAuthIdMeta(
					SELECTTORDERSQL
						.replaceFirst(TABLEMETA, tableName)
					)
		);
		int cmpStartPos = 0;
		for(int i = 0; i < consoliAcIdList.size(); i++){
			// The cast requires each range element to be an ArrayList; any other List type throws
			// ClassCastException.
			final ArrayList<Long> pair = (ArrayList<Long>) consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{
				from = pair.get(0);	
				to = pair.get(1);	
			}
			pstmt.setLong(1, from);
			pstmt.setLong(2, to);
			final ResultSet rs = pstmt.executeQuery();

			//now compare ac_id;
			while(rs.next()){
				final long acId = rs.getLong(RESULTACIDPOS);
				final short maxTorder = rs.getShort(RESULTTORDERPOS);
				// Scanning forward from cmpStartPos relies on both the rows and acIdList being
				// ascending, and it skips ac_ids that have no rows. Example: acIdList {3, 4, 7}
				// with rows (4, 2) and (7, 5) gives {0, 2, 5}.
				for(int j = cmpStartPos; j < maxTorderList.length; j++){
					if(acId == acIdList[j]){
						maxTorderList[j] = maxTorder;
						cmpStartPos = j + 1;
						break;
					}
				}
			}
		}
		pstmt.close();
		return maxTorderList;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 指定したacIds にリンクテーブルへのINSERTを行う
	//
	protected void insertLast(
			final Connection db,
			final long[] acIdList,
			final short[] maxTorderList,
			final String tableName,
			final String idName,
			final long idValue
	)
	throws SQLException{

		// Appends one link to idValue for each ac_id, at its max t_order plus one, so a max of 3
		// gives 4. maxTorderList must line up index by index with acIdList, as getMaxTorders
		// returns it.
		int cnt = 0;
		final PreparedStatement pstmt = db.prepareStatement( 
			this.replaceAuthIdMeta(
				INSLINKTABLESQL
					.replaceAll(TABLEMETA, tableName)
					.replaceAll(IDMETA, idName)
				)
		);

		for(int i = 0; i <acIdList.length; i++){
			pstmt.setLong(LINKACIDPOS, acIdList[i]);
			pstmt.setLong(LINKIDPOS, idValue);
			pstmt.setShort(LINKTORDERPOS, (short)(maxTorderList[i] + 1));
			pstmt.addBatch();
			cnt++;
			if(cnt >= SQL_LIMIT){
				executeBatch(pstmt);
				cnt = 0;
				pstmt.clearBatch();
				}
		}

		if(cnt > 0)	executeBatch(pstmt);
		pstmt.close();
	}


	///////////////////////////////////////////////////////////////////////////
	// 指定したacIds に、targetTorderにあたるtorderにリンクテーブルの
	// インサートを行う。
	// つまり連鎖の途中にインサートするということ。
	//
	protected void insertToTargetPos(
			final Connection db,
			final long[] acIdListForLocus,
			final List<List<Long>> consoliAcIdListForLocus,
			final short[] maxTorderList,
			final String tableName, final String idName,
			final long childIdValue, final short targetTorder
	)
	throws SQLException,
	NoTargetRecordException
	{

		// Inserting is allowed only where it leaves no gap: the max t_order must be at least
		// targetTorder minus one. With targetTorder 3, a max of 1 throws NoTargetRecordException,
		// while a max of 2 turns the insert into an append at 3.
		for(int i = 0; i < maxTorderList.length; i++){
			if(maxTorderList[i] < (targetTorder -1)){
				final String accession = getAccession(db, acIdListForLocus[i]);
				throw new NoTargetRecordException(
						accession + "'s max t_order is " + maxTorderList[i] + "."
						);
			}	
		}

		// Shifting first frees position targetTorder in every ac_id before the inserts run, so no
		// two links end up sharing a t_order.
		updateTordersByInsert(
				db, acIdListForLocus,consoliAcIdListForLocus,
				targetTorder, tableName
		);

		int cnt = 0;

		final PreparedStatement insPstmt = db.prepareStatement(
				this.replaceAuthIdMeta(
					this.INSLINKTABLESQL
					.replaceAll(TABLEMETA, tableName)
						.replaceAll(IDMETA, idName)
					)
				);

		for(int i = 0; i < acIdListForLocus.length; i++){
			insPstmt.setLong(LINKACIDPOS, acIdListForLocus[i]);
			insPstmt.setLong(LINKIDPOS, childIdValue);
			insPstmt.setShort(LINKTORDERPOS, targetTorder);
			insPstmt.addBatch();
			cnt++;
			if(cnt >= SQL_LIMIT){
				this.executeBatch(insPstmt);
				cnt = 0;
				insPstmt.clearBatch();
			}
		}

		if(cnt > 0)	this.executeBatch(insPstmt);
		insPstmt.close();
	}

	//-----------------------------------------------------------------------
	// [Caution Note の有無に関するチェック]
	//
	public void checkHaveCautionNoteAll(
		final Connection db,
		final List<String> accessionList
		)
	throws SQLException,
		NotHaveCautionNoteException,
		NoTargetEntryException,
		InvalidAccessionException {

		// Passes when no manager row for the given entries lacks a caution note. Each range counts
		// rows whose note is null, and any count above zero throws NotHaveCautionNoteException. An
		// ac_id with no manager row adds nothing to the count.
		long[] acIdList = makeSortedAcIdList(db, accessionList);	
		if(acIdList == null || acIdList.length == 0)
				return;
	
		final PreparedStatement pstmt = db.prepareStatement (replaceAuthIdMeta(COUNT_NO_CAUTION_NOTE_SQL));
		final List<List<Long>> consoliAcIdList = makeConsoliIdList(acIdList);
		for(int i = 0; i < consoliAcIdList.size(); i++){
			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
					from = pair.get(0);
					to = from;
			}
			else{ 
					from = pair.get(0);
					to = pair.get(1);
			} 
			pstmt.setLong(1, from);
			pstmt.setLong(2, to);
			final ResultSet rs = pstmt.executeQuery ();
			// count(*) always returns exactly one row, so the result of next() is not checked.
			rs.next();
			if(rs.getInt(1) > 0){ 
				rs.close();
				pstmt.close();
				throw new NotHaveCautionNoteException("The entry without Caution Note was found.");
			}
			rs.close();
		}
		pstmt.close();
	}


	public void checkNotHaveCautionNoteAll(
		final Connection db,
		final List<String> accessionList
		)
	throws SQLException,
		HaveCautionNoteException,
		NoTargetEntryException,
		InvalidAccessionException {

		// Mirror of checkHaveCautionNoteAll: counts rows whose caution note is set, and throws
		// HaveCautionNoteException at the first range that has any.
		long[] acIdList = makeSortedAcIdList(db, accessionList);	
		if(acIdList == null || acIdList.length == 0)
			return;
	
		final PreparedStatement pstmt = db.prepareStatement (replaceAuthIdMeta(COUNT_CAUTION_NOTE_SQL));
		final List<List<Long>> consoliAcIdList = makeConsoliIdList(acIdList);
		for(int i = 0; i < consoliAcIdList.size(); i++){
			final List<Long> pair = consoliAcIdList.get(i);
			long from = 0;
			long to = 0;
			if(pair.size() == 1){
				from = pair.get(0);
				to = from;
			}
			else{ 
				from = pair.get(0);
				to = pair.get(1);
			} 
			pstmt.setLong(1, from);
			pstmt.setLong(2, to);
			final ResultSet rs = pstmt.executeQuery ();
			rs.next();
			if(rs.getInt(1) > 0){
				rs.close();
				pstmt.close();
				throw new HaveCautionNoteException("The entry with Caution Note was found.");
			}
			rs.close();
		}
		pstmt.close();
	}

}
