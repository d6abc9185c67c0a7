/*
 * Plugs the Update Subcon operation into the function framework. It reports the display name,
 * creates a new UpdateSubconFunction bound to the factory's UI, and supplies a fresh parameter
 * definition set for it.
 */
package dalbelio.function.updsubcon;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateSubconFactory
    extends FunctionFactory
{
    public static final String NAME = "Update Subcon";

    public UpdateSubconFactory(UIFacade ui)
    {
        super(ui);
    }

    public Function createFunction()
    {
        return new UpdateSubconFunction(getUI());
    }

    public String getFunctionName()
    {
        return NAME;
    }

    public ParamDefSet createParamDefs()
    {
        return new UpdateSubconParamDefSet();
    }
}
