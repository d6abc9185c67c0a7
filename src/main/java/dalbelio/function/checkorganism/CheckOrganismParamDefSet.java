/*
 * Defines the organism check's inputs: a required accessions field and a without ut_id option.
 */
package dalbelio.function.checkorganism;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckOrganismParamDefSet extends ParamDefSet{
	public static final String ACCESSIONS = "Accessions";
	public static final String WITHOUTUTID = "without ut_id";

	public CheckOrganismParamDefSet(){
		ParamDef accListPD = new AccessionsParamDef();
		accListPD.setRequired(true);
		accListPD.setViewType( 2);
		addDef(accListPD);

		// Selected by default. CheckOrganismFunction turns ut_id off whenever this parameter
		// yields a non-null value.
		ParamDef withOftenPD = new ParamDef(WITHOUTUTID);
		withOftenPD.setViewType( 4);
		withOftenPD.setDefaultSelected(true);
		addDef(withOftenPD);
	}
}
