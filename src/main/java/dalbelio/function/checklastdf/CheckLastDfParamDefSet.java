/*
 * Defines the last-dataflow check's one input, a required accessions field, and holds a class-wide
 * status dictionary.
 */
package dalbelio.function.checklastdf;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckLastDfParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";
	/**
	 * Null until setLastDfDictionary is called. CheckLastDfFunction reads it on every run, so a
	 * later call takes effect on the next run.
	 */
	private static LinkedHashMap DICT = null;
	public static void setLastDfDictionary(LinkedHashMap hs)
		{	DICT = hs;	}
	public static LinkedHashMap getLastDfDictionary()
		{	return DICT;	}
	public CheckLastDfParamDefSet(){
		ParamDef accListPD = new AccessionsParamDef();
		accListPD.setRequired(true);
		accListPD.setViewType( 2);
		addDef(accListPD);
	}
}
