/*
 * Restricts the value to the words loaded once from recombination_class.list, and lists those
 * words as the allowed condition.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualRecombinationClass extends LexQualChoice {
    private static final String qualFile = "recombination_class.list";
    static MonoBag list = loadlist(qualFile);

    public MonoBag getlist() 
        throws FileReadException {
        // A null bag means the load failed.
        if(list != null)
            return list;
        else
            throw new FileReadException(qualFile);
    }

    public String getValueCondition() {
        return "limited value; " + list.toString();
    }

}
