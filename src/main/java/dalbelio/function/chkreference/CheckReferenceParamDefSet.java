/*
 * Declares the reference check's inputs: a required accession list and a "without ids" option. It
 * also holds two dictionaries in static fields that are shared by every instance and read by
 * CheckReferenceFunction.
 */
package dalbelio.function.chkreference;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class CheckReferenceParamDefSet extends ParamDefSet {
	public static final String ACCESSIONS = "Accessions";
	public static final String RFID = "only rf_id";
	public static final String WITHOUTRFID = "without ids";

	/**
	 * Both maps start as null and are replaced whole by their setters. The getters return the
	 * stored map object itself.
	 */
	private static LinkedHashMap DICT = null;
	private static LinkedHashMap dictPubDict = null;	
	public static void setReferenceStatusDictionary(LinkedHashMap dict) {
		DICT = dict;
	}
	public static LinkedHashMap getReferenceStatusDictionary() {
		return DICT;
	}
	public static void setDictPubTypeDictionary(LinkedHashMap dict) {
		dictPubDict = dict;
	}
	public static LinkedHashMap getDictPubTypeDictionary() {
		return dictPubDict;
	}

	public CheckReferenceParamDefSet(){
		ParamDef pd = new AccessionsParamDef();
		pd.setRequired(true);
		pd.setViewType(2);
		addDef(pd);

		pd = new ParamDef(WITHOUTRFID);
		pd.setViewType(4);
		addDef(pd);
	}

}
