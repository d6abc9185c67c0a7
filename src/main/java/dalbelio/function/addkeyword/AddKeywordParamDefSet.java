/*
 * Defines the two required inputs of the Add Keyword function: an accession list and the dk_id to
 * add. AddKeywordFunction reads both back by name, normalizes the accessions with AccTools and
 * parses the dk_id with Long.parseLong.
 */
package dalbelio.function.addkeyword;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 * Defines parameters of the Add Keyword to Last functionality.
 */
public class AddKeywordParamDefSet extends ParamDefSet {

  /** Parameter name. */
  public static final String ACCESSIONS = "Accessions";
  /** Parameter name. */
  public static final String NEWDKID = "added dk_id";
  
  public AddKeywordParamDefSet() {
    

    ParamDef accessionsParamDef = new AccessionsParamDef();
    
    accessionsParamDef.setRequired(true);
    accessionsParamDef.setViewType(2);
    
    this.addDef(accessionsParamDef);
    
    // Keyed by NEWDKID, the same constant the function passes to getParamValue, so the two stay in
    // step.
    ParamDef paramNewDkid = new ParamDef(NEWDKID);
    
    paramNewDkid.setRequired(true);
    paramNewDkid.setViewType(1);
    paramNewDkid.setFacet(new IdFacet());
    
    this.addDef(paramNewDkid);
    
  }
}
