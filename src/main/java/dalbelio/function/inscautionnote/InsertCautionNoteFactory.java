/*
 * Registers the caution-note prepend action: the factory passes its UI to each new
 * InsertCautionNoteFunction, supplies the matching parameter definitions and names the action.
 */
package dalbelio.function.inscautionnote;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertCautionNoteFactory extends FunctionFactory{
  public static final String NAME = "Insert Caution Note";
  public Function createFunction(){
    return new InsertCautionNoteFunction(getUI());
  }
  public ParamDefSet createParamDefs(){
    return new InsertCautionNoteParamDefSet();
  }
  public String getFunctionName(){
    return NAME;
  }
  /**
   * The UI kept by the superclass is what getUI returns in createFunction.
   */
  public InsertCautionNoteFactory(UIFacade ui){
    super(ui);
  }
}
