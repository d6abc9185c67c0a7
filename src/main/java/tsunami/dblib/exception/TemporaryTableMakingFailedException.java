/*
 * Exception for a temporary table that could not be made. It holds the table name and the
 * SQLException behind the failure, both null unless the three-argument constructor is used.
 */
package tsunami.dblib.exception;

import java.sql.SQLException;

/**
 * Thrown when a temporary table could not be made.
 */
public final class TemporaryTableMakingFailedException extends Exception{

	private String table;
	private SQLException exception;
	
    public TemporaryTableMakingFailedException(){
		super();
		table = null;
		exception = null;
	}
	
	public TemporaryTableMakingFailedException(String s){
		super(s);
		table = null;
		exception = null;
	}
	
    /**
     * Note the argument order: the table and the SQL cause come before the message text.
     */
    public TemporaryTableMakingFailedException(String table, SQLException exception, String s){
	    super(s);
	    this.table = table;
	    this.exception = exception;
	}

	public String getTableName(){
		return table;
	}

	public SQLException getSQLException(){
		return exception;
	}
}
