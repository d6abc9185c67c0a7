/*
 * Pairs a function with its parameter definitions: each factory creates Function instances and the
 * ParamDefSet describing their inputs, and its string form is the function name.
 */
package dalbelio.function;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.ui.UIFacade;

public abstract class FunctionFactory {
    UIFacade ui;

    protected FunctionFactory(UIFacade ui) {
        this.ui=ui;
    }

    public String toString() {
        return getFunctionName();
    }

    public UIFacade getUI() {
        return ui;
    }

	public abstract Function createFunction();

    public abstract ParamDefSet createParamDefs();

	public abstract String getFunctionName();

    public boolean isRollbackSupported() {
        return false;
    }
}
