/*
 * Matches a parameter value against two fixed letter, digit and zero patterns. A null value counts
 * as valid, and a mismatch returns an error that names the value.
 */
package dalbelio.function.common;

import java.util.regex.Pattern;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class SetidFacet implements ParamFacet{

	@Override
	public String validate(Param param) {
		String n = param.getName();
		String v = param.getValue();
		if(v != null){
			// Either four capitals, two digits and six to eight zeros, or six capitals, two digits
			// and seven to nine zeros; for example ABCD12000000 matches.
			String ptn = "^[A-Z]{4}[0-9]{2}0{6,8}$|^[A-Z]{6}[0-9]{2}0{7,9}$";
			if(!Pattern.compile(ptn).matcher(v).matches()){
				return "Invalid ["+n+"] value" + " [" + v + " ]";
			}
		}


return null;
	}

}
