/*
 * Repoints existing keyword links of the target accessions to newDkid, picking each link by
 * t_order or by its current dk_id, according to the mode set on the base class. Both paths check
 * that newDkid exists in dict_keyword and that every target has the link to be changed. Then,
 * under a share lock on the link table, they update the links in one transaction that rolls back
 * on failure and restores the caller's auto-commit setting.
 */
package dalbelio.util.keyword;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * キーワード更新クラス<br>
 */
public class UpdateKeywordEngine extends KeywordEngineBase {
	
	/* (非 Javadoc)
	 * @see dalbelio.util.keyword.KeywordEngineBase#process(java.sql.Connection, long[], java.util.List)
	 */
	protected void process(Connection con, long[] acIds, List targetObj) throws Exception {
		
		// newDkid is required in both modes, so it is checked before the mode dispatch.
		if (newDkid == 0)
			throw new SetupException("new dk_id must be specified.");
			
		if (mode == MODE_TORDER) {
			if (t_order == 0)
				throw new SetupException("t_order must be specified.");
			updateByTorder(con, acIds,targetObj);
		} else if (mode == MODE_DKID) {
			if (targetDkid == 0)
				throw new SetupException("dk_id must be specified.");
			updateByDkid(con, acIds,targetObj);
		} else {
			throw new SetupException("Mode must be specified.");
		}
	}
	

	/**
	 * The existence checks run before auto-commit is turned off, so a missing dk_id fails without
	 * opening a transaction.
	 */
	private void updateByDkid(
			Connection con,
			long[] objIds,
			List targets)
			throws Exception {

		//変更後のdk_idの存在チェック
		chkExistId(con, newDkid, TABLENAME, IDNAME);
		
		//変更前のdk_id存在チェック
		checkHasId(con, objIds, targets, targetDkid, LINKTABLENAME, IDNAME);
		
		// 処理を開始
		boolean ac = con.getAutoCommit();
		con.setAutoCommit(false);
		try {

			Statement stmt = con.createStatement();
			// Lock held until commit or rollback because auto-commit is already off.
			stmt.execute(replaceAuthIdMeta(LOCKTABLES));

			updateLinkTableById(con, objIds, targets, 
					targetDkid, newDkid, LINKTABLENAME, IDNAME);
			
			con.commit();
		} catch (Exception err) {
			con.rollback();
			throw err;
		} finally {
			con.setAutoCommit(ac);
		}
		// The count is the length of the id array passed in.
		ThrowMessage(objIds.length + " records were updated.");
	}
	
	/**
	 * Same sequence as updateByDkid, except that links are found by position t_order instead of by
	 * their current dk_id.
	 */
	private void updateByTorder(
			Connection con,
			long[] objIds,
			List targets)
			throws Exception {

		//変更後のdk_idの存在チェック
		chkExistId(con, newDkid, TABLENAME, IDNAME);
		
		//変更対象のt_order存在チェック
		checkHasTorder(con, objIds, targets, t_order, LINKTABLENAME);
		
		// 処理を開始
		boolean ac = con.getAutoCommit();
		con.setAutoCommit(false);
		try {

			Statement stmt = con.createStatement();
			stmt.execute(replaceAuthIdMeta(LOCKTABLES));

			updateLinkTableByTorder(con, objIds, targets, 
					t_order, newDkid, LINKTABLENAME, IDNAME);
			
			con.commit();
		} catch (Exception err) {
			con.rollback();
			throw err;
		} finally {
			con.setAutoCommit(ac);
		}
		ThrowMessage(objIds.length + " records were updated.");
	}
}
