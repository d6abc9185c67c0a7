/*
 * Registers the Check Organism tool with its display name, a new CheckOrganismParamDefSet and a
 * CheckOrganismFunction bound to the same UI. Rollback support comes from the base factory.
 */
package dalbelio.function.checkorganism;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckOrganismFactory extends FunctionFactory{
	public static final String NAME = "Check Organism";
	public CheckOrganismFactory(UIFacade faced) {super(faced);	}
	public Function createFunction() {return new CheckOrganismFunction(getUI());	}
	public String getFunctionName() {return NAME;	}
	public ParamDefSet createParamDefs() {return new CheckOrganismParamDefSet();	}
}
