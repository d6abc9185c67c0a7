/*
 * Supplies a choice list read from artificial_location.list into a static field, so
 * LexQualChoice's membership checks use it; getlist throws FileReadException when loading produced
 * null.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualArtificialLocation extends LexQualChoice
{
    private static final String qualFile = "artificial_location.list";

    static MonoBag list = loadlist (qualFile);
    
    
    public MonoBag getlist () throws FileReadException
    {
	if (list != null) {
	    return list;
	} else {
	    throw new FileReadException (qualFile);
	}
    }
    
    public String getValueCondition ()
    {
	// Reads the field directly and embeds the list's own string form in the condition text.
	return "limited value; " + list.toString();
    }
}
