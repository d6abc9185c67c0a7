/*
 * Declares the inputs of the Delete Keyword action in display order: the required accession list,
 * the t_order and dk_id mode options, and the required key value validated by IdFacet.
 */
package dalbelio.function.delkeyword;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class DeleteKeywordParamDefSet extends ParamDefSet{

	/**
	 * These strings are the lookup keys used by DeleteKeywordFunction, so they must match there.
	 */
	public final static String ACCESSIONS	= "Accessions";
	public final static String DKID	     	= "del kwd by dk_id";
	public final static String TORDER	    = "del kwd by t_order";
	public final static String KEYVALUE	    = "del kwd key value";

	public DeleteKeywordParamDefSet(){
		{
			ParamDef pd = new AccessionsParamDef();
			pd.setRequired(true);
			pd.setViewType(2);
			addDef(pd);
		}
		{
			ParamDef pd = new ParamDef(TORDER);
			pd.setViewType(5);
			// t_order starts selected, in line with the Function using t_order whenever the dk_id
			// option has no value.
			pd.setDefaultSelected(true);
			addDef(pd);
		}
		{
			ParamDef pd = new ParamDef(DKID);
			pd.setViewType(5);
			addDef(pd);
		}
		{
			final ParamDef pd = new ParamDef(KEYVALUE);
			pd.setRequired(true);
			pd.setViewType(1);
			pd.setFacet(new IdFacet());
			addDef(pd);
		}

	}
}
