package tsunami.dblib.message;

import java.io.Serializable;

import tsunami.dblib.PrimaryKey;
import tsunami.util.ILevelInfo;

/**
 * DBErrorMessage provides additionally the error message got from RDBMS for easy debugging.
 * In fact, most of error message from RDBMS is very abbrivaged, and incomplete to
 * solve the problem set in AP Server for the end user.
 * So special error message described by human readable language, and dedicated data
 * is sent from AP Server.<BR>
 * If AP Server works well, you cannot get this object,
 * but AP Server is not always in perfect condition.<BR>
 * In case AP Server detects some type of foul, message is sent to client's location,
 * client takes appreciate function to stop or to proceed processing.<BR><BR>
 * What is foul on AP Server ?<BR>
 * If you register column data of big fat object, 
 * for some reason small field size is set on table.<BR><BR>
 * As a solution for this error, <CODE>TextElm</CODE> mechanism is prepared.
 * In case you want to sent actual binary data into integrated database,
 * TextElm mechanism is helpful.
 *
 *
 * @see TextElm
 */
public class DBErrorMessage implements ILevelInfo, Serializable{

	private static final long serialVersionUID = -2497248074881304699L;

	
	/**
	 * Set action code in case no action to database.
	 * 
	 */
	public static final byte ACTION_CODE_NONE = 0;
	/**
	 * Set action code in case transaction was rollbacked.
	 */
    public static final byte ACTION_CODE_ROLLBACK = 1;
	/**
	 * Set action code in case data was resized.
	 */
	public static final byte ACTION_CODE_RESIZED = 2;
	/**
	 * Upper bound used by the constructor check. It must equal the highest ACTION_CODE_* value.
	 */
	private static final byte ACTION_CODE_MAX = 2;

	private String tableName;
	private PrimaryKey primaryKey;	
	private String columnName;
	private byte level; 	
	private byte action;
	private String[] messages;
	private IRemoteData sourceData;
	private IRemoteData changedData;
	
	/**
	 * This constructor set table name, primary key, column name, error level,
	 * action code, descriptive messages, source data, changed data respectively.<BR><BR>
	 * <STRONG>error level</STRONG> must be one of followings.
	 * <UL>
	 * <LI><CODE>ILevelInfo.MESSAGE</CODE>,
	 * <LI><CODE>ILevelInfo.WARNING</CODE>,
	 * <LI><CODE>ILevelInfo.ERROR</CODE>,
	 * <LI><CODE>ILevelInfo.FATAL</CODE>.
	 * </UL>
	 * <P><STRONG>action code</STRONG> must be one of followings.
	 * <UL>
	 * <LI><CODE>DBErrorMessage.ACTION_CODE_*</CODE>.
	 * </UL>
	 *
	* @see #ACTION_CODE_NONE
	* @see #ACTION_CODE_RESIZED
	* @see #ACTION_CODE_ROLLBACK  	
	*/
	public DBErrorMessage(String tableName, PrimaryKey primaryKey, String columnName,
	    byte level, byte action, String[] messages, IRemoteData sourceData, IRemoteData changedData)
		throws IllegalArgumentException, NullPointerException{

		// Fields are assigned before validation, so the IllegalArgumentException text, built by
		// toString, shows the rejected values.
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.columnName = columnName;
		this.level = level;
		this.action = action;
		this.messages = messages;
		this.sourceData = sourceData;
		this.changedData = changedData; 
		
		try{
			// Rules: tableName and columnName non-empty, level 1 to 4, action 0 to
			// ACTION_CODE_MAX. messages, primaryKey and both data containers may be null.
			boolean valueIsBad = 
			    tableName.length() == 0
			    || columnName.length() == 0
			    || level <= 0 || level > 4
			    || action < ACTION_CODE_NONE || action > ACTION_CODE_MAX;
				
			if (valueIsBad)
				throw new IllegalArgumentException(this.toString());
		}
		catch(NullPointerException e){
			throw new IllegalArgumentException(this.toString());
		}
	}

	/**
	 * Returns table name with which exception is generated.
	 *
	 */
	public String getTableName(){
		return tableName;
	}

	/**
	 * Returns primary key of table record with which exception is generated.
	 *
	 */
	public PrimaryKey getPrimaryKey(){ return primaryKey; }
	
	/**
	 * Returns column name with which exception is generated.
	 *
	 */
	public String getColumnName(){
		return columnName;
	}

	/**
	 * Returns error level.see also <CODE>DBErrorMessage</CODE>.<BR>
	 *
	 */
	public byte getErrorLevel(){
		return level;
	}

	/**
	 * Returns server action code.
	 */
	public byte getAction(){
		return action;
	}	
	
	/**
	 * Returns descriptive error message set in AP server.
	 */
	public String[] getMessages(){
		// Returns the stored array itself, with no copy.
		return messages;
	}

	/**
	 * Sets descriptive error messages set in AP server.
	 */
	public void setMessages(String[] messages){
		this.messages = messages;
	}
	
	/**
	 * Returns source data set in AP server.
	 *
	 */
	public IRemoteData getSourceData(){
		return sourceData;
	}
	
	/**
	 * Returns changed data set in AP server.
	 */
	public IRemoteData getChangedData(){
		return changedData;
	}
	
	/**
	 * Returns values of message object.
	 */
	public String toString(){

		// messages is not included in this text.
		String desc = "[DBErrorMessage@" + Integer.toHexString(hashCode()) + "]";
		desc += " tableName = " + tableName +
			", primaryKey = " + primaryKey + 
			", columnName = " + columnName +
			", level = " + level +
			", action = " + action +
			", sourceData = " + sourceData + 
			", changedData = " + changedData;
		return desc; 
	}	
}
