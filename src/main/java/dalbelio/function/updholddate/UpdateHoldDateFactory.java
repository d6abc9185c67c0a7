/*
 * Builds the "Update hold_date" operation for the function framework. It pairs a new
 * UpdateHoldDateFunction bound to this factory's UIFacade with a fresh UpdateHoldDateParamDefSet,
 * and gives NAME as the label.
 */
package dalbelio.function.updholddate;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateHoldDateFactory extends FunctionFactory {

    public static final String NAME = "Update hold_date";

    public UpdateHoldDateFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new UpdateHoldDateFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new UpdateHoldDateParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }
}
