/*
 * Declares the two required inputs of the caution-note prepend, the accession list and the note
 * text, both with view type 2.
 */
package dalbelio.function.inscautionnote;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.CautionNoteFacet;

public class InsertCautionNoteParamDefSet extends ParamDefSet{
  public static final String ACCESSIONS = "Accessions";
  public static final String CAUTIONNOTE = "Caution Note";
  public InsertCautionNoteParamDefSet(){
    ParamDef accs = new AccessionsParamDef();
    accs.setRequired(true);
    accs.setViewType(2);
    addDef(accs);

    // InsertCautionNoteFunction reads this CAUTIONNOTE key to get the text handed to the insert
    // engine.
    ParamDef cn = new ParamDef(CAUTIONNOTE);
    cn.setFacet(
      new CautionNoteFacet()
    );
    cn.setRequired(true);

    cn.setViewType(2);

    addDef(cn);
  }
}
