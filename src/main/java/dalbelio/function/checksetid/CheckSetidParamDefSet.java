/*
 * Defines the set-id check's single input, a required accessions field that CheckSetidFunction
 * reads back under the Accessions key.
 */
package dalbelio.function.checksetid;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckSetidParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";
	public CheckSetidParamDefSet(){
		ParamDef accListPD = new AccessionsParamDef();
		accListPD.setRequired(true);
		accListPD.setViewType( 2);
		addDef(accListPD);
	}
}
