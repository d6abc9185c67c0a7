/*
 * Supplies the UI with the Delete SetId function, its parameter definitions and its display name,
 * and each new function shares the factory's UIFacade.
 */
package dalbelio.function.delsetid;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteSetidFactory extends FunctionFactory {

	public DeleteSetidFactory(UIFacade ui) {
		super(ui);
	}


	@Override
	public Function createFunction() {
		return new DeleteSetidFunction(getUI());
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new DeleteSetidParamDefSet();
	}


	/**
	 * Display name returned by getFunctionName.
	 */
	public static final String NAME = "Delete SetId";
}
