package tsunami.dblib.exception;

/**
 * <CODE>SQLExecutionException</CODE> set SQL coded in AP server where cannot be got
 * from AnonymRec coded in client.
 * Please confirm if these SQL are proper for your database.
 *
 */
public final class SQLExecutionException extends Exception{

	private String sql;
	
	public SQLExecutionException(){
		super();
	}
	
	public SQLExecutionException(String s){
		this(s, null);
	}
	
	/**
	 * sql may be null. toString then ends with "a cause SQL is; null".
	 */
	public SQLExecutionException(String s, String sql){
		super(s);
		this.sql = sql; 
	}
	
	public String getSQL(){
		return sql;
	}
	
	public String toString(){
		return super.toString() + " a cause SQL is; " + sql;
	}
	
}
