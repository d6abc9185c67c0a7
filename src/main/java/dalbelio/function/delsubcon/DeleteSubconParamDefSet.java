/*
 * Defines the accession list, a choice between deleting by t_order (selected by default) or by
 * sp_id, and a required key value checked by IdFacet. DeleteSubconFunction branches on whether the
 * sp_id entry has a value and parses the key value to match.
 */
package dalbelio.function.delsubcon;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/*
 * - AccessionsParamDef -
 *  入力されたAccession_No.のリスト
 *
 * - del subcon by t_order -
 * デフォルト。
 *
 * - del subcon by sp_id -
 * sp_id を指定して削除する。
 *
 * - del subcon key value -
 * t_order または sp_id の値。
 */
public class DeleteSubconParamDefSet extends ParamDefSet {

	public DeleteSubconParamDefSet() {
		ParamDef accDef = new AccessionsParamDef();
		accDef.setRequired(true);
		accDef.setViewType(2);
		addDef(accDef);

		// This is selected by default, but the function treats any state other than sp_id as
		// t_order.
		ParamDef fuzzyDef = new ParamDef(TORDER);
		fuzzyDef.setViewType(5);
		fuzzyDef.setDefaultSelected(true);
		addDef(fuzzyDef);

		ParamDef spidDef = new ParamDef(SPID);
		spidDef.setViewType(5);
		addDef(spidDef);

		// Holds the t_order or sp_id number, depending on the chosen mode.
		ParamDef orderDef = new ParamDef(KEYVALUE);
		orderDef.setRequired(true);
		orderDef.setViewType(1);
		orderDef.setFacet(new IdFacet());
		addDef(orderDef);
	}

	public static final String ACCESSIONS = "Accessions";
	public static final String SPID = "del subcon by sp_id";
	public static final String TORDER = "del subcon by t_order";
	public static final String KEYVALUE = "del subcon key value";

}
