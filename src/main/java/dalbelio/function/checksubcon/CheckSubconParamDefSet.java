/*
 * Declares the two inputs of the subcon check: a required accession list validated by
 * AccessionsFacet, and an optional "without sp_id" entry that the function reads by presence
 * alone.
 */
package dalbelio.function.checksubcon;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckSubconParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";
	public static final String WITHOUTSPID = "without sp_id";

	public CheckSubconParamDefSet(){
		ParamDef pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		addDef(pd);

		pd = new ParamDef(WITHOUTSPID);
		pd.setViewType(4);
		addDef(pd);
	}

}
