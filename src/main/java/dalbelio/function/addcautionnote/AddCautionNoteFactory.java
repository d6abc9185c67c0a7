/*
 * Pairs the Add Caution Note function with its parameter definitions: createFunction builds a
 * function bound to this factory's UI, and createParamDefs supplies the accessions and
 * caution-note inputs that function reads back.
 */
package dalbelio.function.addcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class AddCautionNoteFactory extends FunctionFactory {
    public static final String NAME = "Add Caution Note";


    public AddCautionNoteFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new AddCautionNoteFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new AddCautionNoteParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }


}
