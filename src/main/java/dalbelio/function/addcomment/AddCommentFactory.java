/*
 * Pairs the Add Comment to Last function with its parameter definitions: createFunction builds a
 * function bound to this factory's UI, and createParamDefs supplies the accessions and cm_id
 * inputs.
 */
package dalbelio.function.addcomment;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class AddCommentFactory extends FunctionFactory {

    public static final String NAME = "Add Comment to Last";

    public AddCommentFactory(UIFacade ui) {
        super(ui);
    }


    @Override
    public Function createFunction() {
        return new AddCommentFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new AddCommentParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }


}
