/*
 * Declares the single input of the working-flag check, a required accession list whose values
 * AccessionsFacet validates.
 */
package dalbelio.function.checkworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckWorkingFlagParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";

	public CheckWorkingFlagParamDefSet(){
		ParamDef pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		addDef(pd);

	}

}
