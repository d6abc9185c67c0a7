/*
 * Factory for the "Add WorkingFlag" function. It reports that name, builds a new
 * AddWorkingFlagFunction on its own UI for each createFunction call, and supplies the accession
 * and limit-date inputs.
 */
package dalbelio.function.addworkingflag;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * 対象のassembly群に対して指定したdateまでworkingflagをつけ加える
 */
public class AddWorkingFlagFactory extends FunctionFactory
{

	public final static String NAME = "Add WorkingFlag";

	public AddWorkingFlagFactory(UIFacade ui) {
		super(ui);
	}

	@Override
	public Function createFunction(){
		return new AddWorkingFlagFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new AddWorkingFlagParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

}
