/*
 * Plugs the Distribute function into the framework. Each createFunction call builds a
 * DistributeFunction bound to the factory's UIFacade, and createParamDefs returns a new
 * DistributeParamDefSet. The factory reports rollback support, as DistributeFunction does.
 */
package dalbelio.function.distribute;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * DistributeFactory
 *
 */
public class DistributeFactory extends FunctionFactory {
    public static final String NAME = "Distribute";

    /**
     * Constructs a DistributeFactory.
     */
    public DistributeFactory(UIFacade ui) {
        super(ui);
    }

    /**
     * {@inheritDoc}
     */
    public Function createFunction() {
        return new DistributeFunction(getUI());
    }

    /**
     * {@inheritDoc}
     */
    public ParamDefSet createParamDefs() {
        return new DistributeParamDefSet();
    }

    /**
     * {@inheritDoc}
     */
    public String getFunctionName() {
        // Same text as NAME; keep the two in step.
        return "Distribute";
    }

    /**
     * Returns true always
     */
    public boolean isRollbackSupported() {
        return true;
    }
}
