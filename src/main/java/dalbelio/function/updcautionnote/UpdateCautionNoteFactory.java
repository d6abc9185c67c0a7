/*
 * Registers the Update Caution Note function with the framework. It supplies the display name and
 * a fresh parameter definition set, and builds a new UpdateCautionNoteFunction bound to the same
 * UIFacade the factory was built with.
 */
package dalbelio.function.updcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * Caution Noteアップデート
 */
public class UpdateCautionNoteFactory extends FunctionFactory {

    /**
     * ファンクション名
     */
    public static final String NAME = "Update Caution Note";

    public UpdateCautionNoteFactory(UIFacade ui) {
        super(ui);
    }

    @Override
    public Function createFunction() {
        return new UpdateCautionNoteFunction(getUI());
    }

    @Override
    public ParamDefSet createParamDefs() {
        return new UpdateCautionNoteParamDefSet();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

}
