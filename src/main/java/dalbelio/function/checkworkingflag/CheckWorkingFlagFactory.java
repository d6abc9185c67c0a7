/*
 * Builds the Check WorkingFlag function, supplying its name, its accession-only parameter set and
 * a new CheckWorkingFlagFunction on the same UI. Unlike the other check factories here, it does
 * not override isRollbackSupported, so it keeps the superclass behaviour.
 */
package dalbelio.function.checkworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckWorkingFlagFactory extends FunctionFactory {

	public static final String NAME = "Check WorkingFlag";


	public CheckWorkingFlagFactory(UIFacade ui) {
		super(ui);
	}

	public ParamDefSet createParamDefs() {
		return new CheckWorkingFlagParamDefSet();
	}

	public Function createFunction() {
		return new CheckWorkingFlagFunction(getUI());
	}

	public String getFunctionName() {
		return NAME;
	}
}
