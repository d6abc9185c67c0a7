/*
 * Registers the Insert Reference function: each createFunction call returns a new
 * InsertReferenceFunction bound to this factory's UIFacade, createParamDefs supplies its
 * parameters, and NAME is the displayed name.
 */
package dalbelio.function.insreference;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertReferenceFactory extends FunctionFactory {
    public final static String NAME = "Insert Reference";
    public InsertReferenceFactory(UIFacade ui) {
        super(ui);
    }

    public Function createFunction() {
        return new InsertReferenceFunction(getUI());
    }
    public ParamDefSet createParamDefs() {
        return new InsertReferenceParamDefSet();
    }
    public String getFunctionName() {
        return NAME;
    }
}
