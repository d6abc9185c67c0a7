/*
 * Builds the "Update Keyword" operation for the function framework. It pairs a new
 * UpdateKeywordFunction bound to this factory's UIFacade with a fresh UpdateKeywordParamDefSet,
 * and gives NAME as the label.
 */
package dalbelio.function.updkeyword;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateKeywordFactory extends FunctionFactory {

    public static final String NAME = "Update Keyword";

    public UpdateKeywordFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new UpdateKeywordFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new UpdateKeywordParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }
}
