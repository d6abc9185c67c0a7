/*
 * Removes one comment link from each target accession and then renumbers the t_order values that
 * remain. The inherited exec resolves the accessions, checks them in and calls process, which
 * checks the setup fields and picks a path by mode: by position (t_order) or by comment ID
 * (targetCmid). Each path runs its checks and reads first, then takes a share lock on the link
 * table inside one transaction that is either committed or rolled back as a whole.
 */
package dalbelio.util.comment;

import java.sql.Connection;
import java.util.List;

import dalbelio.util.err.SetupException;

public class DeleteCommentEngine extends CommenterEngineBase {
	protected void process(Connection jdbccon, long[] targetAcs, List dspinputlist) throws Exception {
		if(mode == MODE_TORDER) {
			// Zero is the base class's unset default for t_order and targetCmid, so it counts as
			// missing and becomes a SetupException, which exec reports as code 4.
			if(t_order == 0) {
				throw new SetupException("t_order must be specified.");
			}
			execDeleteByTorder(jdbccon, targetAcs, dspinputlist);
		}
		else if(mode == MODE_CMID) {
			if(targetCmid == 0) {
				throw new SetupException("cm_id must be specified.");
			}
			execDeleteByCmid(jdbccon, targetAcs, dspinputlist);
		}
		else {
			throw new SetupException("Mode must be specified.");
		}
		return;
	}
	private void execDeleteByTorder(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception {
		checkHasTorder(jdbccon, targetAcs, dspinputlist, t_order, LINKTABLENAME);
		// Every accession loses the same position, so the array repeats t_order; for example,
		// t_order 2 over three accessions gives {2, 2, 2}.
		short[] targetTorders = new short[targetAcs.length];
		for(int i=0; i<targetAcs.length; i++) {
			targetTorders[i] = t_order; 
		}

		short[] maxTorders = getMaxTorders(jdbccon, targetAcs, dspinputlist, LINKTABLENAME);
		boolean isautocommit = jdbccon.getAutoCommit();
	
		jdbccon.setAutoCommit(false);
		
		try {
			// Any exception rolls back both the delete and the renumbering and is rethrown to
			// exec, and finally restores the caller's auto-commit setting.
			jdbccon.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
			deleteTargetRecordsByTorder(jdbccon, targetAcs, dspinputlist, t_order, LINKTABLENAME);
			updateTorderByDelete(
				jdbccon, targetAcs, dspinputlist, targetTorders, maxTorders, LINKTABLENAME);
			jdbccon.commit();
		} catch (Exception e) {
			jdbccon.rollback();
			throw(e);
		} finally {
			jdbccon.setAutoCommit(isautocommit);
		}
		ThrowMessage(targetAcs.length + " records were deleted.");
	}
	private void execDeleteByCmid(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception {
		checkHasId(jdbccon, targetAcs, dspinputlist, targetCmid, LINKTABLENAME, IDNAME);
	
		// The same cm_id can sit at a different position on each accession, so positions are
		// looked up per accession instead of being copied.
		short[] targetTorders = getTargetTorders(jdbccon, dspinputlist, targetAcs, targetCmid, LINKTABLENAME, IDNAME);
		short[] maxTorders = getMaxTorders(jdbccon, targetAcs, dspinputlist, LINKTABLENAME);
		boolean isautocommit = jdbccon.getAutoCommit();

		jdbccon.setAutoCommit(false);
		
		try {
			jdbccon.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
			deleteTargetRecordsById(jdbccon, targetAcs, dspinputlist, targetCmid, LINKTABLENAME, IDNAME);
			updateTorderByDelete(
				jdbccon, targetAcs, dspinputlist, targetTorders, maxTorders, LINKTABLENAME);
			jdbccon.commit();
		} catch (Exception e) {
			jdbccon.rollback();
			throw(e);
		} finally {
			jdbccon.setAutoCommit(isautocommit);
		}
		
		ThrowMessage(targetAcs.length + " records were deleted.");
	}
}
