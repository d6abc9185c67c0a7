/*
 * Builds the "Update DBLINK" operation for the function framework. It pairs a new
 * UpdateDBLINKFunction bound to this factory's UIFacade with a fresh UpdateDBLINKParamDefSet
 * describing its inputs, and gives NAME as the label.
 */
package dalbelio.function.upddblink;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateDBLINKFactory extends FunctionFactory {

    public static final String NAME = "Update DBLINK";

    public UpdateDBLINKFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new UpdateDBLINKFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new UpdateDBLINKParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }
}
