/*
 * Registers the charge check by accession: it hands out a new CheckChargeFunction on the factory's
 * UI and a parameter set with an accessions field, names it for display, and reports rollback as
 * unsupported.
 */
package dalbelio.function.checkcharge;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckChargeFactory extends FunctionFactory {

  public static final String NAME = "Check Charge by Acc";

  public CheckChargeFactory(UIFacade ui){
    super(ui);
  }

  public Function createFunction(){
    return new CheckChargeFunction(getUI());
  }
  
  public ParamDefSet createParamDefs(){
    return new CheckChargeParamDefSet();
  }

  public String getFunctionName(){
    return NAME;
  }
  
  public boolean isRollbackSupported(){
    return false;
  }
}
