/*
 * Holds codon lookups in two inherited tables: get reads the main table and falls back to "?",
 * while getStart reads the sub table, treating a missing entry or "-" as none and returning an
 * empty string.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.Vector;

public class CodonTable extends Expandtable implements Cloneable{

	public CodonTable(){
		super();
	}
	public CodonTable(Vector m , Vector s , Vector e){
		super(m , s ,e);
	}
	public Object clone() throws CloneNotSupportedException{
		return (CodonTable)super.clone();
	}
	protected synchronized String get(Object key){
		Object c = maintable.get(key);
		if ( c != null ) return (String)c;
		else return "?";
	}
	protected synchronized String getStart(Object key){
		Object t = subtable.get(key);
		if ( t  != null && !t.equals("-")){
			return (String)t;
		} else return "";
	}
	protected void replace(Object key , String value){
		maintable.remove(key);
		maintable.put(key , value);
	}
}
