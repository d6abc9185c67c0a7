package jp.ac.selvevia.ddbj.mst;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides maintable. The Main Data Store Table class.
 * This class has Vector of KEY and Vector of Data.
 * All function will implements in child class. 
 */
public abstract class Expandtable implements Cloneable {
	
	protected Hashtable maintable;
	protected Hashtable subtable;
	
	/**
	 * Constructor.
	 */
	public Expandtable() {
		maintable = null;
		subtable  = null;
	}
	
	
	/**
	 * Constructor.
	 * Vector of KEY and Vector of Data into Hashtable 
	 * (Instantiate Hashtable.) 
	 * 
	 * @param source Vector of KEYs.
	 * @param source Vector of main Datas.
	 * @param source Vector of sub Datas.
	 */
	public Expandtable(Vector source1, Vector source2, Vector source3) {
		// If the key Vector and a data Vector differ in size, put returns null and that table
		// stays null. The same keys index both tables.
		maintable = this.put(source1, source2);
		subtable  = this.put(source1, source3);
	}
	
	
	/**
	 * Clone this class.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	
		Expandtable obj = (Expandtable)super.clone();
		// Only the Hashtables are copied; their keys and values stay shared with the original. A
		// null table, from the default constructor or a size mismatch, makes this throw
		// NullPointerException.
		obj.maintable = (Hashtable)maintable.clone();
		obj.subtable = (Hashtable)subtable.clone();
		return obj;
	}
	
	
	/**
	 * Set data into Hashtable 
	 * (Instantiate Hashtable.). 
	 * 
	 * @param source Vector of KEYs.
	 * @param source Vector of Datas.
	 */
	private Hashtable put(Vector source1, Vector source2) {
		Hashtable table = null;
		if (source1.size() == source2.size()) {
			table = new Hashtable();		
			for (int i = 0; i < source1.size(); i++) {
				// A repeated key keeps only the value from its last occurrence. Hashtable rejects
				// null keys and values with NullPointerException.
				table.put(source1.elementAt(i), source2.elementAt(i));
			}
		}
		return table;
	}
	
	
	/**
	 * It returns the value of main data table to which the specified KEY is mapped.
	 * If the key does not map to any value, return null. 
	 * This returned value is accessible from the Hashtable. 
	 * Otherwise, I suggest that the return value be changed to an object as necessary.   
	 * 
	 * @param source KEY.
	 * return Main Value
	 */
	abstract protected String get(Object source);
	
}
