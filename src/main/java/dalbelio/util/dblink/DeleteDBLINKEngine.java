package dalbelio.util.dblink;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * <p>
 *
 * Delete engine for DBLINK information.<br>
 * <br>
 *
 *
 */
public class DeleteDBLINKEngine extends DBLINKEngineBase {


	//exec
	@SuppressWarnings("rawtypes")
	protected void process(Connection conn, long[] sortedIDList,
			List IDList) throws Exception {

		// Any mode other than the two constants is rejected as a setup error.
		if(this.mode==MODE_TORDER){
			if(t_order ==0){
				throw new SetupException("t_order must be specified.");
			}
			execDeleteByTorder(conn,sortedIDList, IDList);

		}else if(this.mode==MODE_PRID){
			if(targetPrid ==0L){
				throw new SetupException("pr_id must be specified.");
			}
			execDeleteByPrid(conn,sortedIDList, IDList);
		}else{
			throw new SetupException("Mode must be specified.");
		}
	}


	@SuppressWarnings("rawtypes")
	private void execDeleteByTorder(Connection hostConn,
			long[] sortedIDList, List IDList) throws Exception {

		// check existence of a corresponding record
		checkHasTorder(hostConn, sortedIDList, IDList, t_order,
				LINKTABLENAME);
		// Every entry is given the same deleted t_order, for use when the remaining orders are
		// reset.
		short[] newTorders = new short[sortedIDList.length];
		for (int i = 0; i < sortedIDList.length; i++){
		  newTorders[i] = t_order;
		}
		// For exclusive update.
		short[] nowtorders =
		  getMaxTorders(hostConn, sortedIDList, IDList, LINKTABLENAME);
		boolean commitMode = false;
		// The previous auto-commit setting is restored in finally, whatever the outcome.
		commitMode = hostConn.getAutoCommit();
		hostConn.setAutoCommit(false); //no commit for transaction
		try{
		  Statement pst = null;
		  pst = hostConn.createStatement();
		  pst.execute(replaceAuthIdMeta(LOCKTABLES));
		  //delete existing records
		  deleteTargetRecordsByTorder(hostConn, sortedIDList, IDList, t_order, LINKTABLENAME);
		  //update existing records if needed.
		  //resets t_order
		  updateTorderByDelete(hostConn, sortedIDList, IDList, newTorders,
		    		nowtorders,this.LINKTABLENAME);
		  // commit db update.
		  hostConn.commit();
		}catch(Exception e){
			hostConn.rollback();
			throw e;
		}finally{
			hostConn.setAutoCommit(commitMode);
		}
		// The count is the number of entries, not the number of rows the database reports.
		ThrowMessage(sortedIDList.length
			+ " records were deleted.");
	}

	@SuppressWarnings("rawtypes")
	private void execDeleteByPrid(Connection hostConn,
			long[] sortedIDList, List IDList) throws Exception {

		//check existence of a corresponding record
		checkHasId(hostConn, sortedIDList, IDList,
				targetPrid, this.LINKTABLENAME, IDNAME);
		//retrieve t_order correspondent to pr_id
		short[] newTorders =
		  getTargetTorders(hostConn, IDList, sortedIDList, targetPrid, LINKTABLENAME,IDNAME);
		// For exclusive update.
		short[] nowTorders =
		  getMaxTorders(hostConn, sortedIDList, IDList, LINKTABLENAME);

		boolean commitMode = false;
		commitMode = hostConn.getAutoCommit();
		hostConn.setAutoCommit(false); //no commit for transaction
		try{
		  Statement pst = null;
		  pst = hostConn.createStatement();
		  pst.execute(replaceAuthIdMeta(LOCKTABLES));
		  //delete existing records
		  deleteTargetRecordsById(hostConn, sortedIDList, IDList,
		    		targetPrid, LINKTABLENAME,IDNAME);
		  //update existing records if needed.
		  updateTorderByDelete(hostConn, sortedIDList, IDList, newTorders,
		    		nowTorders,this.LINKTABLENAME);
		  // commit db update.
		  hostConn.commit();
		}catch(Exception e){
			hostConn.rollback();
			throw e;
		}finally{
			hostConn.setAutoCommit(commitMode);
		}
		ThrowMessage(sortedIDList.length
			+ " records were deleted.");

	}

}
