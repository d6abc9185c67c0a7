/*
 * Declares the single required accession-list parameter that DeleteSetidFunction reads.
 */
package dalbelio.function.delsetid;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class DeleteSetidParamDefSet extends ParamDefSet {

	public DeleteSetidParamDefSet() {
		ParamDef accDef = new AccessionsParamDef();
		accDef.setRequired(true);
		accDef.setViewType(2);
		addDef(accDef);
	}

	/**
	 * Key that DeleteSetidFunction uses to fetch the accession list.
	 */
	public static final String ACCESSIONS = "Accessions";
}
