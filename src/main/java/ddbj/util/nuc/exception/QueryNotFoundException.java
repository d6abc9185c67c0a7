/*
 * Checked exception that carries a message and, through the two-argument constructor only, a query
 * number; getAccession returns that number.
 */
package ddbj.util.nuc.exception;

/**
 * 指定されたQueryが見つからない場合に出力される例外のクラス<br>
 */

public final class QueryNotFoundException extends Exception {
    
    private String queryNumber = null;
    
    public QueryNotFoundException() {
    }

    public QueryNotFoundException(String message) {
        super(message);
    }
    
    public QueryNotFoundException(String mesg, String queryNumber) {
        super(mesg);
	this.queryNumber = queryNumber;
    }
	
    /**
     * Returns the query number, which is null unless the two-argument constructor was used.
     */
    public String getAccession() {
        return queryNumber;
    }
    
}
