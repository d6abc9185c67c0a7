/*
 * Registers the DisCharge function with the framework: the factory keeps the UIFacade it was built
 * with, hands it to each new DisChargeFunction, and supplies a fresh DisChargeParamDefSet that
 * describes the single Accessions input.
 */
package dalbelio.function.discharge;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * DisChargeFactory
 *
 */
public class DisChargeFactory extends FunctionFactory {
    public static final String NAME = "DisCharge";

    /**
     * Constructs a DisChargeFactory.
     */
    public DisChargeFactory(UIFacade ui) {
        super(ui);
    }

    /**
     * {@inheritDoc}
     */
    public Function createFunction() {
        return new DisChargeFunction(getUI());
    }

    /**
     * {@inheritDoc}
     */
    public ParamDefSet createParamDefs() {
        return new DisChargeParamDefSet();
    }

    /**
     * {@inheritDoc}
     */
    public String getFunctionName() {
        // Returns the same text as NAME, so the two have to be changed together.
        return "DisCharge";
    }
}
