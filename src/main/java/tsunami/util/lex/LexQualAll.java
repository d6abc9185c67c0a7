/*
 * Narrows LexQualAny to printable ASCII without back-quote, while super.check still rejects
 * back-slash.
 */
package tsunami.util.lex;

public class LexQualAll extends LexQualAny 
{

    private final String CHAR_CONDITION = "printable character (except back-slash and back-quote)";


    public boolean check (char c) throws Exception
    {
	// The trailing || is applied after the whole && chain, so a double quote is accepted on its
	// own.
	return super.check (c) && c >= 0x20 && c <= 0x7E && c != 0x60
	    || c == 0x22;
    }


    public String getCharCondition ()
    {
	return CHAR_CONDITION;
    }
}
