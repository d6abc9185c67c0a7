/*
 * Plugs the Update SetId operation into the function framework. It reports the display name,
 * creates a new UpdateSetidFunction bound to the factory's UI, and supplies a fresh parameter
 * definition set for it.
 */
package dalbelio.function.updsetid;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateSetidFactory
    extends FunctionFactory
{
    public static final String NAME = "Update SetId";

    public UpdateSetidFactory(UIFacade ui)
    {
        super(ui);
    }

    public Function createFunction()
    {
        return new UpdateSetidFunction(getUI());
    }

    public String getFunctionName()
    {
        return NAME;
    }

    public ParamDefSet createParamDefs()
    {
        return new UpdateSetidParamDefSet();
    }
}
