/*
 * Sets the parent's delimiter bounds to 1 and 2, matching the value condition's two or three
 * colon-joined parts.
 */
package tsunami.util.lex;

public class LexQualCultureCollection extends LexQualTxtColonSepatated{
	private static final String VALUE_CONDITION="<institution-code>:[<collection-code>:]<culture_id>";

	public LexQualCultureCollection(){
		this.min_delim=1;
		this.max_delim=2;
	}

	public String getValueCondition(){
		return VALUE_CONDITION;
	}
}
