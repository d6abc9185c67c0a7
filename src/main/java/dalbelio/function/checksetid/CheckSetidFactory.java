/*
 * Registers the Check SetId tool with its display name, a new CheckSetidParamDefSet and a
 * CheckSetidFunction bound to the same UI. Rollback support is left to the base factory.
 */
package dalbelio.function.checksetid;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckSetidFactory extends FunctionFactory {
	public static final String NAME = "Check SetId";
	public CheckSetidFactory(UIFacade faced) {super(faced);	}
	public Function createFunction() {return new CheckSetidFunction(getUI()); }
	public ParamDefSet createParamDefs() {return new CheckSetidParamDefSet();}
	public String getFunctionName() {return NAME;}
}
