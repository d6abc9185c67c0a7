/*
 * Plugs the caution-note check into the function framework: each call builds a new function bound
 * to the factory's UI and a parameter set asking for accessions, listed under NAME.
 */
package dalbelio.function.checkcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckCautionNoteFactory extends FunctionFactory {

    public static final String NAME = "Check Caution Note";

    public CheckCautionNoteFactory(UIFacade ui){
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new CheckCautionNoteFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new CheckCautionNoteParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public boolean isRollbackSupported() {
        // Returning false reports that this check cannot be rolled back.
        return false;
    }
}
