/*
 * Deletes one keyword link from each target accession, chosen either by its position (t_order) or
 * by its dk_id, according to the mode set on the base class. Both paths check first that the link
 * exists and read each accession's current highest t_order. They also record which t_order each
 * accession loses. Then, inside one transaction holding a share lock on the link table, they
 * delete the links and renumber the remaining t_orders. Any failure rolls back, and the
 * connection's previous auto-commit setting is always restored.
 */
package dalbelio.util.keyword;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * キーワード削除クラス<br>
 */
public class DeleteKeywordEngine extends KeywordEngineBase {
	
	/* (非 Javadoc)
	 * @see dalbelio.util.keyword.KeywordEngineBase#process(java.sql.Connection, long[], java.util.List)
	 */
	protected void process(Connection con, long[] acIds, List targetObj) throws Exception {
		
		// Zero counts as "not set" for both t_order and targetDkid, so such calls fail with
		// SetupException before touching the database.
		if (mode == MODE_TORDER) {
			if (t_order == 0)
				throw new SetupException("t_order must be specified.");
			execDeleteByTorder(con, acIds,targetObj);
		} else if (mode == MODE_DKID) {
			if (targetDkid == 0)
				throw new SetupException("dk_id must be specified.");
			execDeleteByDkid(con, acIds,targetObj);
		} else {
			throw new SetupException("Mode must be specified.");
		}
	}

	private void execDeleteByTorder(Connection con, long[] acIds, List targetObj)
		throws Exception {

		// 存在チェック t_orderを持ったデータが存在しているかどうか
		checkHasTorder(con, acIds, targetObj, t_order, LINKTABLENAME);

		// entryにおけるt_orderの処理用
		short[] tmpEnt = new short[acIds.length];
		// In t_order mode every accession loses the same position, e.g. t_order 2 with three
		// accessions gives {2, 2, 2}.
		for (int i = 0; i < acIds.length; i++) {
			tmpEnt[i] = t_order;
		}

		// t_orderを取得
		short[] maxTorder = getMaxTorders(con, acIds, targetObj, LINKTABLENAME);

		// 更新開始
		boolean ac = con.getAutoCommit(); // readlock等するため、ここで
		// false にして、処理が正常に終わればcommitする。
		con.setAutoCommit(false);

		try {
			/*
			 * ここからトランザクション
			 */

			Statement stmt = con.createStatement();
			// The lock is taken after auto-commit is switched off, so it lasts until commit or
			// rollback and covers both the delete and the renumbering.
			stmt.execute(replaceAuthIdMeta(LOCKTABLES));
			// DELETE処理
			deleteTargetRecordsByTorder(con, acIds, targetObj, t_order, LINKTABLENAME);
			// Torderを更新
			updateTorderByDelete(con, acIds, targetObj, tmpEnt, maxTorder, LINKTABLENAME);

			// Deletion and renumbering commit together; a failure between them would otherwise
			// leave gaps in t_order.
			con.commit();

		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			// Restores whatever auto-commit mode the caller had, on success or failure.
			con.setAutoCommit(ac);
		}

		// 処理結果メッセージ
		ThrowMessage((acIds.length) + " records were deleted.");

	}

	/**
	 * Unlike the t_order path, the removed position here can differ per accession, so it is looked
	 * up for targetDkid before the lock is taken.
	 */
	private void execDeleteByDkid(
		Connection con,
		long[] acIds,
		List targetObj)
		throws Exception {

		// 存在チェック dk_idを持ったデータが存在しているかどうか
		checkHasId(con, acIds, targetObj, targetDkid, LINKTABLENAME, IDNAME);

		// entryにおけるt_orderの処理用
		short[] tmpEnt = getTargetTorders(con, targetObj, acIds, targetDkid, LINKTABLENAME, IDNAME);

		// t_orderを取得
		short[] maxTorder = getMaxTorders(con, acIds, targetObj, LINKTABLENAME);

		// 更新開始
		boolean ac = con.getAutoCommit(); // readlock等するため、ここで
		// false にして、処理が正常に終わればcommitする。
		con.setAutoCommit(false);
		try {
			/*
			 * ここからトランザクション
			 */
			Statement stmt = con.createStatement();
			stmt.execute(replaceAuthIdMeta(LOCKTABLES));

			// DELETE処理
			deleteTargetRecordsById(con, acIds, targetObj, targetDkid, LINKTABLENAME, IDNAME);
			// Torderを更新
			updateTorderByDelete(con, acIds, targetObj, tmpEnt, maxTorder, LINKTABLENAME);

			con.commit();

		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(ac);
		}

		// 処理結果メッセージ
		ThrowMessage((acIds.length) + " records were deleted.");

	}

}
