/*
 * Registers the Check Status tool with its display name, a new CheckStatusParamDefSet and a
 * CheckStatusFunction bound to the same UI.
 */
package dalbelio.function.checkstatus;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckStatusFactory extends FunctionFactory {
	public static final String NAME = "Check Status";
	public CheckStatusFactory(UIFacade faced) {super(faced);}
	public Function createFunction() {return new CheckStatusFunction(getUI()); }
	public ParamDefSet createParamDefs() {return new CheckStatusParamDefSet();}
	public String getFunctionName() {return NAME;}
	/**
	 * Reports no rollback support for this tool.
	 */
	public boolean isRollbackSupported() {return false;}
}
