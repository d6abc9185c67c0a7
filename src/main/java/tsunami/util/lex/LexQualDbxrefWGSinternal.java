/*
 * Overrides getlist with its own list file and its own static cache; loading is lazy and repeats
 * until it succeeds, as in the parent.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualDbxrefWGSinternal  extends LexQualDbxref {
	private static final String dbxrefWGSintFile="dbxref_WGSinternal.list";
	private static MonoBag dbxrefWGSintList=null;

	public MonoBag getlist() throws FileReadException{
		if(dbxrefWGSintList == null){
			dbxrefWGSintList = loadlist(dbxrefWGSintFile);
			if(dbxrefWGSintList == null){
				throw new FileReadException(dbxrefWGSintFile);
			}
		}
		return dbxrefWGSintList;
	}
}
