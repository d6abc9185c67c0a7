/*
 * Checks that a parameter value is a whole number of at least 1 that fits in a long, returning an
 * error message on failure and null when it is accepted.
 */
package dalbelio.function.common;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class IdFacet implements ParamFacet{

	@Override
	public String validate(Param param) {
		String n = param.getName();
		String v = param.getValue();
		if(v == null){
			return n+" must not be empty.";
		}
		long l = 0;
		try{
			// Text that is not a number, or a number beyond the long range such as
			// 9223372036854775808, lands in the catch and is reported as invalid.
			l = Long.parseLong(v);
		}catch(Exception e){
			return "Invalid ["+n+"] value";
		}
		if(l < 1){
			return "Invalid ["+n+"] value";
		}
		if(n.indexOf("ref")>=0 && l == 1){
			// "ref" parameters must be greater than 1
			return "Invalid ["+n+"] value";
		}
		return null;
	}

}
