/*
 * Points existing entry-to-project links at a new project, newPrid. process first requires a
 * nonzero newPrid and then chooses the link by mode: MODE_TORDER finds it by its position t_order,
 * and MODE_PRID finds it by its current pr_id targetPrid. Each of these must also be nonzero. Both
 * paths check that newPrid exists in the project table and that the target link exists before they
 * open a transaction, lock link_pr_ac in share mode, update and commit. A failure rolls back and
 * is rethrown to exec.
 */
package dalbelio.util.dblink;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * <p>
 *
 * Update engine for DBLINK information.<br>
 * <br>
 *
 *
 */
public class UpdateDBLINKEngine extends DBLINKEngineBase {


	//exec
	@SuppressWarnings("rawtypes")
	protected void process(Connection conn, long[] sortedIDList,
			List IDList) throws Exception {

		// newPrid is checked before mode, so a missing newPrid is reported even when mode is unset
		// or unknown.
		if(newPrid==0){
			throw new SetupException("new pr_id must be specified.");
		}else if(mode==MODE_TORDER){
			if(t_order ==0){
				throw new SetupException("t_order must be specified.");
			}else{
				updateByTorder(conn,sortedIDList, IDList);
			}
		}else if(mode==MODE_PRID){
			if(targetPrid ==0L){
				throw new SetupException("pr_id must be specified.");
			}else{
				updateByPrid(conn,sortedIDList, IDList);
			}
		}else{
			throw new SetupException("Mode must be specified.");
		}
	}


	@SuppressWarnings("rawtypes")
	private void updateByPrid(Connection hostConn,
			long[] sortedIDList, List IDList) throws Exception {

		//check Existence of new pr_id
		chkExistId(hostConn, newPrid, TABLENAME, IDNAME);

		//check existence of the correspondent record
		checkHasId(hostConn, sortedIDList, IDList,
				targetPrid, this.LINKTABLENAME, this.IDNAME);

		boolean commitMode = false;
		commitMode = hostConn.getAutoCommit();
		hostConn.setAutoCommit(false); //no commit for transaction
		try{
		  Statement pst = null;
		  pst = hostConn.createStatement();
		  pst.execute(replaceAuthIdMeta(LOCKTABLES));
		  //update each record
		  updateLinkTableById(hostConn,sortedIDList, IDList,
			targetPrid,newPrid,
			this.LINKTABLENAME,this.IDNAME);
		  //commit db update.
		  hostConn.commit();
		}catch(Exception e){
			hostConn.rollback();
			throw e;
		}finally{
			// finally restores the caller's auto-commit setting after both the commit path and the
			// rollback path.
			hostConn.setAutoCommit(commitMode);
		}
		ThrowMessage(sortedIDList.length
			+ " records were updated.");

	}


	//exec
	@SuppressWarnings("rawtypes")
	private void updateByTorder(Connection hostConn,
			long[] sortedIDList, List IDList) throws Exception {

		//check Existence of new pr_id
		chkExistId(hostConn, newPrid, this.TABLENAME, IDNAME);
		//check existence of the correspondent record
		checkHasTorder(hostConn, sortedIDList, IDList, t_order,
				this.LINKTABLENAME);

		boolean commitMode = false;
		commitMode = hostConn.getAutoCommit();
		hostConn.setAutoCommit(false); //no commit for transaction
		try{
		  Statement pst = null;
		  pst = hostConn.createStatement();
		  pst.execute(replaceAuthIdMeta(LOCKTABLES));
		  //update each record
		  updateLinkTableByTorder(hostConn, sortedIDList,
		  IDList,t_order,newPrid,this.LINKTABLENAME,this.IDNAME);
		  //commit db update.
		  hostConn.commit();
		}catch(Exception e){
			hostConn.rollback();
			throw e;
		}finally{
			hostConn.setAutoCommit(commitMode);
		}
		ThrowMessage(sortedIDList.length
			+ " records were updated.");

	}



}
