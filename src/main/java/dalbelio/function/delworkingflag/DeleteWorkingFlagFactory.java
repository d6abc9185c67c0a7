/*
 * Supplies the UI with the Delete WorkingFlag function, its parameter definitions and its display
 * name, and each new function shares the factory's UIFacade.
 */
package dalbelio.function.delworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteWorkingFlagFactory extends FunctionFactory {

	public DeleteWorkingFlagFactory(UIFacade ui) {
		super(ui);
	}


	@Override
	public Function createFunction() {
		return new DeleteWorkingFlagFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new DeleteWorkingFlagParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}
	
	/**
	 * Display name returned by getFunctionName.
	 */
	public static final String NAME = "Delete WorkingFlag";
}
