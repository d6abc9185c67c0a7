/*
 * Defines the two required inputs of the Add DBLINK function: an accession list and the pr_id to
 * add. AddDBLINKFunction reads both back by name, normalizes the accessions with AccTools and
 * parses the pr_id with Long.parseLong.
 */
package dalbelio.function.adddblink;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 * Defines parameters of the Add Dblink to Latest functionality.
 */
public class AddDBLINKParamDefSet extends ParamDefSet {

  /** Parameter name. */
  public static final String ACCESSIONS = "Accessions";
  /** Parameter name. */
  public static final String NEWPRID = "added pr_id";
  
  public AddDBLINKParamDefSet() {
    

    ParamDef accessionsParamDef = new AccessionsParamDef();
    
    accessionsParamDef.setRequired(true);
    accessionsParamDef.setViewType(2);
    
    this.addDef(accessionsParamDef);
    
    // Keyed by NEWPRID, the same constant the function passes to getParamValue, so the two stay in
    // step.
    ParamDef paramNewPrid = new ParamDef(NEWPRID);
    
    paramNewPrid.setRequired(true);
    paramNewPrid.setViewType(1);
    paramNewPrid.setFacet(new IdFacet());
    
    this.addDef(paramNewPrid);
    
  }
}
