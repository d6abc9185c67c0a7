/*
 * Supplies the DIVISION list, loaded once at class initialisation, to the inherited choice check.
 * getlist throws FileReadException when the load produced nothing.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
   Retrieve a list of DIVISION from file.
*/
public class LexQualDivision  extends LexQualChoice{

	//=========================================
	//constant
	//=========================================
    final protected String VALUE_CONDITION="guidance";
    protected static String qualFile = "division.list";
    /**
     * Static, so subclasses that declare their own list hide this one rather than sharing it.
     */
    static MonoBag list=loadlist(qualFile);

	public  MonoBag getlist() throws FileReadException{
		if(list != null){
			return list;
		}else{
            throw new FileReadException(qualFile);
		}
    }
    
	public String getValueCondition(){
		return VALUE_CONDITION;
	}
}
