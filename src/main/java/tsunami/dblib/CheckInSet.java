/*
 * Lists check_in rows as CheckInElm elements, one per id_name and id pair. The owner constructor
 * keys the set by worker, falling back to the connection's USER property, then lets the connector
 * build the set and takes rowCount and status from it. makeTemporaryTable selects id_name and id
 * from check_in qualified by that owner and executes it with this set as target. processResultSet
 * turns each returned row into an element numbered from 0.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class CheckInSet extends AnonymSet
{
	static final long serialVersionUID = 5267634404411206233L;
	
	/**
	 * Alias so the set's key uses the same worker name as the record.
	 */
	public static final String KEY_OWNER = CheckInRec.KEY_OWNER; 
	
	//--Constructor-----------------------------------------------------
	public CheckInSet()
	{}
	
	/**
	 * No owner key is set here; table name, row count and status come straight from the connector.
	 */
	public CheckInSet(IConnector connector, PrimaryKey metKeys)
	{
		super(connector);
		tableName = makeTableName("check_in");
		rowCount = connector.makeSet(this);
		status = connector.getStatus();
		makeElementContainer();
	}
	
	public CheckInSet(IConnector connector, String owner)
	{
		super(connector);
		
		// With no owner given, the connection's USER is used; if that is missing too, status
		// becomes false and rowCount -1.
		if(owner==null && status==true)
		{
			ConnectionProperties cp = connector.getConnectionProperty();
			owner = (String)(cp.get("USER"));
			if(owner==null)
			{
				status = false;
				rowCount = -1;
			}
		}
		
		keys = new PrimaryKey();
		// The owner stays in keys for makeTemporaryTable to read back.
		keys.put(CheckInRec.KEY_OWNER, owner);
		tableName = makeTableName("check_in");
		rowCount = connector.makeSet(this);
		status = connector.getStatus();
		makeElementContainer();
	}
	
	public boolean makeTemporaryTable()
	{
		try
		{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController( connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			
			String owner = (String)(keys.get(KEY_OWNER));
			if(status==true && owner!=null)
			{
				sqlMaker.setTemplateSQL(
					"select chec.id_name, chec.id from %AUTH_ID_META.check_in as chec");
				// An empty owner is passed as null, so owner "" qualifies worker with null; a null
				// owner or false status runs nothing.
				sqlMaker.qualify(KEY_OWNER, owner.equals("") ? null : owner );
			}
			else{status=false;}
			
			if(status==true)
			{
				BasicSQLIterater iterater =
				new BasicSQLIterater( new String[]{ sqlMaker.getSQL() });
				// The SQL is executed only when the maker built it without error.
				if( sqlMaker.getStatus() )
				{ jdbcController.execSQL( iterater, this ); }
				else{ status = false; }
			}
		}
		catch(Exception e){ catchException(e); }
		
		return status;
	}
	
	
	/**
	 * Reads id_name and id of the active element via getPrimaryFields; id_name is trimmed, so "A1
	 * " becomes "A1". No row gives status false and an empty key; an SQLException also sets status
	 * false and is reported through err.throwError.
	 */
	public PrimaryKey getPrimaryKeyFromDB( int active )
	{
		PrimaryKey met = new PrimaryKey();
		ResultSet rs = null;
		
		//現在のactiveな要素のメタデータキーを返す
		rs = getPrimaryFields("id_name, id", active );
		if( status==true )
		{
			try
			{
				if( rs.next() )
				{					
					String idName = ((String)rs.getObject("id_name"));
					if(idName!=null) { idName = idName.trim(); };
					met.put("id_name", idName );
					met.put("id", (Integer)(rs.getObject("id")) );
				}
				else{ status = false; }
			}
			catch( SQLException sqle )
			{
				status = false;
				StringBuffer msg = new StringBuffer("SQL exception occuarred.\n");
				msg.append("(").append(sqle.getMessage()).append(")\n");
				msg.append("SQL: Executed by getPrimaryFields method.");
				err.throwError(msg.toString());
			}
		}
		
		return met;
	}
	
	public final boolean isMyElement( AnonymElm elm )
	{
		return elm!=null && elm instanceof CheckInElm ;
	}
		
	protected final AnonymElm makeElement( IConnector connector, PrimaryKey keys)
	{
		return new CheckInElm( connector, keys );
	}
	
	/**
	 * Each row yields a CheckInElm keyed by id_name and id, wrapped with its sequence number 0, 1,
	 * 2 and so on; rowCount is -1 while filling and ends as the element count, so three rows give
	 * 3.
	 */
	public void processResultSet(ResultSet rs, int rowIndex) throws SQLException
	{	
		catchSQLWarning(rs.getWarnings());
		
		reset();
		rowCount = -1;
		String idName;
		Long id;
		PrimaryKey met;
		int elmSeq = 0;;

		ResultSetUtility rsu = new ResultSetUtility(rs);
		while( rsu.next() )
		{
			idName = rsu.getStringField("id_name");
			id = rsu.getIDField("id");
			met = new PrimaryKey();
			met.put("id_name",idName);
			met.put("id", id);
			elms.add( new AnonymElmContainer(
				new CheckInElm(connector,met), new Integer(elmSeq++) ));
		}

		rowCount = elms.size();
		rsu.close();
	}
}
