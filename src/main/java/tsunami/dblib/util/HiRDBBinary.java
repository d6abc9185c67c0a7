/*
 * Reads and writes a single binary column value through SQL templates filled in by the
 * controller's ISQLMaker. Each entry of the conditions map qualifies the template, and the marker
 * name, "binary" by default, is replaced by a parameter placeholder or by NULL. The object is its
 * own result handler: processResultSet and processUpdateCount store the last bytes read and the
 * last update count, and write and read inspect them after execution. The templates must be set
 * before write or read is called. Writes run in a transaction that commits only when exactly one
 * row was updated.
 */
package tsunami.dblib.util;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tsunami.dblib.IJdbcController;
import tsunami.util.ISQLMaker;
import tsunami.util.base.AppBase;

public class HiRDBBinary extends AppBase 
	implements IBinary, ISQLResultHandler {

	private IJdbcController jdbc;
	private String writeSQLTemplate;
	private String readSQLTemplate;
	
	private String replaceMarker;
	
	/**
	 * This state is shared between the handler callbacks and write/read; each callback resets
	 * both, so only the last result of an execution counts.
	 */
	private byte[] lastReadBytes;
	private int lastUpdateCount;
	
	public HiRDBBinary(IJdbcController jdbc) {
		this.jdbc=jdbc;
		replaceMarker="binary";
		reset();
	}
	
	public void setWriteTemplate(String sql) {
		this.writeSQLTemplate=sql;
	}
	
	public void setReplaceMarker(String marker) {
		this.replaceMarker=marker;
	}
	
	public void setReadTemplate(String sql) {
		this.readSQLTemplate=sql;
	}

	public boolean write(Map conditions, byte[] bytes) {
		boolean b=false;

		// A null map fails here with NullPointerException from size().
		if (conditions.size()==0) {
			throw new IllegalArgumentException("empty condtions.");
		}
		ISQLMaker sqlMaker=jdbc.getSQLMaker();
		Iterator i=conditions.keySet().iterator();
		
		sqlMaker.setTemplateSQL(writeSQLTemplate);
		while(i.hasNext()) {
			// Keys must be Strings; they are qualified in the map's iteration order.
			String key=(String)i.next();
			sqlMaker.qualify(key,conditions.get(key));
		}
		
		if (bytes!=null) {
			// The marker becomes "?", so the bytes are bound as a stream parameter instead of
			// being written into the SQL text.
			sqlMaker.equipName(replaceMarker,"?");
			String sql=sqlMaker.getSQL();
			ByteArrayInputStream is=new ByteArrayInputStream(bytes);
			if (sqlMaker.getStatus() 
				&& jdbc.getStatus()) {
				List params=new ArrayList();
				// params is a list of parameter rows; here there is one row holding the single
				// stream.
				params.add(Arrays.asList(new Object[] {is}));
				
				jdbc.beginTransaction();
				jdbc.execPreparedSQL(sql,params,this);
				b=jdbc.getStatus();
				// A commit needs exactly one updated row, e.g. conditions matching zero or two
				// rows cause a rollback and a false result.
				if (b && lastUpdateCount==1) {
					jdbc.commitTransaction();
				} else {
					b=false;
					jdbc.rollbackTransaction();
				}
				
			} else {
				b=false;
			}
		} else { // delete
			
			// With null bytes the column is set to NULL through plain SQL, still committed only on
			// a single updated row.
			sqlMaker.equipName(replaceMarker,"NULL");
			String[] sql=new String[] {sqlMaker.getSQL()};
			if (sqlMaker.getStatus() 
				&& jdbc.getStatus()) {
				jdbc.beginTransaction();
				jdbc.execSQL(new BasicSQLIterater(sql),this);
				b=jdbc.getStatus();
				if (b && lastUpdateCount==1) {
					jdbc.commitTransaction();
				} else {
					b=false;
					jdbc.rollbackTransaction();
				}
			} else {
				b=false;
			}
		}
		
		return b;
	}

	public byte[] read(Map conditions) {
		byte[] bytes=null;
		if (conditions==null) {
			throw new NullPointerException ("conditions = " + conditions);
		}
		if (conditions.size()==0) {
			throw new IllegalArgumentException("empty condtions.");
		}
		
		ISQLMaker sqlMaker=jdbc.getSQLMaker();
		Iterator i=conditions.keySet().iterator();

		sqlMaker.setTemplateSQL(readSQLTemplate);
		while(i.hasNext()) {
			String key=(String)i.next();
			sqlMaker.qualify(key,conditions.get(key));
		}		

		String sql=sqlMaker.getSQL();
		if (sqlMaker.getStatus()
			&& jdbc.getStatus()) {
			BasicSQLIterater iter=new BasicSQLIterater(new String[] {sql});
			jdbc.execSQL(iter,this);
			if (jdbc.getStatus()) {
				// A null result can mean no row, a NULL value or a failed query; these cases
				// cannot be told apart.
				bytes=lastReadBytes;
			} 
		}
		return bytes;
	}
	
	public void processResultSet(ResultSet rs,int count) throws SQLException {
		reset();
		// Only the first row is read, and any further rows are ignored.
		if (rs.next()) { // should be only one
			lastReadBytes=rs.getBytes(1);
			if (rs.wasNull()) lastReadBytes=null;
			
		} else {
			lastReadBytes=null;
		}
	}
	
	public void processUpdateCount(int count, int resultCount) throws SQLException {
		// reset also clears lastReadBytes, so an update count result drops any bytes read earlier.
		reset();
		lastUpdateCount=count;
	}
	
	public void processSQLResult(Statement st, boolean haveResult, int resultCount)
		throws SQLException {
		if (haveResult) {
			ResultSet rs = st.getResultSet();
			jdbc.catchSQLWarning(rs.getWarnings());
			processResultSet(rs,resultCount);
			rs.close();
		} else {
			int count = st.getUpdateCount();
			processUpdateCount(count,resultCount);
		}
	}
	
	public void reset() {
		lastReadBytes=null;
		lastUpdateCount=0;
	}
}
