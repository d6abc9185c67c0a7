/*
 * Registers the Update Contact function. It returns the display name and a fresh
 * UpdateContactParamDefSet, and builds a new UpdateContactFunction bound to the factory's
 * UIFacade.
 */
package dalbelio.function.updcontact;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * UpdateContact
 */
public class UpdateContactFactory extends FunctionFactory {

    /**
     * ファンクション名
     */
    public static final String NAME = "Update Contact";

    public UpdateContactFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new UpdateContactFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new UpdateContactParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

}
