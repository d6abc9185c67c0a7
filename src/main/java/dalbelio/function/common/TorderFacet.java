/*
 * Checks that a parameter value is a positive short, in the same way IdFacet does for long,
 * returning an error message or null.
 */
package dalbelio.function.common;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class TorderFacet implements ParamFacet {

	@Override
	public String validate(Param param) {
		String n = param.getName();
		String v = param.getValue();
		if(v == null){
			return n+" must not be empty.";
		}
		short l = 0;
		try{
			// A value above 32767, such as 40000, throws here and is reported as invalid, so it
			// never wraps around.
			l = Short.parseShort(v);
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
