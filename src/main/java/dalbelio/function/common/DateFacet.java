/*
 * Accepts a date parameter that is "null" in any letter case, or that matches four, two and two
 * digits joined by hyphens. Only the shape is checked, so 9999-99-99 passes.
 */
package dalbelio.function.common;

import java.util.regex.Pattern;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class DateFacet implements ParamFacet {
	private static Pattern dateformat = Pattern.compile(
		"^\\d\\d\\d\\d-\\d\\d-\\d\\d$"
	);

	public String validate(Param p) {
		String value = p.getValue();

		if(value == null){
			return "Date field must not be empty.";
		}

		if(value.toLowerCase().equals("null")) {
			return null;
		}

		if(!dateformat.matcher(value).matches()){
			return "Invalid date format : " + value;
		}

		return null;
	}
}
