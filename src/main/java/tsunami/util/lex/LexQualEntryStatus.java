/*
 * Supplies the entry-status list, loaded once at class initialisation, to the inherited choice
 * check. getlist throws FileReadException when the load produced nothing. The value condition
 * lists the loaded entries.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualEntryStatus  extends LexQualChoice {
	//=========================================
	//constant
	//=========================================
	private static String qualFile = "entry_status.list";
	static MonoBag list=loadlist(qualFile);

	public MonoBag getlist() throws FileReadException{
		if(list != null){
			return list;
		}else{
            throw new FileReadException(qualFile);
		}
	}

	public String getValueCondition(){
		return "limited value; " + list.toString();
	}
}
