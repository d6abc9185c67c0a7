/*
 * Pairs the Add Dataflow function with its parameter definitions: createFunction builds a function
 * bound to this factory's UI, and createParamDefs supplies accessions, status and detail inputs.
 */
package dalbelio.function.adddataflow;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class AddDataflowFactory extends FunctionFactory {

    public static final String NAME = "Add Dataflow";

    public AddDataflowFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new AddDataflowFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new AddDataflowParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }


}
