/*
 * Accepts any character that LexQualAny accepts except the double quote (0x22), and reports a
 * condition text to match.
 */
package tsunami.util.lex;

public class LexQualAllUnDoubleQuoted extends LexQualAny 
{

    private final String CHAR_CONDITION = "printable character (except back-slash and double-quote)";


    public boolean check (char c) throws Exception
    {
	return super.check (c) && c != 0x22;
    }


    public String getCharCondition ()
    {
	return CHAR_CONDITION;
    }
}
