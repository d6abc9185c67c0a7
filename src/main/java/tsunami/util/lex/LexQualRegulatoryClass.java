/*
 * Restricts the value to the words loaded once from regulatory_class.list, and reports that list
 * as the allowed values.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualRegulatoryClass extends LexQualChoice {
    private static final String qualFile = "regulatory_class.list";
    static MonoBag list = loadlist(qualFile);

    @Override
    public MonoBag getlist() 
        throws FileReadException {
        // A null bag means the load failed, and the file name is reported.
        if(list != null)
            return list;
        else
            throw new FileReadException(qualFile);
    }

    @Override
    public String getValueCondition() {
        return "limited value; " + list.toString();
    }

}
