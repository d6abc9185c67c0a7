package ddbj.wgs.taxon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import jp.co.torratia.hskbio.sql.engine.Retrieval;
import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;
import jp.co.torratia.hskbio.util.StringReplacer;

/**
 * retrieve THE scientific name by given ut_id and ut_type.
 * <p>
 * constructor has three arguments.
 * ut_id, ut_type, schema. 
 * ut_id should be unique according to ut_name and ut_type.
 */
public class IdNamedRetrieval extends Retrieval {
    
    /**
     * ut_id replace tag.
     */
    protected static final String UT_ID_TAG ="@@UT_ID@@";

    /**
     * ut_type replace tag.
     */
    protected static final String TYPE_TAG ="@@TYPE@@";
    /**
     * schema database tag.
     */
    protected static final String SCHEMA ="%SCHEMA";
    /**
     * prepared template.
     */
    protected static final String SQL_TEMPLATE
    =
    "select ut_id, ut_name \n"
    + "  from "+SCHEMA+".utax_names \n"
    +" where ut_id = '" +UT_ID_TAG+ "' \n"
    +"   and ut_type = '"+TYPE_TAG+"'"
    ;
    
    /**
     * prepared sql (only one).
     */
    protected String[] sql =null;

    /**
     * bound ut_id for search.
     */
    protected int ut_id =-1;

    /**
     * retrieved ut_name.
     */
    protected String ut_name ="";

    /**
     * bound ut_type for search.
     */
    protected String ut_type ="";

    /**
     * schema database name.
     */
    protected String schema =null;

    
    /**
     * constructor binding ut_id, ut_type and schema name.
     */
    public IdNamedRetrieval(int ut_id, String ut_type, String schemaName){
        super();
        this.ut_id =ut_id;
        this.ut_type=ut_type;
        this.schema =schemaName;
    }
    
    /**
     * replace enclose tag to given ut_id.
     * @return sql built from the template.
     */
    protected String[] matureSql(){
        String rv =getSqlTemplate();
        // -1 is the unset default. In that case the template is returned with its tags still in
        // place.
        if (ut_id != -1 ){
            StringReplacer sr =new StringReplacer(rv);
            // Values are pasted into the SQL text. ut_type sits inside single quotes, so any quote
            // in it must be doubled by the caller beforehand.
            sr.sub(UT_ID_TAG, String.valueOf(ut_id));
            sr.sub(TYPE_TAG, ut_type);
            sr.sub(SCHEMA, schema);
            rv =sr.toString();
            return new String[]{rv};
        }
        // do Nothing if only template variable.
        return new String[]{rv};
    }
    
    // builds the sql once and reuses it.
    public String[] getSql(){
        // The SQL is built on the first call and the same array is returned afterwards.
        if( this.sql ==null ){
            this.sql =matureSql();
        }
        return this.sql;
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
     * Return Handler Class for this SQL.
     * @return handler storing the retrieved ut_name.
     */
    public SQLResultHandler getHandler(){
        return new Handler();
    }

    /**
     * Handler class, the component of getHandler() Class.
     */
    public class Handler implements SQLResultHandler{
    
        /**
         * update counts are ignored.
         */
        public void handleUpdateCount(String sql, int count){}
        
        /**
         * retrieved scientific name.
         */
        public void handleResultSet(String sql, ResultSet rs) throws SQLException{
            // Result-set warnings are passed on before any row is read.
            SQLWarning sw =rs.getWarnings();
            chainWarning(sw);
            // Only the first row's ut_name (column 2) is kept. With no rows, ut_name stays "".
            if( rs.next() ){
                ut_name =rs.getString(2);	
            }
            // A second row means ut_id and ut_type did not pick a single name. The warning gives
            // that row's ut_id from column 1.
            if( rs.next() ){
                // Warn if exist Multiple Hits.
                int dup =rs.getInt(1);
                chainWarning(new SQLWarning("Multiple ut_id found: "+ut_id+" and "+dup+"."));
            }
            rs.close();
        }
        
        /**
         * chain given warning.
         */
        public void handleWarning(SQLWarning w) {
        	chainWarning(w);
        }
        
        /**
         * cancell.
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
     * return ut_name.
     * @return ut_name if matched, otherwise "".
     */
	public String getUt_name() {
		return ut_name;
	}
}
