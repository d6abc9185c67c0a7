/*
 * Adds one link from each given entry to the project newPrid. process requires a nonzero newPrid.
 * execInsert then checks that this pr_id exists in the project table and reads each entry's
 * current maximum t_order before it locks link_pr_ac in share mode. With t_order 0 the new link
 * goes after the existing ones, otherwise at position t_order. The insert commits or rolls back as
 * one transaction, and the connection's auto-commit setting is restored afterwards.
 */
package dalbelio.util.dblink;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.SetupException;

/**
 * <p>
 *
 * Insert engine for DBLINK information.<br>
 * <br>
 *
 *
 */
public class InsertDBLINKEngine extends DBLINKEngineBase {


	//exec
	@SuppressWarnings("rawtypes")
	protected void process(Connection conn, long[] sortedIDList,
			List IDList) throws Exception {

			if(newPrid ==0){
				throw new SetupException("inserted pr_id must be specified.");
			}
			execInsert(conn,sortedIDList, IDList);

	}


	@SuppressWarnings("rawtypes")
	private void execInsert(Connection hostConn,
			long[] sortedIDList, List IDList) throws SQLException,
			InvalidAccessionException, Exception {

		boolean commitMode = false;
		commitMode = hostConn.getAutoCommit();

		//Existence check of new pr_id
		chkExistId(hostConn, newPrid, TABLENAME, IDNAME);
		// These maximum t_orders are read before auto-commit is switched off and before the table
		// lock is taken.
		short[] nowMaxTorders =
			getMaxTorders(hostConn, sortedIDList, IDList, LINKTABLENAME);
		hostConn.setAutoCommit(false);  //no commit for transaction
		try{
		  Statement pst = null;
		  pst = hostConn.createStatement();
		  pst.execute(replaceAuthIdMeta(LOCKTABLES));
		  //insert new data
		  //this is DBLINK specific one
		  if(t_order==0){
		  insertLast(hostConn,sortedIDList,nowMaxTorders,LINKTABLENAME,IDNAME, newPrid);
		  }else{
			  insertToTargetPos(hostConn, sortedIDList, IDList,
		    		nowMaxTorders, LINKTABLENAME,IDNAME, newPrid, t_order);
		  }
		  hostConn.commit();
		}catch(Exception e){
			hostConn.rollback();
			throw e;
		}finally{
			hostConn.setAutoCommit(commitMode);
		}
		ThrowMessage(sortedIDList.length
			+ " records were inserted.");

	}

}
