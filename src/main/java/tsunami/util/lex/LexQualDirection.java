/*
 * Accepts direction values from a list loaded once at class initialisation. Input is lowercased
 * before the inherited choice check, and getlist throws FileReadException when the load failed.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.ValueError;

public class LexQualDirection  extends LexQualChoice {
	//=========================================
	//constant
	//=========================================
	private static final String qualFile = "direction.list";
	static MonoBag list=loadlist(qualFile);

	public  ValueError[] checkDetail(String value) throws Exception {
		//upper-case input is accepted as well
		value = value.toLowerCase();
		return super.checkDetail(value);
	}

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
