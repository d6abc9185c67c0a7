/*
 * Adds the dictionary keyword newDkid as a link to every target accession. It checks that newDkid
 * exists in dict_keyword and reads each accession's highest t_order. Then, under a share lock on
 * the link table, it either appends the link after the last position or inserts it at t_order,
 * committing or rolling back as one transaction.
 */
package dalbelio.util.keyword;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.SetupException;

/**
 * キーワード挿入クラス<br>
 */
public class InsertKeywordEngine extends KeywordEngineBase {
	/* (非 Javadoc)
	 * @see dalbelio.util.keyword.KeywordEngineBase#process(java.sql.Connection, long[], java.util.List)
	 */
	protected void process(Connection con, long[] acIds, List targetObj) throws Exception {
		
		// Zero means newDkid was never set; mode is not consulted for inserts.
		if (newDkid == 0)
				throw new SetupException(
					"inserted dk_id must be specified.");
			
		execInsert(con, acIds, targetObj);
	}

	private void execInsert(
			Connection con,
			long[] objIds,
			List targetRecord)
			throws SQLException, InvalidAccessionException, Exception {

			// Saved before any change so the finally block can restore it.
			boolean ac = con.getAutoCommit();
			//挿入するdk_idの存在チェック
			chkExistId(con, newDkid, TABLENAME, IDNAME);
			
			// t_orderを取得
			short[] maxTorder = getMaxTorders(con, objIds, targetRecord, LINKTABLENAME);


			// 処理を開始
			con.setAutoCommit(false);
			try {

				Statement stmt = con.createStatement();
				stmt.execute(replaceAuthIdMeta(LOCKTABLES));

				// A t_order of 0 means no position was given, so the link goes after each
				// accession's current maximum.
				if(t_order == 0){
					//t_orderが指定されていないときは末尾にinsert
					insertLast(con,objIds,maxTorder, LINKTABLENAME, IDNAME, newDkid);
				} else {
					insertToTargetPos(con,objIds,targetRecord,maxTorder, LINKTABLENAME, IDNAME, newDkid, t_order);
				}
				con.commit();
			} catch (Exception err) {
				con.rollback();
				throw err;
			} finally {
				con.setAutoCommit(ac);
			}
			ThrowMessage(objIds.length + " records were inserted.");
		}
}
