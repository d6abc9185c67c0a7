/*
 * Factory for the "Add SetId" function. Each createFunction call builds a new AddSetidFunction on
 * the factory's UI, and createParamDefs supplies its accession and set id inputs.
 */
package dalbelio.function.addsetid;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 *  複数acc.のsets.tsidを登録するFunctionのFactory.
 */
public class AddSetidFactory extends FunctionFactory {

	public final static String NAME = "Add SetId";

	public AddSetidFactory(UIFacade ui){
		super(ui);
	}

	@Override
	public Function createFunction(){
		// A fresh function per call, sharing the UIFacade the factory was built with.
		return new AddSetidFunction(getUI());
	}

	@Override
	public String getFunctionName(){
		return NAME;
	}


	@Override
	public ParamDefSet createParamDefs() {
		return new AddSetidParamDefSet();
	}

}
