/*
 * Supplies the Cancel Dist operation to the function framework: it builds a CancelDistFunction
 * bound to this factory's UIFacade and a CancelDistParamDefSet describing its inputs, and reports
 * that rollback is not available.
 */
package dalbelio.function.canceldist;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CancelDistFactory extends FunctionFactory{

    public static final String NAME = "Cancel Dist";
    
    public CancelDistFactory(UIFacade ui){
        super(ui);
    }
    
    @Override
    public Function createFunction(){
        // The new function shares the factory's UIFacade, so its messages go to the same UI.
        return new CancelDistFunction(getUI());
    }
    
    @Override
    public ParamDefSet createParamDefs(){
        return new CancelDistParamDefSet();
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
        return false;
    }
    
}
