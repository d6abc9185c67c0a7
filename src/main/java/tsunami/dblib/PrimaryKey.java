package tsunami.dblib;

import java.util.Hashtable;

/**
 * This class is a container to take primary keys of an object.<br/>
 * In the DAO framework, an object has a table and its primary keys are 
 * one or more columns in the table.<br/>
 * This class makes these columns into an object.<br/>
 */
public class PrimaryKey extends Hashtable {
	/**
	 * Keys are column names and values are column values. Hashtable rejects null keys and values,
	 * so absent fields must be left out.
	 */
	static final long serialVersionUID = 1031111491344770328L;
}
