/*
 * Links an existing comment, newCmid, to every target accession. It is added after each
 * accession's current last position, or at t_order when one is set. The existence and
 * duplicate-link checks and the max-position read run before the transaction. The inserts then run
 * under a share lock on the link table and commit together or roll back together.
 */
package dalbelio.util.comment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.SetupException;

/**
 * Class for inserting new comment.
 * 
 */
public class InsertCommentEngine extends CommenterEngineBase {

	protected void process(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception {
		// Zero is the unset default, so an insert with no comment ID is rejected before any
		// database work.
		if(newCmid == 0) {
			throw new SetupException("inserted cm_id must be specified.");
		}
		execInsert(jdbccon, targetAcs, dspinputlist);
		return;
	}
	private void execInsert(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws SQLException, InvalidAccessionException, Exception {
		chkExistId(jdbccon, newCmid, TABLENAME, IDNAME);
		chkAlreadyLinkedId(jdbccon, targetAcs, dspinputlist, newCmid, LINKTABLENAME, IDNAME, (short)0);

		short[] maxTorders = getMaxTorders(jdbccon, targetAcs, dspinputlist, LINKTABLENAME);
		boolean isautocommit = jdbccon.getAutoCommit();
		
		jdbccon.setAutoCommit(false);
		
		try {
			jdbccon.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
			
			// A t_order of zero means no position was chosen, so the comment is appended after
			// each accession's maxTorders entry.
			if(t_order == 0) {
				insertLast(jdbccon, targetAcs, maxTorders, LINKTABLENAME, IDNAME, newCmid);
			}
			else {
				insertToTargetPos(jdbccon, targetAcs, dspinputlist, maxTorders, LINKTABLENAME, IDNAME, newCmid, t_order);
			}
			jdbccon.commit();
		} catch (Exception e) {
			jdbccon.rollback();
			throw(e);
		} finally {
			jdbccon.setAutoCommit(isautocommit);
		}
		
		ThrowMessage(targetAcs.length + " records were inserted.");
	}	
}
