/*
 * Parameter definitions for check functions: a single accessions parameter, marked required and
 * given view type 2.
 */
package dalbelio.function;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;

public class BasicCheckParamDefSet extends ParamDefSet {
    public BasicCheckParamDefSet() {
        ParamDef def=new AccessionsParamDef();
        
        def.setRequired(true);
        def.setViewType(2);
        addDef(def);
    }
}
