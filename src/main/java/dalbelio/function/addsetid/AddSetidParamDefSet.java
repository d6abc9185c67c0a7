/*
 * Declares the two required inputs of the set-id function. The accessions are shown with view type
 * 2, and the set id is shown with view type 1 and checked by SetidFacet.
 */
package dalbelio.function.addsetid;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.SetidFacet;

/**
 *  複数acc.のsets.tsidを登録するAddSetidのUIが持つParameter.
 */

public class AddSetidParamDefSet extends ParamDefSet {

	// pramaterkey
	public final static String ACCESSIONS = "Accessions";
	/**
	 * AddSetidFunction reads the entered values by these keys through getParamValue.
	 */
	public final static String SETID = "Set Id";

	public AddSetidParamDefSet(){
		ParamDef pd;

		// Accessions
		pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		this.addDef(pd);

		// Set Id
		pd = new ParamDef(SETID);
		pd.setFacet(new SetidFacet());
		pd.setRequired(true);
		pd.setViewType(1);
		this.addDef(pd);
	}
}
