/*
 * Searches the reference table for rows that match a set of criteria and holds one ReferenceElm
 * per matching rf_id. Each constructor with a connector stores its criteria in keys and then calls
 * execSearch, which passes this set to the connector. makeTemporaryTable builds the SELECT and
 * runs it with this object as the result handler, so rows come back through processResultSet,
 * which fills elms in query order. getPrimaryKeyFromDB reads back the rf_id at a given index, and
 * the Externalizable methods add no state beyond the parent's.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class ReferenceSet extends AnonymSet implements Externalizable
{
	static final long serialVersionUID = 8876116167851579551L;


	//////////////////////////////////////////////////////////////////////////////////////////////
	//	Central constant table for the class : SEARCH_KEY are here.
	//////////////////////////////////////////////////////////////////////////////////////////////

	//this class has one primary key which includes one field: rf_id.
	public static final String KEY_PB_ID = "pb_id";
	public static final String KEY_DA_ID = "da_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_VOLUME = "vol";
	public static final String KEY_ISSUE = "issue";
	public static final String KEY_PAGE_START = "page_start";
	public static final String KEY_PAGE_END = "page_end";
	public static final String KEY_SERIES_START = "series_start";
	public static final String KEY_SERIES_END = "series_end";
	public static final String KEY_YEAR = "pub_year";
	public static final String KEY_RF_STATUS = "status";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_ABBREV = "abbrev";



	/**
	 * Externalizable needs a public no-argument constructor; this one runs no search.
	 */
	public ReferenceSet()
	{
		super();
	}


    /**
     * 
     * @param conn the connector object.
     * @param primarykey primary key for reference table.
     */
    public ReferenceSet(IConnector conn, PrimaryKey primarykey)
    {
        super(conn);
        keys = primarykey;
        execSearch();
    }


	/**
	 *
	 * @param conn the connector object.
	 */
	 public ReferenceSet(
	 	IConnector conn, 
	 	String title, 
	 	String vol, 
	 	String issue, 
	 	Integer pageStart, 
	 	Integer pageEnd, 
	 	String seriesStart, 
	 	String seriesEnd, 
	 	Short pubYear, 
	 	Short rfStatus, 
	 	String author, 
	 	String abbrev)
	 {
		super(conn);
		// Only non-null arguments become criteria, so a call with every criterion null leaves keys
		// empty and execSearch marks the set failed with rowCount -1.
		keys = new PrimaryKey();
		
		if(title != null){
			keys.put(KEY_TITLE, title);
		}
		
		if(vol != null){
			keys.put(KEY_VOLUME, vol);
		}
		
		if(issue != null){
			keys.put(KEY_ISSUE, issue);
		}
		
		if(pageStart != null){
			keys.put(KEY_PAGE_START, pageStart);
		}
		 
		if(pageEnd != null){
			keys.put(KEY_PAGE_END, pageEnd);
		}
		
		if(seriesStart != null){
			keys.put(KEY_SERIES_START, seriesStart);
		}
		
		if(seriesEnd != null){
			keys.put(KEY_SERIES_END, seriesEnd);
		}
		
		if(pubYear != null){
			keys.put(KEY_YEAR, pubYear);
		}
		
		if(rfStatus != null){
			keys.put(KEY_RF_STATUS, rfStatus);
		}
		
		if(author != null){
			keys.put(KEY_AUTHOR, author);
		}
		
		if(abbrev != null){
			keys.put(KEY_ABBREV, abbrev);
		}
		
		execSearch();
	 }


    /**
     * 
     * @param conn the connector object.
     * @param pbId ID of publication.
     * @param daId ID of DA.
     */
    public ReferenceSet(IConnector conn, Integer pbId, Integer daId)
    {
        super(conn);
        // As above, pbId and daId are stored only when non-null, and with both null the search is
        // not run.
        keys = new PrimaryKey();
        
        if(pbId != null){
        	keys.put(KEY_PB_ID, pbId);
        }
        
        if(daId != null){
        	keys.put(KEY_DA_ID, daId);
        }
        
        execSearch();
    }


    protected void execSearch()
    {    	
        // Any one recognised key is enough to run the search; a key under any other name, such as
        // rf_id on its own, does not count.
        if(keys.containsKey(KEY_PB_ID) || keys.containsKey(KEY_DA_ID) ||
			keys.containsKey(KEY_TITLE) || keys.containsKey(KEY_VOLUME) ||
			keys.containsKey(KEY_ISSUE) || keys.containsKey(KEY_PAGE_START) ||
			keys.containsKey(KEY_PAGE_END) || keys.containsKey(KEY_SERIES_START) ||
			keys.containsKey(KEY_SERIES_END) || keys.containsKey(KEY_YEAR) ||
			keys.containsKey(KEY_RF_STATUS) || keys.containsKey(KEY_AUTHOR) ||
			keys.containsKey(KEY_ABBREV))
        {
			tableName = makeTableName("reference");
	        // rowCount takes whatever count the connector returns for this set.
	        rowCount = connector.makeSet(this);
        	makeElementContainer();
        }
        else{
            status = false;
            rowCount = -1;
        }
    }



	/**
	 * 
	 * @return boolean status of method.
	 */
	public boolean makeTemporaryTable()
	{
		try{
			
			IJdbcController controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			
			if(status){
				StringBuffer sb = new StringBuffer("select refe.rf_id ");
				sb.append(" from %AUTH_ID_META.reference as refe");
				
				// Filtering by da_id or author needs the link_da_rf join, and filtering by abbrev
				// needs the dict_publication join on pb_id, so the FROM and WHERE clauses are
				// picked from these two tests.
				if( keys.containsKey(KEY_DA_ID) || keys.containsKey(KEY_AUTHOR)){	
					if(keys.containsKey(KEY_ABBREV)){
						 
						sb.append(", %AUTH_ID_META.link_da_rf as linka, ");
						sb.append("%AUTH_ID_META.dict_publication as dict\n");
						sb.append("where refe.rf_id = linka.rf_id\n");
						sb.append("and refe.pb_id = dict.pb_id\n");
					}
					else{
						sb.append(", %AUTH_ID_META.link_da_rf as linka\n");
						sb.append("where refe.rf_id = linka.rf_id\n");
					}
				 }
				 else{
					if(keys.containsKey(KEY_ABBREV)){						
						sb.append(", %AUTH_ID_META.dict_publication as dict\n");
						sb.append("where refe.pb_id = dict.pb_id\n");
					}
					else{
						sb.append("\n");
					}
				}
				 
				maker.setTemplateSQL(sb.toString());				
				
				// When da_id or pb_id is present, only those two are qualified and every
				// descriptive criterion is ignored; for example, keys holding pb_id 5 and a title
				// filter by pb_id alone.
				if(!keys.containsKey(KEY_DA_ID) && !keys.containsKey(KEY_PB_ID)){
					maker.qualify("title", keys.get(KEY_TITLE));
					maker.qualify("vol", keys.get(KEY_VOLUME));
					maker.qualify("issue", keys.get(KEY_ISSUE));
					maker.qualify("page_start", keys.get(KEY_PAGE_START));
					maker.qualify("page_end", keys.get(KEY_PAGE_END));
					maker.qualify("series_start", keys.get(KEY_SERIES_START));
					maker.qualify("series_end", keys.get(KEY_SERIES_END));
					maker.qualify("pub_year", keys.get(KEY_YEAR));
					maker.qualify("status", keys.get(KEY_RF_STATUS));
					maker.qualify("author", keys.get(KEY_AUTHOR));
					maker.qualify("abbrev", keys.get(KEY_ABBREV));
				}
				else{
					maker.qualify("da_id", keys.get(KEY_DA_ID));
					maker.qualify("pb_id", keys.get(KEY_PB_ID));
				}
			
				// Rows come back highest rf_id first, and processResultSet numbers them in that
				// order, so sequence 0 is the largest rf_id.
				maker.order("refe.rf_id DESC");
				
			}
			
			
			if(status)
			{
				String[] sqls = {  maker.getSQL() };
				BasicSQLIterater iterater = new BasicSQLIterater( sqls );
		
				// If the maker reports a bad statement, the SQL is not run and the set is marked
				// failed.
				if(maker.getStatus()){
					controller.execSQL(iterater,this);
				}
				else{
					status = false;
				}
			}
			
		}catch(Exception e)
		 {
			// Exceptions from the controller lookup, SQL building or execution go to
			// catchException, and the method then returns the current status.
			catchException(e);
		 }

		return(status);
	}


	/**
	 * 
	 * @param index index.
	 * @return primarykey instance of a PrimaryKey class.
	 */
	public PrimaryKey getPrimaryKeyFromDB(int index)
	{
		PrimaryKey primarykey = new PrimaryKey();

		Object rs = null;

		// getPrimaryFields returns an Object, which is used here as a ResultSet only while status
		// stays true.
		rs = getPrimaryFields( "rf_id", index );

		if(status)
		{
			try{
				ResultSet resultset = (ResultSet)rs;
				String key = "rf_id";

				// Only the first row is read; an empty result sets status to false and returns an
				// empty PrimaryKey.
				if(resultset.next())
				{
					primarykey.put( key, (Integer)(resultset.getObject(key)) );
				}
				else {
					status = false;
				}
			}
			catch(SQLException e)
			{
				status = false;

				StringBuffer err_msg = new StringBuffer("SQL exception occuarred.\n");
				err_msg.append("(").append(e.getMessage()).append(")\n");
				err_msg.append("SQL: Executed by getPrimaryFields method.");

				// The SQL error text is wrapped with the method name and passed to the error
				// buffer after status has been cleared.
				err.throwError(err_msg.toString());
			}
		}

		return primarykey;
	}




	public final boolean isMyElement(AnonymElm anymelm)
	{
	  return (anymelm != null) && (anymelm instanceof ReferenceElm);
	}

	protected final AnonymElm makeElement( IConnector conn, PrimaryKey primarykey )
	{
	  return new ReferenceElm( conn, primarykey );
	}


	
	/**
	 * writeExternal メソッド
	 * 
	 * @param out out
	 * @exception IOException IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}



	/**
	 * readExternal메소드
	 * 
	 * @param in in
	 * @exception IOException IOException
	 * @exception ClassNotFoundException ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);	
	}




	public void processResultSet(ResultSet rs, int i) throws SQLException
	{
		catchSQLWarning(rs.getWarnings());

		// Earlier elements are cleared, and rowCount stays -1 until all rows have been loaded.
		reset();
		rowCount = - 1;

		ResultSetUtility utility = new ResultSetUtility(rs);
		int sequence_number = 0;

		while(utility.next())
		{
			Long rf_id = utility.getIDField("rf_id");

			PrimaryKey key = new PrimaryKey();
			key.put("rf_id", rf_id);

			AnonymElm elm = new ReferenceElm( connector, key );

			// Each element is paired with its position in the result; for three rows the sequence
			// numbers are 0, 1 and 2 and rowCount ends as 3.
			AnonymElmContainer con = new AnonymElmContainer( elm, new Integer(sequence_number) );
			elms.add(con);
			sequence_number++;
		}
		rowCount = elms.size();
		utility.close();
	}


}

///// end /////
