/*
 * Defines the status check's only input, a required accessions field that CheckStatusFunction
 * reads back under the Accessions key.
 */
package dalbelio.function.checkstatus;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckStatusParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";
	public CheckStatusParamDefSet(){
		ParamDef accListPD = new AccessionsParamDef();
		accListPD.setRequired(true);
		accListPD.setViewType( 2);
		addDef(accListPD);
	}

}
