/*
 * Declares the three required inputs of DBLINK insertion: the accession list with view type 2,
 * then the t_order position and new pr_id with view type 1, each with its own facet.
 */
package dalbelio.function.insdblink;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;
import dalbelio.function.common.TorderFacet;

  public class InsertDBLINKParamDefSet extends ParamDefSet {
    public static final String ACCESSIONS = "Accessions";
    public static final String TORDERPOS = "dblink t_order pos";
    public static final String NEWPRID = "inserted pr_id";
    
    public InsertDBLINKParamDefSet(){
      ParamDef accs = new AccessionsParamDef();
      accs.setRequired(true);
      accs.setViewType(2);

      addDef(accs);
      
      // InsertDBLINKFunction reads this through TORDERPOS and parses it with Short.parseShort, so
      // it must lie between -32768 and 32767.
      ParamDef torder = new ParamDef(TORDERPOS);
      torder.setRequired(true);
      torder.setViewType(1);
      torder.setFacet(
        new TorderFacet()
      );
      
      addDef(torder);
      
      // Parsed with Long.parseLong, so the value must be a whole number within the signed 64-bit
      // range.
      ParamDef pr_id = new ParamDef(NEWPRID);
      pr_id.setRequired(true);
      pr_id.setViewType(1);
      pr_id.setFacet(
        new IdFacet()
      );

      addDef(pr_id);
    }

  }
