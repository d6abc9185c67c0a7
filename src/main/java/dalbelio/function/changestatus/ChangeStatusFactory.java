/*
 * Supplies the Change Status operation to the function framework, creating a ChangeStatusFunction
 * on the factory's UIFacade and a ChangeStatusParamDefSet for its inputs.
 */
package dalbelio.function.changestatus;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class ChangeStatusFactory extends FunctionFactory{

    public static final String NAME = "Change Status";
    
    public ChangeStatusFactory(UIFacade ui){
        super(ui);
    }
    
    @Override
    public Function createFunction(){
        return new ChangeStatusFunction(getUI());
    }
    
    @Override
    public ParamDefSet createParamDefs(){
        return new ChangeStatusParamDefSet();
    }
    
    @Override
    public String getFunctionName(){
        return NAME;
    }
    
    /*
     * ロールバック機能は実装していない。
     */
    @Override 
    public boolean isRollbackSupported(){
        // Always false, so callers learn that no rollback is offered for status changes.
        return false;
    }
    
}
