/*
 * Accepts a character only if it appears in the listed uppercase one-letter amino acid codes;
 * string-level checks are inherited.
 */
package tsunami.util.lex;

public class LexQualAminoAbbrev extends LexQualStr
{

    private final String AMINO_CONDITION = "ARNDCQEGHILKMFPSTWYVBZJUOX";
    private final String CHAR_CONDITION = "A-Z";


    public LexQualAminoAbbrev () {}


    public boolean check (char c) throws Exception
    {
	return (AMINO_CONDITION.indexOf (c) != -1);
    }


    public String getCharCondition ()
    {
	return CHAR_CONDITION;
    }

}
