/*
 * Restricts a value to the entries of linkage_evidence.list, read once when the class loads;
 * getlist throws FileReadException when that read produced no list.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualLinkageEvidence extends LexQualChoice {

    private static final String qualFile = "linkage_evidence.list";
    static MonoBag list = loadlist( qualFile );

    public MonoBag getlist() throws FileReadException {

        if (list != null)
            return list;

        throw new FileReadException( qualFile );
    }

    public String getValueCondition() {

        return "limited value; " + list.toString();
    }
}
