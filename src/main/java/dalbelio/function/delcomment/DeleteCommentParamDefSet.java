/*
 * Defines the inputs to comment deletion. These are a required accessions list, two view-type-5
 * selectors for t_order and cm_id with t_order selected by default, and a required key value
 * checked by IdFacet. The constants at the end are the names the function uses to read these
 * values.
 */
package dalbelio.function.delcomment;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;
import dalbelio.function.common.ParamTypes;

public class DeleteCommentParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = ParamTypes.ACCESSIONS;
	public DeleteCommentParamDefSet() {
		ParamDef def1 = new AccessionsParamDef();
		def1.setRequired(true);
		def1.setViewType(2);
		addDef(def1);

		ParamDef def2 = new ParamDef("del com by t_order");
		def2.setViewType(5);
		def2.setDefaultSelected(true);
		addDef(def2);

		ParamDef def3 = new ParamDef("del com by cm_id");
		def3.setViewType(5);
		addDef(def3);

		ParamDef def4 = new ParamDef("del com key value");
		def4.setRequired(true);
		def4.setViewType(1);
		// IdFacet rejects null, non-numeric and below-1 keys, and a key used as a t_order is
		// parsed again as a short inside the function.
		def4.setFacet(new IdFacet());
		addDef(def4);


	}
	/**
	 * These strings must stay identical to the names passed to the ParamDef constructors above, or
	 * the function will read nothing.
	 */
	public static final String CMID = "del com by cm_id";
	public static final String TORDER = "del com by t_order";
	public static final String KEYVALUE = "del com key value";

}
