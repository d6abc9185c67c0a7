/*
 * Registers the comment insertion action: each new InsertCommentFunction gets this factory's UI,
 * and InsertCommentParamDefSet supplies the accession, t_order position and cm_id inputs.
 */
package dalbelio.function.inscomment;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertCommentFactory extends FunctionFactory{
  public static final String NAME = "Insert Comment";
  public Function createFunction(){
    return new InsertCommentFunction(getUI());
  }
  public ParamDefSet createParamDefs(){
    return new InsertCommentParamDefSet();
  }
  public String getFunctionName(){
    return NAME;
  }
  public InsertCommentFactory(UIFacade ui){
    super(ui);
  }
}
