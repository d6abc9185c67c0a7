/*
 * Supplies the UI with the Delete Subcon function, its parameter definitions and its display name,
 * and each new function shares the factory's UIFacade.
 */
package dalbelio.function.delsubcon;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteSubconFactory extends FunctionFactory {

	public DeleteSubconFactory(UIFacade ui) {
		super(ui);
	}


	@Override
	public Function createFunction() {
		return new DeleteSubconFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new DeleteSubconParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

	/**
	 * Display name returned by getFunctionName.
	 */
	public static final String NAME = "Delete Subcon";
}
