/*
 * Declares the two required inputs of the subcon function. The accessions use view type 2, and the
 * sp_id to add uses view type 1 and is checked by IdFacet.
 */
package dalbelio.function.addsubcon;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 *	複数のacc.に対して特定の生物種を登録する.
 *
 *	UIが持つパラメーター一覧
 */
public class AddSubconParamDefSet extends ParamDefSet {

	// パラメータ一覧
	public static final String ACCESSIONS = "Accessions";
	/**
	 * AddSubconFunction reads the value under this key and parses it with Long.parseLong, so it
	 * must hold a whole number.
	 */
	public static final String NEWSPID = "added sp_id";

	/**
	 * コンストラクタ.
	 */
	public AddSubconParamDefSet() {

		ParamDef pd;

		// accession群を引き受け
		pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		this.addDef(pd);

		// 登録する生物種のsp_id
		pd = new ParamDef(NEWSPID);
		pd.setRequired(true);
		pd.setViewType(1);
		pd.setFacet(new IdFacet());
		this.addDef(pd);

	}


}
