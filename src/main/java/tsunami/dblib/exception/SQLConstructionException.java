package tsunami.dblib.exception;

/**
 * SQLConstructionException set SQL coded in AP server where cannot be got
 * from AnonymRec coded in client.
 * Please confirm if these SQL are proper for your database.
 *
 */
public final class SQLConstructionException extends Exception{

	private String sql;
	
	public SQLConstructionException(){
		super();
	}
	
	public SQLConstructionException(String s){
		this(s, null);
	}
	
	/**
	 * sql may be null. toString then ends with "a cause SQL is; null".
	 */
	public SQLConstructionException(String s, String sql){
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
