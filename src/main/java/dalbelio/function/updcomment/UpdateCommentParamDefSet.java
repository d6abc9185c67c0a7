/*
 * Declares the inputs of Update Comment: the required accession list, two choices (by t_order,
 * preselected, or by cm_id), a required key value and a required new cm_id. The last two both use
 * IdFacet. UpdateCommentFunction picks its mode by testing only whether BYTORDER has a value, then
 * reads KEY as a t_order or a cm_id to match.
 */
package dalbelio.function.updcomment;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 * UpdateCommentParamDefSet.java
 */
public class UpdateCommentParamDefSet extends ParamDefSet {

	
	public static final String ACCESSIONS = "Accessions";
	public static final String BYTORDER = "upd com by t_order";
	public static final String BYCMID = "upd com by cm_id";
	public static final String KEY = "upd com key value";
	public static final String NEWCMID = "new cm_id";
	
	public UpdateCommentParamDefSet() {
		super();
		
		ParamDef param;
		
		param = new AccessionsParamDef();
		param.setRequired(true);
		param.setViewType(2);
		addDef(param);
		
		// update comment by t_order
		param = new ParamDef(BYTORDER);
		param.setViewType(5);
		// t_order is the preselected choice, so unless the user picks cm_id the key is treated as
		// a t_order.
		param.setDefaultSelected(true);
		addDef(param);
		
		// update comment by cm_id
		param = new ParamDef(BYCMID);
		param.setViewType(5);
		addDef(param);
		
		// t_order or cm_id
		param = new ParamDef(KEY);
		param.setViewType(1);
		param.setRequired(true);
		param.setFacet(new IdFacet());
		addDef(param);
		
		// new cm_id
		param = new ParamDef(NEWCMID);
		param.setViewType(1);
		param.setRequired(true);
		param.setFacet(new IdFacet());
		addDef(param);
		
	}
	

}
