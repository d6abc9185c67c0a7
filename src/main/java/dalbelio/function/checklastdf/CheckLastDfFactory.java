/*
 * Registers the Check Last Dataflow tool. It supplies the display name, a new
 * CheckLastDfParamDefSet for input, and a CheckLastDfFunction bound to the same UI.
 */
package dalbelio.function.checklastdf;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckLastDfFactory extends FunctionFactory {
	public static final String NAME = "Check Last Dataflow";
	public CheckLastDfFactory(UIFacade faced) {super(faced);}
	public Function createFunction() {return new CheckLastDfFunction(getUI()); }
	public ParamDefSet createParamDefs() {return new CheckLastDfParamDefSet();}
	public String getFunctionName() {return NAME;}
	/**
	 * Returns false, so this tool declares no rollback support.
	 */
	public boolean isRollbackSupported() {return false;}
}
