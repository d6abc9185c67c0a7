/*
 * Checks a publication status against the bag loaded from pubstatus.list, while the message shown
 * to the user is built from the six labels held in VALUE_LIST.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.ValueError;

public class LexQualPub extends LexQualChoice {
    private final String[] VALUE_LIST = { "Published",
					  "In Press",
					  "Published Only in DataBase",
					  "Unpublished",
                      "In Press with E-pub", 
                      "Pure E-pub" 
    };    
    
    private static final String qualFile = "pubstatus.list";
    static MonoBag list = loadlist(qualFile);

    public MonoBag getlist() 
        throws FileReadException {
        if(list != null)
            return list;
        else
            throw new FileReadException(qualFile);
    }


    public String getValueCondition() {
	// Quotes the labels and joins them with commas, as in "\"Published\", \"In Press\", ...".
	return "limited value; " + toString(VALUE_LIST);
    }
    


    public ValueError[] checkDetail(String val)
	throws Exception {
	return checkDetailByContents(val);
    }
    
    private String toString(String[] array) {
	String str = "";
	for(int i=0; i<array.length; i++) {
	    // The separator goes before each item except the first, so there is no trailing comma.
	    if(i>0)
		str += ", ";
	    str += ("\"" + array[i] + "\"");
	}
	return str;
    }
    
}
