/*
 * Repoints one comment link per target accession to newCmid. The link is picked either by its
 * t_order position or by its current cm_id (targetCmid), according to mode. Each path first checks
 * that newCmid exists in dict_comment and that the targets hold the link being replaced. It then
 * updates the link table in one transaction under a share lock, rolling back and rethrowing on any
 * exception so that exec can map it to an error code.
 */
package dalbelio.util.comment;

import java.sql.Connection;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * Class for updating comment.
 * 
 */
public class UpdateCommentEngine extends CommenterEngineBase {

	protected void process(Connection jdbccon, long[] targetAcs, List dspinputlist) throws Exception {
		// newCmid is needed in both modes, so it is checked before the mode is read.
		if(newCmid == 0) {
			throw new SetupException("new cm_id must be specified.");
		}
		if(mode == MODE_TORDER) {
			if(t_order == 0) {
				throw new SetupException("t_order must be specified.");
			}
			updateByTorder(jdbccon, targetAcs, dspinputlist);
		}
		else if(mode == MODE_CMID) {
			if(targetCmid == 0) {
				throw new SetupException("cm_id must be specified.");
			}
			updateByCmid(jdbccon, targetAcs, dspinputlist);
		}
		else {
			throw new SetupException("Mode must be specified.");
		}
	}
	private void updateByCmid(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception {
		chkExistId(jdbccon, newCmid, TABLENAME, IDNAME);
		checkHasId(jdbccon, targetAcs, dspinputlist, targetCmid, LINKTABLENAME, IDNAME);
		// When both IDs are equal, the link being replaced already carries newCmid, so the
		// already-linked check is skipped.
		if(targetCmid != newCmid) {
			chkAlreadyLinkedId(jdbccon, targetAcs, dspinputlist, newCmid, LINKTABLENAME, IDNAME, (short)0);
		}
		boolean isautocommit = jdbccon.getAutoCommit();
	
		jdbccon.setAutoCommit(false);
		
		try {
			jdbccon.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
			updateLinkTableById(jdbccon, targetAcs, dspinputlist, targetCmid, newCmid, LINKTABLENAME, IDNAME);
			jdbccon.commit();
		} catch (Exception e) {
			jdbccon.rollback();
			throw(e);
		} finally {
			jdbccon.setAutoCommit(isautocommit);
		}
		
		ThrowMessage(targetAcs.length+ " records were updated.");
		
	}

	private void updateByTorder(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception {
		chkExistId(jdbccon, newCmid, TABLENAME, IDNAME);
		checkHasTorder(jdbccon, targetAcs, dspinputlist, t_order, LINKTABLENAME);
		// Unlike the insert and cm_id paths, this passes t_order rather than zero as the last
		// argument of the duplicate-link check.
		chkAlreadyLinkedId(jdbccon, targetAcs, dspinputlist, newCmid, LINKTABLENAME, IDNAME, t_order);

		boolean isautocommit = jdbccon.getAutoCommit();
	
		jdbccon.setAutoCommit(false);
		
		try {
			jdbccon.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
			updateLinkTableByTorder(jdbccon, targetAcs, dspinputlist, t_order, newCmid, LINKTABLENAME, IDNAME);
			jdbccon.commit();
		} catch (Exception e) {
			jdbccon.rollback();
			throw(e);
		} finally {
			// finally restores the caller's original auto-commit setting after either a commit or
			// a rollback.
			jdbccon.setAutoCommit(isautocommit);
		}
		
		ThrowMessage(targetAcs.length+ " records were updated.");
	}
}
