/*
 * Registers the Insert Subcon function: each createFunction call returns a new
 * InsertSubconFunction bound to this factory's UIFacade, createParamDefs supplies its parameters,
 * and NAME is the displayed name.
 */
package dalbelio.function.inssubcon;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertSubconFactory extends FunctionFactory {
    public final static String NAME = "Insert Subcon";
    public InsertSubconFactory(UIFacade ui) {
        super(ui);
    }

    public Function createFunction() {
        return new InsertSubconFunction(getUI());
    }

    public ParamDefSet createParamDefs() {
        return new InsertSubconParamDefSet();
    }

    public String getFunctionName() {
        return NAME;
    }
}
