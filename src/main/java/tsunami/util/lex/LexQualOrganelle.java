/*
 * Accepts only values listed in organelle.list, loaded once at class initialisation into a static
 * bag. getlist throws FileReadException if that load produced nothing, and getValueCondition
 * returns a fixed hint.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualOrganelle extends LexQualChoice {

    private final String VALUE_CONDITION = "please confirm at DDBJ web site";
    private static final String qualFile = "organelle.list";
    static MonoBag list = loadlist( qualFile );

    public MonoBag getlist() throws FileReadException {

        if (list != null)
            return list;

        throw new FileReadException( qualFile );
    }

    public String getValueCondition() {

        return VALUE_CONDITION;
    }

}
