/*
 * Uses its own static qualFile and list, which hide the parent's fields, so this getlist returns
 * the internal WGS division list.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
   Retrieve a list of DIVISION from file.
   @see LexQualDivision
*/
public class LexQualDivisionWGSinternal extends LexQualDivision{
	protected static String qualFile = "division_WGSinternal.list";
    /**
     * Loaded at this class's initialisation, apart from the parent's list; a failed load surfaces
     * as FileReadException from getlist.
     */
    static MonoBag list=loadlist(qualFile);

	public  MonoBag getlist() throws FileReadException{
		if(list != null){
			return list;
		}else{
            throw new FileReadException(qualFile);
		}
	}
}
