/*
 * Supplies the Charge operation, producing a ChargeFunction on the factory's UIFacade and a
 * ChargeParamDefSet with its single accession input; unlike the other factories here, it does not
 * override isRollbackSupported.
 */
package dalbelio.function.charge;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class ChargeFactory extends FunctionFactory{
    
    public static final String NAME = "Charge";
    
    public ChargeFactory(UIFacade ui){
        super(ui);
    }
    
    @Override
    public Function createFunction(){
        return new ChargeFunction(getUI());
    }
    
    @Override
    public ParamDefSet createParamDefs(){
        return new ChargeParamDefSet();

    }
    
    @Override
    public String getFunctionName() {
        return NAME;
    }
}
