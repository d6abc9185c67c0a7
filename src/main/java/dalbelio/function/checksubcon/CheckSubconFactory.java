/*
 * Builds the Check Subcon function. It supplies the display name, a new CheckSubconParamDefSet for
 * the inputs, and a new CheckSubconFunction bound to the same UI, and it reports that rollback is
 * not supported.
 */
package dalbelio.function.checksubcon;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckSubconFactory extends FunctionFactory {

	public static final String NAME = "Check Subcon";

	public CheckSubconFactory(UIFacade ui) {
		super(ui);
	}

	public boolean isRollbackSupported() {
		return false;
	}

	public ParamDefSet createParamDefs() {
		return new CheckSubconParamDefSet();
	}

	public Function createFunction() {
		return new CheckSubconFunction(getUI());
	}

	public String getFunctionName() {
		return NAME;
	}
}
