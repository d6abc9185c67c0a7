package ddbj.wgs.taxon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;
import jp.co.torratia.hskbio.util.StringReplacer;

/**
 * retrieve the scientific name and ut_id by given organismName.
 * you should set organism name by constructor's argument.
 * this method retrieved 4 values, ut_id, ut_type, ut_name, ut_rank.
 */
public class NamedIdRetrieval extends NamedRetrieval {
    
	/**
	 * schema database tag.
	 */
	protected static final String SCHEMA ="%SCHEMA";
    /**
     * prepared template.
     */
    protected static final String SQL_TEMPLATE
    =
    "select UNAMES.ut_id, ut_type, ut_name, ut_rank \n"
    + "  from "+SCHEMA+".utax_names UNAMES, "+SCHEMA+".utax_nodes UNODES \n"
    +" where ut_name = '@@NAME@@' \n"
    +"  and UNAMES.ut_id = UNODES.ut_id "
    ;
    
    /**
     * prepared sql (only one).
     */
    protected String[] sql =null;

    /**
     * retrived ut_id.
     */
    protected int ut_id =-1;

    /**
     * schema database name.
     */
    protected String schema =null;
    
    /**
     * retrived ut_type.
     */
    protected String ut_type ="";
    
    /**
     * retrived ut_name.
     */
    protected String ut_name ="";
    
    /**
     * retrived rank.
     */
    protected String rank ="";

    // fills name and schema into the template.
    protected String[] matureSql(){
        String rv =getSqlTemplate();
        StringReplacer sr =new StringReplacer(rv);
        // name is pasted inside single quotes. NamedIdRetriever doubles quotes with escape4Sql
        // before building this object.
        sr.sub("@@NAME@@", name);
        // SCHEMA occurs twice in the template, once for each table.
        sr.gsub( SCHEMA, schema);
        rv =sr.toString();
        return new String[]{rv};
    }

    /**
     * return prepared sql template string.
     * if you change table or sql, you have to re-define this stuff
     * in sub class.
     * @return SQL Template Script.
     */
    protected String getSqlTemplate(){
    	return SQL_TEMPLATE;
    }

    /**
     * constructor. you can bind ONE parameter in this constructor. mean, should set organism name.
     */
    public NamedIdRetrieval(String organismName, String schemaName){
        // The organism name is kept by NamedRetrieval and read by matureSql through name.
        super(organismName);
        this.schema =schemaName;
    }
    
    // handler storing the retrieved values.
    public SQLResultHandler getHandler(){
        return new Handler();
    }

    /**
     * handler class for getting result of sql.
     */
    public class Handler implements SQLResultHandler{
    
        /**
         * update counts are ignored.
         */
        public void handleUpdateCount(String sql, int count){}
        
        /**
         * retrieved Taxonomy ID.
         */
        public void handleResultSet(String sql, ResultSet rs) throws SQLException{
            SQLWarning sw =rs.getWarnings();
            chainWarning(sw);
            // Only the first row is used. With no rows, ut_id stays -1, which callers treat as an
            // unknown name.
            if( rs.next() ){
            	ut_id =rs.getInt(1);
            	ut_type =rs.getString(2);
            	ut_name =rs.getString(3);
            	rank =rs.getString(4);
            	// Columns may be null. Non-null values are trimmed so callers can compare them
            	// exactly, as with "scientific name".
            	if (ut_type != null){
            		ut_type =ut_type.trim();
            	}
            	if (ut_name != null){
            		ut_name =ut_name.trim();
            	}
            	if (rank != null){
            		rank =rank.trim();
            	}
            }
            // A second row means the name matched more than one row. The warning cites that row's
            // ut_id.
            if( rs.next() ){
                // Warn if exist Multiple Hits.
                int dup =rs.getInt(1);
                chainWarning(new SQLWarning("Multiple ut_id found: "+ut_id+" and "+dup+"."));
            }
            rs.close();
        }
        
        /**
         * handle warning.
         */
        public void handleWarning(SQLWarning w) {
        	chainWarning(w);
        }
        
        /**
         * cancel.
         */
        public void cancelHandling(){}
        
        /**
         * ends handling.
         */
        public void finished(){}
        
        /**
         * handle cancelled (nothing to do).
         */
        public void cancelled(){}
    }

	/**
	 * @return Returns the ut_id.
	 */
	public int getUt_id() {
		return ut_id;
	}

	/**
	 * @return Returns the ut_type.
	 */
	public String getUt_type() {
		return ut_type;
	}
	/**
	 * @return Returns the ut_name.
	 */
	public String getUt_name() {
		return ut_name;
	}
	/**
	 * @return Returns the rank.
	 */
	public String getRank() {
		return rank;
	}
}
