/*
 * Wraps two inherited lookup tables: get reads the main one and getName the sub one, each result
 * cast to String.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.Vector;

public class AminoTable extends Expandtable implements Cloneable{
	
	public AminoTable(){
		super();
	}
	
	public AminoTable(Vector m , Vector s , Vector e){
		super(m , s ,e);
	}
	
	public Object clone() throws CloneNotSupportedException{
		return (AminoTable)super.clone();
	}
	
	/**
	 * A missing key yields "?" rather than null, while getName falls back to an empty string.
	 */
	protected String get(Object key){
		Object v = maintable.get(key);
		if ( v != null ) return (String)v;
		else return "?";
	}	
	protected String getName(Object key){
		Object v = subtable.get(key);
		if ( v != null ) return (String)v;
		else return "";
	}
}
