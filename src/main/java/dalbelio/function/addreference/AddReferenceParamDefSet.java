/*
 * Defines the two required inputs of the Add Reference function: an accession list and the rf_id
 * to add. AddReferenceFunction reads both back by name, normalizes the accessions with AccTools
 * and parses the rf_id with Long.parseLong.
 */
package dalbelio.function.addreference;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 * Defines parameters of the Add Reference to Latest functionality.
 */
public class AddReferenceParamDefSet extends ParamDefSet {

  /** Parameter name. */
  public static final String ACCESSIONS = "Accessions";
  /** Parameter name. */
  public static final String NEWRFID = "added rf_id";
  
  public AddReferenceParamDefSet() {
    

    ParamDef accessionsParamDef = new AccessionsParamDef();
    
    accessionsParamDef.setRequired(true);
    accessionsParamDef.setViewType(2);
    
    this.addDef(accessionsParamDef);
    
    // Keyed by NEWRFID, the same constant the function passes to getParamValue, so the two stay in
    // step.
    ParamDef paramNewRf = new ParamDef(NEWRFID);
    
    paramNewRf.setRequired(true);
    paramNewRf.setViewType(1);
    paramNewRf.setFacet(new IdFacet());
    
    this.addDef(paramNewRf);
    
  }
}
