/*
 * Declares the inputs of the Delete Reference action in display order: the required accession
 * list, the t_order and rf_id mode options, and the required key value validated by IdFacet.
 */
package dalbelio.function.delreference;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

public class DeleteReferenceParamDefSet extends ParamDefSet{

	/**
	 * These strings are the keys DeleteReferenceFunction reads with getParamValue, so renaming one
	 * breaks that lookup.
	 */
	public final static String ACCESSIONS   = "Accessions";
	public final static String RFID         = "delete by rf_id";
	public final static String TORDER		= "delete by t_order";
	public final static String KEYVALUE     = "del ref key value";

	public DeleteReferenceParamDefSet(){
		{
			ParamDef pd = new AccessionsParamDef();
			pd.setRequired(true);
			pd.setViewType(2);
			addDef(pd);
		}
		{
			ParamDef pd = new ParamDef(TORDER);
			pd.setViewType(5);
			// t_order starts selected; the Function uses rf_id only when this option has no value.
			pd.setDefaultSelected(true);
			addDef(pd);
		}
		{
			ParamDef pd = new ParamDef(RFID);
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
