/*
 * Factory for the "Add Subcon to Last" function. Each createFunction call builds a new
 * AddSubconFunction on the factory's UI, and createParamDefs supplies the accession and sp_id
 * inputs.
 */
package dalbelio.function.addsubcon;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * 複数acc.の特定の生物種を1つのSetにどんどん足していく
 * FunctionのFactory.
 */
public class AddSubconFactory extends FunctionFactory {

	public final static String NAME = "Add Subcon to Last";

	public AddSubconFactory(UIFacade ui) {
		super(ui);
	}


	@Override
	public Function createFunction() {
		return new AddSubconFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new AddSubconParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}



}
