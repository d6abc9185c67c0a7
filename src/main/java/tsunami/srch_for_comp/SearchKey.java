package tsunami.srch_for_comp;

import java.util.Vector;

/**
 * One search condition: an optional NOT flag, a content key, and the value text split into parts
 * by the subclass.
 */
public abstract class SearchKey {
	/* whether or not to apply NOT */
	protected boolean isNot = false;

	/* key */
	protected String contentKey = null;
	/* value */
	protected String[] valueKey = null;
/////////////////////////////////////////////////////////////////////////////
	/**
	 * @param isNot
	 * @param contentKey
	 * @param valueKey
	 */
	public SearchKey(boolean isNot, String contentKey, String valueKey) {
		this.isNot = isNot;
		this.contentKey = contentKey;
		// parseValueString is called from this constructor, before any subclass field initialisers
		// have run, so overrides must not rely on subclass fields.
		this.valueKey = this.parseValueString( valueKey );
	}
	/**
	 * @param contentKey
	 * @param valueKey
	 */
	public SearchKey(String contentKey, String valueKey) {
		this( false, contentKey, valueKey );
	}
	/////////////////////////////////////////////////////////////////////////////
	/* 
	 * parses value string.
	 * 
	 * @param values
	 * @return
	 */
	protected abstract String[] parseValueString( String values );

	/**
	 * Makes the SQL statement for searching in the database.
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract String makeSQL() throws Exception;

	/**
	 * Whether or not to apply NOT.
	 * 
	 * @return
	 */
	final public boolean isNot() {
		return this.isNot;
	}
	
	/**
	 * The key for searching in the database. 
	 * 
	 * @return
	 */
	final public String getContentKey() {
		return this.contentKey;
	}
	
	/**
	 * value for the key.
	 * 
	 * @return
	 */
	final public String[] getValueKey() {
		return this.valueKey;
	}
	
	/*
	 * Dumps the key as String array.
	 * 
	 * @return String[]
	 */
	final public String[] getKeyToString() {
		// Returns one line per field for the debug monitor, with one line for each value part; a
		// null content key and empty values are left out.
		Vector container = new Vector();

		container.addElement( "isNot      : " + this.isNot );
		/* Content key */
		if( this.contentKey != null)
			container.addElement( "contentKey : " + this.contentKey );

		/* Value key */
		if( this.valueKey != null && this.valueKey.length > 0 ) {
			for( int i = 0; i < this.valueKey.length; i++ ) {
				container.addElement( "valueKey   : " + this.valueKey[i] );
			}
		}

		String[] keys = new String[container.size()];
		container.copyInto( keys );
		return keys;
	}
}
