/*
 * Parameter definition keyed by the name cm_id and shown with view type 4.
 */
package dalbelio.function.checkcomment;

import jp.co.torratia.hskbio.parameters.ParamDef;

public class CmidParamDef extends ParamDef {

	public static final String NAME = "cm_id";

	public CmidParamDef() {
		super(NAME);
		setViewType(4);
	}
}
