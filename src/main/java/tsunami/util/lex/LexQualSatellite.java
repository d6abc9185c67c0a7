/*
 * Holds the satellite type words loaded once from satellite.list for the inherited header check,
 * and describes the expected form as a type with optional class and id parts.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualSatellite extends LexQualHeader {
    private final String VALUE_CONDITION = " <type>[:<class>][:<id>] ";
    private static final String qualFile = "satellite.list";
    static MonoBag list = loadlist(qualFile);

    public MonoBag getlist()
        throws FileReadException {
        // A null bag means the load failed, and the file name is reported.
        if(list != null)
            return list;
        else
            throw new FileReadException(qualFile);
    }

    public String getValueCondition() {
        // Reports the format pattern, not the loaded words.
        return VALUE_CONDITION;
    }

}
