/*
 * Builds the Check Reference function. It gives the display name, creates a
 * CheckReferenceParamDefSet for the inputs and a CheckReferenceFunction on the same UI, and
 * reports that rollback is not supported.
 */
package dalbelio.function.chkreference;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckReferenceFactory extends FunctionFactory {

	public static final String NAME = "Check Reference";

	public CheckReferenceFactory(UIFacade ui) {
		super(ui);
	}

	public boolean isRollbackSupported() {
		return false;
	}

	public ParamDefSet createParamDefs() {
		return new CheckReferenceParamDefSet();
	}

	public Function createFunction() {
		return new CheckReferenceFunction(getUI());
	}


	public String getFunctionName() {
		return NAME;
	}

}
