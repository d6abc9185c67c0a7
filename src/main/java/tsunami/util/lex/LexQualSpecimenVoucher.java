/*
 * Validates a specimen voucher as colon-separated text with zero to two colons; "NSMT:H:12345"
 * passes and "a:b:c:d" fails.
 */
package tsunami.util.lex;

public class LexQualSpecimenVoucher extends LexQualTxtColonSepatated {
	private final static String VALUE_CONDITION = "[<institution-code>:[<collection-code>:]]<specimen_id>";

	public LexQualSpecimenVoucher() {
		min_delim = 0;
		max_delim = 2;
	}
	public String getValueCondition() {
		return VALUE_CONDITION;
	}

}
