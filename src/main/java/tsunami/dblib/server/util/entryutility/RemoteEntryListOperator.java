/*
 * Adds error collection and database export to the accession list. putSystemProperty sets up the
 * line separator and the error buffers, and must run before makeAccessionListTable or
 * isNotEmptyList, both of which write into those buffers. makeAccessionListTable obtains a table
 * for the connector, locks it, and inserts one row per accession together with its list position.
 * It returns the table name only on full success and otherwise frees the table.
 */
package tsunami.dblib.server.util.entryutility;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.entryutility.IEntryListOperator;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

public class RemoteEntryListOperator extends RemoteEntryList implements IEntryListOperator {
	
	private static final long serialVersionUID = 1910815054888750990L;
	/**
	 * Both this and errBuf stay null until clearErrorBuffer runs from putSystemProperty.
	 */
	protected Vector          errList          = null;
	protected ErrorBuffer     errBuf           = null;
	protected Properties      clientProperty   = null;
	protected String          lineSeparator    = null;
	
	public RemoteEntryListOperator(IConnector conn) throws RemoteException{
		super(conn);
	}

	public final Vector getErrorList() throws RemoteException{
		return this.errList;
	}

	public final ErrorBuffer getErrorBuffer() throws RemoteException{
		return this.errBuf;
	}

	public final void putSystemProperty(Properties p) throws RemoteException{
		this.clientProperty = p;

		try{
			try{
				// A null property map throws NullPointerException and falls back to the server's
				// line separator. A map without the key leaves lineSeparator null.
				this.lineSeparator = this.clientProperty.getProperty("line.separator");
			}catch(NullPointerException e){
				this.lineSeparator = System.getProperty("line.separator");
			}
			this.clearErrorBuffer();
		}catch(SecurityException e){
			// If this fallback is reached, clearErrorBuffer may not have run, so the error buffers
			// can be left from an earlier call or still null.
			this.lineSeparator = "\n";
		}
	}

	final protected String makeAccessionListTable(){
		// Result is the allocated table name, or null on any failure. On failure nothing stays
		// allocated.
		boolean isSuccess  = this.connector.getStatus();
		String targetTable = null;

		try{
			if(isSuccess){
				// Get controller
				IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());

				// Allocate a table
				List tableL = controller.allocTable(1200, 1);
				// Exactly one table name is required. Any other result counts as a failure with no
				// table to free.
				if(tableL != null && tableL.size() == 1){
					targetTable = (String)tableL.get(0);
				}else{
					isSuccess = false;
				}

				if(isSuccess){
					String lockTableSt = "lock table " + targetTable + " in exclusive mode";
					// Slot 0 holds the lock statement and slot i+1 the insert for accession i. For
					// example, with accessions a, "", c the array is lock, insert a with order 1,
					// null, insert c with order 3, and "" goes to errList.
					String[] stArr = new String[this.size()+1];
					stArr[0] = lockTableSt;

					// Build insert statements.
					for(int i=0; i<this.size(); i++){
						String acc = this.getAccessionAt(i);
						if(acc != null && acc.length() != 0){
							// Single quotes are doubled, so O'X is sent as 'O''X'. t_order is the
							// 1-based list position.
							String insertSt = "INSERT INTO " + targetTable + " (accession, t_order) VALUES( '" + acc.replace("'", "''") + "', " + (i+1) + ")";
							stArr[i+1] = insertSt;
						}else{
							this.errList.add(acc);
						}
					}
					// Execute
					BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
					BasicSQLIterater biter          = new BasicSQLIterater(stArr);
					controller.execSQL(biter, handler);
					Iterator itr = handler.getUpdateCounts().iterator();

					// Skip the count of the lock statement
					if(itr.hasNext()){
						// The first update count belongs to the lock statement, not to an insert,
						// so it is consumed and ignored.
						int nouc = ((Integer)itr.next()).intValue();
					}

					while(itr.hasNext()){
						int rowCount = ((Integer)itr.next()).intValue();
						// An insert that affected no rows marks the whole export as failed, which
						// later frees the table.
						if(rowCount == 0){
							isSuccess = false;
							String noticeSt = "[RemoteEntryListOperator#makeAccessionListTable]Failed in making target list." + this.errBuf.lineSeparator() + "rowCount: " + rowCount;
							this.errBuf.throwError(noticeSt);
						}
					}
				}
			}
		}catch(Exception e){
			isSuccess = false;
			this.errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, null);
		}
		if(!isSuccess && targetTable != null){
			// Freeing here means the caller owns the table only when a name is returned.
			SybDBRMIManager.getController(this.connector.getName()).freeTable(Arrays.asList(new String[]{targetTable}));
		}

		return (isSuccess) ? targetTable : null;
	}

	final protected boolean isNotEmptyList() throws RemoteException{
		boolean bool = true;
		if(this.size() == 0){
			bool = false;
			String weSt = "[RemoteEntryListOperator]Target entryList is empty.";
			this.errBuf.throwWarning(weSt);
		}
		return bool;
	}

	final protected void clearErrorBuffer(){
		try{
			// size() is a local call here, so its declared RemoteException is ignored.
			this.errList = new Vector(this.size());
		}catch(RemoteException e){}
		this.errBuf  = new ErrorBuffer(null, this.lineSeparator);
	}
}
