/*
 * Declares the two required inputs of the working-flag function. The accessions use view type 2,
 * and a limit date uses view type 1 and is checked by LimitDateFacet.
 */
package dalbelio.function.addworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.LimitDateFacet;

/**
 *	対象のassembly群に対して指定したdateまでworkingflagをつけ加える
 *
 *	UIが持つパラメーター一覧
 */
public class AddWorkingFlagParamDefSet extends ParamDefSet{

	// ParameterKeys
	public static final String ACCESSIONS = "Accessions";
	/**
	 * AddWorkingFlagFunction reads the date under this key and passes the text unchanged to
	 * AddWorkingFlag. The key's label names the YYYY-MM-DD form.
	 */
	public static final String WORKINGFLAG = "Limit Date (YYYY-MM-DD)";

	public AddWorkingFlagParamDefSet() {

		ParamDef pd;

		// Accessions
		pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		this.addDef(pd);

		// Limit Date (YYYY-MM-DD)
		pd = new ParamDef(WORKINGFLAG);
		pd.setFacet(new LimitDateFacet());
		pd.setRequired(true);
		pd.setViewType(1);
		this.addDef(pd);
	}


}
