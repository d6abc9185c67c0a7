/*
 * Registers the comment check: it creates a CheckCommentFunction on the factory's UI and a
 * parameter set with accessions and the cm_id option, and reports rollback as unsupported.
 */
package dalbelio.function.checkcomment;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class CheckCommentFactory extends FunctionFactory {

  public static final String NAME = "Check Comment";

  public CheckCommentFactory(UIFacade ui){
    super(ui);
  }

  public Function createFunction(){
    return new CheckCommentFunction(getUI());
  }
  
  public ParamDefSet createParamDefs(){
    return new CheckCommentParamDefSet();
  }

  public String getFunctionName(){
    return NAME;
  }
  
  public boolean isRollbackSupported(){
    return false;
  }
}
