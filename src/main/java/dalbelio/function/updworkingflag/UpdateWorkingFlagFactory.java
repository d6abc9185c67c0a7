/*
 * Plugs the Update WorkingFlag operation into the function framework. It reports the display name,
 * creates a new UpdateWorkingFlagFunction bound to the factory's UI, and supplies a fresh
 * parameter definition set for it.
 */
package dalbelio.function.updworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateWorkingFlagFactory
        extends FunctionFactory {
    public static final String NAME = "Update WorkingFlag";

    public UpdateWorkingFlagFactory(UIFacade ui) {
        super(ui);
    }

    public Function createFunction() {
        return new UpdateWorkingFlagFunction(getUI());
    }

    public ParamDefSet createParamDefs() {
        return new UpdateWorkingFlagParamDefSet();
    }

    public String getFunctionName() {
        return NAME;
    }
}
