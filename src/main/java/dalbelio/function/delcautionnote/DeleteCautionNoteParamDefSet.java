/*
 * Defines one required accessions parameter, displayed with view type 2, as the only input to
 * caution-note deletion.
 */
package dalbelio.function.delcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.ParamTypes;

public class DeleteCautionNoteParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = ParamTypes.ACCESSIONS;
	public static final String CAUTIONNOTE = "Caution Note";
	public DeleteCautionNoteParamDefSet() {
		ParamDef def1 = new AccessionsParamDef();
		def1.setRequired(true);
		def1.setViewType(2);
		addDef(def1);
	}
}
