/*
 * Validates an accessions parameter. A null value fails; otherwise the text is chopped by
 * AccTools, and each piece that fails isValidRange is collected.
 */
package dalbelio.function.common;

import ddbj.util.AccTools;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

public class AccessionsFacet implements ParamFacet {

	public String validate(Param p) {
		String name = p.getName();

		String value = p.getValue();

		if(value == null){
			return name + " must not be empty.";
		}

        StringBuffer sb = new StringBuffer();
        String sep = "";
        String[] accs = AccTools.chop(value);
		for(int i = 0; i < accs.length; i++){
        	if(!AccTools.isValidRange(accs[i])) {
        		sb.append(sep).append(accs[i]);
        		sep = " ";
        	}
        }

        // Failing pieces are joined by single spaces, so two failures A and B yield the parameter
        // name followed by " contains invalid number:\nA B". A null return means the value is
        // valid.
        if(sb.length() > 0) {
        	return name + " contains invalid number:\n" + sb;
        }

		return null;
	}
}
