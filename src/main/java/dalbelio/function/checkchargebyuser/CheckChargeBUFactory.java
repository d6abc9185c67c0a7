/*
 * Registers the charge check for the logged-in user: it creates a CheckChargeBUFunction on the
 * factory's UI and an empty parameter set, gives the display name, and reports rollback as
 * unsupported.
 */
package dalbelio.function.checkchargebyuser;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckChargeBUFactory extends FunctionFactory {

  public static final String NAME = "Check Charge by LoginUser";

  public CheckChargeBUFactory(UIFacade ui){
    super(ui);
  }

  public Function createFunction(){
    return new CheckChargeBUFunction(getUI());
  }
  
  public ParamDefSet createParamDefs(){
    return new CheckChargeBUParamDefSet();
  }

  public String getFunctionName(){
    return NAME;
  }
  
  public boolean isRollbackSupported(){
    return false;
  }
}
