/*
 * Declares the three required inputs of comment insertion: the accession list with view type 2,
 * then the t_order position and new cm_id with view type 1, each with its own facet.
 */
package dalbelio.function.inscomment;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;
import dalbelio.function.common.TorderFacet;

public class InsertCommentParamDefSet extends ParamDefSet{
  public static final String ACCESSIONS = "Accessions";
  public static final String TORDERPOS = "com t_order pos";
  public static final String NEWCMID = "inserted cm_id";
  public InsertCommentParamDefSet(){
    ParamDef accs = new AccessionsParamDef();
    accs.setRequired(true);
    accs.setViewType(2);
    addDef(accs);

    // InsertCommentFunction parses this value with Short.parseShort, so it must lie between -32768
    // and 32767.
    ParamDef torder = new ParamDef(TORDERPOS);
    torder.setRequired(true);
    torder.setViewType(1);
    torder.setFacet(
      new TorderFacet()
    );

    addDef(torder);

    // Parsed with Long.parseLong, so the value must be a whole number that fits a signed 64-bit
    // integer.
    ParamDef cm_id = new ParamDef(NEWCMID);
    cm_id.setRequired(true);
    cm_id.setViewType(1);
    cm_id.setFacet(
      new IdFacet()
    );
    addDef(cm_id);
  }
}
