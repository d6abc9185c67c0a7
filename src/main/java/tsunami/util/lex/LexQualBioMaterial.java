/*
 * Colon-separated value of one to three fields; the constructor sets the inherited delimiter
 * bounds to 0 and 2 to match the institution, collection and material layout.
 */
package tsunami.util.lex;

public class LexQualBioMaterial
extends LexQualTxtColonSepatated
{
    private static final String VALUE_CONDITION = "[<institution-code>:[<collection-code>:]]<material_id>";


    public LexQualBioMaterial ()
    {
		min_delim = 0;
		max_delim = 2;
    }


    public String getValueCondition ()
    {
		return VALUE_CONDITION;
    }
}
